/*
 * A text view that runs a once-a-second countdown on a main-looper Handler. startCountDown
 * disables the view, loads mRemaining and runs the tick. The tick shows the formatted count,
 * decrements it and reposts itself until it reaches zero; then onCountDownEnd shows the regain
 * text and either calls the listener or re-enables the view. mCounting makes enableClick(true) a
 * no-op during a run, and detaching from the window cancels any pending tick.
 */
package com.pririvik.widget.verifycode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pririvik.R;

/**
 * Send-code button: counts down countdown_count seconds showing sending_text (a String.format pattern
 * with the seconds left), then shows regain_text and tells the OnTimeEndListener, which decides on re-enabling.
 */
public class VerifyCodeTextView extends AppCompatTextView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mCountdownCount;
    private final String mSendingText;
    private final String mRegainText;
    private final int mEnableColor;
    private final int mDisableColor;
    private int mRemaining;
    private boolean mCounting;
    private OnTimeEndListener mOnTimeEndListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With a count of 3 the text shows 3, 2 and 1 one second apart, and the run a second
            // after "1" sees 0 and ends. A count of 0 ends immediately.
            if (mRemaining <= 0) {
                onCountDownEnd();
                return;
            }
            setText(String.format(mSendingText, mRemaining));
            mRemaining--;
            mHandler.postDelayed(this, 1000);
        }
    };

    public VerifyCodeTextView(Context context) {
        this(context, null);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeTextView);
        String initText = array.getString(R.styleable.VerifyCodeTextView_init_text);
        String sendingText = array.getString(R.styleable.VerifyCodeTextView_sending_text);
        String regainText = array.getString(R.styleable.VerifyCodeTextView_regain_text);
        mCountdownCount = array.getInt(R.styleable.VerifyCodeTextView_countdown_count, 60);
        mEnableColor = array.getColor(R.styleable.VerifyCodeTextView_enable_color, getCurrentTextColor());
        mDisableColor = array.getColor(R.styleable.VerifyCodeTextView_disenable_color, Color.GRAY);
        array.recycle();
        // Default pattern: with 5 seconds left it shows "5s".
        mSendingText = sendingText != null ? sendingText : "%ds";
        if (initText != null) {
            setText(initText);
        }
        // Without regain_text, the text after the countdown is whatever the view showed at
        // construction, which is init_text when that was set.
        mRegainText = regainText != null ? regainText : String.valueOf(getText());
        // The starting colour follows the enabled state from the XML attributes.
        setTextColor(isEnabled() ? mEnableColor : mDisableColor);
    }

    /**
     * Enables or disables the button (clickability and colour); enabling is ignored while counting down.
     */
    public void enableClick(boolean enable) {
        if (enable && mCounting) {
            return;
        }
        setEnabled(enable);
        setClickable(enable);
        setTextColor(enable ? mEnableColor : mDisableColor);
    }

    public void startCountDown() {
        // A pending tick is removed first, so restarting mid-countdown does not run two tick
        // chains at once.
        mHandler.removeCallbacks(mTick);
        enableClick(false);
        mCounting = true;
        mRemaining = mCountdownCount;
        mTick.run();
    }

    private void onCountDownEnd() {
        // Cleared before the listener runs, so the listener can call enableClick(true) and have it
        // take effect.
        mCounting = false;
        setText(mRegainText);
        if (mOnTimeEndListener != null) {
            mOnTimeEndListener.onTimeEnd(this);
        } else {
            // Without a listener the view re-enables itself.
            enableClick(true);
        }
    }

    public void setOnTimeEndListener(OnTimeEndListener listener) {
        mOnTimeEndListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        // Reset so the view can be enabled if it is attached again. The text stays at the last
        // count shown.
        mCounting = false;
        super.onDetachedFromWindow();
    }

    public interface OnTimeEndListener {
        void onTimeEnd(VerifyCodeTextView view);
    }
}

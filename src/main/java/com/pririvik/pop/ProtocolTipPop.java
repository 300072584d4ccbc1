/*
 * Builds a popup that asks the user to accept a list of protocols, shown as one sentence of
 * tappable names. setData fills the optional title and the link text, and each name becomes a
 * ClickableSpan that carries the whole bean serialized to JSON. A tap opens
 * ReactNativeFertureActivity at the /protocol path with the protocol content, or shows
 * ProtocolUpPop when the bean's is_pop_up is 1. The agree and disagree buttons close the popup,
 * then call the callback if one was given.
 */
package com.pririvik.pop;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.hjq.shape.view.ShapeTextView;
import com.pririvik.R;
import com.pririvik.ReactNativeFertureActivity;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.httpapi.ProtocolApi;
import com.pririvik.util.WebLinkMethod;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import timber.log.Timber;

public class ProtocolTipPop extends BasePopupWindow {
    private Context mContext;

    private CardView mLayoutFirst;
    private AppCompatTextView mTipTitle;
    private AppCompatTextView mTipContent;
    private ShapeTextView mTipAgree;
    private AppCompatTextView mTipDisable;

    public ProtocolTipPop(Context context, final ProtocolCallback callback) {
        super(context);
        this.mContext = context;
        setContentView(createPopupById(R.layout.pop_protocol_tip));
        mLayoutFirst = findViewById(R.id.layoutFirst);
        mTipTitle = findViewById(R.id.tip_title);
        mTipContent = findViewById(R.id.tip_content);
        mTipAgree = findViewById(R.id.tip_agree);
        mTipDisable = findViewById(R.id.tip_disable);
        mTipAgree.setOnClickListener(view -> {
            dismiss();
            if (callback != null) {
                callback.agreeClick();
            }
        });
        mTipDisable.setOnClickListener(view -> {
            dismiss();
            if (callback != null) {
                callback.disAgreeClick();
            }
        });
        // The title starts hidden; setData shows it when given one.
        mTipTitle.setVisibility(View.GONE);
    }

    /**
     * Safe to call again: the content text is cleared before it is rebuilt, and the title is
     * hidden or shown on every call.
     */
    public void setData(String title, List<ProtocolApi.Bean.ProtocolBean> beans) {
        if (TextUtils.isEmpty(title)) {
            mTipTitle.setVisibility(View.GONE);
        } else {
            mTipTitle.setText(title);
            mTipTitle.setVisibility(View.VISIBLE);
        }


        // With no beans the whole content line is hidden, not only the names.
        if (beans == null || beans.size() == 0) {
            mTipContent.setVisibility(View.GONE);
        } else {
            mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTipContent.setText("");
            mTipContent.append("是否阅读并同意");
            if (beans != null && beans.size() > 0) {
                int index = 0;
                for (ProtocolApi.Bean.ProtocolBean bean : beans) {
                    // The span gets the bean's JSON rather than a link, so a tap can rebuild every
                    // field of the bean.
                    mTipContent.append(generateSpan(bean.getProtocol_name(), new Gson().toJson(bean)));
                    // Separators go only between names. For names A, B and C the text reads
                    // 是否阅读并同意A、B、C, with no trailing separator.
                    if (index != beans.size() - 1) {
                        mTipContent.append("、");
                    }
                    index++;
                }
            }
            // This replaces the LinkMovementMethod set above, so WebLinkMethod is the handler that
            // receives taps on the spans.
            mTipContent.setMovementMethod(WebLinkMethod.getInstance(mContext));
        }
    }

    private SpannableString generateSpan(final String name, final String url) {
        SpannableString spannableString = new SpannableString(name);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Timber.d("点击了隐私协议：" + name + "  " + url);
                // Text that starts with http is passed on as the content as it is. Any other text
                // is parsed back into a bean.
                if (url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", url);
                    bundle.putString("name", name);
                    ReactNativeFertureActivity.newInstance(mContext, bundle);
                } else {
                    ProtocolApi.Bean.ProtocolBean bean = new Gson().fromJson(url, ProtocolApi.Bean.ProtocolBean.class);
                    // An is_pop_up value of 1 shows ProtocolUpPop instead of opening a page. Any
                    // other value opens the bean's protocol content.
                    if (bean.getIs_pop_up() == 1) {
                        new ProtocolUpPop(mContext).showPopupWindow();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", "/protocol");
                        bundle.putString("content", bean.getProtocol_content());
                        bundle.putString("name", name);
                        ReactNativeFertureActivity.newInstance(mContext, bundle);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    // Every name is drawn in one fixed color with no underline, replacing the
                    // default link style.
                    ds.setColor(0xff21AEE7);
                    ds.setUnderlineText(false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        // The span covers the full name, so the whole protocol name is tappable.
        spannableString.setSpan(clickableSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}

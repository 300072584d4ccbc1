/*
 * Base for the app's activities. onCreate sets the layout from setLayout, registers with EventBus,
 * wires and finds the title bar, applies the ImmersionBar status bar setup, and only then calls
 * onBindView, so subclasses bind views after all of this is in place. onDestroy then hides the
 * keyboard, closes the loading dialog and unregisters from EventBus. Activity starts pass through
 * the overridden startActivityForResult, which drops a repeat launch of the same target within 500
 * ms. Results can go to callbacks keyed by a random request code instead of to onActivityResult
 * overrides.
 */
package com.pririvik.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.pririvik.eventbus.MessageEvent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.Random;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

/**
 * 常用Activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements TitleBarAction {
    /* 当前Stack */
    public Activity mContext = null;
    /* 跳转标记 */
    private String mActivityJumpTag;
    /* 跳转时间 */
    private long mActivityJumpTime;
    /* 状态栏沉浸 */
    private ImmersionBar mImmersionBar;
    /**
     * Found on first use of getTitleBar. When no title bar is found it stays null, and each later
     * call searches again.
     */
    private TitleBar mTitleBar;
    /**
     * Created on the first show and set back to null on close, so a show after a hide builds a new
     * dialog.
     */
    private LoadingDialog dialog;
    /* Activity 回调集合 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 获取布局
        int ret = setLayout();
        mContext = this;
          // A layout id of 0 skips setContentView, leaving the subclass to set its own content in
          // onBindView.
          if (ret != 0) {
              setContentView(ret);
          }
        // 注册事件订阅者(MessageEvent)
        EventBus.getDefault().register(this);
        // Must come after setContentView, since getTitleBar searches the content view and would
        // find nothing before it.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            // Status bar setup runs before onBindView. Subclasses that return false from
            // isStatusBarEnabled skip both this and the title bar adjustment.
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        onBindView(savedInstanceState);
    }
    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built once and cached, so an override of createStatusBarConfig runs at most once per
        // activity.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }
    protected boolean isStatusBarEnabled() {
        return true;
    }
    /**
     * 初始化沉浸式状态栏
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
         return ImmersionBar.with(this)
                 .statusBarDarkFont(isStatusBarDarkFont())
                 .autoDarkModeEnable(true, 0.2f);
    }
    /**
     * 获取状态栏字体颜色
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }
    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // 设置标题栏的标题
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }
    /**
     * 和 setContentView 对应的方法
     */
    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }
    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }
    @Override
    public void onLeftClick(View v) {
        // The title bar's left button behaves like the system back button.
        onBackPressed();
    }
    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        //隐藏软键盘
        KeyboardUtils.close(this);
    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onStart(){
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // 输入法内存泄露修复
        hideSoftKeyboard();
        // Closed directly rather than through runOnUiThread because onDestroy already runs on the
        // main thread. Unregistering happens before super, so no further events are delivered to
        // this activity.
        hideLoadingDialogInternal();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cleared after super.onDestroy. getStatusBarTitle reads this field, so it should not be
        // called after destruction.
        mContext = null;
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity.startActivity and the callback overloads below end up here. A blocked duplicate
        // is dropped silently, with no result and no callback.
        if (startActivitySelfCheck(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
    /**
     * 检查不能重复启动自己
     */

    protected boolean startActivitySelfCheck(Intent intent) {
        // The target is identified by its explicit class name, else by its action. An intent with
        // neither is always allowed and leaves the stored tag unchanged.
        String tag;
        if (intent.getComponent() != null) {
            tag = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            tag = intent.getAction();
        } else {
            return true;
        }
        // 不允许 500 毫秒内启动两次相同的 Activity
        boolean result = !(tag.equals(mActivityJumpTag) && mActivityJumpTime >= (SystemClock.uptimeMillis() - 500));
        // Tag and time are updated even when the start is blocked, so rapid repeats keep extending
        // the window. For example, the same tag stored at uptime 1000 and checked at 1300 gives
        // 1000 >= 800, so the start is blocked and the stored time becomes 1300.
        mActivityJumpTag = tag;
        mActivityJumpTime = SystemClock.uptimeMillis();
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        /* Do something */
    }


    /**
     * On register this handler also receives the last sticky MessageEvent that was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEventSticky(MessageEvent event) {
        /* Do something */
    }

    /**
     * Called at the end of onCreate, after the layout, title bar and status bar are set up.
     */
    protected abstract void onBindView(Bundle savedInstanceState);

    /**
     * Return a layout resource id, or 0 to skip setContentView.
     */
    public abstract int setLayout();

    /**
     * 是否需要用到 {@link EventBus}
     *
     * @return
     */
    public boolean useRxBus() {
        return true;
    }
    @Override
    public Resources getResources() {
        // AutoSize re-applies its adapted density on every access, so each caller gets resources
        // with that density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources(); //如果没有自定义需求用这个方法
    }
    /**
     * 显示弹窗
     */
    public void showLoadingDialog(){
        // Posted to the UI thread so it can be called from background threads. Repeated shows
        // reuse the same dialog until it is hidden.
        runOnUiThread(() -> {
            if (dialog == null)
                dialog = new LoadingDialog(BaseActivity.this);
            dialog.show();
        });
    }
    /**
     * 隐藏弹窗
     */
    public void hideLoadingDialog(){
        // Also posted to the UI thread. It does nothing when no dialog is open.
        runOnUiThread(this::hideLoadingDialogInternal);
    }

    private void hideLoadingDialogInternal() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }



    /**
     * 获取状态栏titleBar高度
     */
    public int getStatusBarTitle(){
        int result = 0;
        // Looks up the platform status bar height by resource name. An id of 0 means the resource
        // is not defined.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Status bar height plus 10 pt. For example, a 72 px status bar with 10 pt converting
            // to 30 px gives 102 px. Without the resource a fixed 30 dp is used.
            result = this.getResources().getDimensionPixelSize(resourceId) + AutoSizeUtils.pt2px(mContext, 10);
        }else {
            result = AutoSizeUtils.dp2px(this, 30);
        }
        return result;
    }

    /**
     * 获取状态栏titleBar高度
     */
    public int getStatusBarHeightWithWebview(){
        int result = 40;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Half the status bar height, so 72 px gives 36. The result is 40 px when the resource
            // is missing.
            result = this.getResources().getDimensionPixelSize(resourceId) / 2;
        }
        return result;
    }
    /**
     * 适用于
     *  LinearLayoutCompat/Toolbar/ConstraintLayout/RecyclerView
     */
    public void setStatusBarHeight(View view){
        // Sets the top margin to getStatusBarTitle() and resets the other three margins to 0.
        // Params of any other type are left unchanged.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof Toolbar.LayoutParams){
            Toolbar.LayoutParams layoutParams = ((Toolbar.LayoutParams) params);
            layoutParams.setMargins(0, getStatusBarTitle(), 0, 0);
        } else if(params instanceof LinearLayoutCompat.LayoutParams){
            LinearLayoutCompat.LayoutParams layoutParams = ((LinearLayoutCompat.LayoutParams) params);
            layoutParams.setMargins(0, getStatusBarTitle(), 0, 0);
        } else if(params instanceof ConstraintLayout.LayoutParams){
            ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) params);
            layoutParams.setMargins(0, getStatusBarTitle(), 0, 0);
        }else if (params instanceof RecyclerView.LayoutParams){
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) params);
            layoutParams.setMargins(0, getStatusBarTitle(), 0, 0);
        }

    }
    /**
     * 设置系统状态栏图标为深色，和状态栏背景色对应
     */
    public void setLightStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // OR-ing keeps any flags already set and adds only the light status bar flag.
        int flag = decorView.getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flag);
    }

    /**
     * 显示消息文本
     */
    public void showMessage(String message) {
        Toaster.show(message);
    }

    /**
     * {@link Activity#startActivityForResult(Intent, int, Bundle)}
     */
    public void startActivityForResult(Class<? extends Activity> cls, OnActivityCallback callback) {
        // Shorthand that builds an explicit intent for the given class.
        startActivityForResult(new Intent(this, cls), null, callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        startActivityForResult(intent, null, callback);
    }

    public void startActivityForResult(Intent intent, @Nullable Bundle options, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }

        // 请求码随机生成
        int requestCode = new Random().nextInt((int) Math.pow(2, 16));
        // The code lies in 0..65535 because the 2^16 bound is exclusive, which keeps it within the
        // 16 bits androidx FragmentActivity accepts for request codes. The callback is stored
        // before the start.
        mActivityCallbacks.put(requestCode, callback);

        startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for a code registered above goes to its callback, which is then removed, so
        // each callback runs at most once. Other codes fall through to super.
        if (mActivityCallbacks != null) {
            OnActivityCallback callback = mActivityCallbacks.get(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
                mActivityCallbacks.remove(requestCode);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity 回调接口
     */
    public interface OnActivityCallback {
        /**
         * 结果回调
         *
         * @param resultCode        结果码
         * @param data              数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}

/*
 * Base for the app's fragments. The root view is built once from setLayout and kept in parentView,
 * then reused each time the view is recreated, with onBindView running on every onCreateView. When
 * useRxBus returns true, EventBus registration lasts from onCreateView to onDestroyView.
 * onDestroyView also closes the loading dialog and hides the keyboard. The status bar helpers
 * mirror those of BaseActivity.
 */
package com.pririvik.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.pririvik.eventbus.MessageEvent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    /* 当前Stack */
    public FragmentActivity mContext = null;
    /* 布局 */
    protected ViewGroup parentView;
    protected LayoutInflater mInflater;
    /**
     * Created on the first show and set to null on close, so a show after a hide makes a new
     * dialog.
     */
    private LoadingDialog dialog;

    @Override
    public void onAttach(Context context) {
        // mContext is filled from getActivity after attach. hideSoftKeyboard and getStatusBarTitle
        // use it later.
        super.onAttach(context);
        // 通过上下文获取Activity
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局
        mInflater = inflater;
        // 判断父布局是否为空
        if (parentView == null) {
            // 判断setLayout类型进行父布局解析
            if (setLayout() instanceof Integer) {
                // setLayout may be called up to three times here, so it should return the same
                // value each time. It must return an Integer layout id or a ViewGroup; otherwise
                // parentView stays null and getParent below throws.
                parentView = (ViewGroup) mInflater.inflate((Integer) setLayout(), container, false);
            }else if (setLayout() instanceof View) {
                parentView = (ViewGroup) setLayout();
            }
        }
        // 获取父布局的父布局
        ViewGroup parent = (ViewGroup) parentView.getParent();
        // A reused root can still be attached to the previous container, and Android rejects
        // adding a view that already has a parent. Detaching it first avoids that.
        if (parent != null) {
             parent.removeView(parentView);
        }
        // Runs on every view creation, including ones that reuse the cached root, so bindings must
        // cope with being repeated.
        onBindView(savedInstanceState, parentView);

        // Paired with the same check in onDestroyView, so useRxBus must return the same value for
        // the fragment's lifetime. Otherwise register and unregister fall out of step, and
        // EventBus throws when the same subscriber registers twice.
        if (useRxBus()) {
             // 注册事件订阅者(MessageEvent)
             EventBus.getDefault().register(this);
        }
        return parentView;
    }
    /**
     * 绑定布局
     *
     * @param savedInstanceState
     */
    public abstract void onBindView(Bundle savedInstanceState, View view);

    /**
     * 设置布局
     *
     * @return
     */
    public abstract Object setLayout();

    /**
     * 是否需要用到 {@link EventBus}
     *
     * @return
     */
    public boolean useRxBus() {
        return true;
    }

    /**
     * 显示消息文本
     */
    public void showMessage(String message) {
        Toaster.show(message);
    }

    /**
     * 显示弹窗
     */
    public void showLoadingDialog(){
        // Needs an attached fragment, since getActivity() supplies both the UI thread and the
        // dialog's context.
        getActivity().runOnUiThread(() -> {
            if (dialog == null)
                dialog = new LoadingDialog(getActivity());

            dialog.show();
        });
    }

    /**
     * 隐藏弹窗
     */
    public void hideLoadingDialog(){
        getActivity().runOnUiThread(this::hideLoadingDialogInternal);
    }

    private void hideLoadingDialogInternal() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    public int getCrashScene(){
        return 172630;
    }



    @Override
    public  void onDestroy(){
        super.onDestroy();
    }
    @Override
    public  void onStart(){
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void  onDestroyView(){
        super.onDestroyView();
        // Undoes what onCreateView set up, because a fragment can outlive its view and later get a
        // new one.
        hideLoadingDialogInternal();
        if (useRxBus()) {
            //注销
            EventBus.getDefault().unregister(this);
        }
        hideSoftKeyboard();
    }
    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Uses parentView's window token; 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
        // Nothing is hidden when no root view was built.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (parentView != null) {
            imm.hideSoftInputFromWindow(parentView.getWindowToken(), 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        /* Do something */
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEventSticky(MessageEvent event) {
        /* Do something */
    }


    /**
     * 获取状态栏titleBar高度
     */
    public int getStatusBarTitle(){
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Same sum as in BaseActivity: status bar height plus 10 pt, or 30 dp when the
            // resource is missing. It needs mContext, which onAttach sets.
            result = this.getResources().getDimensionPixelSize(resourceId) + AutoSizeUtils.pt2px(mContext, 10);
        }else {
            result = AutoSizeUtils.dp2px(mContext, 30);
        }
        return result;
    }

    /**
     * 适用于
     *  LinearLayoutCompat/Toolbar/ConstraintLayout/RecyclerView
     */
    public void setStatusBarHeight(View view){
        // Sets only the top margin and zeroes the others. Params of other types are ignored.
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
        // Acts on the host activity's window, so it changes the status bar for every fragment in
        // that activity.
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        int flag = decorView.getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flag);
    }
}

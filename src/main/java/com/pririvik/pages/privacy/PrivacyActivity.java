/*
 * Shows a web page or an HTML snippet in a WebView under a title bar. newInstance packs the url
 * and title into the Intent, and onBindView reads them back, then calls initWebview. initWebview
 * configures the settings and picks a load path: remote addresses are loaded directly, and any
 * other text is wrapped by getHtmlData. onBindView assigns mToolbar before calling initWebview,
 * and initWebview relies on that order because it toggles the toolbar's visibility. The back
 * button walks the WebView history before closing the screen, and onDestroy detaches and destroys
 * the WebView.
 */
package com.pririvik.pages.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.tencent.mmkv.MMKV;
import com.pririvik.R;
import com.pririvik.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {


    private TitleBar mToolbar;
    private WebView mWebview;


    /**
     * @param url   要加载的网页地址
     * @param title 网页标题，只用于显示
     */
    public static void newInstance(Context context, String url, String title) {
        // Launch failures are caught and only printed, so callers get no signal that the screen
        // did not open.
        try {
            Intent intent = new Intent(context, PrivacyActivity.class);
            // NEW_TASK lets this be started from a non-Activity context such as the Application;
            // without it, startActivity from such a context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }


    @Override
    public int setLayout() {
        return R.layout.activity_privacy;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra("title"));
        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Any throwable here, for example from a null mWebview, still closes the screen.
                try {
                    if (mWebview.canGoBack()){
                        mWebview.goBack();
                    } else {
                        finish();
                    }
                } catch (Throwable throwable){
                    throwable.printStackTrace();
                    finish();
                }
            }
        });
        initWebview();
    }

    private void initWebview() {
        // The lookup is outside the try, so the catch below covers only settings and loading.
        mWebview = findViewById(R.id.webview);
        try {
            WebSettings settings = mWebview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            mWebview.setWebViewClient(new WebViewClient());
            //禁止 WebView 访问本地文件
            settings.setAllowFileAccess(false);
            //内容访问权限，true 表示 WebView中可以使用Content Provider
            settings.setAllowContentAccess(true);
            //数据库存储Api，允许 WebView 使用 HTML5 的存储API。
            settings.setDatabaseEnabled(true);
            //DOM存储API,此设置将决定localStorage是否可用。
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true); //将图片调整到适合webview的大小


            String url = getIntent().getStringExtra("url");
            // JavaScript is enabled above, so these named interfaces are removed to keep pages
            // from reaching them.
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebview.removeJavascriptInterface("accessibility");
            mWebview.removeJavascriptInterface("accessibilityTraversal");
            // A null or empty url leaves the WebView blank and the toolbar as the layout defines
            // it.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) { //网络地址
                    // SplashActivity stores this value from its init response. It is null before
                    // that response arrives, and then the toolbar is shown.
                    String domain = MMKV.defaultMMKV().decodeString("h5_domain");
                    if (domain != null && domain.contains("sqk")){
                        mToolbar.setVisibility(View.GONE);
                    } else {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    mWebview.loadUrl(url);
                } else {
                    // The snippet is loaded with a null base URL, so relative links in it have no
                    // origin to resolve against.
                    mWebview.loadDataWithBaseURL(null, getHtmlData("", "", url), "text/html", "UTF-8", null);
                }
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
            finish();
        }



    }




    /**
     * Puts content verbatim inside the body, adds a device-width viewport that blocks zoom, and
     * caps image width at the screen width.
     */
    private String getHtmlData(String bodyHTML, String title, String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + content + "</body></html>";
    }

    @Override
    public void onDestroy() {
        try {
            // The WebView is removed from its parent before destroy(), so the view tree no longer
            // holds it.
            ViewGroup parent = (ViewGroup) mWebview.getParent();
            if (parent != null) {
                parent.removeView(mWebview);
            }
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // Runs even if the cleanup above throws, so the superclass teardown always happens.
        super.onDestroy();
    }


}

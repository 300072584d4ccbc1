package com.pririvik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.gyf.immersionbar.ImmersionBar;

public class ReactNativeFertureActivity extends ReactActivity {

  /**
   * Launch options go through this static field, not Intent extras, so a later newInstance call
   * overwrites them before an earlier activity reads them.
   */
  static Bundle param;

  public static void newInstance(Context context, Bundle param) {
    ReactNativeFertureActivity.param = param;
    Intent intent = new Intent(context, ReactNativeFertureActivity.class);
    // Required when the context is not an Activity, such as an application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainActivityDelegate(this, getMainComponentName());
  }
  public static class MainActivityDelegate extends ReactActivityDelegate {
    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      ReactRootView reactRootView = new ReactRootView(getContext());
      // Renders this root view with the non-Fabric renderer.
      reactRootView.setIsFabric(false);
      return reactRootView;
    }

    @Override
    protected Bundle getLaunchOptions() {
      return param;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImmersionBar.with(this)
      .statusBarDarkFont(true)
      .autoDarkModeEnable(true, 0.2f)
      .init();
  }

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side.
    return "app";
  }
}

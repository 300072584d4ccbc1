/*
 * Opens a React Native screen in its own activity and passes a caller's Bundle through the Intent
 * extra "param". The nested delegate reads that Bundle back as the launch options of the "app"
 * component and builds a root view with Fabric turned off. After the base setup in onCreate, the
 * status bar is given dark icons.
 */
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
   * Launch options travel in the Intent, so each screen keeps its own, also when recreated.
   */
  public static void newInstance(Context context, Bundle param) {
    Intent intent = new Intent(context, ReactNativeFertureActivity.class);
    intent.putExtra("param", param);
    // NEW_TASK lets callers start this from a non-Activity Context, such as the application
    // context.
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
      reactRootView.setIsFabric(false);
      return reactRootView;
    }

    @Override
    protected Bundle getLaunchOptions() {
      // Yields null when the activity was started without a "param" extra.
      return getPlainActivity().getIntent().getBundleExtra("param");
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

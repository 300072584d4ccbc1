// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        final String module = jsInterface.getSimpleName();
        // This makes a new proxy on each call, routing methods to JsEvents; React Native reuses
        // one cached proxy per interface that sends calls to JavaScript.
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? p == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(p) : module;
                    }
                    JsEvents.deliver(module, method.getName(), args == null ? new Object[0] : args);
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}

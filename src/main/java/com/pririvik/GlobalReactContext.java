/*
 * Keeps one static React application context, null until MainApplication's package stores it while
 * creating native modules.
 */
package com.pririvik;

import com.facebook.react.bridge.ReactApplicationContext;

public class GlobalReactContext {
    private static ReactApplicationContext sContext;

    public static ReactApplicationContext getContext(){
        return sContext;
    }

    public static void setContext(ReactApplicationContext context){
        GlobalReactContext.sContext = context;
    }
}

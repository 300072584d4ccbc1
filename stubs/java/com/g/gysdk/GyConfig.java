// Stand-in for the Getui one-key login SDK (a carrier sign-in service): init configuration.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {

    final Context context;
    final GyCallBack callBack;

    private GyConfig(Builder builder) {
        context = builder.mContext;
        callBack = builder.mCallBack;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private GyCallBack mCallBack;

        Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder callBack(GyCallBack callBack) {
            mCallBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}

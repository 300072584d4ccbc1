package com.pririvik.callback;

/**
 * 弹窗回调接口
 */
public interface ProtocolCallback {
    /**
     * 用户选择同意时回调
     */
    default void agreeClick() {
    };

    /**
     * 用户选择取消时回调
     */
    default void disAgreeClick() {

    };
}

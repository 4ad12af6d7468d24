/*
 * Single-method callback; ZBaseActivity's implementation shows loading and then refreshes its
 * data.
 */
package com.zalrozo.wanney.library.modules.net_status;

/**
 * 重试监听器
 * 在网络错误、空数据重试按钮点击后回调
 */
public interface OnRetryListener {
    void onRetry();
}

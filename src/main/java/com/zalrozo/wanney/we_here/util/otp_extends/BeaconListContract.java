/*
 * Callback that OTPCentralWithNet invokes when its list of enabled places changes.
 */
package com.zalrozo.wanney.we_here.util.otp_extends;

/**
 * @brief 通知列表更新
 */

public interface BeaconListContract {
    void updataBeaconListView();
}

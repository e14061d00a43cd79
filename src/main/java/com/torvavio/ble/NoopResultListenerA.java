/*
 * A response callback that does nothing on success or failure, for requests whose outcome needs no
 * handling; the manager reference is stored but never read.
 */
package com.torvavio.ble;

import com.torvavio.ble.utils.RequestUtils;

class NoopResultListenerA implements RequestUtils.ResponseCallback {
    final BleManager manager;

    NoopResultListenerA(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}

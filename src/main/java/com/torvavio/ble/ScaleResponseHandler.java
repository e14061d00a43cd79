/*
 * Handles a server reply for a scale measurement: it decrypts and parses the JSON, fills the
 * measurement by status code, saves it and reports a code to the optional callback. The codes are
 * 0 for "20000", 6 for "60000" and 1 for any other status. A request failure reports 0 if the
 * measurement already has a result, and 3 if it does not.
 */
package com.torvavio.ble;

import com.torvavio.ble.utils.EncryptUtils;
import com.torvavio.ble.utils.QNLog;
import com.torvavio.ble.utils.RequestUtils;

import org.json.JSONObject;

class ScaleResponseHandler implements RequestUtils.ResponseCallback {
    final BleManager manager;
    final ScaleMeasurement measurement;
    final QNResultCallback resultCallback;

    ScaleResponseHandler(BleManager manager, ScaleMeasurement measurement, QNResultCallback callback) {
        this.manager = manager;
        this.measurement = measurement;
        this.resultCallback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The default of 1 is what gets reported if decryption or parsing throws before a case is
        // chosen.
        int result = 1;
        try {
            String decrypted = EncryptUtils.decrypt(response);
            JSONObject json = new JSONObject(decrypted);
            QNLog.log("请求结果:", decrypted);

            switch (json.getString("status_code")) {
                case "20000":
                    measurement.status = 4;
                    // optInt yields 0 for any missing field, so a partial reply still counts as
                    // success.
                    measurement.bodyAge = json.optInt("bodyage");
                    measurement.sinew = json.optInt("sinew");
                    measurement.bodyShape = json.optInt("body_shape");
                    measurement.fatFreeWeight = json.optInt("fat_free_weight");
                    result = 0;
                    // The receiver is unregistered only on full success; if this throws, result is
                    // already 0, save is skipped, and 0 is still reported.
                    manager.context.unregisterReceiver(manager.receiver);
                    result = 0;
                    break;
                case "60000":
                    measurement.status = 2;
                    result = 6;
                    break;
                default:
                    measurement.status = 1;
                    result = 1;
                    break;
            }

            // The measurement is saved for every status code, including the failure statuses 2 and
            // 1.
            measurement.save(manager.context);

        } catch (Exception e) {
            // the callback below still reports the last result
        } finally {
            if (resultCallback != null) {
                resultCallback.onCompete(result);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        int result = 3;
        // A failed request still counts as success if a result was stored earlier.
        if (measurement.hasResult()) {
            result = 0;
        }
        if (resultCallback != null) {
            resultCallback.onCompete(result);
        }
    }
}

/*
 * Posts the current patch version to "status/getHotRepair" through ApiClient's signed POST and
 * delivers the reply to the given callback; returns null when offline.
 */
package net.ellazo;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

public class HotRepairApi extends ApiClient {

    public HttpRequestHandle checkHotRepair(int patchVersion, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("patchVersion", "" + patchVersion)
                .setPath("status/getHotRepair").build();
        return doPost(apiParam);
    }
}

/*
 * Builds a GET request to the "bbs/home" path with the shared ApiClient builder, sends the
 * caller's update time as "updated_at" and returns the request handle.
 */
package app.bbs.http;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import net.ellazo.ApiClient;

public class BbsHomeApi extends ApiClient {

    public HttpRequestHandle fetchBbsHome(String updateTime, HttpCallback callback) {

        ApiParam apiParam = getDefualtBuilder()
                .addParam("updated_at", updateTime)
                .setPath("bbs/home")
                .setCallback(callback)
                .build();

        return doGet(apiParam);

    }

}

package com.welrozo.joggers;

import com.jalrabex.data.DbTestSupport;
import com.jalrabex.http.impl.AsyncHttpClientImpl;
import com.jalrabex.utils.DBUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.panda.net.http.HttpTool;
import com.welrozo.joggers.running.dal.DataManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The app as the tests run it: Robolectric makes its application from a class named Test + the manifest's
 * application class, in the same package, where one exists. One JVM runs every test, while on a device each start
 * of the app is a new process: the database singletons and the run's data manager that an earlier test's
 * application opened are let go before the app's own start, so each test reads and writes its own databases only.
 * When a test ends, the requests still running are cancelled, on the app's client, its client for long requests and
 * the client that AsyncHttpClientImpl keeps from the first application, so that no answer or failure reaches the
 * next test.
 */
public class TestHuPuApp extends HuPuApp {

    @Override
    public void onCreate() {
        try {
            DbTestSupport.resetOpenHelper();
            DBUtils.dbUtils = null;
            Class<?> db = Class.forName("com.jalrabex.db.AppDbHelper");
            Constructor<?> make = db.getDeclaredConstructor(android.content.Context.class);
            make.setAccessible(true);
            Field helper = Class.forName("com.jalrabex.db.AppDbHelper$SingletonHolder").getDeclaredField("INSTANCE");
            helper.setAccessible(true);
            helper.set(null, make.newInstance(this));
            Field runs = DataManager.class.getDeclaredField("instance");
            runs.setAccessible(true);
            runs.set(null, null);
            // nor do IM messages wait from an earlier test
            Field waiting = io.rong.imlib.RongIMClient.class.getDeclaredField("waiting");
            waiting.setAccessible(true);
            ((java.util.Map<?, ?>) waiting.get(io.rong.imlib.RongIMClient.getInstance())).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            Field extended = HttpTool.class.getDeclaredField("extendedClient");
            extended.setAccessible(true);
            Field held = AsyncHttpClientImpl.class.getDeclaredField("httpClient");
            held.setAccessible(true);
            AsyncHttpClient[] clients = {getAsynHttpClient(), (AsyncHttpClient) extended.get(getAsynHttpClient()),
                    (AsyncHttpClient) held.get(AsyncHttpClientImpl.getInstance())};
            // Off the main thread loopj cancels at once, not in a thread of its own after the test has gone.
            getAsynHttpClient().getThreadPool().submit(() -> {
                for (AsyncHttpClient client : clients) {
                    if (client != null) {
                        client.cancelAllRequests(true);
                    }
                }
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}

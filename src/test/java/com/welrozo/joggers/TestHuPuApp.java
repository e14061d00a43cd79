package com.welrozo.joggers;

import com.jalrabex.data.DbTestSupport;
import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.running.dal.DataManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The app as the tests run it: Robolectric makes its application from a class named Test + the manifest's
 * application class, in the same package, where one exists. One JVM runs every test, while on a device each start
 * of the app is a new process: the database singletons and the run's data manager that an earlier test's
 * application opened are let go before the app's own start, so each test reads and writes its own databases only.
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
}

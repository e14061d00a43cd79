package com.welrozo.joggers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrabex.common.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import backend.BackendStandIn;

/**
 * The start command (mvn -q -o test -Dtest=StartApp): runs the backend stand-in, opens the app's
 * launcher activity, follows the app's own navigation, runs the services the app started, then prints the screen that shows and saves
 * it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = startBackend(new File("stubs/backend/data"));
        try {
            Activity shown = launch();
            startServices();
            System.out.println("Showing " + shown.getClass().getName());
            print(shown.getWindow().getDecorView(), "");
            AppTestSupport.savePng(shown.getWindow().getDecorView(), new File("target/start.png"));
            System.out.println("Saved target/start.png; requests to the backend: " + backend.requests());
        } finally {
            backend.stop();
        }
    }

    /** Runs the backend stand-in on the data folder and points the app's API settings at it. */
    public static BackendStandIn startBackend(File data) throws IOException {
        BackendStandIn backend = new BackendStandIn(data).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();
        System.setProperty("joggers.wechat", backend.baseUrl());
        return backend;
    }

    /** Starts the launcher activity of the manifest and follows each activity it starts. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Runs each service the app started (Robolectric records a start but runs no service itself). */
    private static void startServices() throws Exception {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, started).create().startCommand(0, 1);
            System.out.println("Started " + cls.getName());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

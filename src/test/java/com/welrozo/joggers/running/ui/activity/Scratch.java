package com.welrozo.joggers.running.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Scratch {
    @Test
    public void shots() throws Exception {
        BackendStandIn backend = RecordsScreens.signedInWith(new File(getClass().getResource("/backend/records").toURI()));
        RecordsScreens.saveRunOnThisPhone("777");
        HistoryActivity h = RecordsScreens.openHistory();
        save(h, "history");
        h.findViewById(R.id.btn_chart).performClick();
        RecordsScreens.waitFor(() -> true);
        for (int i = 0; i < 10; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        print(h.getWindow().getDecorView(), "");
        save(h, "chart");
        backend.stop();
    }

    static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (Exception e) { id = " #" + view.getId(); }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    static void save(Activity a, String name) throws Exception {
        View view = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name + ".png"))) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

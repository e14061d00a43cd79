package com.welrozo.joggers.running.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Scratch {
    @Test
    public void history() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BackendStandIn backend = new BackendStandIn(new File(getClass().getResource("/backend/records").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();
        MySharedPreferencesMgr.setString("token", "tok1");
        com.welrozo.joggers.running.dal.DataManager dm = com.welrozo.joggers.running.dal.DataManager.getInstance();
        com.welrozo.joggers.running.dal.model.RunningModel.RunningRecoveryModel m = dm.getRunningData().recoveryModel;
        m.runId = "777"; m.distance = 3200; m.runningTimeSecond = 1000; m.calorie = 210.4; m.city = "上海";
        m.latlngList = new java.util.ArrayList<>(); java.util.List<com.amap.api.maps.model.LatLng> seg = new java.util.ArrayList<>();
        for (int i = 0; i < 30; i++) seg.add(new com.amap.api.maps.model.LatLng(31.2 + i * 0.0005, 121.4 + Math.sin(i / 5.0) * 0.002));
        m.latlngList.add(seg);
        m.speedList = new java.util.ArrayList<>(java.util.Arrays.asList(310.0, 295.0, 330.0, 300.0));
        m.testServceData();
        dm.setCompleteDatas(1);
        final boolean[] done = {false};
        dm.saveRunedData(new com.jalrabex.db.BaseDao.DataCallback() {
            public void onCompleted(Object o) { done[0] = true; }
            public void onCompletedAsync(Object o) {}
            public void onFailue(Throwable e) { e.printStackTrace(); done[0] = true; }
        });
        for (int i = 0; i < 100 && !done[0]; i++) idle(50);
        com.welrozo.joggers.manager.HistoryManager.getInstance().clearHistory();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tab_mine_layout).performClick();
        idle(1000);
        home.findViewById(R.id.center_records).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity h = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        idle(3000);
        save(h.getWindow().getDecorView(), new File("target/history.png"));
        android.view.ViewGroup list = (android.view.ViewGroup) h.findViewById(R.id.activity_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView d = (TextView) list.getChildAt(i).findViewById(R.id.Total_Distance);
            if (d != null && d.getText().toString().equals("3.20")) { ((android.widget.ListView) list).performItemClick(list.getChildAt(i), ((android.widget.ListView) list).getFirstVisiblePosition() + i, 0); break; }
        }
        Intent f = shadowOf(h).getNextStartedActivity();
        Activity fin = Robolectric.buildActivity(Class.forName(f.getComponent().getClassName()).asSubclass(Activity.class), f).setup().visible().get();
        idle(500);
        print(fin.getWindow().getDecorView(), "");
        save(fin.getWindow().getDecorView(), new File("target/finish.png"));
        fin.findViewById(R.id.run_finish_sheet).performClick();
        Intent sh = shadowOf(fin).getNextStartedActivity();
        Activity sheet = Robolectric.buildActivity(Class.forName(sh.getComponent().getClassName()).asSubclass(Activity.class), sh).setup().visible().get();
        idle(500);
        save(sheet.getWindow().getDecorView(), new File("target/sheet.png"));
        fin.findViewById(R.id.run_finish_peisu).performClick();
        Intent ps = shadowOf(fin).getNextStartedActivity();
        Activity pss = Robolectric.buildActivity(Class.forName(ps.getComponent().getClassName()).asSubclass(Activity.class), ps).setup().visible().get();
        idle(500);
        save(pss.getWindow().getDecorView(), new File("target/peisu.png"));
        System.out.println(backend.requests());
        backend.stop();
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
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

    static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

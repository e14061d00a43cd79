/*
 * Downloads an app package named by the start intent and shows its progress in a notification with
 * a custom layout. Once the base class creates the file, it builds that notification and then
 * starts the download. Progress steps update the percentage text and the progress bar. On success
 * it turns the notification into a tap-to-install entry and also opens the installer itself; on
 * failure it shows a failure text. Each outcome stops the service.
 */
package com.jalrabex.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrabex.R;

import java.io.File;

/**
 * 类说明 下载apk更新
 *
 */
public class UpdateService extends DownloadBaseService {

    /**
     * Static, so other code can read it: set true on each progress step and set back to isDowning,
     * which is false by then, on success or failure.
     */
    public static boolean isDownloading = false;

    private String app_name;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private NotificationCompat.Builder builder;
    private RemoteViews contentView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Stops only if this is the latest start request.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        app_name = intent.getStringExtra("Key_App_Name");
        down_url = intent.getStringExtra("Key_Down_Url");
        file_name = intent.getStringExtra("Key_File_Name");
        file_md5 = intent.getStringExtra("Key_File_MD5");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void createFileSuccess() {
        super.createFileSuccess();

        // The notification must exist before the download starts, because onProgressChanged and
        // the result hooks use builder, contentView and notificationManager.
        createNotification();
        createThread();
    }

    @Override
    protected void createFileFail() {
        super.createFileFail();

        Toast.makeText(this, "请检查SD卡", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    @Override
    protected void downFail() {
        super.downFail();

        isDownloading = isDowning;

        builder.setAutoCancel(true);
        builder.setContentTitle(app_name);
        // Removes the tap action and the progress layout, so the standard title and text show.
        builder.setContentIntent(null);
        builder.setContentText("新版本下载失败");
        builder.setCustomContentView(null);

        // The layout resource id doubles as the notification id, so every update replaces the same
        // notification.
        notificationManager.notify(R.layout.notification_updateapp, builder.build());
        stopSelf();
    }

    @Override
    protected void downSuccess() {
        super.downSuccess();

        isDownloading = isDowning;

        Uri uri = Uri.fromFile(updateFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Tapping the notification opens the package installer for the downloaded file.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        builder.setAutoCancel(true);
        builder.setContentTitle(app_name);
        builder.setContentIntent(pendingIntent);
        builder.setContentText("新版本下载成功");
        builder.setCustomContentView(null);

        notificationManager.notify(R.layout.notification_updateapp, builder.build());

        installApk(updateFile);
        stopSelf();
    }

    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a service rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    @Override
    protected void onProgressChanged(int step) {
        // Runs on the download thread with a step that is a multiple of 3, and posts the whole
        // notification again each time.
        super.onProgressChanged(step);

        isDownloading = true;

        contentView.setTextViewText(R.id.notificationPercent, step + "%");
        contentView.setProgressBar(R.id.notificationProgress, 100, step, false);
        builder.setCustomContentView(contentView);

        notificationManager.notify(R.layout.notification_updateapp, builder.build());
    }

    /**
     * 下载时 通知栏消息
     */
    public void createNotification() {

        builder = new NotificationCompat.Builder(this);
        builder.setOngoing(true);
        // Blue light, one second on and one second off.
        builder.setLights(Color.BLUE, 1000, 1000);
        builder.setSmallIcon(R.drawable.icon_launcher);
        builder.setTicker(app_name + "下载中...");
        builder.setWhen(System.currentTimeMillis());

        contentView = new RemoteViews(getPackageName(), R.layout.notification_updateapp);
        contentView.setTextViewText(R.id.notificationTitle, app_name + "下载中...");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        builder.setCustomContentView(contentView);

        // Only set here, so every later notification update depends on this method having run
        // first.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.notification_updateapp, builder.build());
    }
}

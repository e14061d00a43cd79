/*
 * Asks the server whether a newer app build exists and shows an update dialog whose behaviour
 * depends on the returned update mode. checkAppVersion sends the installed version code through
 * RunApi. When the response carries a non-empty version entry, it passes that entry to
 * showUpdateDialog. In "force" mode the close icon is hidden, outside taps are ignored, cancelling
 * exits the process, and the update button greys itself out and starts UpdateService to download
 * the APK. In "suggest" mode both buttons dismiss the dialog and the update button also starts the
 * download; any other mode dismisses the dialog at once.
 */
package com.welrozo.joggers.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.dal.model.AppVersionModel;
import com.welrozo.joggers.running.dal.model.AppVersionResultModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.download.UpdateService;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.utils.HuRunUtils;

public class UpdateDialogUtil {
    public static void showUpdateDialog(final Context context,final AppVersionModel.AppVersion appVersion) {
        // appVersion.update must be non-null, since it is logged here and compared with equals
        // below.
        AppLog.debug("dev",appVersion.update);
        View dialogV = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom).create();
        // The custom view is placed through the window's setContentView after show, so it replaces
        // the dialog's whole content rather than going through setView.
        dialog.show();
        dialog.getWindow().setContentView(dialogV);
        final TextView update_content =(TextView) dialogV.findViewById(R.id.update_content);
        final TextView update_toUpdate =(TextView) dialogV.findViewById(R.id.update_toUpdate);
        final ImageView update_close =(ImageView) dialogV.findViewById(R.id.update_close);

        update_content.setText(appVersion.update_log);

        update_close.setVisibility(View.VISIBLE);
        // Outside taps never close the dialog. The back key can still cancel it, which in force
        // mode ends the process through the cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        if (appVersion.update.equals("force")){
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            update_close.setVisibility(View.INVISIBLE);
            update_toUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button is disabled before the service starts, so repeated taps cannot
                    // launch a second download while the forced dialog stays open.
                    update_toUpdate.setEnabled(false);
                    update_toUpdate.setText("更新中");
                    update_toUpdate.setTextColor(0xFF888888);

                    Intent download = new Intent(context, UpdateService.class);
                    download.putExtra("Key_App_Name", "ExampleRunner");
                    download.putExtra("Key_Down_Url", appVersion.apkUrl);
                    // The APK file name includes the new version code, e.g. version code 57 gives
                    // Joggers_57.apk. The MD5 hash is passed along with the download URL.
                    download.putExtra("Key_File_Name", "Joggers_" + appVersion.updateVersionCode+".apk");
                    download.putExtra("Key_File_MD5", appVersion.md5Hash);
                    context.startService(download);
                }
            });
        }else if(appVersion.update.equals("suggest")){
            //建议更新时，对话框可关闭
            update_toUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    Intent download = new Intent(context, UpdateService.class);
                    download.putExtra("Key_App_Name", "ExampleRunner");
                    download.putExtra("Key_Down_Url", appVersion.apkUrl);
                    download.putExtra("Key_File_Name", "Joggers_" + appVersion.updateVersionCode+".apk");
                    download.putExtra("Key_File_MD5", appVersion.md5Hash);
                    context.startService(download);

                }
            });

            update_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

        }else{
            // An unknown mode closes the dialog right after it was shown.
            dialog.dismiss();
        }

    }

    public static void checkAppVersion(final Context context) {

        int versionCode= HuPuApp.getAppInstance().getVerCode();

        RunApi api=new RunApi();
        api.getAppPackageVersion(versionCode, new DefaultHttpCallback<AppVersionResultModel>() {
            @Override
            public void onSuccess(String responseString, AppVersionResultModel result, String url, boolean networkChange) {
                super.onSuccess(responseString, result, url, networkChange);
                // Each level of the response is checked before use, so an empty result or a
                // missing list shows nothing.
                if (HuRunUtils.isNotEmpty(result)
                        && HuRunUtils.isNotEmpty(result.result)
                        && HuRunUtils.isNotEmpty(result.result.list)) {
                    showUpdateDialog(context, result.result.list);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                // A failed check is only logged, and no dialog appears.
                AppLog.debug("dev",responseString+" ---- "+url);
            }
        });
    }

}

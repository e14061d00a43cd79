package com.jalrabex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.jalrabex.receiver.NiceCommentReceiver;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * Asks for a rating once the user has given LIKES_TO_ASK likes (unlikes count back), unless a
 * "don't remind" choice was made. The screen has no view of its own: it shows the rating dialog
 * through NiceCommentReceiver and closes when the dialog does.
 */
public class NiceCommentDialogActivity extends Activity {
    static final String ACTION = "com.welrozo.joggers.NICE_COMMENT";
    static final String KEY_LIKES = "nice_comment_likes";
    static final int LIKES_TO_ASK = 10;
    private NiceCommentReceiver receiver;
    private boolean dialogShown;

    public static void countLike(Activity activity, boolean like) {
        if (activity == null || MySharedPreferencesMgr.getBoolean("is_no_show_this", false)
                || MySharedPreferencesMgr.getBoolean("is_no_show_all", false)) {
            return;
        }
        int likes = Math.max(0, MySharedPreferencesMgr.getInt(KEY_LIKES, 0) + (like ? 1 : -1));
        if (likes >= LIKES_TO_ASK) {
            likes = 0;
            activity.startActivity(new Intent(activity, NiceCommentDialogActivity.class));
        }
        MySharedPreferencesMgr.setInt(KEY_LIKES, likes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new NiceCommentReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(ACTION), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(ACTION));
        }
        sendBroadcast(new Intent(ACTION).setPackage(getPackageName()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            dialogShown = true;
        } else if (dialogShown) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}

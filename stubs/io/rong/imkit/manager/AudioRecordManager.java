// Stand-in for the RongCloud IM SDK: records a voice note with the platform's MediaRecorder while the talk
// button is held and sends it through the kit when it is let go; a note cancelled by sliding up, or shorter
// than a second, is dropped.
package io.rong.imkit.manager;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

public class AudioRecordManager {

    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;
    private Conversation.ConversationType type;
    private String targetId;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void startRecord(View rootView, Conversation.ConversationType type, String targetId) {
        stopRecorder();
        this.type = type;
        this.targetId = targetId;
        cancel = false;
        file = new File(rootView.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
        }
    }

    public void willCancelRecord() {
        cancel = true;
    }

    public void continueRecord() {
        cancel = false;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        stopRecorder();
        if (cancel || seconds < 1) {
            file.delete();
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, VoiceMessage.obtain(Uri.fromFile(file), seconds)),
                null, null, null);
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken
            }
            recorder.release();
            recorder = null;
        }
    }
}

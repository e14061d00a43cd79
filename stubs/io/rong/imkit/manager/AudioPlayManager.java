// Stand-in for the RongCloud IM SDK: plays a voice message with the platform's MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayManager {

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;
    private Uri playing;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, final Uri uri, IAudioPlayListener playListener) {
        stopPlay();
        listener = playListener;
        playing = uri;
        // Unlike the SDK's manager, no audio focus is requested and no proximity sensor switches
        // between speaker and earpiece.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                IAudioPlayListener done = listener;
                release();
                if (done != null) {
                    done.onComplete(uri);
                }
            }
        });
        try {
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        } catch (IOException | RuntimeException e) {
            stopPlay();
        }
    }

    public void stopPlay() {
        IAudioPlayListener stopped = listener;
        Uri uri = playing;
        if (player != null) {
            player.stop();
        }
        release();
        if (stopped != null) {
            stopped.onStop(uri);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
        playing = null;
    }
}

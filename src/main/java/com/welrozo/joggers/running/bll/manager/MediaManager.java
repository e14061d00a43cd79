/*
 * Plays voice prompts built from raw audio resources when the run changes state, or when step,
 * time, countdown and target events arrive on the EventBus. Each prompt list comes from
 * MediaDataFactory. playMedia stops what is playing, checks the reminder preference, takes
 * transient audio focus and passes the list to playMediaRight. playMediaRight plays the items one
 * after another by chaining completion listeners. A handler message posted for the final clip
 * releases the player and drops focus after 2.5 seconds. init must run before these callbacks and
 * events, and destroy stops playback and unregisters.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.MediaDataFactory;
import com.welrozo.joggers.running.eventbus.MediaEvent;
import com.welrozo.joggers.running.eventbus.TargetMediaEvent;
import com.welrozo.joggers.running.eventbus.TimeDownEvent;
import com.welrozo.joggers.running.eventbus.TimeKmEvent;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class MediaManager implements RunningManager
{
    private MediaDataFactory mediaFactory;
    /**
     * The player for the clip in progress; it is replaced for each clip and released on
     * completion, in stopMusic or by the timeout handler.
     */
    private MediaPlayer mp=null;
    private AudioManager am=null;
    /**
     * Only logs focus changes; playback is neither paused nor lowered in response.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AppLog.info("jj","onAudioFocusChange 141: "+focusChange);
        }
    };

    /**
     * Timeout for the last clip: message 0 is posted 2.5 s after it starts and removed when it
     * completes or a new prompt begins. Created without a looper, so it uses the looper of the
     * thread that constructs this manager.
     */
    private Handler playMeidaHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(mp!=null){
                mp.release();
            }
            if(am!=null){
                am.abandonAudioFocus(audioFocusChangeListener);
            }

        }
    };

    @Override
    public void init() {
        mediaFactory = MediaDataFactory.getInstance();
        // This registration routes MediaEvent, TimeKmEvent, TimeDownEvent and TargetMediaEvent to
        // the handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onIdel() {
    }

    @Override
    public void onPrepareStart() {
        // Goes through playTimeDownMedia, so an empty start list leaves any current prompt playing
        // instead of stopping it.
        playTimeDownMedia(getStartMedia(), HuPuApp.getAppInstance());
    }

    @Override
    public void onStarting() {
    }

    @Override
    public void onPause() {
        playMedia(getStopMedia(),HuPuApp.getAppInstance());
    }

    @Override
    public void onRestart() {
        playMedia(getContinueMedia(),HuPuApp.getAppInstance());
    }

    @Override
    public void onCompleted() {
        playMedia(getCompletedMedia(),HuPuApp.getAppInstance());
    }

    @Override
    public void destroy() {
        stopMusic();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onKeyHome(boolean isHome) {

    }


    /**
     * Unlike playMedia, returns before stopping current audio when the list is empty, so a
     * countdown second with no clip does not cut off the previous one.
     */
    public synchronized  void playTimeDownMedia(List<Integer> medias,Context ctx){
        if (!HuRunUtils.isEmpty(medias))
        {
            playMedia(medias, ctx);
        }
    }

    public synchronized  void playMedia(List<Integer> medias,Context ctx){
        // Cancels the previous clip's timeout before its player is replaced, so the delayed
        // release cannot hit the new player.
        playMeidaHandle.removeMessages(0);
        stopMusic();
        if (HuRunUtils.isEmpty(medias))
            return;
        // Defaults to true, so prompts play unless the setting is turned off. The check comes
        // after stopMusic, so a disabled setting still silences the current clip.
        if(!MySharedPreferencesMgr.getBoolean("setting_imageremind", true))
            return;

        am=(AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        // Transient focus with ducking lets other audio keep playing at lower volume during the
        // prompt.
        am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        playMediaRight(medias,ctx);
    }


    /**
     * Plays medias.get(0), prepared synchronously from the raw resource. With more items, the
     * completion listener releases the player, removes the head and recurses, so the list is
     * consumed in place and must be modifiable. E.g. [a, b, c] plays a, then [b, c], then [c], and
     * only c gets the focus release and the 2.5 s timeout. Any exception ends the chain silently.
     */
    public void playMediaRight(final List<Integer> medias , final Context context){
        try{
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Needs a non-empty list: playMedia checks for empty before the first call, and the
            // recursion stops at one item.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(medias.get(0));
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            if (medias.size()==1){
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        am.abandonAudioFocus(audioFocusChangeListener);
                        mp.release();
                        playMeidaHandle.removeMessages(0);
                    }
                });
                mp.start();
                // If the clip is still playing after 2.5 s, the handler releases it and abandons
                // focus.
                playMeidaHandle.sendEmptyMessageDelayed(0,2500);
            }else{
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        playMeidaHandle.removeMessages(0);
                        medias.remove(0);
                        playMediaRight(medias,context);
                    }
                });
            }
        }catch (Exception e){}
    }

    /**
     * Only a player that reports playing is reset and released; an idle or finished player is left
     * as it is, and the field keeps it.
     */
    public void stopMusic(){
        if(mp!=null){
            try{
                if(mp.isPlaying()){
                    mp.reset();
                    mp.release();
                    mp=null;
                }
            }catch (Exception e){}

        }
    }


    @Subscribe
    public void onEventMainThread(MediaEvent event) {
        playMedia(getEachKmMedia(), HuPuApp.getAppInstance());
    }

    @Subscribe
    public void onEventMainThread(TimeKmEvent event) {
        playMedia(getEachTimeKmMedia(), HuPuApp.getAppInstance());
    }

    @Subscribe
    public void onEventMainThread(TimeDownEvent event) {
        AppLog.verbose("zwb","TimeDownEvent "+event.time+" "+DataManager.getInstance().getRunningData().recoveryModel.runningTimeSecond);
       // Only positive seconds are spoken; the number reaches the factory as its decimal string,
       // e.g. 3 becomes "3".
       if (event.time>0)
       {
           playTimeDownMedia(getTimeMedia(""+event.time), HuPuApp.getAppInstance());
       }

    }

    @Subscribe
    public void onEventMainThread(TargetMediaEvent event) {
        playMedia(getTargetMedia(), HuPuApp.getAppInstance());
    }

    /**
     * Each getter just delegates to the factory; the list it returns goes to playMedia, whose
     * playback may remove its items.
     */
    public List<Integer> getStartMedia()
    {
        return mediaFactory.createStartMedia();
    }
    public List<Integer> getStopMedia()
    {
        return mediaFactory.createPauseMedia();
    }
    public List<Integer> getContinueMedia()
    {
        return mediaFactory.createContinueMedia();
    }

    public List<Integer> getTargetMedia()
    {
        return mediaFactory.createTargetMedia();
    }

    public List<Integer> getCompletedMedia()
    {
        return mediaFactory.createCompletedMedia();
    }

    public List<Integer> getEachKmMedia()
    {
        return mediaFactory.createEachKmMedia();
    }

    public List<Integer> getEachTimeKmMedia()
    {
        return mediaFactory.createEachTimeMedia();
    }

    public List<Integer> getTimeMedia(String str){
        return mediaFactory.createNumMedia(str);
    }
}

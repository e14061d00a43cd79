/*
 * Callbacks the run managers implement: init and destroy bracket their use, the on* methods report
 * run state changes from idle through prepare, start, pause, restart and completion, and the last
 * three report screen and home-key events.
 */
package com.welrozo.joggers.running.bll.manager;

public interface RunningManager
{
    /**
     * 初始化
     */
    public void init();
    /**
     * 当跑步处于闲置状态
     */
    public void onIdel();
    /**
     * 当跑步处于已准备状态
     */
    public void onPrepareStart();
    /**
     * 当跑步已开始
     */
    public void onStarting();
    /**
     * 当跑步已暂停
     */
    public void onPause();
    /**
     * 当跑步已从暂停状态到开始状态
     */
    public void onRestart();
    /**
     * 当跑步完成
     */
    public void onCompleted();

    public void destroy();

    /**
     * 当手机重新进入active时
     */
    public void onScreenOn();

    /**
     * 当手机睡眠时
     */
    public void onScreenOff();

    /**
     * 当按下home键或长按home键
     */
    public void onKeyHome(boolean isRecoveryHome);

}

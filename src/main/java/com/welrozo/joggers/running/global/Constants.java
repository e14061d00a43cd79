package com.welrozo.joggers.running.global;

/**
 * 配速明细，计算运动模块
 *
 */
public class Constants {

    /** 等待启动，比如按下开始，3，2，1 ...*/
    public final static int STATE_PREPARE_START = 1;

    /** 正在开始，已经开跑*/
    public final static int STATE_STARTING = 2;

    /** 暂停*/
    public final static int STATE_PAUSE = 3;

    /** 重新开始，暂停后开始*/
    public final static int STATE_RESTART = 4;

    /** 结束*/
    public final static int STATE_COMPLETE = 5;

    /** 自动暂停*/
    public final static int STATE_AUTO_PAUSE = 6;

    /** 初始*/
    public final static int STATE_IDEL = 0;

    /** 无目标*/
    public final static int NO_TARGET =0;

    /** 时间目标*/
    public final static int TIME_TARGET =1;

    /** 里程目标*/
    public final static int DISTANCE_TARGET =2;

    /** 卡路里目标*/
    public final static int CALORIE_TARGET =3;


}

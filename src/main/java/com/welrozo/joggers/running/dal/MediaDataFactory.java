/*
 * Builds ordered lists of raw audio resource ids that voice prompts play during a run. Start and
 * pause prompts are assembled here from DataManager's running state and target settings. Target,
 * completion, per-kilometre and per-time prompts are taken from DataManager as they are.
 * createNumMedia turns a one- or two-digit string into spoken-number ids through getNumMedia. The
 * start, pause and countdown lists are this factory's own fields, cleared and refilled on each
 * call, so a caller holding an earlier result sees it change.
 */
package com.welrozo.joggers.running.dal;

import android.text.TextUtils;

import com.welrozo.joggers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体数据的工厂类
 */
public class MediaDataFactory {

    private List<Integer> startMedia;
    private static volatile MediaDataFactory instance;
    private List<Integer> pauseMedia;
    private List<Integer> continueMedia;
    private List<Integer> targetMedia;
    private List<Integer> completedMedia;
    private List<Integer> eachKmMedia;

    public static MediaDataFactory getInstance() {
        if (instance == null) {
            synchronized (MediaDataFactory.class) {
                instance = new MediaDataFactory();
            }
        }
        return instance;
    }

    private MediaDataFactory() {
    }

    /**
     * 开始跑步时的提示音
     *
     * @return
     */
    public List<Integer> createStartMedia() {
        // The list object is reused and emptied on every call rather than replaced.
        if (startMedia == null) {
            startMedia = new ArrayList<>();
        }
        startMedia.clear();

        // A run that already has elapsed seconds is a resumed one, so an empty list is returned
        // and no start prompt plays.
        if (DataManager.getInstance().getRunningData().recoveryModel.runningTimeSecond > 0) {//说明不是第一次运行，属于非正常状态结束，
            return startMedia;
        }
        //目标
        if (DataManager.getInstance().isTargetType()) {//是目标模式
            // Example: in target mode with type 1 and stored target numbers, the list becomes
            // goal, the number ids, minute, start. A type other than 1, 2 or 3 adds no unit.
            startMedia.add(R.raw.goal);
            //读取用户设置的目标内容
            List<Integer> targetContent = DataManager.getInstance().getTargetMediaNumberList();
            startMedia.addAll(targetContent);
            // 1: 时间 2: 里程 3: 卡路里
            switch (DataManager.getInstance().getTargetType()) {
                case 1:
                    startMedia.add(R.raw.minute);
                    break;
                case 2:
                    startMedia.add(R.raw.km);
                    break;
                case 3:
                    startMedia.add(R.raw.cal);
                    break;
            }
        }
        startMedia.add(R.raw.start);
        return startMedia;
    }

    /**
     * 用户暂停
     *
     * @return
     */
    public List<Integer> createPauseMedia() {
        if (pauseMedia == null) {
            pauseMedia = new ArrayList<>();
        }
        pauseMedia.clear();
        /**
         * 暂停
         */
        pauseMedia.add(R.raw.pause);
        // The hold-on prompt is added only in target mode while progress is below 1.0. For
        // example, 0.6 adds it, but 1.0 or above gives the pause prompt alone.
        if (DataManager.getInstance().isTargetType() && DataManager.getInstance().getTargetPercentValue() < 1.0f) {
            //当目标模式时，当目标百分比小于1的时候
            pauseMedia.add(R.raw.hold0n);
        }
        return pauseMedia;
    }

    public List<Integer> createContinueMedia() {
        // This list is built once and returned unchanged on every later call.
        if (continueMedia == null) {
            continueMedia = new ArrayList<>();
            continueMedia.add(R.raw.continueone);
        }
        return continueMedia;
    }

    public List<Integer> createTargetMedia() {
        return DataManager.getInstance().getTargetMediaList();
    }

    public List<Integer> createCompletedMedia() {
        return DataManager.getInstance().getCompletedMediaList();
    }

    public List<Integer> createEachKmMedia() {
        return DataManager.getInstance().getEachMediaList();
    }

    /**
     * 整点时 语音播报情况
     *
     * @return
     */
    public List<Integer> createEachTimeMedia() {
        return DataManager.getInstance().getEachTimeMediaList();
    }

    private List<Integer> timeDownMedia;

    /**
     * downTime must hold only digits, or Integer.parseInt throws. Traces: "25" gives two, ten,
     * five; "15" gives ten, five, because a leading 1 is not spoken; "10" gives ten only; "7"
     * gives seven. Empty strings and strings of other lengths give an empty list.
     */
    public List<Integer> createNumMedia(String downTime) {
        if (timeDownMedia == null) {
            timeDownMedia = new ArrayList<>();
        } else {
            timeDownMedia.clear();
        }
        int numTime = 0;
        List<Integer> timeList = new ArrayList<>();
        if (!TextUtils.isEmpty(downTime)) {
            if (downTime.length() == 2) {
                timeList.add(Integer.parseInt(downTime.substring(0, 1)));
                timeList.add(Integer.parseInt(downTime.substring(1, 2)));
            } else if (downTime.length() == 1) {
                timeList.add(Integer.parseInt(downTime));
            }
        }
        if (timeList != null && timeList.size() > 0) {
            if (timeList.size() == 2) {//说明是两位数
                if (timeList.get(0) == 1 && timeList.get(1) == 0) {
                    timeDownMedia.add(getNumMedia(10));
                } else {
                    if (timeList.get(0) > 1) {
                        numTime = timeList.get(0);
                        timeDownMedia.add(getNumMedia(numTime));
                    }
                    timeDownMedia.add(getNumMedia(10));//10 +个位数
                    numTime = timeList.get(1);
                    timeDownMedia.add(getNumMedia(numTime));
                }

            } else if (timeList.size() == 1) {
                numTime = timeList.get(0);
                timeDownMedia.add(getNumMedia(numTime));
            }

        }
        return timeDownMedia;
    }

    /**
     * Digits 0 to 9 map to their own sounds. Any other value, including 10, falls to the default
     * and maps to ten.
     */
    private int getNumMedia(int numTime) {
        int middleResult = 0;
        switch (numTime) {
            case 0:
                middleResult = R.raw.zero;
                break;
            case 1:
                middleResult = R.raw.one;
                break;
            case 2:
                middleResult = R.raw.two;
                break;
            case 3:
                middleResult = R.raw.three;
                break;
            case 4:
                middleResult = R.raw.four;
                break;
            case 5:
                middleResult = R.raw.five;
                break;
            case 6:
                middleResult = R.raw.six;
                break;
            case 7:
                middleResult = R.raw.seven;
                break;
            case 8:
                middleResult = R.raw.eight;
                break;
            case 9:
                middleResult = R.raw.nine;
                break;
            default:
                middleResult = R.raw.ten;
                break;
        }
        return middleResult;
    }
}

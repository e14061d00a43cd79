/*
 * Declares the main screen's animation-driven view actions for a concrete BaseUIManager subclass.
 * These cover title bar visibility, vertical offset and plate alpha, the camera animation image,
 * question shake and advance animations, and the flash-sale countdown fed by a FlashInfoViewCache.
 */
package com.youdao.ui.uimanager;

import android.view.View;

import com.jalrabex.ui.uimanager.BaseUIManager;
import com.youdao.ui.viewcache.FlashInfoViewCache;

public abstract class YdMainUIManager extends BaseUIManager {

    public abstract void showOrHideTitleBar(boolean show);

    public abstract void showOrHideTitlePlats(boolean show);

    /**
     * Alpha arrives as a float, while the title bar offset in changeTitleBarTransY is an int.
     */
    public abstract void changeTitlePlatsAlpha(float alpha);

    public abstract void changeCameraAnimImage(int resId);

    public abstract void changeTitleBarTransY(int transY);

    public abstract void showQuestionShakeAnim(View view);

    public abstract void showNextQuestion(int position, View view);

    public abstract void changeFlashTime(FlashInfoViewCache cacheEntity);
}

/*
 * Holds one boolean, isHide, copied from the constructor argument ishide.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 隐藏显示整个地图
 *
 */
public class HideOrShowMapEvent {

    public boolean isHide ;

    public HideOrShowMapEvent(boolean ishide){
        this.isHide = ishide;
    }

}

/*
 * Has no fields, so an instance conveys nothing beyond its class.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 自动暂停，地图位置倾向事件
 *
 */
public class ChangeLocationEvent {

    public ChangeLocationEvent() {

    }
}

/*
 * A field-less type whose constructor only calls Object's constructor.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 整公里拍照
 *
 */
public class KmLatlngEvent {

    public KmLatlngEvent() {
        super();
    }

}

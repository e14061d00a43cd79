/*
 * Six message kinds named as enum constants, with no extra data.
 */
package com.welrozo.joggers.weikelive.dal.model;

public enum  MessageType {
    text, image, voice, like, reply, gift
}

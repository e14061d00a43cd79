/*
 * Holds a single success flag, isSucess, set at construction.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 上传完成
 *
 */
public class UploadCompleteEvent {

    public boolean isSucess;

    public UploadCompleteEvent(boolean isSucess) {
        this.isSucess = isSucess;
    }
}

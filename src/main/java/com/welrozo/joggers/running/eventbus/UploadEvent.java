/*
 * One boolean, hasUpload; the constructor overwrites its false default.
 */
package com.welrozo.joggers.running.eventbus;

/**
 * 上传
 *
 */
public class UploadEvent {

    public boolean hasUpload = false;

    public UploadEvent (boolean hasUpload) {
        this.hasUpload = hasUpload;
    }
}

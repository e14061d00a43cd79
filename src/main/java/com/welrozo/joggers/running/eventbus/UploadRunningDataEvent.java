/*
 * Field-less type with just a no-argument constructor.
 */
package com.welrozo.joggers.running.eventbus;

public class UploadRunningDataEvent {

    public UploadRunningDataEvent() {
        super();
    }


}

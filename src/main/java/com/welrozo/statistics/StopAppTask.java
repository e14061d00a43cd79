package com.welrozo.statistics;

import com.welrozo.statistics.data.Terminate;

/** Reports an app or screen state change; the app's stop also sends what waits. */
class StopAppTask implements Runnable {

    private final String eventKey;
    private final String state;

    StopAppTask(String eventKey, String state) {
        this.eventKey = eventKey;
        this.state = state;
    }

    @Override
    public void run() {
        Terminate terminate = new Terminate();
        terminate.setAction(eventKey);
        terminate.setExtra(state);
        HuPuMountInterface.sendData(terminate.toJsonString(), "terminate");
        if ("stopApp".equals(eventKey)) {
            HuPuMountInterface.flushData();
        }
    }
}

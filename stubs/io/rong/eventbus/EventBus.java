// Stand-in for the RongCloud IM SDK: its event bus, the same bus as EventBus 2 under the SDK's own name.
package io.rong.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}

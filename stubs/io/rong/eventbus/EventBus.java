// Stand-in for Rong IMKit's bundled EventBus (outside SDK not served here): hands on to the served
// greenrobot EventBus 2.4 (same API, onEvent/onEventMainThread subscriber methods).
package io.rong.eventbus;

public class EventBus {

    private static final EventBus sDefault = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus mBus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        mBus = bus;
    }

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        mBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        mBus.unregister(subscriber);
    }

    public void post(Object event) {
        mBus.post(event);
    }
}

package app.util;

import k.g_2;
import k.y.c_2;
import k.y.e_2;
import k.y.f_2;

public class EventBus {

    /**
     * volatile is required for this double-checked locking, so no thread sees a partly built
     * instance.
     */
    public volatile static EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public final f_2<Object, Object> bus;

    public EventBus() {
        bus = new e_2<>(c_2.d0());
    }

    public void post(Object data) {
        bus.onNext(data);
    }

    public <T> g_2<T> observe(Class<T> clz) {
        return bus.c(clz);
    }

}

/*
 * A process-wide publish/subscribe bus on RxJava 1: post pushes any object into one shared
 * subject, and observe returns only the events of a given class or its subclasses.
 */
package app.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus {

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

    public final Subject<Object, Object> bus;

    public EventBus() {
        // Wrapped in a SerializedSubject so that posts from several threads reach subscribers one
        // at a time.
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public void post(Object data) {
        bus.onNext(data);
    }

    public <T> Observable<T> observe(Class<T> clz) {
        return bus.ofType(clz);
    }

}

package wifi.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

public class AnalyticsTracker {
    /**
     * This is a cached pool, so each task may run on its own thread. A later uploadEvents can
     * therefore clear rows before an earlier track has inserted its row.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public Observable eventStream = Observable.create(new Observable.OnSubscribe() {
        @Override
        public void call(Object subscriber) {
        }
    });
    public Subscriber<String> eventSubscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(String o) {
            onEvent(o);
        }

        public void onEvent(final String eventId) {

        }
    };

    /**
     * Returns at once. The id is checked and stored on a worker thread.
     */
    public static void track(final String eventId) {
        AnalyticsTask task = new AnalyticsTask();
        task.setAction(AnalyticsTask.ACTION_TRACK);
        task.setEventId(eventId);
        executor.execute(task);
    }

    public static void uploadEvents() {
        AnalyticsTask task = new AnalyticsTask();
        task.setAction(AnalyticsTask.ACTION_UPLOAD);
        executor.execute(task);
    }

    public void subscribe() {
        eventStream.subscribe(eventSubscriber);
    }
}

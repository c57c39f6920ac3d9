package app.core.base.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep a finished screen
 * alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    public abstract void handleMessage(T owner, Message msg);
}

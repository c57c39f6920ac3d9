package app.core.base.helper.junk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valviria.mrfile.aidl.IJunkCallback;
import com.valviria.mrfile.aidl.IJunkService;
import com.valviria.mrfile.service.JunkDeepService;

import java.util.UUID;

/**
 * Client side of JunkDeepService: init binds it and registers the subclass's callback under
 * callerId; onServiceConnected follows once the service is up. release unbinds.
 */
public abstract class JunkServiceBase {

    public Context context;
    /** Service events are re-posted here, on the main thread. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** Null until the service is connected. */
    public IJunkService service;
    public String callerId = UUID.randomUUID().toString();
    public boolean bound = false;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IJunkService.Stub.asInterface(binder);
            try {
                service.registerCallback(callerId, createCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
            JunkServiceBase.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            JunkServiceBase.this.onServiceDisconnected();
        }
    };

    public JunkServiceBase(Context context) {
        this.context = context;
    }

    public abstract IJunkCallback.Stub createCallback();

    public abstract void onServiceConnected();

    public abstract void onServiceDisconnected();

    /** Binds the service; a second call while bound does nothing. */
    public void init() {
        if (!bound) {
            bound = context.bindService(new Intent(context, JunkDeepService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void release() {
        if (bound) {
            try {
                if (service != null) {
                    service.unregisterCallback(callerId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.unbindService(connection);
            bound = false;
            service = null;
        }
    }
}

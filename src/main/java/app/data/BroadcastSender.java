package app.data;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a broadcast inside the app, carrying the request code it answers.
 */
public class BroadcastSender {
    public static final String EXTRA_REQUEST_CODE = "request_code";

    public static void send(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        context.sendBroadcast(intent);
    }
}

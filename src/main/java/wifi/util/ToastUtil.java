/*
 * Shows short toasts, either with a context the caller supplies or with the shared context from
 * WifiPassword, which must be non-null or nothing is shown.
 */
package wifi.util;

import android.content.Context;
import android.widget.Toast;

import com.evtatra.wifi.WifiPassword;

public class ToastUtil {

    public static Toast toast;

    public static void showToastIn(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Context context = WifiPassword.getContext();
        if (context == null) {
            return;
        }
        // A single toast is created once and reused; later calls replace its text and show it
        // again, so quick calls update one toast instead of stacking new ones.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    public static void showDebugToast(String text) {
        Context context = WifiPassword.getContext();
        if (context == null) {
            return;
        }
        // Debug toasts appear, and are logged, only while Logger is enabled.
        if (Logger.isEnabled()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            Logger.debug("WiFi", text);
        }
    }

}

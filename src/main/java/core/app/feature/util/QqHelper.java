package core.app.feature.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.base.util.AppInfo2;

/**
 * Feedback goes to the app's QQ group, joined through the QQ app.
 */
public class QqHelper {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";

    public static boolean isQqInstalled(Context context) {
        return AppInfo2.isAppInstalled(context, QQ_PACKAGE);
    }

    /** Opens QQ's page for joining the group; false when QQ can't open it. */
    public static boolean joinQqGroup(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + QQ_GROUP_KEY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

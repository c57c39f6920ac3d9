package app.core.base.util;

import android.content.Context;

public class ResourceUtils {

    /** The id of this app's resource of the given type ("array", "string", ...) and name; 0 if none. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

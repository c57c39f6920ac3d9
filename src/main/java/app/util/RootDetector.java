/*
 * Runs getprop through the shell and returns true only when the MIUI version property is non-empty
 * and the incremental build string holds a character other than a digit, '.' or '|'.
 */
package app.util;

import wifi.util.Logger;
import app.util.shell.ShellRunner;

public class RootDetector {
    public static boolean isRooted() {
        String property = ShellRunner.getInstance().run("getprop ro.miui.ui.version.name");
        if (property != null && !("".equals(property))) {
            String incremental = ShellRunner.getInstance().run("getprop ro.build.version.incremental");
            if (incremental != null && !("".equals(incremental))) {
                if (!incremental.matches("[.|0-9]+")) {
                    Logger.info("root result ", "false");
                    return true;
                }
            }
        }
        return false;
    }

}

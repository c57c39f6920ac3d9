package app.util.shell;

import app.util.ShellUtils;

/**
 * Runs one command without root and gives its output ("" when it fails).
 */
public class ShellRunner {

    private static ShellRunner instance;

    public static synchronized ShellRunner getInstance() {
        if (instance == null) {
            instance = new ShellRunner();
        }
        return instance;
    }

    public String run(String command) {
        ShellUtils.CommandResult result = ShellUtils.execute(new String[]{command}, false, true);
        return result.successMsg == null ? "" : result.successMsg;
    }
}

package app.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs shell commands, as root ("su") or not, and gives back the exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        /** The shell's exit code, -1 when it could not be run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /** Whether an su binary is installed. */
    public static boolean hasRootAccess() {
        for (String dir : System.getenv("PATH") == null ? new String[0] : System.getenv("PATH").split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static CommandResult execute(List<String> commands, boolean root, boolean needResult) {
        return execute(commands.toArray(new String[0]), root, needResult);
    }

    public static CommandResult execute(String[] commands, boolean root, boolean needResult) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
            }
            os.writeBytes("exit\n");
            os.flush();
            // Both streams are read to the end, the error stream on its own thread, so that
            // neither pipe fills and blocks the shell.
            final Process shell = process;
            FutureTask<String> error = new FutureTask<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return read(new BufferedReader(new InputStreamReader(shell.getErrorStream())));
                }
            });
            new Thread(error).start();
            String success = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
            int result = process.waitFor();
            os.close();
            return new CommandResult(result, needResult ? success : null, needResult ? error.get() : null);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}

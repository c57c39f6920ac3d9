/*
 * A static logger that prints to Android's log and appends to one text file per day under external
 * storage; nothing happens at all unless enabled is true. The short helpers feed the
 * three-argument log, which filters console output by level and writes the file when writeToFile
 * is set. The Throwable overloads feed the five-argument log, which adds the stack trace and
 * writes the file only when toFile is true. Only error messages ever reach Log.e. Every setting is
 * a public static shared by all callers.
 */
package wifi.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger {
    /**
     * Master switch, off by default; while false, neither log overload prints or writes anything.
     */
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Used only by the three-argument log; the Throwable overloads follow their own toFile
     * argument instead.
     */
    public static Boolean writeToFile = true;// 是否写到文件
    /**
     * Console filter: 'v' lets every level through, any other letter passes only that level; since
     * only the error branch prints, setting 'w', 'd' or 'i' silences the console.
     */
    public static char level = 'v';
    public static String logDir = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "wifisdk"; // 日志文件支持的根目录
    /**
     * How many days back deleteOldLogs looks; with 0 it targets today's file, with 7 the file from
     * seven days earlier.
     */
    public static int keepDays = 0; // 日志保存天数
    public static String logFileName = "Log.txt";
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * The Object overloads call msg.toString() first, so a null msg throws even while logging is
     * disabled.
     */
    public static void error(String tag, Object msg) {
        log(tag, msg.toString(), 'e');
    }

    public static void error(String tag, String text) {
        log(tag, text, 'e');
    }

    public static void debug(String tag, Object msg) {
        log(tag, msg.toString(), 'd');
    }

    public static void debug(String tag, String text) {
        log(tag, text, 'd');
    }

    public static void info(String tag, Object msg) {
        log(tag, msg.toString(), 'i');
    }

    public static void info(String tag, String text) {
        log(tag,text,'i');
    }

    public static void verbose(String tag, Object msg) {
        log(tag, msg.toString(), 'v');
    }

    public static void verbose(String tag, String text) {
        log(tag, text, 'v');
    }

    public static void warn(String tag, Object msg) {
        log(tag, msg.toString(), 'w');
    }

    public static void warn(String tag, String text) {
        log(tag, text, 'w');
    }

    /**
     * This overload never writes to the file, whatever writeToFile says.
     */
    public static void error(String tag, String text, Throwable e) {
        log(tag, text, e, false, 'e');
    }

    public static void error(String tag, String text, Throwable e, boolean toFile) {
        log(tag, text, e, toFile, 'e');
    }

    public static void debug(String tag, String text, Throwable e, boolean toFile) {
        log(tag, text, e, toFile, 'd');
    }

    public static void info(String tag, String text, Throwable e, boolean toFile) {
        log(tag, text, e, toFile, 'i');
    }

    /**
     * As log(tag, msg, level), with e's stack after the message and the file written only when
     * toFile is set.
     */
    public static void log(String tag, String msg, Throwable e, boolean toFile, char level) {
        if (e != null) {
            // The stack trace goes on a new line after the message, so it reaches both the console
            // and the file.
            msg = msg + "\n" + Log.getStackTraceString(e);
        }
        if (enabled) {
            if ('e' == level && ('e' == Logger.level || 'v' == Logger.level)) {
                Log.e(tag, msg);
            }
            if (toFile) {
                writeToFile(String.valueOf(level), tag, msg);
            }
        }
    }

    public static void log(String tag, String msg, char level) {
        if (enabled) {
            if ('e' == level && ('e' == Logger.level || 'v' == Logger.level)) {
                Log.e(tag, msg);
            } else if ('w' == level
                    && ('w' == Logger.level || 'v' == Logger.level)) {

            } else if ('d' == level
                    && ('d' == Logger.level || 'v' == Logger.level)) {

            } else if ('i' == level
                    && ('i' == Logger.level || 'v' == Logger.level)) {
            }
            // File output depends on writeToFile alone and not on level, so messages the console
            // filter drops are still written.
            if (writeToFile) {
                writeToFile(String.valueOf(level), tag, msg);
            }
        }
    }

    public static void writeToFile(String level, String tag, String msg) {
        Date nowtime = new Date();
        String date = dateFormat.format(nowtime);
        // Each line holds the timestamp, level letter, tag and message, separated by four spaces.
        String dateLogContent = timeFormat.format(nowtime) // 时间
                + "    " + level // 错误级别
                + "    " + tag // 标签
                + "    " + msg; // 信息
        File destDir = new File(logDir);
        if (!destDir.isDirectory()) {
            // The result of mkdirs is ignored; if the folder cannot be made, the FileWriter below
            // fails and the IOException is only printed.
            destDir.mkdirs();
        }
        // The day's date string runs straight into logFileName with no separator, giving one file
        // per day; deleteOldLogs rebuilds the same name to find old files.
        String filename = logDir + File.separator + date + logFileName; // 日志文件名称
        try {
            // Opened in append mode so all messages of one day build up in the same file.
            FileWriter filerWriter = new FileWriter(filename, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            try {
                bufWriter.write(dateLogContent);
                bufWriter.newLine();
                // Closing the BufferedWriter flushes it; the finally block still closes the
                // FileWriter if a write throws.
                bufWriter.close();
            } finally {
                filerWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the one file dated exactly keepDays ago; anything older stays, so skipped days
     * leave their files behind.
     */
    public static void deleteOldLogs() {
        String date = dateFormat.format(getDateBefore());
        File file = new File(logDir, date + logFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so going back past the first of the month rolls into the
        // previous month; e.g. the 3rd minus 5 days lands at the end of the prior month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - keepDays);
        return now.getTime();
    }

}

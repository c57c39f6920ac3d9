package app.data;

import android.os.Environment;

/**
 * Storage roots and the action and extras of the PC link broadcast (ConnReceiver).
 */
public class Paths {
    /** Root that paths sent by the PC are relative to. */
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** Folder that files pushed to the phone are saved in. */
    public static final String BASE_DIR = ROOT + "/" + Environment.DIRECTORY_DOWNLOADS + "/";

    public static final String ACTION_CONN = "com.valviria.mrfile.action.CONN";
    public static final String EXTRA_CONN_WORK = "conn_work";
    public static final String WORK_RESTORE = "restore";
    public static final String WORK_PC_CLEAN = "pc_clean";
    public static final String EXTRA_IS_OUTAGE = "is_outage";
}

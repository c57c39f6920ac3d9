package app.store.state;

/**
 * State of one store download. The code is what the download_task table and the AIDL callbacks
 * carry.
 */
public enum DownloadState {
    NONE(0), WAIT(1), START(2), DOWN(3), PAUSE(4), STOP(5), ERROR(6), FINISH(7);

    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code reads as NONE. */
    public static DownloadState fromCode(int code) {
        for (DownloadState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return NONE;
    }
}

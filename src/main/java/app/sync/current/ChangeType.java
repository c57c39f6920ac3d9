/*
 * Enumerates the change state of a synced entry, each constant carrying an integer wire code from
 * 0 to 3.
 */
package app.sync.current;

public enum ChangeType {
    UnChanged(0),
    Added(1),
    Edited(2),
    Deleted(3),
    ;

    public int code;

    ChangeType(int code) {
        this.code = code;
    }

    /**
     * Maps a wire code back to a constant. Any code other than 1, 2 or 3, such as 7 or -1, yields
     * UnChanged.
     */
    public static ChangeType fromCode(int code) {
        ChangeType result = UnChanged;
        switch (code) {
            case 3:
                result = Deleted;
                break;
            case 2:
                result = Edited;
                break;
            case 1:
                result = Added;
                break;
            default:
                break;
        }
        return result;
    }

}

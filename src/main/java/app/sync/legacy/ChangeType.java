/*
 * Enumerates the change state of an entry with codes 0 to 3. ContactEntry.readHeader in this
 * package decodes them.
 */
package app.sync.legacy;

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
     * Any code outside 1 to 3, including negative ones, returns UnChanged.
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

/*
 * Lists the contact field kinds with their integer wire codes: 1 through 15, plus EndFlag at -1.
 * getCode supplies the code that goes onto the wire, as AccountInfo.writeTo does for Account.
 * fromCode maps a received code back to its constant.
 */
package app.sync.current;

public enum EntryType {
    Email(1),
    PostalAddress(2),
    IM(3),
    NickName(4),
    Website(5),
    Note(6),
    Phone(7),
    Organization(8),
    Name(9),
    Photo(10),
    GroupMembership(11),
    People(12),
    Group(13),
    Account(14),
    RawContact(15),
    /**
     * The only negative code; fromCode matches it with an explicit case.
     */
    EndFlag(-1),
    ;

    public int code;

    private EntryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each listed code returns its own constant, so fromCode(14) gives Account and fromCode(-1)
     * gives EndFlag. Code 1 has no case of its own and reaches Email through the default. Any
     * unlisted code, such as 0 or 16, also returns Email, so it cannot be told apart from a real
     * Email code.
     */
    public static EntryType fromCode(int code) {
        EntryType result = Email;
        switch (code) {
            case 7:
                result = Phone;
                break;
            case 4:
                result = NickName;
                break;
            case 3:
                result = IM;
                break;
            case 2:
                result = PostalAddress;
                break;
            case 9:
                result = Name;
                break;
            case 6:
                result = Note;
                break;
            case 5:
                result = Website;
                break;
            case 10:
                result = Photo;
                break;
            case 11:
                result = GroupMembership;
                break;
            case 12:
                result = People;
                break;
            case 8:
                result = Organization;
                break;
            case 13:
                result = Group;
                break;
            case 15:
                result = RawContact;
                break;
            case 14:
                result = Account;
                break;

            case -1:
                result = EndFlag;
                break;
            default:
                result = Email;
                break;
        }
        return result;
    }
}

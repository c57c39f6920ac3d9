package app.sms;

/**
 * Flags of the SMS and contact records the PC sends.
 */
public class SmsProtocol {

    /**
     * ERRORWHITID: the record comes back with an error and carries the extra text after its fields.
     */
    public enum ErrorFlag {
        ERRORWHITID
    }
}

package app.core.base.util.permission;

/**
 * The permissions PermissionBridgeActivity opens the settings of; the value travels in the
 * "permissionType" extra.
 */
public enum PermissionType {
    UNKNOW(0),
    FLOAT_WINDOW(1),
    USAGE_ACCESS(2),
    NOTIFICATION_ACCESS(3);

    private final int value;

    PermissionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PermissionType fromValue(int value) {
        for (PermissionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}

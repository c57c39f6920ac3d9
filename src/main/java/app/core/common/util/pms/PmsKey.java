package app.core.common.util.pms;

/**
 * The system settings pages the lucky-money screens send the user to.
 */
public enum PmsKey {
    /** Letting an app (WeChat) keep running in the background. */
    PMS_APPLIST
}

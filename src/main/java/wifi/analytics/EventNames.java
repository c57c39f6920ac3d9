package wifi.analytics;

/**
 * Event ids passed to AnalyticsTracker.track. The values are stored and sent as "eventid", so
 * renaming one separates its counts from rows already recorded. New ids should follow the same
 * lowercase "event_" form as the existing ones.
 */
public class EventNames {
    public static final String EVENT_SHOW_NOTIFICATION = "event_show_notification";
    public static final String EVENT_CLICK_NOTIFICATION = "event_click_notification";
    public static final String EVENT_WIDGET_ENTRY = "event_widget_entry";
    public static final String EVENT_CONNECT_SUCCESS = "event_connect_success";
    public static final String EVENT_REGISTER_JEID_SUCCESS = "event_register_jeid_success";
    public static final String EVENT_GOTO_CUSTOMER = "event_goto_customer";
    public static final String EVENT_WIFI_SERVICE_START = "event_wifi_service_start";
    public static final String EVENT_WIFI_SERVICE_RESUME = "event_wifi_service_resume";
    public static final String EVENT_CONNECT_ACTIVITY = "event_connect_activity";
    public static final String EVENT_NOTIFICATION_CANCEL = "event_notification_cancel";
    public static final String EVENT_NOTIFICATION_DISMISS = "event_notification_dismiss";
    public static final String EVENT_CLICK_LIST_FOOTER = "event_click_list_footer";
    public static final String EVENT_CLICK_INTERNET= "event_click_internet";
    public static final String EVENT_CLICK_SPEED= "event_click_speed";
    public static final String EVENT_CLICK_SEEPASSWORD= "event_click_seepassword";
    public static final String EVENT_CLICK_DISCONNECT= "event_click_disconnect";
    /**
     * The _DOWNLOAD and _OPEN ids reuse the prefix of a plain click id (SPEED, SEEPASSWORD,
     * CHINANET, CMCC).
     */
    public static final String EVENT_CLICK_SPEED_DOWNLOAD = "event_click_speed_download";
    public static final String EVENT_CLICK_SEEPASSWORD_DOWNLOAD= "event_click_seepassword_download";
    public static final String EVENT_CLICK_SPEED_OPEN= "event_click_speed_open";
    public static final String EVENT_CLICK_SEEPASSWORD_OPEN= "event_click_seepassword_open";
    public static final String EVENT_CLICK_CHINANET = "event_click_chinanet";
    public static final String EVENT_CLICK_CMCC= "event_click_cmcc";
    public static final String EVENT_CLICK_CHINANET_DOWNLOAD= "event_click_chinanet_download";
    public static final String EVENT_CLICK_CMCC_DOWNLOAD= "event_click_cmcc_download";
    public static final String EVENT_CLICK_CHINANET_OPEN= "event_click_chinanet_open";
    public static final String EVENT_CLICK_CMCC_OPEN= "event_click_cmcc_open";
}

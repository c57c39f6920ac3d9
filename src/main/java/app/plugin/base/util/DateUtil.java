package app.plugin.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as day stamps ("2019-03-08"): the once-a-day checks compare them, lists show them.
 */
public class DateUtil {

    public static final String PATTERN = "yyyy-MM-dd";

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /** Null when the text is no such day stamp. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

/*
 * Interval and day helpers for epoch millisecond values, using fixed days of 86,400,000 ms.
 */
package app.util;

public class TimeUtils {

    private static final long msPerSecond = 1000;
    private static final long msPerMinute = msPerSecond * 60;
    private static final long msPerHour = msPerMinute * 60;
    private static final long msPerDay = msPerHour * 24;

    /**
     * 计算两个时间之间的天数差
     */
    public static long daysBetween(long from, long to) {
        return Math.abs((from - to) / msPerDay);
    }

    /**
     * 计算两个时间之间的小时数差
     */
    public static long hoursBetween(long from, long to) {
        return Math.abs((from - to) / msPerHour);
    }

    /**
     * Compares whole UTC days since the epoch rather than local days: 86,399,999 and 86,400,000
     * fall on different days.
     */
    public static boolean isSameDay(long day1, long day2) {
        return (day1 / msPerDay) == (day2 / msPerDay);
    }

}

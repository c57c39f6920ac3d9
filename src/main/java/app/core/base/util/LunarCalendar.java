package app.core.base.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar calendar of a Gregorian date: its year's stem-branch name ("甲辰年") and its
 * lunar month and day ("正月初一", "闰四月十五").
 */
public class LunarCalendar {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** month is 1-12. */
    public String getGanZhi(int year, int month, int day) {
        int cycleYear = lunar(year, month, day).get(ChineseCalendar.YEAR) - 1;
        return "" + STEMS.charAt(cycleYear % 10) + BRANCHES.charAt(cycleYear % 12) + "年";
    }

    /** month is 1-12. */
    public String getLunarDate(int year, int month, int day) {
        ChineseCalendar lunar = lunar(year, month, day);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月" + dayName(lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    private static ChineseCalendar lunar(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return lunar;
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}

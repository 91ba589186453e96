/*
 * Converts between epoch-millisecond times, Date objects and text in several fixed patterns, and
 * builds relative-day labels and countdown strings. Parsing and formatting go through shared
 * static SimpleDateFormat instances in the default locale and time zone. Most string helpers
 * return an empty string on empty input or a parse error, and the Date parsers return null.
 * daysBetween feeds getDescTime1, and the countdown helpers split a millisecond difference into
 * days, hours, minutes and seconds.
 */
package com.qr.yiai.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import com.qr.yiai.exception.CountDownTimeOutException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {


    /**
     * Shared formatter instances: each pattern object is reused by every call below.
     * fullDateFormat1 and dateAllFormat use the same pattern and accept the same text.
     */
    private static DateFormat fullDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat fullDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat yearAndMonth = new SimpleDateFormat("yyyy-MM");
    private static DateFormat chinaDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static DateFormat dateAllFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat chinaDateAllFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static DateFormat timemFormat = new SimpleDateFormat("HH:mm");
    private static DateFormat timemFormat2 = new SimpleDateFormat("HH");
    private static DateFormat monthFormat = new SimpleDateFormat("MM");
    private static DateFormat chinaYearFormat = new SimpleDateFormat("yyyy年");
    private static DateFormat monthAndTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * M-d gives an unpadded month and day, while monethAndDayForamt2 keeps two digits.
     * monethAndDayForamt3 is a full date with minutes, not a month-day pattern.
     */
    private static DateFormat monethAndDayForamt = new SimpleDateFormat("M-d");
    private static DateFormat monethAndDayForamt2 = new SimpleDateFormat("MM-dd");
    private static DateFormat monethAndDayForamt3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Fourteen digits with no separators, used by convertPayTime.
     */
    private static DateFormat payTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Counts whole days in the difference, truncating toward zero before taking the absolute
     * value, so argument order does not matter: 129,600,000 ms (1.5 days) gives 1.
     */
    public static long diffDay(long preTime, long nowTime) {
        long diff = nowTime - preTime;
        long diffDays = diff / (1000 * 60 * 60 * 24);

        return Math.abs(diffDays);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string to epoch milliseconds. Empty input and a parse failure
     * (parseTimeByStr returning null) both give 0.
     */
    public static long commonTimeToLong1(String commonTime) {
        if (StringUtil.isEmpty(commonTime)) {
            return 0;
        } else {
            Date date = parseTimeByStr(commonTime);
            return date == null ? 0 : date.getTime();
        }
    }

    /**
     * Date-only variant: the result is local midnight of that day in milliseconds.
     * DateFormat.parse(String) need not consume the whole text, so a full timestamp also parses
     * with its time part ignored. Any failure leaves 0.
     */
    public static long commonTimeToLong2(String commonTime) {
        long date = 0;
        if (!StringUtil.isEmpty(commonTime)) {
            try {
                date = dateFormat.parse(commonTime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Non-positive times are treated as absent and give an empty string rather than the epoch
     * date.
     */
    public static String getNowDataString(long currTime) {
        try {
            if (currTime <= 0) {
                return "";
            }
            Date dt = new Date(currTime);
            return dateFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts the slash-separated full timestamp to yyyy-MM-dd. Only ParseException is caught
     * here, unlike the long overload.
     */
    public static String getNowDataString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = fullDateFormat2.parse(dataStr);
            dateString = dateFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String parseFullTimeByLong(long currTime) {
        try {
            if (currTime <= 0) {
                return "";
            }
            // 长整形的时间转换成日期时间串（日期时间格式）
            Date dt = new Date(currTime);
            return fullDateFormat1.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The output has hours and minutes only (HH:mm), with no seconds.
     */
    public static String parseHMSByLong(long currTime) {
        try {
            if (currTime <= 0) {
                return "";
            }
            // 长整形的时间转换成时间串（时:分）
            Date dt = new Date(currTime);
            return timemFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseYearAndMothAndDayByStr(String currTime) {
        String dateString = "";
        try {
            if (StringUtil.isEmpty(currTime)) {
                return dateString;
            }
            Date dt = fullDateFormat1.parse(currTime);
            dateString = dateFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns only the two-digit hour of a yyyy-MM-dd HH:mm:ss string, using the HH pattern.
     */
    public static String parseHMSByStr(String currTime) {
        String dateString = "";
        try {
            if (StringUtil.isEmpty(currTime)) {
                return "";
            }
            Date dt = fullDateFormat1.parse(currTime);
            dateString = timemFormat2.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Takes a yyyy-MM string and returns its two-digit month.
     */
    public static String parseMonthDateString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = yearAndMonth.parse(dataStr);
            dateString = monthFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * yyyy-MM-dd input gives the month and day without leading zeros, joined by a hyphen.
     */
    public static String parseMonthDayDateString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateFormat.parse(dataStr);
            dateString = monethAndDayForamt.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Takes a full timestamp and returns the same timestamp with the seconds dropped (yyyy-MM-dd
     * HH:mm).
     */
    public static String parseMonthDayDateString2(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = fullDateFormat1.parse(dataStr);
            dateString = monethAndDayForamt3.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Keeps only the year of a yyyy-MM string and appends 年.
     */
    public static String parseChinaYearDateString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = yearAndMonth.parse(dataStr);
            dateString = chinaYearFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Converts yyyy-MM-dd to the 年/月/日 form with two-digit month and day.
     */
    public static String parseChinaDataString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateFormat.parse(dataStr);
            dateString = chinaDateFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Converts a full timestamp to the Chinese date form plus HH:mm, dropping seconds.
     */
    public static String parseChinaFullDataString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateAllFormat.parse(dataStr);
            dateString = chinaDateAllFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Gives the same Chinese date output as parseChinaDataString, but accepts a full timestamp
     * instead of a bare date.
     */
    public static String paseChinaYearDateString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateAllFormat.parse(dataStr);
            dateString = chinaDateFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Strips the time part of a full timestamp, leaving yyyy-MM-dd.
     */
    public static String paseYearDateString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateAllFormat.parse(dataStr);
            dateString = dateFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String paseTimeString(String dataStr) {
        String dateString = "";
        try {
            if (TextUtils.isEmpty(dataStr)) {
                return dateString;
            }
            Date dt = dateAllFormat.parse(dataStr);
            dateString = timemFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * The three Date parsers differ only in pattern. Any exception while parsing is caught and
     * yields null, which callers such as getDescTime1 and commonTimeToLong1 check for.
     */
    public static Date parseDateByAllStr(String dateStrs) {
        Date d = null;
        try {
            d = dateAllFormat.parse(dateStrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date parseTimeByStr(String dateStrs) {
        Date d = null;
        try {
            d = fullDateFormat1.parse(dateStrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Date parseDateByStr(String dateStrs) {
        Date d = null;
        try {
            d = dateFormat.parse(dateStrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Any exception from formatting gives an empty string.
     */
    public static String parseAllStrByDate(Date dt) {
        String sdt = "";
        try {
            sdt = dateAllFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdt;
    }

    /**
     * Turns yyyy-MM-dd HH:mm:ss into the 14-digit yyyyMMddHHmmss form. Empty input or a parse
     * error gives an empty string.
     */
    public static String convertPayTime(String paytime) {
        String time = "";
        try {
            if (TextUtils.isEmpty(paytime)) {
                return time;
            }
            Date dt = fullDateFormat1.parse(paytime);
            time = payTimeFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Empty input returns the default 今年 instead of an empty string, and a parse error also leaves
     * that default. Otherwise it formats the month, day and HH:mm.
     */
    public static String getMonthAndTime(String dateStrs) {
        String str = "今年";
        try {
            if (TextUtils.isEmpty(dateStrs)) {
                return str;
            }
            Date date = dateAllFormat.parse(dateStrs);
            str = monthAndTimeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a relative-day label followed by the HH:mm of dateStrs, with both strings in
     * yyyy-MM-dd HH:mm:ss. If either fails to parse, the result is empty.
     */
    public static String getDescTime1(String dateStrs, String sysDateStrs) {
        String rs = "";
        Date date = parseDateByAllStr(dateStrs);
        Date sysDate = parseDateByAllStr(sysDateStrs);
        if (date == null || sysDate == null) {
            return rs;
        }
        // Positive when dateStrs falls on an earlier calendar day than sysDateStrs and negative
        // when later, counted by local midnights rather than 24-hour spans.
        int result = daysBetween(sysDate, date);
        String djs = "";
        String time = "";
        time = timemFormat.format(date);
        // Future buckets by day distance: 1 and 2 get their own words, 3 to 7 read 第N天, 8 to 30
        // read 一周后, 31 to 182 read 一月后, and anything beyond reads 半年后. For example, a date three
        // days ahead at 09:30 gives 第3天 09:30.
        if (result < 0) {//时间晚于系统时间，后
            long beforeResult = Math.abs(result);
            if (beforeResult == 0) {
                djs = "今天";
            } else if (beforeResult == 1) {
                djs = "明天";
            } else if (beforeResult == 2) {
                djs = "后天";
            } else if (beforeResult >= 3 && beforeResult <= 7) {
                djs = "第" + beforeResult + "天";
            } else if (beforeResult > 7 && beforeResult <= 30) {
                djs = "一周后";
            } else if (beforeResult > 30 && beforeResult <= 182) {
                djs = "一月后";
            } else if (beforeResult > 182) {
                djs = "半年后";
            } else {
                djs = beforeResult + "天后";
            }
            rs = djs + " " + time;
        } else {//时间不晚于系统时间，前
            // Past buckets are tested in order, so shared bounds fall into the earlier one: 30
            // days reads 一周前, 182 reads 一月前 and 365 reads 半年前. 3 to 6 days read N天前.
            if (result == 0) {
                djs = "今天";
            } else if (result == 1) {
                djs = "昨天";
            } else if (result == 2) {
                djs = "前天";
            } else if (result > 2 && result < 7) {
                djs = result + "天前";
            } else if (result >= 7 && result <= 30) {
                djs = "一周前";
            } else if (result >= 30 && result <= 182) {
                djs = "一月前";
            } else if (result >= 182 && result <= 365) {
                djs = "半年前";
            } else if (result >= 365) {
                djs = "一年前";
            } else {
                djs = chinaDateFormat.format(date) + " ";
            }
            rs = djs + " " + time;
        }
        return rs;
    }

    /**
     * 获取两个时间的差值
     *
     * @param date
     * @param ntimes
     * @return
     */
    public static String[] getCountdown1(long date, long ntimes) throws CountDownTimeOutException {
        // 1.声明变量用来接收计算后的时、分、秒
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // Index 0 is never changed and stays empty. Index 1 holds the text, or 0 when date is not
        // positive.
        String[] teimsdescs = new String[2];
        teimsdescs[0] = "";
        teimsdescs[1] = "0";
        if (date <= 0) {
            return teimsdescs;
        }
        // 4.得到两个日期相差的毫秒数
        long d1_time = date;
        long d2_teim = ntimes;
        long diff = d1_time - d2_teim;
        // A target time at or before ntimes is treated as expired and raised as
        // CountDownTimeOutException instead of producing a zero or negative text.
        if (diff <= 0) {
            throw new CountDownTimeOutException("");
        }
        // 5.分别得到相差的时间
        day = diff / (1000 * 60 * 60 * 24);
        // Each unit subtracts the larger ones already taken. For 90,061,000 ms: day 1, hour
        // 25-24=1, min 1501-1440-60=1, sec 90061-86400-3600-60=1, so the text reads 1天1时1分1秒.
        hour = (diff / (1000 * 60 * 60)) - (day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                - min * 60);
        teimsdescs[1] = day + "天" + hour + "时" + min + "分" + sec + "秒";
        return teimsdescs;
    }

    /**
     * Uses the same validation and split as getCountdown1, but the text is H:M:S without padding
     * or the day count, so hours stay in 0 to 23. For example, 90,061,000 ms gives 1:1:1.
     */
    public static String[] getCountdown2(long date, long ntimes) throws CountDownTimeOutException {
        // 1.声明变量用来接收计算后的时、分、秒
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        String[] teimsdescs = new String[2];
        teimsdescs[0] = "";
        teimsdescs[1] = "0";
        if (date <= 0) {
            return teimsdescs;
        }
        // 4.得到两个日期相差的毫秒数
        long d1_time = date;
        long d2_teim = ntimes;
        long diff = d1_time - d2_teim;
        if (diff <= 0) {
            throw new CountDownTimeOutException("");
        }
        // 5.分别得到相差的时间
        day = diff / (1000 * 60 * 60 * 24);
        hour = (diff / (1000 * 60 * 60)) - (day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                - min * 60);
        teimsdescs[1] = hour + ":" + min + ":" + sec;
        return teimsdescs;
    }

    /**
     * Returns a zero-padded HH:mm:ss for a millisecond duration, or 00:00:00 when it is not
     * positive. For example, 3,725,000 ms gives hour 1, minute 2, second 5, so 01:02:05. Whole
     * days are split off and not shown, so 25 hours reads 01:00:00.
     */
    public static String getHMS(long diff) {
        if (diff <= 0) {
            return "00:00:00";
        }
        // 1.声明变量用来接收计算后的时、分、秒
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        // 5.分别得到相差的时间
        day = diff / (1000 * 60 * 60 * 24);
        hour = (diff / (1000 * 60 * 60)) - (day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                - min * 60);
        String h = hour + "";
        String m = min + "";
        String s = sec + "";
        // Values here are 0 to 59 or 0 to 23, so a single digit gets one leading zero.
        if (h.length() == 1) {
            h = "0" + h;
        } else if (h.length() == 0) {
            h = "00" + h;
        }
        if (m.length() == 1) {
            m = "0" + m;
        } else if (m.length() == 0) {
            m = "00" + m;
        }
        if (s.length() == 1) {
            s = "0" + s;
        } else if (s.length() == 0) {
            s = "00" + s;
        }
        h += ":";
        h += m;
        h += ":";
        h += s;
        return h;
    }

    public static int daysBetween(Date smdate, Date bdate) {
        // Each time is moved by the local zone's offset before it is divided by the length of a day,
        // so the day boundary is local midnight. The result is positive when smdate is the later day.
        long between_days = (smdate.getTime() + TimeZone.getDefault().getOffset(smdate.getTime())) / (1000 * 3600 * 24)
                - (bdate.getTime() + TimeZone.getDefault().getOffset(bdate.getTime())) / (1000 * 3600 * 24);
        return (int) between_days;
    }

    /**
     * 得到当前日期的前7天
     *
     * @return
     */
    public static List<String> getBefore_7_date() {
        // Lists the seven days before today, oldest first and excluding today, as unpadded M-d
        // strings.
        List<String> beforeList = new ArrayList<String>();
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("M-d");
            for (int i = 7; i > 0; i--) {
                // A fresh Calendar on each pass means each offset is taken from now rather than
                // accumulating on the previous day.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 0 - i);
                Date day = c.getTime();
                String dayStr = sdf.format(day);
                beforeList.add(dayStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return beforeList;
    }

    /**
     * Dialog选取日期
     *
     * @param context
     * @param day      初始的显示日期
     * @param callback
     */
    public static void showDatePickerDialog(Context context, Calendar day,
                                            DatePickerDialog.OnDateSetListener callback) {
        // A null start date falls back to today.
        if (day == null) {
            day = Calendar.getInstance();
        }
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for its month
        // argument.
        DatePickerDialog dialog = new DatePickerDialog(context, 0,
                callback, day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * 秒单位
     *
     * @return
     */
    public static long getCurrentTime() {
        // Returns whole seconds since the epoch, truncated, unlike the millisecond values used
        // elsewhere in this class.
        long time = System.currentTimeMillis() / 1000;
        return time;
    }

}

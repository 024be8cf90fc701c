/*
 * Static helpers that read fields of the current date and time, turn Unix timestamps into display
 * strings in the default time zone, parse formatted strings back into second-based timestamps, and
 * measure spans between times. A few extras sort a double array and compare strings ignoring case.
 * Some methods take seconds and others milliseconds, so check each one's unit before calling it.
 * getYMDHM and getYMD pick among several formatDate patterns, and getDateFromCurrent falls back to
 * timeFormattingForDate5. No state is shared, since every call builds its own SimpleDateFormat.
 */
package com.cysalio.hicoupon.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtils {

    /** 获取年 */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 获取月（两位） */
    public static String getMonth() {
        // Calendar.MONTH counts from zero, so 1 is added; March comes back as 2, becomes 3 and is
        // padded to "03".
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String month;
        if (currentMonth < 10) {
            month = "0" + currentMonth;
        } else {
            month = String.valueOf(currentMonth);
        }
        return month;
    }

    /** 获取日（两位） */
    public static String getDate() {
        int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String day;
        // Single digits get a leading zero so the result is always two characters: 7 gives "07",
        // 11 stays "11".
        if (currentDate < 10) {
            day = "0" + currentDate;
        } else {
            day = String.valueOf(currentDate);
        }
        return day;
    }

    /** 获取小时 */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** 获取分钟 */
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** 获取秒 */
    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    /** 格式化时间格式[MM-dd] */
    public static String timeFormattingForDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        // The argument is a decimal string of seconds, scaled to milliseconds for Date; a
        // non-numeric string throws NumberFormatException out of this method.
        return sdf.format(new Date(Long.parseLong(time) * 1000));
    }

    /** 格式化时间格式 [yyyy-mm-dd hh24:mi] */
    public static String timeFormattingForDate4(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // time is in seconds and is a long, so 1000 * time is computed in long without int
        // overflow; format(Object) takes the Number as milliseconds.
        return sdf.format(1000 * time);
    }

    /**
     * 时间戳字符串按 type 格式化
     * yyyy-MM-dd 年-月-日
     * MM-dd 月-日
     * HH:mm
     * yyyy-MM-dd HH:mm:ss 时分秒
     */
    public static String formatDate(String date, String type) {
        String time = "";
        SimpleDateFormat sfd = new SimpleDateFormat(type);
        java.util.Date dateTemp;
        // An empty string yields "" at once. Here the input is milliseconds, and any parse or
        // format failure is swallowed, also leaving "".
        if (!date.equals("")) {
            try {
                dateTemp = new java.util.Date(Long.parseLong(date));
                time = sfd.format(dateTemp);
            } catch (Exception e) {
            }
        } else {
            time = "";
        }
        return time;
    }

    /**
     * Takes a millisecond timestamp string and picks the shortest form: "HH:mm" for today, "MM-dd
     * HH:mm" for another day this year, "yyyy-MM-dd HH:mm" otherwise. An unparsable input formats
     * to "" for the year, which never matches the current year, so it falls to the last branch and
     * yields "" again.
     */
    public static String getYMDHM(String date) {
        String dsStr = "";

        if (!date.equals("")) {
            String yTime = formatDate(date, "yyyy");// 年
            // The current time goes through formatDate as a string, so both sides are formatted
            // the same way.
            boolean isCurrentYear = yTime.equals(formatDate(System.currentTimeMillis() + "", "yyyy")); // 判断是否是当前年
            if (isCurrentYear) {
                String ddTime = formatDate(date, "MM-dd");
                // This runs only within the current year, so matching month and day means the same
                // calendar day.
                boolean isCurrentDay = ddTime.equals(formatDate(System.currentTimeMillis() + "", "MM-dd"));// 判断是否是当前日
                if (isCurrentDay) {
                    dsStr = formatDate(date, "HH:mm");
                } else {
                    dsStr = formatDate(date, "MM-dd HH:mm");
                }
            } else {
                dsStr = formatDate(date, "yyyy-MM-dd HH:mm");
            }
        } else {
            dsStr = "";
        }
        return dsStr;
    }

    /**
     * Same choice of forms as getYMDHM, but the time of day is shown only for today; other dates
     * are "MM-dd" or "yyyy-MM-dd".
     */
    public static String getYMD(String date) {
        String dsStr = "";

        if (!date.equals("")) {
            String yTime = formatDate(date, "yyyy");
            boolean isCurrentYear = yTime.equals(formatDate(System.currentTimeMillis() + "", "yyyy")); // 判断是否是当前年
            if (isCurrentYear) {
                String ddTime = formatDate(date, "MM-dd");
                boolean isCurrentDay = ddTime.equals(formatDate(System.currentTimeMillis() + "", "MM-dd"));
                if (isCurrentDay) {
                    dsStr = formatDate(date, "HH:mm");
                } else {
                    dsStr = formatDate(date, "MM-dd");
                }
            } else {
                dsStr = formatDate(date, "yyyy-MM-dd");
            }
        } else {
            dsStr = "";
        }
        return dsStr;
    }

    public static String getDateFromCurrent(long time) {
        String sTime;
        int differTime;
        int differDay, differHour, differMinute;
        // time is in seconds. Example: 3700 seconds ago gives differDay 0, differHour 1, so the
        // result is "1小时前".
        differTime = (int) (System.currentTimeMillis() / 1000 - time);

        // Differences under 5 seconds, including timestamps in the future (negative differences),
        // all read as "刚刚".
        if (differTime < 5) {
            sTime = "刚刚";
        } else {
            differDay = differTime / (60 * 60 * 24);
            differMinute = differTime / 60;
            differHour = differTime / (60 * 60);

            if (differDay < 1) {
                if (differHour < 1) {
                    // Example: 45 seconds gives differMinute 0, so the seconds branch returns
                    // "45秒前".
                    if (differMinute > 0) {
                        sTime = differMinute + "分钟前";
                    } else {
                        sTime = differTime + "秒前";
                    }
                } else {
                    sTime = differHour + "小时前";
                }
            } else {
                // One day (86400 seconds) or more falls back to an absolute "MM-dd HH:mm".
                sTime = timeFormattingForDate5(time);
            }
        }
        return sTime;
    }

    /** 格式化时间格式 [MM-dd hh24:mi] */
    public static String timeFormattingForDate5(long time) {
        // time is in seconds, as in timeFormattingForDate4.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(1000 * time);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and returns whole seconds since the epoch
     * as a string, or "" when parsing fails.
     */
    public static String parseStringToTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = null;

        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? "" : date.getTime() / 1000 + "";
    }

    /**
     * The same as the one-argument form, with the caller's pattern.
     */
    public static String parseStringToTime(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        java.util.Date date = null;

        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? "" : date.getTime() / 1000 + "";
    }

    /** 将毫秒转试成时间字符 */
    public static String parseMilliSecStringToTime(String time, String pattern) {
        // time is a millisecond string; any failure, such as non-numeric input, leaves the result
        // "".
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new java.util.Date();
        String ret = "";

        try {
            long lg = Long.parseLong(time);
            date.setTime(lg);
            ret = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Replaces each run of characters in U+4E00–U+9FA5: the first two runs become "-" and later
     * runs are removed, so "2016年05月06日" becomes "2016-05-06". The encoded strings contain no "$"
     * or "\", so appendReplacement inserts them literally.
     */
    public static String convertStringToDateStrNoMilliSecond(String timeStr) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p.matcher(timeStr);
        StringBuffer b = new StringBuffer();
        int index = 0; // 定义开始索引
        while (m.find()) {
            try {
                if (index == 2) {
                    m.appendReplacement(b, URLEncoder.encode("", "utf-8"));
                } else {
                    m.appendReplacement(b, URLEncoder.encode("-", "utf-8"));
                    // index stops at 2, so every run after the second takes the empty-replacement
                    // branch.
                    index++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        m.appendTail(b);

        return b.toString();

    }

    /** 判断给定的起止时间范围是否不超过180天,且结束时间不早于起始时间 */
    public static boolean judgeTime(String frontTime, String afterTime) {
        // Both strings must match "yyyy-MM-dd HH:mm"; a parse failure returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date frontDate = null;
        Date afterDate = null;
        long diffDays = 0l;
        try {
            frontDate = sdf.parse(frontTime);
            afterDate = sdf.parse(afterTime);
            // Integer division truncates to whole days, so a span of 180 days and 23 hours counts
            // as 180 and still passes.
            diffDays = (afterDate.getTime() - frontDate.getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (frontDate.getTime() <= afterDate.getTime() && diffDays <= 180) {
            return true;
        } else {
            return false;
        }
    }

    /** 将字符转化成剩余时间 */
    @SuppressLint("SimpleDateFormat")
    public static String convertTimeToSpecialStr3(String OpenTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date openDate = sdf.parse(OpenTime);
            Date closeDate = new Date();
            // Milliseconds from now until OpenTime. Example: 26 h 30 min ahead gives hours 26, so
            // the result is "1天2小时"; 90 minutes gives "1小时30分".
            long restTime = openDate.getTime() - closeDate.getTime();
            // minutes is only the remainder within the current hour, and hours is the total count
            // of whole hours.
            int minutes = (int) ((restTime / (1000 * 60) % 60));
            int hours = (int) (restTime / 1000 / 60 / 60);
            if (hours >= 24) {
                return hours / 24 + "天" + hours % 24 + "小时";
            } else if (hours >= 1) {
                return hours + "小时" + minutes + "分";
            } else {
                return minutes + "分";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when OpenTime cannot be parsed.
        return null;
    }

    /**
     * Sorts in place into descending order by swapping pairs, and returns the same array object:
     * {1, 3, 2} becomes {3, 2, 1}.
     */
    public static double[] sortData(double[] array) {
        for (int i = 0; i < array.length; i++) {
            for (int j = i + 1; j < array.length; j++) {
                if (array[i] < array[j]) {
                    double temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }

        return array;
    }

    /**
     * True only when both are non-null and equal ignoring case, so two nulls give false.
     */
    public static boolean isStrEquals(String left,String right){
        if(left != null && right != null && left.compareToIgnoreCase(right) == 0){
            return true;
        }
        else{
            return false;
        }
    }
}

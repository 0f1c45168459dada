/*
 * Static helpers that turn second counts, millisecond timestamps and date strings into display
 * text, and turn text back into parts. The clock-style formatters pad their fields with
 * String.format. formatTimesV3 builds a rough duration from two units, with the unit text supplied
 * by FunSDK.TS. The parse and format helpers use the fixed pattern yyyy-MM-dd HH:mm:ss, and
 * timeStr2array relies on checkTimeFormat to vet its input before splitting it into the parts the
 * int timeArray2str overload rebuilds. No state is shared, and each date formatter is created per
 * call.
 */
package com.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Splits a second count into hours, minutes and seconds and shows hours only when there is at
     * least one: 5 gives 00:05, 65 gives 01:05, and 3725 gives min 62 and hour 1, so the minute
     * field becomes 62 - 60 = 2 and the result is 01:02:05.
     */
    public static String formatTimes(int count) {
        int min = count / 60;
        int hour = min / 60;
        int sec = count % 60;
        if (hour == 0 && min == 0) {
            return "00:" + String.format("%02d", sec);
        }
        if (hour == 0) {
            return String.format("%02d:%02d", min, sec);
        } else {
            return String.format("%02d:%02d:%02d", hour, min - hour * 60, sec);
        }
    }

    /**
     * Treats timeStamp as milliseconds since the epoch and formats it in the device's default time
     * zone.
     */
    public static String formatTimesByYear(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }

    /**
     * Same split as formatTimes, but it always prints three fields, so 65 gives 00:01:05; the
     * first two branches produce identical output.
     */
    public static String formatTimesV2(int count) {
        int min = count / 60;
        int hour = min / 60;
        int sec = count % 60;
        if (hour == 0 && min == 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        }
        if (hour == 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d:%02d", hour, min - hour * 60, sec);
        }
    }

    /**
     * Describes a duration by its largest nonzero unit plus the next one down, counting a month as
     * 30 days and a year as 365; a zero remainder drops the second unit. For 400 days, year is 1
     * and the leftover months are 35 / 30 = 1, giving 1, the year text, 1, the month text. Under
     * one minute only seconds are shown, so zero gives 0 followed by the seconds text.
     */
    public static String formatTimesV3(Context context, long second) {
        String timeStr;
        long hour = second / 60 / 60;
        long min = second / 60;
        long day = hour / 24;
        long month = day / 30;
        long year = day / 365;
        long sec = second % 60;
        if (year > 0) {
            // The leftover months come from the days beyond whole years, not from month, which
            // would exceed 12.
            int rest = (int) (day % 365 / 30);
            if (rest > 0) {
                timeStr = year + FunSDK.TS("TR_Year") + rest + FunSDK.TS("TR_Month");
            } else {
                timeStr = year + FunSDK.TS("TR_Year");
            }
            return timeStr;
        } else if (month > 0) {
            int rest = (int) (day % 30);
            if (rest > 0) {
                timeStr = month + FunSDK.TS("TR_Month") + rest + FunSDK.TS("TR_Day");
            } else {
                timeStr = month + FunSDK.TS("TR_Month");
            }
            return timeStr;
        } else if (day > 0) {
            int rest = (int) (hour % 24);
            if (rest > 0) {
                timeStr = day + FunSDK.TS("TR_Day") + rest + FunSDK.TS("TR_Hor");
            } else {
                timeStr = day + FunSDK.TS("TR_Day");
            }
            return timeStr;
        } else if (hour > 0) {
            int rest = (int) (min % 60);
            if (rest > 0) {
                timeStr = hour + FunSDK.TS("TR_Hor") + rest + FunSDK.TS("TR_Min");
            } else {
                timeStr = hour + FunSDK.TS("TR_Hor");
            }
        } else if (min > 0) {
            int rest = (int) sec;
            if (rest > 0) {
                timeStr = min + FunSDK.TS("TR_Min") + rest + FunSDK.TS("TR_Sec");
            } else {
                timeStr = min + FunSDK.TS("TR_Min");
            }
            return timeStr;
        } else {
            return sec + FunSDK.TS("TR_Sec");
        }
        // Reached only from the hour branch, which assigns timeStr without returning.
        return timeStr;
    }

    public static SimpleDateFormat getNormalDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parses the full date-time pattern into a Calendar. If parsing fails, the exception is
     * printed and the Calendar still holds the current time, so callers cannot tell a bad string
     * from now.
     */
    public static Calendar getNormalFormatCalender(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            calendar.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Reads only the date part, so the time of day comes out as midnight in the default zone; on
     * failure it also returns the current time.
     */
    public static Calendar getNormalFormatCalenderByDate(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if ((calendar1 == null) || (calendar2 == null)) {
            return false;
        }
        // The time of day is ignored, and a null on either side counts as a different day.
        if ((calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) || (calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) || (calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH))) {
            return false;
        }
        return true;
    }

    /**
     * A non-positive time gives an empty string instead of the epoch date.
     */
    public static String showNormalFormat(Long time) {
        if (time > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return sdf.format(calendar.getTime());
        }
        return "";

    }

    public static boolean checkTimeFormat(String time) {
        if (TextUtils.isEmpty(time)) return false;
        // Checks only the digit layout, not value ranges, so a month of 13 still passes.
        return time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    }

    /**
     * Unlike showNormalFormat, this also treats a null time as missing and returns an empty
     * string.
     */
    public static String showNormalFormatByDay(Long time) {
        if (time == null || time <= 0) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * With dashed true it builds the dashed date, a space and HH:mm, then adds seconds from a sixth
     * value, or 00 when only five are given. With dashed false it joins the parts with the FunSDK.TS
     * unit texts and never adds seconds. Values below 10 get a leading zero, so 3 becomes 03, and
     * at least five values are required.
     */
    public static String timeArray2str(boolean dashed, int... ts) {
        StringBuilder sb = new StringBuilder();
        sb.append(ts[0] < 10 ? "0" + ts[0] : ts[0]).append(dashed ? "-" : FunSDK.TS("sYear"))
                .append(ts[1] < 10 ? "0" + ts[1] : ts[1]).append(dashed ? "-" : FunSDK.TS("sMonth"))
                .append(ts[2] < 10 ? "0" + ts[2] : ts[2]).append(dashed ? " " : FunSDK.TS("sDay"))
                .append(ts[3] < 10 ? "0" + ts[3] : ts[3]).append(":").append(ts[4] < 10 ? "0" + ts[4] : ts[4]);
        if (dashed) {
            if (ts.length == 5) sb.append(":").append("00");
            else if (ts.length == 6) sb.append(":").append(ts[5] < 10 ? "0" + ts[5] : ts[5]);
        }
        return sb.toString();
    }

    /**
     * String version of the same layout, but the parts are copied as given with no padding, so
     * callers must pass two-digit text.
     */
    public static String timeArray2str(boolean dashed, String... ts) {
        StringBuilder sb = new StringBuilder();
        sb.append(ts[0]).append(dashed ? "-" : FunSDK.TS("sYear")).append(ts[1]).append(dashed ? "-" : FunSDK.TS("sMonth")).append(ts[2])
                .append(dashed ? " " : FunSDK.TS("sDay")).append(ts[3]).append(":").append(ts[4]);
        if (dashed) {
            if (ts.length == 5) sb.append(":").append("00");
            else if (ts.length == 6) sb.append(":").append(ts[5]);
        }
        return sb.toString();
    }

    /**
     * Returns null for anything checkTimeFormat rejects; after that check the split pieces and
     * integer parses cannot fail. The array order of year, month, day, hour, minute and second
     * matches the order timeArray2str reads.
     */
    public static int[] timeStr2array(String time) {
        if (!checkTimeFormat(time)) return null;
        int[] ts = new int[6];
        String[] ymd_hms = time.split(" ");
        String[] y_m_d = ymd_hms[0].split("-");
        String[] h_m_s = ymd_hms[1].split(":");
        ts[0] = Integer.parseInt(y_m_d[0]);
        ts[1] = Integer.parseInt(y_m_d[1]);
        ts[2] = Integer.parseInt(y_m_d[2]);
        ts[3] = Integer.parseInt(h_m_s[0]);
        ts[4] = Integer.parseInt(h_m_s[1]);
        ts[5] = Integer.parseInt(h_m_s[2]);
        return ts;
    }

    public static String formatTimes(int h, int m, int s) {
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Each part is parsed to an int first so that %02d can pad it; non-numeric text throws
     * NumberFormatException.
     */
    public static String formatTimes(String h, String m, String s) {
        return String.format("%02d:%02d:%02d", Integer.parseInt(h), Integer.parseInt(m), Integer.parseInt(s));
    }

    /**
     * Total seconds: 1, 2, 3 gives 3600 + 120 + 3 = 3723. The sum is computed in int and then
     * widened to long.
     */
    public static long getLongTimes(int h, int m, int s) {
        return h * 60 * 60 + m * 60 + s;
    }
}

/*
 * Small time helpers: parsing an H:M:S string into seconds, checking whether a past millisecond
 * timestamp falls inside a window ending now, and testing whether a timestamp's calendar day comes
 * before today in the default time zone.
 */
package com.talvirio.sdk.common.util;

import java.sql.Date;
import java.util.Calendar;

public class TimeUtils {
    public static long parseTimeToSeconds(String timeStr) throws Exception {
        // A null string throws NullPointerException here, and a string without any colon is
        // rejected before splitting.
        if(!timeStr.contains(":")){
            //无法处理时间格式
            throw new Exception("The time param of this method is formal error!");
        }
        String[] timeDetail = timeStr.split(":");
        LogUtils.warn("TimeUtils","split");
        if(timeDetail.length != 3){
            //无法处理时间格式
            throw new Exception("The time param of this method is formal error!");
        }

        //转换为秒数=小时*3600+分钟*60+秒数
        long hours=3600*Long.valueOf(timeDetail[0]);
        long mins= 60*Long.valueOf(timeDetail[1]);
        long seconds=Long.valueOf(timeDetail[2]);
        // e.g. "01:02:03" gives 3600 + 120 + 3 = 3723; non-numeric parts throw
        // NumberFormatException, and negative or over-range values are accepted as they are.
        return hours+mins+seconds;
    }

    /**
     * 检查当前时间距离某个时间点的间隔是否在某个时间范围之内
     * @param time 某个时间点（毫秒）
     * @param secondsPeriod 时间范围（秒）
     */
    public static boolean isInPeriodTime(long time, long secondsPeriod){
        long currentTime = System.currentTimeMillis();
        long diff = currentTime-time;
        LogUtils.warn("DateUtils","isInPeriodTime---diff:"+diff/1000);
        // True only for a strictly positive age below the window, e.g. a time 30 s ago with a 60 s
        // period; future times or an age equal to the period give false.
        return diff>0 && diff<(secondsPeriod*1000);
    }

    public static boolean isBeforeToday(Long time) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar result = Calendar.getInstance();
        result.setTime(new Date(time));
        boolean isBeforeToday = false;
        // Compares the year first and then the day of year, so any time in an earlier year counts
        // as before today; a null argument throws when it is unboxed above.
        if (result.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
            isBeforeToday = true;
        } else if (result.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            isBeforeToday = result.get(Calendar.DAY_OF_YEAR)
                    - today.get(Calendar.DAY_OF_YEAR) < 0;
        } else {
            isBeforeToday = false;
        }
        return isBeforeToday;
    }
}

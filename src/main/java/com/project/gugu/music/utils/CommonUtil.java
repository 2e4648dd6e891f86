/*
 * Static helpers for measuring views, building contact index tags and formatting time strings.
 * floatToTime formats seconds and longToTime formats milliseconds, both as HH:MM:SS with two-digit
 * fields. floatToTime builds its result in one static buffer that it clears at each call.
 */
package com.project.gugu.music.utils;

import android.view.View;

import com.project.gugu.music.utils.bean.ContactBean;

import java.util.List;

public class CommonUtil {

    /**
     * Shared by every floatToTime call. Because toString copies the content, a returned string
     * does not change on later calls.
     */
    private static StringBuffer strTime = new StringBuffer();

    //测量控件宽高
    public static void measureWidthAndHeight(View child) {
        // A spec of UNSPECIFIED with size 0 lets the view take its natural size, which
        // getMeasuredWidth and getMeasuredHeight then report.
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    //获取联系人索引
    public static String getTags(List<ContactBean> list) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            // The check searches the whole built string, so a tag already present as a substring
            // is skipped. Tags A, B, A, C give ABC, and an empty list gives an empty string.
            if (!sb.toString().contains(list.get(i).getIndexTag())) {
                sb.append(list.get(i).getIndexTag());
            }
        }

        return sb.toString();
    }

    //秒转时分秒
    public static String floatToTime(float duration) {
        if (strTime.length() > 0) {
            strTime.delete(0, strTime.length());
        }
        // minutes holds the total minute count, not the remainder. For 3725.5 seconds, hours is 1,
        // minutes is 62 and seconds is 5.
        float totalMinutes = duration / 60;
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes);

        int seconds = (int) (duration % 60);

        //设置时分秒
        if (hours > 0 && hours < 10) {

            strTime.append("0");
            strTime.append(hours);
            strTime.append(":");
        } else if (hours >= 10 && hours < 60) {
            strTime.append(hours);
            strTime.append(":");
        } else if (hours == 0 || hours < 0) {
            strTime.append("00:");
        }

        // Minutes below 10 get a leading zero. Counts of 60 or more are first reduced modulo 60,
        // so 62 becomes 02 and 3725.5 yields 01:02:05.
        if (minutes < 10) {
            strTime.append("0");
            strTime.append(minutes);
            strTime.append(":");
        } else if (minutes >= 60) {
            minutes = minutes % 60;

            if (minutes < 10) {
                strTime.append("0");
                strTime.append(minutes);
                strTime.append(":");
            } else {
                strTime.append(minutes);
                strTime.append(":");
            }

        } else {
            strTime.append(minutes);
            strTime.append(":");
        }

        if (seconds < 10) {
            strTime.append("0");
            strTime.append(seconds);

        } else {
            strTime.append(seconds);
        }

        return strTime.toString();
    }


    //转化为时间字符串,毫秒转化为时分秒
    public static String longToTime(long duration) {
        // Milliseconds are first cut to whole seconds. For example, 3725000 ms gives 3725 s, which
        // is 62 minutes, 1 hour and 5 seconds left over, formatted as 01:02:05.
        String hour = "";
        String minute = "";
        String second = "";

        //1.毫秒转换为秒
        duration = duration / 1000;

        //2.秒转化为分钟
        int mins = (int) (duration / 60);

        //3.分钟转化为小时
        int hours = mins / 60;

        //4.剩余秒数
        duration = duration % 60;

        //分秒,时分秒规整格式
        if (hours > 0 && hours < 10) {
            hour = "0" + hours + ":";
        } else if (hours >= 10 && hours < 60) {
            hour = hours + ":";
        } else if (hours == 0 || hours < 0) {
            hour = "00:";
        }

        if (mins < 10) {
            minute = "0" + mins + ":";
        } else if (mins >= 60) {
            mins = mins % 60;

            if (mins < 10) {
                minute = "0" + mins + ":";
            } else {
                minute = mins + ":";
            }

        } else {
            minute = mins + ":";
        }

        if (duration < 10) {
            second = "0" + duration;
        } else {
            second = duration + "";
        }

        return hour + minute + second;
    }

}

/*
 * Turns a message timestamp into a short label relative to a "now" timestamp, and hands back the
 * stored last invite time while saving the current one. getDisplaytime picks one of these labels:
 * an am/pm string from getAmPmEvening plus a clock time, the last_day string, a weekday name, or a
 * month-day or full date. The three formatters are static and shared by every call.
 */
package com.selritra.daotachuanqi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.selritra.daotachuanqi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil{

    // 时间格式转换
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("MM-dd");
    /**
     * Null until the first getDisplaytime call, which fixes the pattern from that call's 24-hour
     * setting; later calls reuse it even if the setting changes.
     */
    private static SimpleDateFormat mTimeFormatter = null;
    private static SimpleDateFormat mDateYearFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 
    * <p>Title: getDisplaytime</p>
    *    将系统的时间 时差转换成 具体现实代表的含义
     * @param msgDate
     * @param nowDate
     * @param mContext
     * @return
     */
    public static String getDisplaytime( long msgDate, long nowDate,Context mContext) {

        if (mTimeFormatter == null) {
            mTimeFormatter = new SimpleDateFormat(DateFormat
                    .is24HourFormat(mContext) ? "HH:mm" : "hh:mm");
        }

        String showDate = "";

        // Milliseconds from message to now; a negative value means the message lies after nowDate
        // and takes the first branch below.
        long dif = nowDate - msgDate;

        //消息时间
        Calendar msgTimeCal = Calendar.getInstance();
        msgTimeCal.setTimeInMillis(msgDate);
        // DATE and DAY_OF_MONTH are the same Calendar field, so msgDay and nowDay compare
        // directly.
        int msgDay = msgTimeCal.get(Calendar.DATE);
        int msgDayofweek = msgTimeCal.get(Calendar.DAY_OF_WEEK);
        int msgYear = msgTimeCal.get(Calendar.YEAR);

        //现在时间
        Calendar nowTimeCal = Calendar.getInstance();
        nowTimeCal.setTimeInMillis(nowDate);
        int nowDay = nowTimeCal.get(Calendar.DAY_OF_MONTH);
        int nowWeekday = nowTimeCal.get(Calendar.DAY_OF_WEEK);
        int year = nowTimeCal.get(Calendar.YEAR);

        if (dif < 0) {
            showDate = mDateFormatter.format(msgDate);
        } else if (dif < 24 * 60 * 60 * 1000) {
            // Under 24 hours apart but on different day numbers means midnight lies between them:
            // msg 23:00 on the 4th and now 10:00 on the 5th gives an 11-hour dif, so the result is
            // last_day.
            if (msgDay == nowDay) {
                showDate = mContext.getString(getAmPmEvening(msgDate))
                        + mTimeFormatter.format(msgDate);
            } else {
                showDate = mContext.getString(R.string.last_day);
            }
        } else if (dif < 7 * 24 * 60 * 60 * 1000) {

            // Equal weekdays here can only be a calendar week apart: msg Monday 23:00 and now the
            // next Monday 10:00 is 6 days 11 hours, so a date is shown instead of a weekday.
            if (nowWeekday != msgDayofweek) {
                switch (msgDayofweek) {
                    case Calendar.MONDAY:
                        showDate = mContext.getString(R.string.monday_of_week);
                        break;
                    case Calendar.TUESDAY:
                        showDate = mContext.getString(R.string.tuesday_of_week);
                        break;
                    case Calendar.WEDNESDAY:
                        showDate = mContext.getString(R.string.wednesday_of_week);
                        break;
                    case Calendar.THURSDAY:
                        showDate = mContext.getString(R.string.thursday_of_week);
                        break;
                    case Calendar.FRIDAY:
                        showDate = mContext.getString(R.string.friday_of_week);
                        break;
                    case Calendar.SATURDAY:
                        showDate = mContext.getString(R.string.saturday_of_week);
                        break;
                    case Calendar.SUNDAY:
                        showDate = mContext.getString(R.string.sunday_of_week);
                        break;
                }
            } else {
                if (msgYear == year)
                    showDate = mDateFormatter.format(msgDate);
                else
                    showDate = mDateYearFormatter.format(msgDate);
            }

        } else {
            if (msgYear == year)
                showDate = mDateFormatter.format(msgDate);
            else
                showDate = mDateYearFormatter.format(msgDate);
        }

        return showDate;
    }

    /**
     * 返回上午/下午对应的字符串资源id
     * @param messageTime
     * @return
     */
    public static int getAmPmEvening(long messageTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(messageTime);
        // AM_PM is 0 for hours 0 to 11 and 1 for 12 to 23, so noon maps to ampm_pm.
        int amPm = calendar.get(Calendar.AM_PM);
        return 0 == amPm ? R.string.ampm_am : R.string.ampm_pm;
    }
    
    /**
    * @Title: getLastInviteTime 
    * @Description: 返回最后一次刷新邀请的时间，并记录当前时间
    * @param context
    * @return String
     */
    public static String getLastInviteTime( Context context ){
    	// Read before the write below so the caller gets the previous value; values are stored in
    	// seconds, not milliseconds.
    	String hostLastTime = PreferencesUtils.getLastInviteTime(context);
    	PreferencesUtils.setLastInviteTime(context, System.currentTimeMillis()/1000);
    	// With nothing stored, as on the first call, the current time in seconds is returned.
    	if( TextUtils.isEmpty(hostLastTime)){
    		hostLastTime = String.valueOf(System.currentTimeMillis()/1000);
    	}
    	return hostLastTime;
    }
    
}

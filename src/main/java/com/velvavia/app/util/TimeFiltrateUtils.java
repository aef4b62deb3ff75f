/*
 * Filters a list of ReportData records down to those whose add time falls inside a start/end
 * window stored under the keys "start" and "end" in the private "Time" SharedPreferences. It also
 * computes window start points for a rolling week, a 30-day month or a 365-day year, counted back
 * from a given time and anchored to midnight in UTC+8. The constructor must run first, because it
 * sets the static context that every windowed filter uses to open the preferences. Each filter
 * parses a record's "yyyy-MM-dd HH:mm" time, keeps the record when start <= time <= end, and
 * appends its minute offset from start to a caller-supplied list, so the two lists stay aligned
 * index for index. Nothing here writes the "start" or "end" keys; the filters only read them.
 */
package com.velvavia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvavia.app.detection.bean.ReportData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeFiltrateUtils {

    /**
     * Static, so the context from one constructed instance serves every static filter method;
     * constructing another instance replaces it.
     */
    private static Context mContext;
    //store the start time and the end time
    private static SharedPreferences timeAbout; //将时间保存在本地文件中
    public static final int TurnFront = 1;
    public static final int TurnBack = 2;

    public TimeFiltrateUtils(Context context) {
        mContext = context;
        init(); //generate the timeAbout in Context

    }

    private void init() {
        timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
    }

    //将 yyyy-MM-dd HH:mm 格式的时间转换为毫秒，无法解析时返回 0
    private static long CovertReportTimeToMs(String time) {
        long millon=0;
        // SimpleDateFormat parses in the device's default time zone, while the start-point helpers
        // anchor days to UTC+8, so the same string maps to different milliseconds on devices in
        // different zones.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (time!=null) {
            Date deteTime = null;
            try {
                // A parse failure is only logged; deteTime stays null and the method returns 0,
                // the epoch, which the filters then compare like any other time.
                deteTime = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (deteTime != null) {
                millon=deteTime.getTime();
            }
        }
        return millon;
    }

    /**
     * 通过毫秒数获取星期筛选的开始时间（以给定时间向前推）
     * @param timeInMS 毫秒数
     * @return 开始时间的毫秒数
     */
    private static long getWeekTimeStartPoint(long timeInMS) {
        long test = 0;
        // An input of 0 returns 0 rather than a start point before the epoch.
        if(timeInMS != 0){
            // 获取时间与当日零点（UTC）的差时
            long tempTime = timeInMS % 86400000L;
            if(tempTime == 0){
                // On an exact UTC midnight the given day holds no elapsed time, so a full seven
                // days (604,800,000 ms) plus 8 hours is stepped back.
                test = timeInMS - 604800000L - 28800000L;
            }else{
                // Example: 3 hours past UTC midnight gives tempTime 10,800,000. Subtracting that
                // and six days (518,400,000) lands on UTC midnight six days earlier, and the
                // further 28,800,000 (8 hours) moves to the UTC+8 midnight that opens that date,
                // so seven calendar days end on the given one.
                test = timeInMS - 518400000L - tempTime - 28800000L;
            }
        }
            return test;
    }
    /**
     * 获取星期筛选的开始时间
     * （以当前时间向前推）
     * @return 开始时间的毫秒数
     */
    public static long getThisWeekStartTime(){
        //获取当前时间
        long current = System.currentTimeMillis();
        long timeInMS = current;

        long test;
        // 获取时间与当日零点（UTC+8）的时差
        long tempTime = (timeInMS + 28800000L) % 86400000L;
        if(tempTime == 0){
            // At exactly UTC+8 midnight the result is seven whole days back, so the window is the
            // seven full days before now.
            test = timeInMS - 604800000L;
        }else{
            // Example: 2 hours after UTC+8 midnight, tempTime is 7,200,000, so the result is the
            // UTC+8 midnight six days ago and the window covers today plus the six previous days.
            test = timeInMS - 518400000L - tempTime;
        }
        return test;
    }

    /**
     * 获取下一周的开始时间
     */
    public static long getNextWeekStartTime(long timeStart) {
        //当前左边时间点增加七天
        timeStart = timeStart + 604800000L;
        // A fixed 604,800,000 ms shift with no realignment, so the result sits on a midnight only
        // if the input did.
        return timeStart;
    }

    /**
     * 获取上一周的开始时间
     */
    public static long getLastWeekStartTime(long timeStart) {
        //当前右边时间点减少七天
        timeStart = timeStart - 604800000L;
        // Only the start moves; the stored end that the filters read is not changed by this
        // method.
        return timeStart;
    }

    // 计算时间点与周期开始点之间相差的分钟数
    private static int getMinuteInPeriod(long Time, long TimeStartPoint) {
        int minutes;
        // 计算时差, 用分钟表示,tempTime / ms = minutes
        minutes = (int) ((Time - TimeStartPoint) / 60000L);
        return  minutes;
    }

    /**
     * 按周查看
     */
    public static List<ReportData> getWeek(List<ReportData> reportDatas, List<Integer> list_minute_in_Week){
        List<ReportData> reportData = null;
        // An empty input returns null rather than an empty list, and the minute list is left
        // unchanged, so callers must check for null.
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            // The window is re-read on every call, so a newly stored start or end takes effect on
            // the next call; if neither key was ever stored, both default to 0.
            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            // Walks from the last record to the first, so the output is in reverse input order;
            // each minute offset is appended right after its record, so list_minute_in_Week.get(k)
            // pairs with the k-th returned record.
            for (int i =  reportDatas.size()-1; i >= 0; i--) {
                ReportData data = reportDatas.get(i);
                String addTime = data.getAddtime();
                // A null or unparseable add time becomes 0, so it passes the range test only when
                // the window contains 0, for example when both keys are missing.
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    // Example: a record 1 day, 2 hours and 30 minutes after a midnight start gives
                    // 1,440 + 120 + 30 = 1,590.
                    int minuteInweek=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Week.add(minuteInweek);
                }
            }
        }
        return reportData;
    }

    /**
     * Filters exactly like getWeek. The week shown is whatever start and end are stored; this
     * method does not shift them itself.
     */
    public static List<ReportData> getLastWeek(List<ReportData> reportDatas, List<Integer> list_minute_in_Week) {
        List<ReportData> reportData=null;
        if (reportDatas.size()==0) {
            return null;
        }else {
            reportData=new ArrayList<ReportData>();
            // Uses a local SharedPreferences instead of assigning the static timeAbout field as
            // the other filters do.
            SharedPreferences timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mEnd=timeAbout.getLong("end",0);
            long mStart=timeAbout.getLong("start",0);
            for (int i = reportDatas.size()-1; i >=0; i--) {
                ReportData data=reportDatas.get(i);
                String addTime=data.getAddtime();
                long thisTime=CovertReportTimeToMs(addTime);
                if(thisTime>=mStart&&thisTime<=mEnd){
                    reportData.add(data);
                    int minuteInweek=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Week.add(minuteInweek);
                }
            }
        }
        return reportData;
    }

    /**
     * Same effect as getWeek; the period returned depends only on the stored window.
     */
    public static List<ReportData> getNextWeek(List<ReportData> reportDatas, List<Integer> list_minute_in_Week) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();
            System.currentTimeMillis();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int j = reportDatas.size() - 1; j >= 0; j--) {
                ReportData data = reportDatas.get(j);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInweek=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Week.add(minuteInweek);
                }
            }
        }
        return reportData;
    }

    //以 30 天为一个月

    public static long getThisMonthStartTime(long timeStart) {
        long test = 0;
        // A zero input returns 0 instead of a start point.
        if(timeStart != 0){
            // 获取时间与当日零点（UTC+8）的时差
            long tempTime = (timeStart + 28800000L) % 86400000L;
            if(tempTime == 0){
                // The month rule mirrors the week rule with 30 days (2592000000 ms) on an exact
                // midnight. Otherwise it uses 29 days (2505600000 ms) plus the part-day offset.
                test = timeStart - 2592000000L;
            }else{
                // Example: 5 hours after UTC+8 midnight subtracts 18,000,000 plus 29 days, which
                // lands on the midnight 29 days back, so the window spans 30 calendar days
                // including today.
                test = timeStart - 2505600000L - tempTime;
            }
        }
        return test;
    }

    public static long getNextMonthStartTime(long timeStart) {
        // Steps by a fixed 30 days rather than a calendar month, so successive windows move away
        // from calendar month boundaries.
        timeStart = timeStart + 2592000000L;
        return timeStart;
    }

    public static long getLastMonthStartTime(long timeStart) {
        timeStart = timeStart - 2592000000L;
        return timeStart;
    }

    /**
     * Same filtering as getWeek, with offsets written to list_minute_in_Month; for a 30-day window
     * they run from 0 to 43,200.
     */
    public static List<ReportData> getMonth(List<ReportData> reportDatas, List<Integer> list_minute_in_Month) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int i = reportDatas.size() - 1; i >= 0; i--) {
                ReportData data = reportDatas.get(i);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Month.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    /**
     * Identical filter; moving to the previous month is done only by changing the stored start and
     * end.
     */
    public static List<ReportData> getLastMonth(List<ReportData> reportDatas, List<Integer> list_minute_in_Month) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int i = reportDatas.size() - 1; i >= 0; i--) {
                ReportData data = reportDatas.get(i);
                String addTime = data.getAddtime();
                long thisTime = CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Month.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    /**
     * Identical filter to getMonth; it reads the same stored window.
     */
    public static List<ReportData> getNextMonth(List<ReportData> reportDatas, List<Integer> list_minute_in_Month) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int j = reportDatas.size() - 1; j >= 0; j--) {
                ReportData data = reportDatas.get(j);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Month.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    //以 365 天为一年

    private static long getYearTimeStartPoint(long timeInMS) {
        long test = 0;
        // An input of 0 returns 0, as in the week version.
        if(timeInMS != 0){
            // 获取时间与当日零点（UTC）的时差
            long tempTime = timeInMS % 86400000L;
            if(tempTime == 0){
                test = timeInMS - 31536000000L - 28800000L;
            }else{
                // Mirrors getWeekTimeStartPoint with 364 days (31,449,600,000 ms), or 365 days on
                // an exact UTC midnight, and again pulls back 8 hours to a UTC+8 midnight.
                test = timeInMS - 31449600000L - tempTime - 28800000L;
            }
        }
        return test;
    }

    public static long getThisYearStartTime(long timeStart) {
        long test = 0;
        if(timeStart != 0){
            // 获取时间与当日零点（UTC+8）的时差
            long tempTime = (timeStart + 28800000L) % 86400000L;
            if(tempTime == 0){
                test = timeStart - 31536000000L;
            }else{
                // Example: 6 hours after UTC+8 midnight, tempTime is 21,600,000, so the result is
                // that midnight minus 364 days, a 365-day window including today, fixed in length
                // regardless of leap years.
                test = timeStart - 31449600000L - tempTime;
            }
        }
        return test;
    }

    public static long getNextYearStartTime(long timeStart) {
        // A fixed 365-day step with no calendar-year alignment.
        timeStart = timeStart + 31536000000L;
        return timeStart;
    }

    public static long getLastYearStartTime(long timeStart) {
        timeStart = timeStart - 31536000000L;
        return timeStart;
    }

    /**
     * Same filtering as getWeek; for a 365-day window the offsets reach 525,600 minutes, well
     * within int.
     */
    public static List<ReportData> getYear(List<ReportData> reportDatas, List<Integer> list_minute_in_Year) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int i = reportDatas.size() - 1; i >= 0; i--) {
                ReportData data = reportDatas.get(i);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Year.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    /**
     * Identical filter to getYear over the stored window.
     */
    public static List<ReportData> getLastYear(List<ReportData> reportDatas, List<Integer> list_minute_in_Year) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int j = reportDatas.size() - 1; j >= 0; j--) {
                ReportData data = reportDatas.get(j);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Year.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    /**
     * Identical filter to getYear; only the stored start and end decide which year is returned.
     */
    public static List<ReportData> getNextYear(List<ReportData> reportDatas, List<Integer> list_minute_in_Year) {
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();

            timeAbout=mContext.getSharedPreferences("Time",Context.MODE_PRIVATE);
            long mStart=timeAbout.getLong("start",0);
            long mEnd=timeAbout.getLong("end",0);

            for (int j = reportDatas.size() - 1; j >= 0; j--) {
                ReportData data = reportDatas.get(j);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                //遍历所有记录，在时间范围内的保存
                if (thisTime>=mStart&&thisTime<=mEnd) {
                    reportData.add(data);
                    int minuteInMonth=getMinuteInPeriod(thisTime,mStart);
                    list_minute_in_Year.add(minuteInMonth);
                }
            }
        }
        return reportData;
    }

    //保存全部数据，从列表末尾向前遍历
    public static List<ReportData> getALLData(List<ReportData> reportDatas, List<Integer> list_minute_in_Week){
        // No window is read and no range test is made: every record is kept, in reverse order,
        // including those whose time failed to parse.
        List<ReportData> reportData = null;
        if (reportDatas.size() == 0) {
            return null;
        }else{
            reportData = new ArrayList<ReportData>();
            for (int i =  reportDatas.size()-1; i >= 0; i--) {
                ReportData data = reportDatas.get(i);
                String addTime = data.getAddtime();
                long thisTime =CovertReportTimeToMs(addTime);
                reportData.add(data);
                //以下标作为起点计算分钟数，不按实际周期起点
                int minuteInweek=getMinuteInPeriod(thisTime,i);
                // Because i is only a few milliseconds, each value is about the record's minutes
                // since the epoch. A record with no parsable time gives (0 - i) / 60000, which is
                // 0 for any index below 60,000.
                list_minute_in_Week.add(minuteInweek);
            }
        }
        return reportData;
    }
}

/*
 * Picks out the report records whose "yyyy-MM-dd HH:mm" addtime text falls in the current week,
 * month, quarter or year. It does this by comparing the leading characters of each addtime with
 * the current time formatted the same way. For week, month and year, each match also adds an x
 * position to a list the caller supplies, in the same order as the returned records, so the two
 * lists line up by index. That position is the minutes since Monday 00:00, since the first of the
 * month, or since 1 January. The quarter filter works through static month flags that getSeason
 * fills before getQuarter prefixes them with the year, and every filter returns null for an empty
 * input list.
 */
package com.velvavia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvavia.app.detection.bean.ReportData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeOfUtils {
	/**
	 * Two-digit month strings set by getSeason and then turned into "yyyy-MM" prefixes by
	 * getQuarter; they are rewritten on every getQuarter call, and a flag for a month later than
	 * the current one in its quarter is set to null.
	 */
	private static String quarter_flag_time_1;
	private static String quarter_flag_time_2;
	private static String quarter_flag_time_3;
	/**
	 * Set only by init; none of the static filters below can reach these instance fields.
	 */
	private Context context;
	private SharedPreferences time;
	private SharedPreferences.Editor edit;


	/**
	 * Creating an instance only opens the private "time" preferences file and its editor; the
	 * filtering methods are static and need no instance.
	 */
	public TimeOfUtils(Context context) {
        super();
		this.context = context;
    	init();
    }
	
	private void init() {
		time = context.getSharedPreferences("time", Context.MODE_PRIVATE);
		edit = time.edit();

	}
	/**
	 * 得到时间距本周开始的分钟数
	 */
	private static long getMinuteInWeek(String timeString) {

		// Stays -1 when timeString is null, which is the only path that skips the subtraction
		// below.
		long minute_of_week = -1;

		// Parsing uses the default time zone, the same one getWeekStartPoint's Calendar uses, so
		// both sides of the subtraction share one clock.
		SimpleDateFormat format = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm");
		if (timeString != null) {
		Date dateTime = null;
		try {
		dateTime = format.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = dateTime.getTime();
		System.out.println("Time:" + time);// 上传时数据库时间
		long startpoint = getWeekStartPoint();
		// Whole minutes from Monday 00:00, e.g. Tuesday 08:15 gives 1440 + 495 = 1935.
		minute_of_week = (time - startpoint) / (60 * 1000);

		}
		return minute_of_week;//数据库 数据的时间 和 周的开始时间的 那一天的 开始00:00:00 得到分钟 进行画图x
		}

		/**
		 * 得到本周一开始的时刻点
		 */
		private static long getWeekStartPoint()
        {
		long start_ms = 0;
		Calendar mCalendar = Calendar.getInstance();
		// Calendar numbers Sunday as 1 and Monday to Saturday as 2 to 7, so a week that starts on
		// Monday must treat Sunday as its seventh day.
		int week = mCalendar.get(Calendar.DAY_OF_WEEK);
		// The offset is read from the calendar's own fields rather than taken as the epoch time
		// modulo a day, so time-zone offsets do not shift the result.
		long now = mCalendar.getTimeInMillis();
		// reamin is the milliseconds since local midnight, read from the calendar, so subtracting
		// it lands on midnight in the device's time zone.
		long reamin = ((mCalendar.get(Calendar.HOUR_OF_DAY) * 60L + mCalendar.get(Calendar.MINUTE)) * 60L
				+ mCalendar.get(Calendar.SECOND)) * 1000L + mCalendar.get(Calendar.MILLISECOND);//得到剩余 ms 
		if (week == 1){//星期天
			// 回退六天到周一 00:00:00
			start_ms = now - reamin - 6 * 24 * 60 * 60 * 1000;
		}else if(week >= 2 && week <= 7){//星期一到星期六
			// Wednesday is 4, so at Wednesday 10:30 this subtracts 37,800,000 ms of the day plus 2
			// days, landing on Monday 00:00; 6 days is 518,400,000 ms, which still fits the int
			// arithmetic.
			start_ms = now - reamin - (week - 2) * 24 * 60 * 60 * 1000;
		}
		return start_ms;
		}
		
		
		/**
		 * 获取当前周的数据
		 */
		public static List<ReportData> getWeek(List<ReportData> datas,List<Integer> list_minute_in_Week) {
			List<ReportData> dataAll=new ArrayList<ReportData>();
			List<ReportData> data=null;
			
			// An empty input returns null rather than an empty list, and list_minute_in_Week is
			// left untouched.
			if(datas.size()==0){
				data=null;
			}else{
		 		// Reverses the records, then writes the reversed order back into the caller's
		 		// list, so datas stays reversed after the call and a second call on the same list
		 		// restores the first order.
		 		for (int i = datas.size()-1; i >=0; i--) {
		 			dataAll.add(datas.get(i));
				}
				datas.clear();
				datas.addAll(dataAll);
				
				data=new ArrayList<ReportData>();
				int week = 0;
				long[] weekTimes = null;
				Calendar calendar = Calendar.getInstance();
				week = calendar.get(Calendar.DAY_OF_WEEK);
				long now = System.currentTimeMillis();//获取当前的时间
				SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
	
				// Each case collects the "yyyy-MM-dd" text of today and of every earlier day back
				// to Monday; a record matches when the first 10 characters of its addtime equal
				// one of them.
				switch (week) {
					case Calendar.MONDAY://星期一
					// Monday is the first day of the week, so only today's date qualifies.
					String monday_time_substring = format.format(now).substring(0, 10);
					 for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	if(addtime.equals(monday_time_substring)){
					 		data.add(reportData);	
					 		// addtime must hold at least 16 characters; the cut drops anything
					 		// after the minutes before parsing.
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					break;
					case Calendar.TUESDAY: {//星期二
					String[] tuesday_time_substring = new String[2];
					weekTimes = new long[2];
					for (int i = 0; i < 2; i++) {
					 // Steps back i whole days from now, so i = 0 is today and i = 1 is Monday;
					 // the int product stays below Integer.MAX_VALUE for every i used, up to 6.
					 weekTimes[i] = now - 24 * 60 * 60 * 1000 * i;
					 tuesday_time_substring[i] = format
					 .format(weekTimes[i]).substring(0, 10);
					}
					//上面是得到当前星期二的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	// A record is kept only if its date text equals one of the two strings;
					 	// its minute offset is appended at the same index it takes in data.
					 	if(addtime.equals(tuesday_time_substring[0])||addtime.equals(tuesday_time_substring[1])){
					 		data.add(reportData);	
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					
					}
					break;
						case Calendar.WEDNESDAY: {
					String[] wednesday_time_substring = new String[3];
					
					long[] wednesday_time_ms = new long[3];
					
					for (int i = 0; i < 3; i++) {
						wednesday_time_ms[i] = now - 24 * 60 * 60 * 1000 * i;
						wednesday_time_substring[i] = format.format(wednesday_time_ms[i]).substring(0, 10);
					}
					//上面是得到当前星期3的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	if(addtime.equals(wednesday_time_substring[0])||addtime.equals(wednesday_time_substring[1])||addtime.equals(wednesday_time_substring[2])){
					 		data.add(reportData);
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					}
					break;
						case Calendar.THURSDAY: {//星期四
					String[] thursday_time_substring = new String[4];
					
					long thursday_time_ms [] = new long[4]; 
					
					for(int i=0;i<4;i++){
						thursday_time_ms[i] = now - 24 * 60 * 60 * 1000 * i;
						
						thursday_time_substring[i]= format.format(thursday_time_ms[i]).substring(0, 10);
					}
					//上面是得到当前星期4的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	// Thursday checks four dates, today back through Monday, so records from
					 	// earlier weeks and from future days are both skipped.
					 	if(addtime.equals(thursday_time_substring[0])||addtime.equals(thursday_time_substring[1])||addtime.equals(thursday_time_substring[2])||addtime.equals(thursday_time_substring[3])){
					 		data.add(reportData);	
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					}
					break;
					case Calendar.FRIDAY: {//星期五
					String[] friday_time_substring = new String[5];
					
					long friday_time_ms [] = new long[5];
					
					for(int i=0;i<5;i++){
						friday_time_ms[i] = now - 24 * 60 * 60 * 1000 * i;
						
						friday_time_substring[i]= format.format(friday_time_ms[i]).substring(0, 10);
						
					}
					//上面是得到当前星期5的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	if(addtime.equals(friday_time_substring[0])||addtime.equals(friday_time_substring[1])||addtime.equals(friday_time_substring[2])||addtime.equals(friday_time_substring[3])||addtime.equals(friday_time_substring[4])){
					 		data.add(reportData);	
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
		
					}
					break;
						case Calendar.SATURDAY: {//星期6
					String[] time_saturday_substring = new String[6];
					long[] sat_time_ms = new long[6];
					
					for (int i = 0; i < 6; i++) {
					sat_time_ms[i] = now - 24 * 60 * 60 * 1000 * i;
					
					time_saturday_substring[i] = format.format(sat_time_ms[i]).substring(0, 10);
					
					}
					//上面是得到当前星期6的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	if(addtime.equals(time_saturday_substring[0])||addtime.equals(time_saturday_substring[1])||addtime.equals(time_saturday_substring[2])||addtime.equals(time_saturday_substring[3])||addtime.equals(time_saturday_substring[4])||addtime.equals(time_saturday_substring[5])){
					 		data.add(reportData);	
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					}
					break;
					case Calendar.SUNDAY: {//星期天
					String[] sunday_time_substring = new String[7];
					long[] sun_time_ms = new long[7];
					//计算当天及过去六天的时间戳
					for (int i = 0; i < 7; i++) {
					// On Sunday the seven dates run from today back to the Monday six days
					// earlier, matching the six-day step in getWeekStartPoint.
					sun_time_ms[i] = now - 24 * 60 * 60 * 1000 * i;
					
					sunday_time_substring[i] = format.format(sun_time_ms[i]).substring(0, 10);
					
					}
					//上面是得到当前星期天的日期
					for(int i = 0; i < datas.size();i++){
					 	ReportData reportData = datas.get(i);
					 	String addtime = reportData.getAddtime().substring(0, 10);
					 	if(addtime.equals(sunday_time_substring[0])||addtime.equals(sunday_time_substring[1])||addtime.equals(sunday_time_substring[2])||addtime.equals(sunday_time_substring[3])||addtime.equals(sunday_time_substring[4])||addtime.equals(sunday_time_substring[5])||addtime.equals(sunday_time_substring[6])){
					 		data.add(reportData);
					 		int minuteInweek = (int)(getMinuteInWeek(reportData.getAddtime().substring(0, 16)));
					 		list_minute_in_Week.add(minuteInweek);
					 	}
					}
					}
					break;
				}
			}
			return data;
	}
		
		
		/**
		 * 得到当前月分钟数 
		 */
		public static int getMothMinute(String timeForMonth){
				
				// Expects "yyyy-MM-dd HH:mm" at fixed positions; a shorter string throws
				// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
				String Str_day = timeForMonth.substring(8, 10);
				String Str_hour = timeForMonth.substring(11, 13);
				String Str_minute = timeForMonth.substring(14, 16);
						
				int day = Integer.parseInt(Str_day);
				int hour = Integer.parseInt(Str_hour);
				int minute = Integer.parseInt(Str_minute);
				
				int month_Minute = 0,remaining = 0;
				// Day 03 at 14:25 gives (3 - 1) * 1440 + 14 * 60 + 25 = 2880 + 865 = 3745 minutes.
				month_Minute += (day-1)*24*60;
				remaining = hour*60 + minute;
				month_Minute = month_Minute + remaining;
				return month_Minute;
	       }
		/**
		 * 获取当前月的数据
		 */
		public static List<ReportData> getMonth(List<ReportData> datas,List<Integer> month_minute) {
			List<ReportData> data = null;
			// Returns null for an empty input; unlike getWeek, this keeps the caller's list in its
			// existing order.
			if(datas.size() == 0){
				data = null;
			}else{
				data = new ArrayList<ReportData>();

				long now = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
				
				// The first 7 characters are "yyyy-MM", so only records from the same year and
				// month match.
				String year_substring = format.format(now).substring(0, 7);
				for(int j=0;j<datas.size();j++){//比较数据是否是当月的
					ReportData reportData = datas.get(j);
					String addtime_Str = reportData.getAddtime().substring(0, 7);
					if(addtime_Str.equals(year_substring)){
						data.add(reportData);
						// The full addtime is passed, so it must be at least 16 characters long.
						int minute = getMothMinute(reportData.getAddtime());
						month_minute.add(minute);
					}
				}
			}
			return data;
	}

		
 	    /**
		 * 获取当前季度的数据
		 */
		public static List<ReportData> getQuarter(List<ReportData> datas) {
			List<ReportData> data = null;
			if(datas.size() == 0){
				data = null;
			}else{
				data = new ArrayList<ReportData>();
				long now = System.currentTimeMillis();		
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						
				// The first 5 characters keep the trailing dash ("yyyy-"), so appending a
				// two-digit month flag gives a "yyyy-MM" key to compare.
				String str_quarter_substring_year = format.format(now).substring(0, 5);
				String Str_month = format.format(now).substring(5, 7);
						
				int month = Integer.parseInt(Str_month);
						
				// Fills the static flags for the current month before they are prefixed; e.g.
				// month 5 gives "04" and "05", with the third flag set to null.
				getSeason(month);
						
				quarter_flag_time_1 = str_quarter_substring_year + quarter_flag_time_1;//得到季度的三个月份的时间
				quarter_flag_time_2 = str_quarter_substring_year + quarter_flag_time_2;
				quarter_flag_time_3 = str_quarter_substring_year + quarter_flag_time_3;
						
				for(int j=0;j<datas.size();j++){//比较数据是否是当季度的
					ReportData reportData = datas.get(j);
					String addtime_Str = reportData.getAddtime().substring(0, 7);
					// A record matches when its "yyyy-MM" equals any of the three prefixed flags.
					if(addtime_Str.equals(quarter_flag_time_1)||addtime_Str.equals(quarter_flag_time_2)||addtime_Str.equals(quarter_flag_time_3)){
						data.add(reportData);	
					}
				}
			}
			return data;		
		}
				
				
		private static void getSeason(int i){		
			// Remainder 1 covers months 1, 4, 7 and 10, the first month of each quarter, so only
			// one flag holds a month.
			if(i%3==1){
				if(i<10)	
					quarter_flag_time_1 = "0"+i;
				else
					quarter_flag_time_1 = ""+i;
					
				quarter_flag_time_2=null;
				quarter_flag_time_3=null;
			}
			
			// Remainder 2 covers months 2, 5, 8 and 11: the previous month and the current one.
			if(i%3==2){
				if(i-1<10)
				    quarter_flag_time_1 = "0"+(i-1);
				else
					quarter_flag_time_1 = ""+(i-1);
					
				if(i<10)
				    quarter_flag_time_2 = "0"+i;
				else
					quarter_flag_time_2 = ""+i;
					
				quarter_flag_time_3=null;
			}
			
			// Remainder 0 covers months 3, 6, 9 and 12: all three months of the quarter.
			if(i%3==0){
				if(i-2<10)
			        quarter_flag_time_1 = "0"+(i-2);
				else
					quarter_flag_time_1 = ""+(i-2);
					
				if(i-1<10)
				    quarter_flag_time_2 = "0"+(i-1);
				else
					quarter_flag_time_2 = ""+(i-1);
					
				if(i<10)
				    quarter_flag_time_3 = "0"+i;
				else
					quarter_flag_time_3 = ""+i;
			}
		}
				
				
		/**
		 * 根据时间得到该时间在当年中的分钟数
		 */
		public static int getYearMinute(String timeForYear){
			int Year_minute = 0;
			// The year is needed because every month from March on shifts by one day in a leap
			// year.
			boolean is_leap_year = is_leap_year(timeForYear);
			String Str_month = timeForYear.substring(5, 7);
			String Str_day = timeForYear.substring(8, 10);
			String Str_hour = timeForYear.substring(11, 13);
			String Str_minute = timeForYear.substring(14, 16);
			
			int month = Integer.parseInt(Str_month);
			int day = Integer.parseInt(Str_day);
			int hour = Integer.parseInt(Str_hour);
			int minute = Integer.parseInt(Str_minute);
			
			// Each case adds the days in the months before it, e.g. 1 March 00:00 gives 59 * 1440
			// = 84,960 in a common year and 60 * 1440 = 86,400 in a leap year; a month outside 1
			// to 12 leaves 0.
			switch (month) {
			
			case 1:
				Year_minute = (day - 1) * 24 * 60 + hour * 60 + minute;
				break;
			case 2:
				Year_minute = 1 * 24 * 60 * 31 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 3:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 60 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 59 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 4:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 91 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 90 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 5:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 121 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 120 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 6:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 152 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 151 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 7:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 182 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 181 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 8:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 213 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 212 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 9:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 244 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 243 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 10:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 274 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 273+ (day - 1) * 24 * 60 + hour * 60 + minute;
				break;
			case 11:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 305 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 304 + (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			case 12:
				if (is_leap_year)
					Year_minute = 1 * 24 * 60 * 335 + (day - 1) * 24 * 60+ hour * 60 + minute;
				else
					Year_minute = 1 * 24 * 60 * 334 +  (day - 1) * 24 * 60+ hour * 60 + minute;
				break;
			}
			return Year_minute;
		}	
				
				
		/**
		 * Gregorian rule: a century year is leap only when divisible by 400; any other year is
		 * leap when divisible by 4.
		 */
		private static boolean is_leap_year(String timeForYear){//判断是否是闰年
			// The starting value is always replaced by one of the branches below.
			boolean leap_year = true;
			String Str_Year = timeForYear.substring(0, 4);
			int year = Integer.parseInt(Str_Year );
					
			if(year%100==0){
				if(year%400==0)
					leap_year = true;
				else
					leap_year = false;
			}else{
				if(year%4==0)
					leap_year = true;
				else
					leap_year = false;
			}
			return leap_year;
		}		 
		 
		/**
		 * 获取当前年的数据
		 */
		public static List<ReportData> getYear(List<ReportData> datas,List<Integer> Year_Minute) {
			List<ReportData> data = null;
			if(datas.size() == 0){
				data = null;
			}else{
				data = new ArrayList<ReportData>();
				long now = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
				// Compares only the "yyyy" prefix, so every record from the current calendar year
				// matches.
				String year_substring = format.format(now).substring(0, 4);
				for(int j=0;j<datas.size();j++){//比较数据是否是当年的
					ReportData reportData = datas.get(j);
					String addtime_Str = reportData.getAddtime().substring(0, 4);
					if(addtime_Str.equals(year_substring)){
						data.add(reportData);
						// Each matching record's minute-of-year is appended to Year_Minute at the
						// same index as the record in data.
						int year_minute = getYearMinute(reportData.getAddtime());
						Year_Minute.add(year_minute);
					}
				}
			}
			return data;
		}	
}

/*
 * Formats millisecond timestamps as date, time and weekday strings with SimpleDateFormat in the
 * default time zone, and computes day and duration differences. showTime is the main entry point.
 * It compares the year with the current year, then uses newchajitian's calendar-day distance from
 * today to pick a label: time only, a relative-day prefix, a weekday name or a short date.
 * newchajitian rebuilds both dates at midnight and hands them to getAbsDayDiff, which counts whole
 * days between them. getTimeSpacing turns two millisecond strings into a days, hours, minutes and
 * seconds text.
 */
package com.obbero.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * Milliseconds in 24 hours, used to turn millisecond spans into whole days.
	 */
	public static final long DAY_MILLSECONDS = 86400000L;
	
	/**
	 * Each call to newchajitian reads the current clock, so every branch compares startime against
	 * now at the moment of that call.
	 */
	public static String showTime(long startime){
		String showtimeString="";
		int current_year=Integer.parseInt(getYear(System.currentTimeMillis()));
		int year=Integer.parseInt(getYear(startime));
		// Only years before the current one get the full yyyy-MM-dd HH:mm form; a future year
		// falls into the day-difference branches below.
		if(current_year>year){
			showtimeString=getDateEN(startime);
		}else{
			// A difference of 0 means the same calendar day; hour values 0 to 11 take the first
			// prefix and 12 to 23 take the second.
			if(newchajitian(startime)==0){
			  	if(getShi(startime)<12){
			  		showtimeString="上午"+getShiFen(startime);
			  	}else{
			  			showtimeString="下午"+getShiFen(startime);
			  	}
			}else if(newchajitian(startime)==1){
				showtimeString="昨天"+getShiFen(startime);	
			}else if(newchajitian(startime)==2){
				showtimeString="前天"+getShiFen(startime);
			}else if((2<newchajitian(startime)&&newchajitian(startime)<7)||
					newchajitian(startime)==7){
				try {
					// Differences 3 to 7 get a weekday label; for example, a Wednesday date gives
					// dayForWeek 3, and xingqiji maps that to its numeral before the HH:mm time.
					showtimeString="星期"+xingqiji(dayForWeek(getNianyueri(startime)))+getShiFen(startime)+"";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(newchajitian(startime)>7){
				// Past dates more than seven days back in the current year drop the year and show
				// MM-dd HH:mm.
				showtimeString=getDate(startime);
			}			
		}
		// A negative difference, meaning a later day this year, matches no branch and returns the
		// empty string.
		return showtimeString;	
	}

	/**
	 * Converts Calendar's Sunday=1..Saturday=7 numbering to Monday=1..Sunday=7; for example,
	 * Saturday (7) becomes 6 and Sunday becomes 7. Input that doesn't parse as yyyy-MM-dd throws
	 * ParseException.
	 */
	public static int dayForWeek(String pTime) throws Exception {
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 Calendar c = Calendar.getInstance();
		 c.setTime(format.parse(pTime));
		 int dayForWeek;
		 if(c.get(Calendar.DAY_OF_WEEK) ==Calendar.SUNDAY){
			  dayForWeek=7;
		}else{
			 dayForWeek = c.get(Calendar.DAY_OF_WEEK) -1;	
		}
		return dayForWeek;
  }
	public static String getDate(long time){
	
		SimpleDateFormat
		format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));
	 }
	/**
	 * Values outside 1 to 7 fall to default and keep the initial character, the same one returned
	 * for 1.
	 */
	public static String xingqiji(int ji){
		String strJiString="一";
		switch (ji) {
		case 1:
			strJiString="一";
			break;
		case 2:
			strJiString="二";
			break;
		case 3:
			strJiString="三";
			break;
		case 4:
			strJiString="四";
			break;
		case 5:
			strJiString="五";
			break;
		case 6:
			strJiString="六";
			break;
		case 7:
			strJiString="天";
			break;
		default:
			break;
		}
		return strJiString;
	}
	/**
	 * Takes a boxed Long, so long arguments are autoboxed and a null argument fails when it is
	 * unboxed.
	 */
	public static String getYear(Long time) {
		// 指定模式
		SimpleDateFormat
		format = new SimpleDateFormat("yyyy");
		return format.format(new Date(time));
	}

	public static String getDateEN(long time) {
		
		 SimpleDateFormat
		 format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 return format.format(new Date(time));
	 }
	/**
	 * 返回月份
	 * @param time 传入的时间戳
	 * @return
	 */
	public static int getyue(long time){
		SimpleDateFormat
		format = new SimpleDateFormat("MM");
		return Integer.parseInt(format.format(new Date(time)));
	}
	/**
	 * 返回相差的时间天数
	 * @param calStart 时间戳
	 * @param calEnd 时间戳
	 * @return
	 */
	public static int getAbsDayDiff(Calendar calStart, Calendar calEnd) {
		
		// Works on clones so that setting the time to midnight doesn't change the caller's
		// calendars.
		Calendar calS = (Calendar) calStart.clone();
		Calendar calE = (Calendar) calEnd.clone();
		
		calS.set(calS.get(Calendar.YEAR), calS.get(Calendar.MONTH), calS
				.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calS.set(Calendar.MILLISECOND, 0);
		
		calE.set(calE.get(Calendar.YEAR), calE.get(Calendar.MONTH), calE
				.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calE.set(Calendar.MILLISECOND, 0);
		
		// Signed result, end minus start: a start on the 8th and an end on the 10th give 2, and
		// swapping them gives -2.
		return (int) ((calE.getTimeInMillis() - calS.getTimeInMillis()) / DAY_MILLSECONDS);
	}
	/**
	 * Returns how many calendar days lstartTime lies before today; it is positive for past days
	 * and negative for future ones.
	 */
	public static long newchajitian(Long lstartTime){
		
		Calendar c1 = Calendar.getInstance();	
		int year=c1.get(Calendar.YEAR);
		int yue=c1.get(Calendar.MONTH);
		int ri=c1.get(Calendar.DAY_OF_MONTH);
		c1.set(year, yue, ri, 0, 0);
		Calendar c2=Calendar.getInstance();
		int lyear=Integer.parseInt(getYear(lstartTime));
		int lyue=getyue(lstartTime);
		int lri=getDay(lstartTime);
		// getyue returns months 1 to 12, while Calendar months are 0-based, hence the minus one.
		c2.set(lyear, lyue-1, lri, 0, 0);
		return getAbsDayDiff(c2,c1);
	}
	/**
	 * getDay() 返回给定时间戳中的天数
	 * @param time 给定的时间戳
	 * @return
	 */
	public static int getDay(long time){
		SimpleDateFormat
		format = new SimpleDateFormat("dd");
		return Integer.parseInt(format.format(new Date(time)));
	}
	public static String getShiFen(long time){
		
		SimpleDateFormat
		format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}
	public static int getShi(long time){
		
		SimpleDateFormat
		format = new SimpleDateFormat("HH");
		return Integer.parseInt(format.format(new Date(time)));
	}
	/**
	 * 返回年月日 格式 yyyy-MM-dd
	 * @param time
	 * @return
	 */
	public static String getNianyueri(long time) {	
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}
	/**
	 * 按给定格式返回日期
	 * @param time 
	 * @param formats 日期格式
	 * @return
	 */
	public static String getNianyueri(long time,String formats) {	
		SimpleDateFormat format = new SimpleDateFormat(formats);
		return format.format(new Date(time));
	}
	/**
	 * 将字符串“yyyy-MM-dd HH:mm” 转换为时间戳
	 * @param time yyyy-MM-dd HH:mm
	 * @return
	 * @throws ParseException
	 */
	public static long getTimestamp(String time) throws ParseException{
		// Parses a yyyy-MM-dd HH:mm string and returns its distance in milliseconds from a fixed
		// reference time parsed the same way.
		java.util.Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
		java.util.Date date=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("1970-01-01 08:00");
		long l=now.getTime()-date.getTime();
		// Always returns the absolute difference, so times before the reference also give a
		// positive value.
		return l>0?now.getTime()-date.getTime():date.getTime()-now.getTime();
		}
	/**
	 * 时间差计算(耗时计算)
	 * @param startTime 开始时间，结束时间
	 * @return ..天..小时..分..秒
	 */
	public static String getTimeSpacing(String startTime,String endTime){
		// Both arguments are millisecond timestamps as decimal strings; non-numeric text throws
		// NumberFormatException.
		String spacing="";
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
			// A null or empty argument, or an end that isn't after the start, gives all-zero
			// fields.
			if((Long.parseLong(endTime)-Long.parseLong(startTime))<=0){
				spacing="0天0小时0分0秒";
			}else{
				long l=Long.parseLong(endTime)-Long.parseLong(startTime);
				// Each unit subtracts the larger units already counted; for example, 90061000 ms
				// gives day 1, hour 25-24=1, min 1501-1440-60=1 and s 90061-86400-3600-60=1.
				long day=l/DAY_MILLSECONDS;
				long hour=(l/(60*60*1000)-day*24);
				long min=((l/(60*1000))-day*24*60-hour*60);
				long s=(l/1000-day*24*60*60-hour*60*60-min*60);	
				spacing=Long.valueOf(day)+"天"+Long.valueOf(hour)+"小时"+Long.valueOf(min)+"分"+s+"秒";
			}
		}else{
			spacing="0天0小时0分0秒";
		}
		return spacing;
		
	}
		
}

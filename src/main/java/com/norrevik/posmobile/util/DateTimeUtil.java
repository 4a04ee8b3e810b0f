/*
 * Parses and formats date strings for display, centred on the "yyyy-MM-dd HH:mm:ss" pattern in
 * paserDate, which both parses incoming time strings and formats outgoing ones. The formatter
 * fields are static and shared by every call. Most string-taking methods fall back to the current
 * time when parsing fails, so bad input yields values for now rather than an error; stringToDate
 * instead returns null. The relative-time methods compare the parsed instant with
 * System.currentTimeMillis and pick wording from the given Context's string resources.
 */
package com.norrevik.posmobile.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norrevik.posmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM yyyy");
	private static SimpleDateFormat sdfFormatDateMonthYearHourMinute = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
	private static SimpleDateFormat sdfFormatDateMonthYear = new SimpleDateFormat("dd MMM, yyyy");
	private static SimpleDateFormat sdfFormatDateMonth = new SimpleDateFormat("MMM d");
	private static SimpleDateFormat sdfFormatMonthYear = new SimpleDateFormat("MMM, yyyy");
	private static SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat paserDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Millisecond spans used by the relative-time methods; SEVEN_DAY is 7 × 86,400,000.
	 */
	private static final long ONE_MINUTE = 60000;
	private static final long ONE_HOUR = 3600000;
	private static final long ONE_DAY = 86400000;
	private static final long SEVEN_DAY = 604800000;

	/**
	 * Public spans built up from SECOND, ending with DAY at 86,400,000 ms, the step used by
	 * getNextDay and getPreviousDay.
	 */
	public static long SECOND = 1000;
	public static long MINUTE = SECOND * 60;
	public static long HOUR = MINUTE * 60;
	public static long DAY = HOUR * 24;
	
	public static String formatDate(Date date){
		return paserDate.format(date); 
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String value, String format) {
		// Lower-case "mm" means minutes to SimpleDateFormat, so the two day/month spellings are
		// rewritten with "MM", and a null format defaults to day/month/year. On a ParseException
		// the stack trace is printed and null is returned.
		format = format == null ? null : format.trim();
		if (format == null) {
			format = "dd/MM/yyyy";
		} else if (format.equals("dd/mm/yyyy")) {
			format = "dd/MM/yyyy";
		} else if (format.equals("mm/dd/yyyy")) {
			format = "MM/dd/yyyy";
		}
		SimpleDateFormat fm = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = fm.parse(value);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static String dateToString(Date date, String format) {

		// Uses the same format mapping as stringToDate, except that the format is not trimmed, so
		// a padded "dd/mm/yyyy " is used as given.
		if (format == null || format.equals("dd/mm/yyyy")) {
			format = "dd/MM/yyyy";
		} else if (format.equals("mm/dd/yyyy")) {
			format = "MM/dd/yyyy";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public static Date getNextDay(Date date){
        // Adds a fixed 24 hours of milliseconds rather than a calendar day, so a daylight-saving
        // change shifts the wall-clock hour.
        return new Date(date.getTime() + DAY);
    }
	
	public static Date getNextDay(Date date,int numday){
        // DAY is a long, so DAY * numday is computed in long and a large numday does not wrap as
        // an int would; a negative numday moves backwards.
        return new Date(date.getTime() + (DAY * numday));
    }

    public static Date getPreviousDay(Date date){
        return new Date(date.getTime() - DAY);
    }
    
    public static Date getPreviousDay(Date date,int numday){
        return new Date(date.getTime() - (DAY*numday));
    }
	
	public static String formatTime(Context mContext, String time) {
		long timec = System.currentTimeMillis();
		Date dateCurrent = new Date();
		try {
			// A string that does not parse leaves dateCurrent at now, so the current time comes
			// back in the same pattern; a valid string is returned re-formatted in that pattern.
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return paserDate.format(dateCurrent);
	}

	public static String formatTimeMonthDate(Context mContext, String time) {
		Date dateCurrent = new Date();
		try {
			// Every formatTime variant below falls back to the current time in the same way when
			// parsing fails.
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return sdfFormatDateMonth.format(dateCurrent);
	}
	
	public static String formatTimeMonthYear(Context mContext, String time) {
		Date dateCurrent = new Date();
		try {
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return sdfFormatMonthYear.format(dateCurrent);
	}
	
	public static String formatTimeDateMonthYear(Context mContext, String time) {
		Date dateCurrent = new Date();
		try {
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return sdfFormatDateMonthYear.format(dateCurrent);
	}
	
	public static String formatTimeDateMonthYearHourMinute(String time) {
		Date dateCurrent = new Date();
		try {
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return sdfFormatDateMonthYearHourMinute.format(dateCurrent);
	}
	
	public static String formatTimeDateMonthYearHourMinute(Date time) {
		return sdfFormatDateMonthYearHourMinute.format(time);
	}
	
	public static String formatTimeDateMonthYearHourMinute() {
		Date dateCurrent = new Date();
		return sdfFormatDateMonthYearHourMinute.format(dateCurrent);
	}
	
	
	public static String formatTime() {
		return paserDate.format(new Date());
	}

	public static String caculateTime(Context mContext, String time) {
		long currentTime = System.currentTimeMillis();
		long timec = currentTime;
		Date dateCurrent = new Date();
		try {
			// If parsing fails, timec stays equal to currentTime and delta is 0, so neither range
			// below matches and the dd/MM yyyy form of now after feed_time_long is returned.
			dateCurrent = paserDate.parse(time);
			timec = dateCurrent.getTime();
		} catch (Exception e) {
			Log.d("Time ex", " " + e.getMessage());
			e.printStackTrace();
		}
		String date = mContext.getString(R.string.feed_time_long)+" "+sdfDate.format(timec);
		long delta = currentTime - timec;
		Log.i("DateTimeUtil.caculateTime()","Value time "+time +"/ "+ timec + "/"+currentTime+"/ "+date);
		// Picks the largest whole unit for spans under seven days. For example, 90 minutes is
		// 5,400,000 ms, which is above ONE_HOUR, and 5,400,000 / 3,600,000 gives 1 hour. Anything
		// up to a minute reports 1 minute.
		if (delta > 0 && delta < SEVEN_DAY) {
			if (delta > ONE_DAY) {
				int day = (int) (delta / ONE_DAY);
				return (day + " "+ mContext.getString(R.string.feed_time_day) );
			} else if (delta > ONE_HOUR) {
				int hours = (int) (delta / ONE_HOUR);
				return (hours + " "+ mContext.getString(R.string.feed_time_hours));
			} else if (delta > ONE_MINUTE) {
				int minutes = (int) (delta / ONE_MINUTE);
				return (minutes + " "+ mContext.getString(R.string.feed_time_minutes));
			} else if (delta >= 0) {
				return ("1" + " "+ mContext.getString(R.string.feed_time_minutes));
			}
		}
		// A time in the future also reports 1 minute, while seven days or more falls through to
		// the date string.
		if(delta < 0 ){
			return ("1" + " "+ mContext.getString(R.string.feed_time_minutes));
		}
		return date;
	}
	
	public static String caculateTimeCoupon(Context mContext, String time) {
		long currentTime = System.currentTimeMillis();
		long timec = currentTime;
		Date dateCurrent = new Date();
		Date parsedDate = new Date();
		try {
			parsedDate = paserDate.parse(time);
			timec = parsedDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String date = mContext.getString(R.string.feed_time_long)+" "+sdfDate.format(timec);
		// Counts forward to a future time. The day count is rounded down and then 1 is added, so
		// 30 hours ahead gives 30/24 = 1, shown as 2 in place of #num. Past times, a parse failure
		// (delta 0) and seven days or more all return the date string.
		long delta = timec - currentTime;
		if (delta > 0 && delta < SEVEN_DAY) {
			int day = (int) (delta / ONE_DAY);
			Log.i("TAG", "DETAL TIMe "+delta + "/ "+(day + 1));
			return mContext.getString(R.string.feed_time_day_last).replace("#num", "" + (day + 1));
		}
		return date;
	}
	
	public static String caculateTimeOrder(Context mContext, String time) {
		long currentTime = System.currentTimeMillis();
		long timec = currentTime;
		Date dateCurrent = new Date();
		Date parsedDate = new Date();
		try {
			parsedDate = paserDate.parse(time);
			timec = parsedDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String date = mContext.getString(R.string.feed_time_long)+" "+sdfDate.format(timec);
		long delta = currentTime - timec;
		if (delta > 0 && delta < SEVEN_DAY) {
			// With delta under a day, an equal day-of-month can only mean the same calendar date,
			// since 24 hours cannot span a whole month. An earlier time on the previous date falls
			// through to the date string.
			if (delta < ONE_DAY && parsedDate.getDate() == dateCurrent.getDate()) {
				long day = delta / ONE_DAY;
				return mContext.getString(R.string.to_day);
			}
		}
		// A future time less than a day ahead also counts as today and is returned with a leading
		// space; anything further ahead gives the date string.
		if (delta < 0){
			delta = timec - currentTime;
			if (delta < SEVEN_DAY) {
				if (delta < ONE_DAY) {
					return " "+mContext.getString(R.string.to_day);
				} 
			}
		}
		return date;
	}

	public static String getNameofDayWeek(int day, Context mContext){
	    // The index follows Date.getDay, where 0 is Sunday and 6 is Saturday; any other value
	    // returns an empty string.
	    switch (day) {
        case 0:
            return mContext.getString(R.string.chu_nhat);
        case 1:
            return mContext.getString(R.string.thu_2);
        case 2:
            return mContext.getString(R.string.thu_3);
        case 3:
            return mContext.getString(R.string.thu_4);
        case 4:
            return mContext.getString(R.string.thu_5);
        case 5:
            return mContext.getString(R.string.thu_6);
        case 6:
            return mContext.getString(R.string.thu_7);
        default:
            break;
        }
	    return "";
	}
	
	public static String genDateTimeByhourMinue(Context mContext, String time) {
		Date dateCurrent = new Date();
		try {
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
		}
		return sdfHour.format(dateCurrent);
	}
	
	@SuppressWarnings("deprecation")
	public static String genDateTimeByDaymonthYear(Context mContext, String time) {
		Date dateCurrent = new Date();
		Date today = new Date();
		Calendar calYesterday = Calendar.getInstance();
		// Calendar.add rolls the month and year back as needed, so on the first of a month
		// "yesterday" is still the previous calendar day.
		calYesterday.add(Calendar.DAY_OF_MONTH, -1);
		Date dateYesterday = calYesterday.getTime();
		try {
			dateCurrent = paserDate.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The #year, #month, #day and #name placeholders in the template are replaced where
		// present. getYear counts from 1900 and getMonth from 0, hence the added 1900 and 1. A
		// parse failure leaves the current time, which then gets the to_day label.
		String template =  mContext.getString(R.string.ngay_thang_nam);
		template = template.replace("#year", ""+(dateCurrent.getYear()+1900));
		template = template.replace("#month", ""+(dateCurrent.getMonth()+1));
		template = template.replace("#day", ""+(dateCurrent.getDate()));
		
		// Today and yesterday are matched on year, month and day; any other date gets its weekday
		// name.
		if(today.getMonth() == dateCurrent.getMonth()
				&& today.getYear() == dateCurrent.getYear()
				&& today.getDate() == dateCurrent.getDate()){
			template = template.replace("#name", mContext.getString(R.string.to_day));
		}else if(dateYesterday.getMonth() == dateCurrent.getMonth()
				&& dateYesterday.getYear() == dateCurrent.getYear()
				&& dateYesterday.getDate() == dateCurrent.getDate()){
			template = template.replace("#name", mContext.getString(R.string.yesterday));
		}else{
			template = template.replace("#name", getNameofDayWeek(dateCurrent.getDay(), mContext));
		}
		return template;
	}
	
		public static String getNameofDayWeekOrderTimePos(int day, Context mContext) {
			// Uses the same mapping as getNameofDayWeek, except that an out-of-range index returns
			// the to_day string instead of an empty one.
			switch (day) {
			case 0:
				return mContext.getString(R.string.chu_nhat);
			case 1:
				return mContext.getString(R.string.thu_2);
			case 2:
				return mContext.getString(R.string.thu_3);
			case 3:
				return mContext.getString(R.string.thu_4);
			case 4:
				return mContext.getString(R.string.thu_5);
			case 5:
				return mContext.getString(R.string.thu_6);
			case 6:
				return mContext.getString(R.string.thu_7);
			default: {
				return mContext.getString(R.string.to_day);
			}
		}
	}

	/**
	 * Unlike stringToDate, a parse failure here prints the stack trace and returns the current
	 * time rather than null.
	 */
	public static Date paserDate(String value) {
		try {
			return paserDate.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Calendar.getInstance().getTime();
	}
}

package com.cyritro.smart.common.auth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 관련 유틸
 */
public class DateUtil {

	/**
	 * 금일 날짜 얻어오기
	 * 
	 * @return 금일 날짜 (yyyyMMdd)
	 */
	public static String getToday() {
		return formatNow("yyyyMMdd");
	}

	/**
	 * Same as getDateOffsetFromToday.
	 */
	public static String getDateOffset(int offset) {
		return getDateOffsetFromToday(offset);
	}

	/**
	 * 날짜만 더해서 얻어오기
	 * 
	 * @param year
	 *            년
	 * @param month
	 *            월
	 * @param day
	 *            일
	 * @param offsetDays
	 *            더할 일수
	 * @return 일수를 더한 날짜 (yyyyMMdd)
	 */
	public static String addDaysToDate(int year, int month, int day, int offsetDays) {
		Calendar instance = Calendar.getInstance();
		// Calendar months are zero-based, so month is shifted here and shifted back below.
		instance.set(year, month - 1, day);
		// Field 5 is DAY_OF_MONTH, and adding rolls over months and years. For example, 2013-03-05
		// minus 10 days gives 20130223.
		instance.add(5, offsetDays);

		int offsetYear = instance.get(1);
		int offsetMonth = instance.get(2) + 1;
		int offsetDay = instance.get(5);

		StringBuffer buffer = new StringBuffer();
		buffer.append(offsetYear);
		// Month and day are zero-padded to two digits. The year is not padded, so years below 1000
		// give shorter strings.
		if (offsetMonth < 10) {
			buffer.append("0");
		}
		buffer.append(offsetMonth);
		if (offsetDay < 10) {
			buffer.append("0");
		}
		buffer.append(offsetDay);
		return buffer.toString();
	}

	/**
	 * 지정한 포맷으로 현재 날짜 얻어오기
	 * 
	 * @param format
	 *            날짜 포맷 ("yyyyMMdd", "yyyy.MM.dd", etc...)
	 * @return 날짜 포맷에 맞춰 얻어온 현재 날짜
	 */
	public static String formatNow(String format) {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// Uses the default locale and time zone.
		SimpleDateFormat formmatter = new SimpleDateFormat(format);
		String today = formmatter.format(date);
		return today;
	}

	public static String insertSeparators(String baseDate, String sep) {
		// Only an input of exactly 8 characters is split as yyyy, MM, dd. Anything else is
		// returned unchanged, and null throws.
		if (baseDate.length() == 8) {
			StringBuilder builder = new StringBuilder();
			builder.append(baseDate.substring(0, 4));
			builder.append(sep);
			builder.append(baseDate.substring(4, 6));
			builder.append(sep);
			builder.append(baseDate.substring(6, 8));
			String dottedDate = builder.toString();
			return dottedDate;
		}
		return baseDate;
	}

	/**
	 * 금일 날짜와 기준 일자를 더한 날짜를 얻어옵니다.
	 * <p>
	 * 2013-03-05 +12 => 2013-03-17
	 * <p>
	 * 2013-03-05 -10 => 2013-02-23
	 * 
	 * @param days
	 *            더할 날짜({@code positive} or {@code negative} value)
	 * @return 금일 날짜에 일수를 더한 날짜 (yyyyMMdd)
	 */
	public static String getDateOffsetFromToday(int days) {
		// Splits today's yyyyMMdd into year, month and day.
		String today = getToday();
		return addDaysToDate(Integer.parseInt(today.substring(0, 4)), Integer.parseInt(today.substring(4, 6)), Integer.parseInt(today.substring(6, 8)), days);
	}

	public static String toDottedDate(String baseDate) {
		return insertSeparators(baseDate, ".");
	}

	/**
	 * 지정한 포맷에 맞춰 현재 시간 얻어오기
	 * 
	 * @param format
	 *            날짜 포맷 ("HHmmss", "hhMMss", etc...)
	 * @return 날짜 포맷에 맞춰 얻어온 현재 시간
	 */
	public static String formatCurrentTime(String format) {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// An empty format falls back to yyyyMMdd, and null throws.
		if (format.equals("")) {
			format = "yyyyMMdd";
		}
		SimpleDateFormat formmatter = new SimpleDateFormat(format);
		String today = formmatter.format(date);
		return today;
	}

	/**
	 * yyyyMMdd 형태의 날짜 문자열을 yyyy.MM.dd 포맷의 문자열로 변환합니다.
	 * 
	 * @return 날짜 문자열
	 */
	public static String formatWithDots(String date) {
		// Longer input keeps only its first 8 characters, so "20130305123000" becomes
		// "2013.03.05". Null or shorter input is returned as is.
		if (date != null && date.length() >= 8) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(date.substring(0, 4)).append(".").append(date.substring(4, 6)).append(".").append(date.substring(6, 8));
			return buffer.toString();
		}

		return date;
	}
}

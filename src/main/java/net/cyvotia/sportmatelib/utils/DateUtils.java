package net.cyvotia.sportmatelib.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**<br><b>DateUtils</b><hr>Utilities to process dates in varying formats<br><hr>*/
public class DateUtils {

	/**
	 * Day and month names follow the device's default locale.
	 */
	private static final String DATEFORMAT = "EEE dd MMM yyyy";
	
	/**getTime(long) - Retrieves textual time (HH:mm) from long timestamp
	 * @param matchDateLong match date long timestamp
	 * @return textual time*/
	public static String getTime(long matchDateLong){
		
		// The instant is unchanged whichever calendar holds it. SimpleDateFormat formats in its
		// own default zone, as 24-hour "HH:mm".
		TimeZone tzUK = TimeZone.getTimeZone("Europe/London");
		Calendar cal = new GregorianCalendar(tzUK);
		cal.setTimeInMillis(matchDateLong);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(cal2.getTime());
	}
	
	/**setDateDisplay(Date) - Creates textual date for display in detail view
	 * @param fxDate date object
	 * @return textual date*/
	public static String setDateDisplay(Date fxDate) {

		DateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());

		return sdf.format(fxDate);
	}
}

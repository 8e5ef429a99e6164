/*
 * Static helpers that parse colon-separated numbers, compute and apply a local-versus-server clock
 * offset, render publish times as relative phrases or dates, and parse date strings in the PRC
 * zone. The two parsers share lazily created formatters guarded by the class lock; the time-string
 * helpers read the offset stored in AccountManager.serverTime.
 */
package unnamed;

import android.content.Context;

import com.wellatro.lrst.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil
{
	private static final String TAG = DateUtil.class.getSimpleName();

	private DateUtil()
	{
	}

	/**
	 * Created on first use by parseDate and parseDateTime; volatile so the double-checked lazy
	 * initialisation publishes a fully configured formatter.
	 */
	private static volatile SimpleDateFormat yearMonthDayFormat = null;
	private static volatile SimpleDateFormat dateTimeFormat = null;

	/**
	 * Returns the integer before the first colon, or 7 when the input is null, has no colon, or
	 * that part is not a number; "8:45" gives 8, "ab:45" gives 7.
	 */
	public static int parseBeforeColon( String line )
	{
		int result = 7;
		if ( line == null )
		{
			return result;
		}
		if ( line.contains( ":" ) )
		{
			int colon = line.indexOf( ":" );
			line = line.substring( 0, colon );
			try
			{
				result = Integer.valueOf( line );
			}
			catch ( Exception e )
			{
				// keep the default value
			}
		}
		return result;
	}

	/**
	 * Returns the integer after the first colon, or 30 on null, no colon, or a non-numeric tail;
	 * "8:45" gives 45, while "8:" and "1:2:3" both give 30 because "" and "2:3" fail to parse.
	 */
	public static int parseAfterColon( String line )
	{
		int result = 30;
		if ( line == null )
		{
			return result;
		}
		if ( line.contains( ":" ) )
		{
			int colon = line.indexOf( ":" );
			line = line.substring( colon + 1 );
			try
			{
				result = Integer.valueOf( line );
			}
			catch ( Exception e )
			{
				// keep the default value
			}
		}
		return result;
	}

	public static long computeServerTimeOffset( long jsonTime )
	{
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		long localTime = now.getTime();
		// The incoming time is in seconds and local time is in milliseconds, so it is scaled
		// first; a local clock of 1,000,500 ms against a server time of 1000 s gives an offset of
		// 500.
		jsonTime = jsonTime * 1000;
		long offSet = localTime - jsonTime;
		Logger2.info( TAG, "server time offset = " + offSet );
		return offSet;
	}

	/**
	 * Corrects the device clock by the stored server offset and then subtracts the zone and DST
	 * offset, so formatting in the default zone prints UTC wall-clock digits; the " +0000" suffix
	 * marks them as UTC.
	 */
	public static String getCurrentTimeString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Calendar c = Calendar.getInstance();
		int timeOffset = c.get( Calendar.ZONE_OFFSET );
		int dst = c.get( Calendar.DST_OFFSET );
		long studentTime = c.getTime().getTime() - AccountManager.getInstance().serverTime
				- ( timeOffset + dst );
		c.setTimeInMillis( studentTime );
		String currenttime = sdf.format( c.getTime() ) + " +0000";
		return currenttime;
	}

	/**
	 * Same offset correction as getCurrentTimeString, but with no zone shift, so the result is the
	 * server-corrected local wall time with no zone suffix.
	 */
	public static String getServerTimeString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Calendar c = Calendar.getInstance();
		long studentTime = c.getTime().getTime() - AccountManager.getInstance().serverTime;
		c.setTimeInMillis( studentTime );
		return sdf.format( c.getTime() );
	}

	/**
	 * Picks a phrase by comparing the interval with ascending thresholds: under an hour gives
	 * minutes, under two hours gives "an hour ago", under a day gives whole hours, under two days
	 * gives "one day ago", and under four days gives whole days. For example, 3 h is 10,800,000
	 * ms, which falls in the hours branch and gives 3.
	 */
	private static String formatRelativeTime( long timeInterval, Context context )
	{
		if ( timeInterval < 60L * 1000L )
		{
			return context.getString( R.string.publish_time_format_seconds,
					( long )Math.floor( timeInterval / ( 60L * 1000L ) ) );
		}
		else if ( timeInterval < 60L * 1000L * 60L )
		{
			return context.getString( R.string.publish_time_format_minute,
					( long )Math.floor( timeInterval / ( 60L * 1000L ) ) );
		}
		else if ( timeInterval < 60L * 60L * 1000L * 2L )
		{
			return context.getString( R.string.publish_time_format_an_hour_ago );
		}
		else if ( timeInterval < 60L * 60L * 1000L * 24L )
		{
			return context.getString( R.string.publish_time_format_hours,
					( long )Math.floor( timeInterval / ( 60L * 60L * 1000L ) ) );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * 2L ) )
		{
			return context.getString( R.string.publish_time_format_one_day_ago );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * 4L ) )
		{
			return context.getString( R.string.publish_time_format_day,
					( long )Math.floor( timeInterval / ( 60L * 60L * 1000L * 24L ) ) );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * 14L ) )
		{
			return context.getString( R.string.publish_time_format_one_week_ago );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * 30L ) )
		{
			return context.getString( R.string.publish_time_format_week,
					( long )Math.floor( timeInterval / ( 60L * 60L * 1000L * 24L * 7L ) ) );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * 60L ) )
		{
			return context.getString( R.string.publish_time_format_one_month_ago );
		}
		else if ( timeInterval < 60L * 60L * 1000L * ( 24L * ( 365L ) ) )
		{
			return context.getString( R.string.publish_time_format_month,
					( long )Math.floor( timeInterval / ( 60L * 60L * 1000L * 24L * 30L ) ) );
		}
		else if ( timeInterval < -1352509440L )
		{
			return context.getString( R.string.publish_time_format_one_year_ago );
		}
		return context.getString( R.string.publish_time_format_year,
				( long )Math.floor( timeInterval / ( 60L * 60L * 1000L * 24L * 365L ) ) );
	}

	public static String formatPublishTime( String timeStr, Context context, long timeOffset )
	{
		String publishTime = null;

		if ( timeStr == null )
		{
			return null;
		}
		// Digits are read from fixed positions, so any 19-character string is accepted here; a
		// non-digit in those positions makes Integer.valueOf throw NumberFormatException.
		if ( timeStr.length() != 19 )
		{
			// must be yyyy-MM-ddTHH:mm:ss
			return null;
		}
		String year = timeStr.substring( 0, 4 );
		String month = timeStr.substring( 5, 7 );
		String day = timeStr.substring( 8, 10 );
		String hour = timeStr.substring( 11, 13 );
		String min = timeStr.substring( 14, 16 );
		String second = timeStr.substring( 17, 19 );

		GregorianCalendar calendar = new GregorianCalendar( Integer.valueOf( year ),
				Integer.valueOf( month ) - 1, Integer.valueOf( day ), Integer.valueOf( hour ),
				Integer.valueOf( min ), Integer.valueOf( second ) );
		Date plubishDate = calendar.getTime();
		Date nowDate = new Date();
		// The digits are read as local time and the string is treated as UTC+8: adding 8 h and
		// subtracting the local zone and DST offset cancel out on a UTC+8 device. The server
		// offset is also removed from the current time.
		long timeInterval = nowDate.getTime() - timeOffset
				- plubishDate.getTime()
				+ ( 60L * 60L * 1000L * 8L ) - ( calendar.get( Calendar.ZONE_OFFSET ) + calendar.get( Calendar.DST_OFFSET ) );
		// Intervals under four days become relative phrases; older items show "MM-dd", or
		// "yyyy-MM-dd" when their year is earlier than the current year.
		if ( timeInterval < ( 60L * 60L * 1000L * 24L * 4L ) )
		{
			publishTime = formatRelativeTime( timeInterval, context );

		}
		else
		{
			int yearInt = Calendar.getInstance().get( Calendar.YEAR );
			if ( Integer.valueOf( year ) < yearInt )
			{
				publishTime = year + "-" + month + "-" + day;
			}
			else
			{
				publishTime = month + "-" + day;
			}
		}

		return publishTime;
	}

	/**
	 * Whether two timestamps less than two days apart fall on the same day of month
	 */
	public static boolean isSameDay( long a, long b )
	{
		Logger2.debug( TAG, "a:" + a + "b:" + b );
		// Swaps the values so that a >= b before taking the difference.
		if ( a <= b )
		{
			long c = b;
			b = a;
			a = c; // a always larger than b
		}
		long sub = a - b;
		// Integer division lets any gap under 48 h through (47 h gives 1); after that, only the
		// day of month is compared in the default zone, not the month or year.
		if ( sub / ( 60L * 60L * 1000L * 24L ) <= 1L )
		{
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTimeInMillis( b );
			int dayOfB = calendar.get( GregorianCalendar.DAY_OF_MONTH );
			calendar.setTimeInMillis( a );
			int dayOfA = calendar.get( GregorianCalendar.DAY_OF_MONTH );
			if ( dayOfA == dayOfB )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses "yyyy-MM-dd" in the PRC zone and returns null after logging when parsing fails.
	 */
	public static Date parseDate( String timeStr )
	{
		if ( yearMonthDayFormat == null )
		{
			synchronized ( DateUtil.class )
			{
				if ( yearMonthDayFormat == null )
				{
					yearMonthDayFormat = new SimpleDateFormat( "yyyy-MM-dd", Locale.CHINA );
					yearMonthDayFormat.setTimeZone( TimeZone.getTimeZone( "PRC" ) );
				}
			}
		}

		Date date = null;
		try
		{
			date = yearMonthDayFormat.parse( timeStr );
		}
		catch ( ParseException e )
		{
			Logger2.error( LogTags.DEFAULT_TAG, "convertYearMonthDate " + timeStr
					+ " error. " );
		}

		return date;
	}

	public static Date parseDateTime( String timeStr )
	{
		if ( dateTimeFormat == null )
		{
			synchronized ( DateUtil.class )
			{
				if ( dateTimeFormat == null )
				{
					// "kk" reads hours 1–24; a failed parse is logged at debug level and gives
					// null.
					dateTimeFormat = new SimpleDateFormat( "yyyy-MM-dd kk:mm", Locale.CHINA );
					dateTimeFormat.setTimeZone( TimeZone.getTimeZone( "PRC" ) );
				}
			}
		}

		Date date = null;
		try
		{
			date = dateTimeFormat.parse( timeStr );
		}
		catch ( ParseException e )
		{
			Logger2.debug( LogTags.DEFAULT_TAG, "convertDateTime " + timeStr
					+ " error. Fall back to old style" );
		}

		return date;
	}

	public static String getTimeZoneOffset()
	{
		Calendar c = Calendar.getInstance();
		int timeOffset = c.get( Calendar.ZONE_OFFSET );
		int dst = c.get( Calendar.DST_OFFSET );
		int offset = timeOffset + dst;
		// Whole hours only: a +5:30 zone gives 19,800,000 / 3,600,000 = 5, formatted as "+0005";
		// UTC+8 gives "+0008" and −5 gives "-0005".
		int nOffset = offset / ( 60 * 60 * 1000 );
		String sign = "+" + String.format( "%04d", nOffset );
		if ( nOffset < 0 )
		{
			sign = "-" + String.format( "%04d", -nOffset );
		}

		Logger2.debug( TAG, "timezone:" + sign );
		return sign;
	}
}

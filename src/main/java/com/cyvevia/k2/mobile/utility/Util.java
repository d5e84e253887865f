/*
 * Static helpers used across the app: they convert dates to and from the server's two time formats
 * (DateTime ticks counted from year 1, and seconds counted from 2000-01-01), coerce loose values
 * into numbers and display strings, write to the platform log under one tag, and identify the
 * device model so getScanner can pick a scanner type. setApplicationContext must run before any
 * helper that reads applicationContext, versionName or appName. Printing runs in two stages: the
 * public print either sends a layout to a paired Bluetooth printer or picks a document type, and
 * the private print downloads that document on a worker thread and opens it in a PDF viewer.
 */
package com.cyvevia.k2.mobile.utility;

import Event.BooleanEventObject;
import Event.SimpleEventListener;

import Fleet101.K2.Mobile.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.cyvevia.k2.mobile.CommunicationBinding;
import com.cyvevia.k2.mobile.MySpinner;
import com.cyvevia.k2.mobile.XmlParser;
import com.cyvevia.k2.mobile.XmlParser.Layout;
import com.cyvevia.k2.mobile.scanning.scanner.Scanner.ScannerType;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.Shipment;
import com.cyvevia.k2.mobile.zebra.BluetoothPrinterConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

	/**
	 * Every log helper below writes under this tag, including logError(String, String).
	 */
	public final static String TAG_FLEET101_K2_MOBILE = "Fleet101 K2 Mobile";
	/**
	 * Cache filled lazily by getmLargeIconBitmap and reused by createNotification.
	 */
	private static Bitmap mLargeIconBitmap;

	/**
	 * The ordinals of these constants are sent as the type query parameter of the document
	 * download (None 0, FreightBill 1, PackageLabels 2), so reordering them changes the requests.
	 */
	private enum DocumentType {

		None,
		FreightBill,
		PackageLabels;

	}

	/**
	 * Set by setApplicationContext, where it becomes "N/A" if the package lookup fails;
	 * isTargetVersionNewer splits it on dots.
	 */
	public static String versionName;

	public static String appName;

	/**
	 * Prints at least two and at most three fraction digits, for example 2.1 gives "2.10" and
	 * 3.14159 gives "3.142".
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00#");

	/**
	 * Built once at class initialization from a calendar in the device's default time zone, so it
	 * marks local midnight rather than UTC midnight.
	 */
	public final static Date year2000DefaultTimeZone = new GregorianCalendar() {{
		set(Calendar.YEAR, 2000);
		set(Calendar.MONTH, Calendar.JANUARY);
		set(Calendar.DAY_OF_MONTH, 1);
		set(Calendar.HOUR_OF_DAY, 0);
		set(Calendar.MINUTE, 0);
		set(Calendar.SECOND, 0);
	}}.getTime();

	/**
	 * Stored for the life of the process; getApplicationContext returns it to helpers that need
	 * resources, preferences or a content resolver.
	 */
	public static Context applicationContext;

	/**
	 * Must be called before the helpers that read applicationContext, versionName or appName.
	 */
	public static void setApplicationContext(Context applicationContext, Handler handler) {
		Util.applicationContext = applicationContext;
		PackageInfo packageInfo = null;
		try {
			packageInfo = Util.applicationContext.getPackageManager().getPackageInfo(
					Util.applicationContext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			logError(e);
		}

		appName = Util.applicationContext.getResources().getString(R.string.app_name);
		// A failed lookup leaves packageInfo null, and the version then falls back to "N/A".
		versionName = packageInfo == null ? "N/A" : packageInfo.versionName;
	}

	/**
	 * The uri argument is looked up as a package name; the result is true exactly when
	 * getPackageInfo finds it.
	 */
	public static boolean AppInstalled(Activity activity, String uri) {

		PackageManager pm = activity.getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Milliseconds per second, used to scale the seconds-from-2000 format.
	 */
	private final static long _MILLISECOND = 1000;
	/**
	 * 10,000 ticks per millisecond means one tick is 100 nanoseconds.
	 */
	private final static long _TICKS_PER_MILLISECOND = 10000;
	/**
	 * Milliseconds between 0001-01-01 and 1970-01-01, scaled to ticks: 62,135,596,800,000 × 10,000
	 * = 621,355,968,000,000,000.
	 */
	private final static long _TICKS_FROM_00010101_TO_19700101 = 62135596800000L * _TICKS_PER_MILLISECOND;

	public static Date addMillisToDate(long millis, Date date) {
		// No copy is made: the given Date is changed in place and returned, so every holder of
		// that reference sees the shifted time.
		Date newDate = date;
		newDate.setTime(date.getTime() + millis);
		return newDate;
	}

	// Returns a UTC time.
	public static Date dateFromCSharpDateTimeSecondsFrom20000101(int secondsFrom20000101) {
		// An int multiplied by a long constant is computed in long, so large second counts do not
		// overflow; 86,400 seconds gives 86,400,000 ms, one day after the reference.
		long millisFrom20000101 = secondsFrom20000101 * _MILLISECOND;

		Calendar y2KDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// The reference is midnight 2000-01-01 in UTC.
		y2KDate.set(2000, Calendar.JANUARY, 1, 0, 0, 0);

		Calendar actualTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		actualTime.setTimeInMillis(y2KDate.getTimeInMillis() + millisFrom20000101);

		return actualTime.getTime();
	}

	public static int dateToCSharpDateTimeSecondsFrom20000101(Calendar date) {

		TimeZone tz = TimeZone.getTimeZone("UTC");

		// These log calls only trace the input and have no effect on the result.
		logInformation(date.getTime().toString());
		logInformation(date.getTimeZone().getDisplayName().toString());

		Calendar y2KDate = Calendar.getInstance();
		y2KDate.set(Calendar.YEAR, 2000);
		y2KDate.set(Calendar.MONTH, Calendar.JANUARY);
		y2KDate.set(Calendar.DATE, 1);
		y2KDate.set(Calendar.HOUR_OF_DAY, 0);
		y2KDate.set(Calendar.MINUTE, 0);
		y2KDate.set(Calendar.SECOND, 0);
		y2KDate.set(Calendar.MILLISECOND, 0);

		y2KDate.setTimeZone(tz);

		logInformation("y2k " + y2KDate.getTime().toGMTString());


		// This changes the time zone of the caller's Calendar object, not just a local copy.
		date.setTimeZone(tz);
		logInformation(date.getTimeZone().getDisplayName().toString());

		long millisFrom20000101 = (date.getTimeInMillis() - y2KDate.getTimeInMillis());

		// Integer division truncates toward zero, so 1,999 ms becomes 1 second and -1,999 ms
		// becomes -1; the int result covers about 68 years on either side of the reference.
		long seconds = millisFrom20000101 / 1000;
		return (int) seconds;

	}

	public static String addSpaceToString(String text) {
		if (text != null && text.length() != 0) {
			return text + " ";
		} else {
			return "";
		}
	}

	/**
	 * Returns null for null input, for unsupported types and for strings that do not parse,
	 * because the exception is caught.
	 */
	public static BigDecimal getBigDecimal(Object value) {
		BigDecimal ret = null;
		try {
			if (value != null) {
				if (value instanceof BigDecimal) {
					ret = (BigDecimal) value;
				} else if (value instanceof String) {
					ret = new BigDecimal((String) value);
				} else if (value instanceof BigInteger) {
					ret = new BigDecimal((BigInteger) value);
				} else if (value instanceof Number) {
					// Other numbers go through double, so a Double 0.1 becomes its exact binary
					// value 0.1000000000000000055511151231257827... rather than 0.1.
					ret = new BigDecimal(((Number) value).doubleValue());
				} else {
					throw new ClassCastException("Not possible to coerce [" + value + "] from class "
							+ value.getClass() + " into a BigDecimal.");
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * Returns null for null, unsupported or unparseable input; a BigDecimal 12.9 truncates to 12,
	 * while the String "12.5" fails to parse and yields null.
	 */
	public static Integer getInteger(Object value) {
		Integer ret = null;
		try {
			if (value != null) {
				if (value instanceof BigDecimal) {
					ret = new Integer(((BigDecimal) value).intValue());
				} else if (value instanceof String) {
					ret = new Integer((String) value);
				} else if (value instanceof BigInteger) {
					// intValue keeps only the low 32 bits of a BigInteger that is out of int
					// range.
					ret = new Integer(((BigInteger) value).intValue());
				} else if (value instanceof Number) {
					ret = new Integer(((Number) value).intValue());
				} else {
					throw new ClassCastException("Not possible to coerce [" + value + "] from class "
							+ value.getClass() + " into a BigDecimal.");
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ret;
	}

	/**
	 * The value is a count of minutes; 135 gives "2 <hours> 15 <minutes>" with localized words,
	 * and a zero part is left out entirely.
	 */
	public static String getTimeHourAndMinutesString(BigDecimal time) {
		Long hours = 0L;
		Long minutes = 0L;
		try {
			if (time != null) {
				// A value with a fraction, such as 1.5, fails Long.valueOf here; both parts then
				// stay 0 and the result is an empty string, which is also the result for null.
				minutes = Long.valueOf(time.toString()) % 60;
				hours = Long.valueOf(time.toString()) / 60;
			}

		} catch (Exception e) {
			logDebug(e);
		}
		String hoursString = "";
		if (hours > 0) {
			// Needs applicationContext to be set, because the unit words are read from string
			// resources.
			hoursString += hours + " " + getApplicationContext().getString(R.string.hours) + " ";
		}
		String minutesString = "";
		if (minutes > 0) {
			minutesString += minutes + " " + getApplicationContext().getString(R.string.minutes);
		}
		return hoursString + minutesString;
	}

	public static String getDecimalString(BigDecimal value) {
		if (value == null) {
			// Null is shown as a dash rather than as an empty cell.
			return "-";
		}
		return df.format(value);
	}

	public static String getIntegerString(Integer value) {

		// Zero is shown the same way as a missing value.
		if (value == null || value.equals(0)) {
			return "-";
		}

		return String.valueOf(value);
	}

	// Returns a UTC time.
	public static Date dateFromCSharpDateTimeTicks(long ticksFrom00010101) {
		TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
		long actualNumberOfTicksFrom00010101 = ticksFrom00010101;
		// Subtracting the year-1-to-1970 offset gives 1970-based ticks, and dividing by 10,000
		// gives ms: 621,355,968,000,010,000 ticks becomes 1 ms after 1970-01-01 UTC, and any
		// sub-millisecond remainder is dropped.
		long actualNumberOfMillisFrom19700101 = (actualNumberOfTicksFrom00010101
				- _TICKS_FROM_00010101_TO_19700101) / _TICKS_PER_MILLISECOND;
		Calendar actualTime = Calendar.getInstance(utcTimeZone);
		actualTime.setTimeInMillis(actualNumberOfMillisFrom19700101);

		logInformation(actualTime.getTime().toGMTString());

		return actualTime.getTime();
	}

	public static long dateToCSharpDateTimeTicks(Date someDateTimeUtc) {
		Calendar utcDateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utcDateTime.setTime(someDateTimeUtc);

		logInformation(utcDateTime.getTime().toGMTString());

		// This is the inverse of dateFromCSharpDateTimeTicks: 1 ms after 1970 gives
		// 621,355,968,000,010,000 ticks.
		return utcDateTime.getTimeInMillis() * _TICKS_PER_MILLISECOND + _TICKS_FROM_00010101_TO_19700101;
	}

	public static Date getDatePart(Date date) {

		// Works in the default time zone on a new Calendar, so the input Date is untouched;
		// 14:35:20.500 becomes 00:00:00.000 on the same local day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
		cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
		cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
		cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));

		return cal.getTime();
	}

	/**
	 * Retrieve a String representation for the stack trace of a Throwable.
	 * 
	 * @param stackTraceThrowable
	 * @return stackTraceString
	 */
	public static String getStackTrace(Throwable stackTraceThrowable) {
		return Log.getStackTraceString(stackTraceThrowable);
	}

	/**
	 * Verifies that a DateTime has been declared according to C# null
	 * declaration.
	 * 
	 * @param dt
	 * @return
	 */
	public static boolean isCSharpNullDateTime(Date dt) {
		TimeZone tz = TimeZone.getTimeZone("UTC");

		Calendar y2KDate = new GregorianCalendar(tz);
		// set() leaves the millisecond field untouched, so the reference can hold a sub-second
		// part; the window of under one second on either side still catches an exact match.
		y2KDate.set(2000, Calendar.JANUARY, 1, 0, 0, 0);

		long timeDifference = (dt.getTime() - y2KDate.getTimeInMillis());
		// Any time within one second of midnight 2000-01-01 UTC counts as the null marker.
		return (timeDifference > -1000) && (timeDifference < 1000);
	}

	/**
	 * Log a debug message.
	 * 
	 * @param stackTraceThrowable
	 */
	public static void logDebug(Throwable stackTraceThrowable) {
		logDebug(Util.getStackTrace(stackTraceThrowable));
	}

	/**
	 * Log a debug message.
	 * 
	 * @param message
	 */
	public static void logDebug(String message) {
		Log.d(TAG_FLEET101_K2_MOBILE, message);
	}

	/**
	 * Log an error message.
	 * 
	 * @param message
	 */
	public static void logError(String message) {
		logError("Error log", message);
	}

	/**
	 * Log an error message.
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logError(String tag, String message) {
		Log.e(TAG_FLEET101_K2_MOBILE, message);
	}

	/**
	 * Log an information message.
	 * 
	 * @param stackTraceThrowable
	 */
	public static void logInformation(Throwable stackTraceThrowable) {
		logInformation(Util.getStackTrace(stackTraceThrowable));
	}

	/**
	 * Log an information message.
	 * 
	 * @param message
	 */
	public static void logInformation(String message) {
		Log.i(TAG_FLEET101_K2_MOBILE, message);
	}

	/**
	 * Log a Verbose message.
	 * 
	 * @param stackTraceThrowable
	 */
	public static void logVerbose(Throwable stackTraceThrowable) {
		logVerbose(Util.getStackTrace(stackTraceThrowable));
	}

	/**
	 * Log a Verbose message.
	 * 
	 * @param message
	 */
	public static void logVerbose(String message) {
		Log.v(TAG_FLEET101_K2_MOBILE, message);
	}

	public static void logError(Throwable stackTraceThrowable) {
	}

	public static Date newNullDateIfNull(Object object) {

		// A null argument or any non-Date maps to the shared epoch-zero date.
		if (!(object instanceof Date)) {
			return nullDate;
		}
		Date d = (Date) object;
		// A Date at the 2000 null marker is also normalized to epoch zero; any other Date is
		// returned as the same instance.
		if (isCSharpNullDateTime(d)) {
			return nullDate;
		}
		{
			return d;
		}
	}

	/**
	 * Epoch-zero sentinel that newNullDateIfNull returns and isNullDate compares against; every
	 * caller shares one instance, so it must not be changed.
	 */
	private final static Date nullDate = new Date(0);

	public static boolean isDebugMode(Context context, Class<?> cls) {
		try {
			// cls is only used to find its package name.
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = pinfo.signatures;
			for (int i = 0; i < signatures.length; i++) {
			}
			// Compares the char string of the first signing certificate against a fixed constant;
			// a missing package gives false.
			return "308201e53082014ea00302010202044f914dba300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3132303432303131353132325a170d3432303431333131353132325a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100b8a1e7407add577cff3dca476e42ef525f93f2e5ab0a624a69fa79a391cafcf6954ff85c5163e960f82e5ed4eb365cf73a7b101391e5dcd52e7a9b98ccef1b38ee4a14532ab63ae33839e6bf460b6397a1d4d11ce41df670ec5560be92234d28a732b12965203a3a546b8e8eda7de359f53492ff261884758791f07f1e448e2d0203010001300d06092a864886f70d01010505000381810079e0a01ded6a26856432fe901fb3dfb27451bb5e5cec8abedd2e7e6fa919594197ffac2842a4b249a4b2eb57c07b5bd1731b126048063609b313d5e3f0118d57809df356a3da3450106f50835ef7090c827314f72561a6b9d622050f0eba34f95a3f5dcb1bb4c2fcb25692c1384372b6bf98e264c8638b4e29c905771f7badf9"
					.equals(signatures[0].toCharsString());
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isConnectedToPowerSource(Context context) {
		// Registering a null receiver for the battery broadcast returns the last sticky battery
		// intent without leaving a receiver registered.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return isConnectedToPowerSource(batteryIntent);

	}

	public static boolean isConnectedToPowerSource(Intent batteryIntent) {
		if (batteryIntent == null) {
			return false;
		}

		// A missing extra defaults to -1; only AC or USB power counts as connected, so any other
		// plug type returns false.
		int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean isConnected = plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_USB;
		return isConnected;

	}

	public static Bitmap getmLargeIconBitmap() {
		// A failed decode leaves the cache null, so the next call tries again; decoding needs
		// applicationContext to be set.
		if (Util.mLargeIconBitmap == null) {

			try {
				mLargeIconBitmap = BitmapFactory
						.decodeResource(Util.getApplicationContext().getResources(), R.drawable.k2_icon);
			} catch (Exception e) {
				logError(e.toString());
			}

		}
		return mLargeIconBitmap;
	}

	/**
	 * On API 24 and above it builds the notification with the compat builder on a fixed channel id
	 * and returns from inside that branch, giving null if building fails; older versions use the
	 * platform builder and then receive the ticker text and icon set at the end.
	 */
	@SuppressWarnings("deprecation")
	public static Notification createNotification(Context context, Intent intent, int flags) {

		// Default
		android.app.Notification.Builder nb;
		Notification notification;

		long when = System.currentTimeMillis();

		// This changes the caller's Intent, so that tapping the notification brings an existing
		// activity to the front instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for equivalent intents
		// and replaces its extras on each call.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= 24) {
			try {

				context.getSystemService(Context.NOTIFICATION_SERVICE);

				String id = "generalchannel";
				NotificationCompat.Builder bldr = new NotificationCompat.Builder(context, id)

						// required
						.setContentTitle(context.getString(R.string.k2_is_running_in_background_title))
						.setContentText(context.getString(R.string.k2_is_running_in_background_desc))
						.setSmallIcon(R.drawable.k2_icon).setColor(0x1DFDB00)

						// optional
						.setWhen(when)
						.setContentIntent(pi);

				// This call also fills the cache, which the next line reads directly.
				if (Util.getmLargeIconBitmap() != null)
					bldr.setLargeIcon(mLargeIconBitmap);

				notification = bldr.build();

				// The caller's flags replace whatever the builder set.
				notification.flags = flags;

				return notification;
			} catch (Exception e) {
				logError(e.toString());
				return null;
			}

		} else {

			nb = new android.app.Notification.Builder(context);

			nb.setContentTitle(context.getString(R.string.app_name));
			nb.setContentText(context.getString(R.string.k2_is_running_in_the_background_press_to_open));
			nb.setSmallIcon(R.drawable.k2_48x48);
			nb.setContentIntent(pi);
			nb.setWhen(when);

			// Builder.build exists only from API 16, so older versions use getNotification.
			if (android.os.Build.VERSION.SDK_INT < 16) {
				notification = nb.getNotification();
			} else {
				notification = nb.build();
			}
		}

		notification.flags = flags;
		// These field overrides run only on the pre-24 path, because the other branch has already
		// returned.
		notification.tickerText = context.getText(R.string.__emtpy_string__);
		notification.icon = R.drawable.k2_25x25_level;

		return notification;
	}

	public static Context getApplicationContext() {

		return applicationContext;
	}

	/**
	 * Makes a white SpannableString
	 * @param string
	 * @return whiteSpanString
	 */
	public static SpannableString getWhiteSpannableString(String string) {
		SpannableString s = new SpannableString(string);
		// The span covers the whole string, from 0 to its length.
		s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
		return s;
	}


	public static boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches by fully qualified class name across every running service the platform reports.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.cyvevia.k2.mobile.CommunicationService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}



	public static boolean isNullDate(Date dateTimeToTest) {
		try {
			// A null argument throws inside equals and is treated as a null date; otherwise only a
			// Date at exactly epoch zero matches.
			return dateTimeToTest.equals(nullDate);
		} catch (NullPointerException e) {
			return true;
		}
	}

	/**
	 * 
	 * @param majorToTest
	 *            Example 9 in version 9.13.4
	 * @param minorToTest
	 *            Example 13 in version 9.13.4
	 * @param buildToTest
	 *            Example 4 in version 9.13.4
	 * @return true if the given version is newer than versionName
	 */
	public static boolean isTargetVersionNewer(int majorToTest, int minorToTest, int buildToTest) {

		String version = versionName;
		// Needs versionName to have been set by setApplicationContext.
		String[] seperated = version.split("\\.");

		// A missing part keeps MAX_VALUE, so "9.13" is read as build MAX_VALUE and no build number
		// in 9.13 tests as newer.
		int major = Integer.MAX_VALUE;
		int minor = Integer.MAX_VALUE;
		int build = Integer.MAX_VALUE;
		try {
			major = Integer.valueOf(seperated[0]);
			minor = Integer.valueOf(seperated[1]);
			build = Integer.valueOf(seperated[2]);
		} catch (IndexOutOfBoundsException e) {
			Util.logError(e);
		}

		// With versionName "9.13.4": (9,14,0) fails the first clause, so the result is true;
		// (9,13,4) passes both clauses, giving false; (9,12,9) passes through minor 13 > 12,
		// giving false; (9,13,5) fails the second clause because 4 < 5, giving true.
		return !(((major > majorToTest) || ((major >= majorToTest) && (minor >= minorToTest)))
				&& (((major > majorToTest) || (minor > minorToTest)) || ((major >= majorToTest) && (build >= buildToTest))));
	}

	public static String getCurrentPackageName() {
		String packageName = Util.getApplicationContext().getApplicationInfo().packageName;
		return packageName;
	}

	public static int integerOrZero(String s) {
		try {
			// Null, an empty string, non-numeric text and values outside the int range all give 0.
			return (s == null || s.equals("")) ? 0 : Integer.parseInt(s);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static String getKeyFromId(int id, int generation) {
		// Id 5 with generation 2 gives "5-2".
		return id + "-" + generation;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For a 4000×3000 image and a 1000×750 target the halves are 2000×1500; the loop doubles
		// to 2 (2000≥1000 and 1500≥750), then to 4 (1000≥1000 and 750≥750), and stops at 500 <
		// 1000, returning 4.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(String file,
														 int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A decode that only reads bounds fills outWidth and outHeight without allocating pixels,
		// which is what calculateInSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second decode applies the power-of-two sample size, so a 4000×3000 file with a
		// 1000×750 target decodes at 1000×750.
		return BitmapFactory.decodeFile(file, options);
	}
	
	public static void print(final Activity context, final Resources resources, final CommunicationBinding mBoundBinder, final Shipment shipment) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty stored address means no Bluetooth printer is configured.
		String printerAddress = prefs.getString("bluetoothPrinter", "");
		
		if (!printerAddress.equals("")) {
	    	BluetoothPrinterConnection printer = new BluetoothPrinterConnection(); 			
			// A configured printer receives a CPCL layout built from the shipment's mapped values,
			// and no document is downloaded.
			printer.print(context, printerAddress, XmlParser.getCpclLayout(shipment.getMappedValues(resources, mBoundBinder.getServerProxy().getDataContainer()), Layout.Print, shipment.getSHI_CustomerCode(), shipment.getSHI_ServiceTypeCode(), shipment.getSHI_VehicleTypeCode()));
		} else if (shipment.getShipmentPackage().size() > 0) {
			// A choice between freight bill and package labels is offered only when the shipment
			// has packages.
			final MySpinner s = new MySpinner(context);
			        
			String[] items = Arrays.asList(resources.getString(R.string.freightbill), resources.getString(R.string.package_labels)).toArray(new String[]{});
			        
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter); 
			s.addClickListener(new SimpleEventListener<BooleanEventObject>() {
				
				@Override
				public void handleEvent(BooleanEventObject eventObject) {
					// Position 1 is the second adapter item, package labels; any other position
					// prints the freight bill.
					if (s.getSelectedItemPosition() == 1) {
						print(context, mBoundBinder, shipment, DocumentType.PackageLabels.ordinal());
					} else {
						print(context, mBoundBinder, shipment, DocumentType.FreightBill.ordinal());
					}
				} 
			});
			// Opens the drop-down straight away, so the listener fires once the user picks an
			// item.
			s.performClick();	
		} else {
			print(context, mBoundBinder, shipment, DocumentType.FreightBill.ordinal());
		}
	}



	private static void print(final Activity context, final CommunicationBinding mBoundBinder, final Shipment shipment, final int documentType) {		
		
		// These values are captured as final locals so the worker thread can read them.
		final DataContainer dc = mBoundBinder.getServerProxy().getDataContainer();  
		final ProgressDialog mProgressDialog = new ProgressDialog(context);

		final String guidFinal = shipment.getSHI_OrderGuid();
		final String k2Version = mBoundBinder.getLogonInformation().getK2_VersionName();
		
        mProgressDialog.setTitle(R.string.downloading);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);
        // The dialog is shown on the calling thread before the download thread starts, and the
        // finally block at the end dismisses it on every path.
        mProgressDialog.show();
        new Thread(new Runnable()
        {
            public void run()
            {
            	try {
                    // Open a connection to that URL. 
        
                    String basePath = Setting.getString("InternetBaseAddress", dc.getSettings(), "");
                    // An empty base address ends the thread quietly, and the finally block still
                    // dismisses the dialog.
                    if (basePath.equals("")) return;
                    HttpURLConnection urlc;
                    // String.compareTo compares character by character, so this order is numeric
                    // only while both version strings share the same digit layout.
                    if (k2Version.compareTo("20180300.00") > 0) {
                    	urlc = (HttpURLConnection) new URL(basePath + (!basePath.endsWith("/") ? "/" : "") + "k2/Documents?id=" + guidFinal + "&type=" + documentType ).openConnection();
                    } else {
                    	urlc = (HttpURLConnection) new URL(basePath + (!basePath.endsWith("/") ? "/" : "") + "Customer/Documents/Get.aspx?id=" + guidFinal + "&type=" + documentType ).openConnection();                    	
                    }
                    
                    
                    urlc.setRequestMethod("GET"); 
                    urlc.setDoOutput(false); 

                    urlc.connect();
                    
                    // This name is used only on the API below 23 path.
                    String fileName = "PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + guidFinal;
        
                     File filePath = null;
                     Uri uri = null;
                     if (Build.VERSION.SDK_INT < 23) {
                    	 filePath = new File(android.os.Environment.getExternalStorageDirectory(), fileName);
                    	 // Below API 23 the file goes to the external storage root and is shared
                    	 // as a plain file URI.
                    	 uri = Uri.fromFile(filePath);
                     } else { 
                         try { 
                             // If this throws, filePath stays null; the FileOutputStream
                             // constructor then throws, and the generic catch shows the failure
                             // toast.
                             filePath = createPDFFile(context, guidFinal); 
                         } 
                         catch(Exception ex) { 
                                
                         } 
                         if(filePath != null) { 
                             // FileProvider needs a provider declared with this same authority to
                             // turn the file into a content URI.
                             uri = FileProvider.getUriForFile(getApplicationContext(), "Fleet101.K2.Mobile.provider", filePath); 
                         } 
                     }                     
                   
                    FileOutputStream f = null;
                    InputStream in = null;
                    try {
                    f = new FileOutputStream(filePath);
                            
                    in = urlc.getInputStream();
                            
                    // might be -1 if the server did not report the length
                    int totalSize = urlc.getContentLength();
                    if (totalSize <= 0) {
                        // When the length is unknown, the bar switches to indeterminate on the UI
                        // thread.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                mProgressDialog.setIndeterminate(true);
                            }
                        });
                    }
                    // For 102,400 bytes each 1,024-byte chunk adds ceil(1.0) = 1, so 100 chunks
                    // reach 100; an unknown length adds 0.
                    double percentPerByte = totalSize > 0 ? 100D / totalSize : 0D;
                    
                    byte[] buffer = new byte[1024];
                    int len1 = 0;                            
                    while ((len1 = in.read(buffer)) > 0) {
                            f.write(buffer,0, len1);
                            mProgressDialog.incrementProgressBy((int) Math.ceil(percentPerByte * len1));
                    }
                    f.close();
                    } finally {
                        try {
                            // Nested finally blocks ensure the input stream is closed and the
                            // connection dropped even if closing the file throws.
                            if (f != null) f.close();
                        } finally {
                            if (in != null) in.close();
                            urlc.disconnect();
                        }
                    }
                    
                    Intent intent = new Intent(Intent.ACTION_VIEW); 
                    intent.setDataAndType(uri, "application/pdf");
                    // The viewer needs this grant to read a content URI that comes from
                    // FileProvider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    
                    Intent chooser = Intent.createChooser(intent, context.getString(R.string.open_file));
                     
                    try
                    {
                        // With no app that can open PDFs, the exception is swallowed and the
                        // downloaded file stays where it is.
                        context.startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                    }
            	}
            	catch (MalformedURLException e1)               
            		{        
            				// A malformed URL is only logged, with no toast shown.
            				Util.logError(e1);           
            		}      
            	catch (IOException e2) {      
 				// I/O failures are reported to the user on the UI thread, since a Toast cannot be
 				// shown from the worker thread.
 				context.runOnUiThread(new Runnable() {       
 			        public void run() {            
 			        	Toast.makeText(context, R.string.failed_to_print,                 
 			        	Toast.LENGTH_LONG).show();     
 			        }       
 				});        
            	}
            	catch (Exception e3) {      
            		context.runOnUiThread(new Runnable() {      
            			public void run() {            
            				Toast.makeText(context, R.string.failed_to_print,     
            				Toast.LENGTH_LONG).show();      
            			}       
            		});        
            	}
            	finally { 
                    // Runs on every path, including the early return for an empty base address.
                    mProgressDialog.dismiss();
                }
            }
        }).start();
	}

	private static File createPDFFile(Activity activity, String guidFinal) throws IOException { 

	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    String imageFileName = "PDF_" + timeStamp + "_" + guidFinal;
	    // The files go in the app-specific external directory for pictures.
	    File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    // createTempFile adds random characters between prefix and suffix, so each call makes a
	    // new, unique file.
	    File pdf = File.createTempFile(
	            imageFileName,  /* prefix */
	            ".pdf",         /* suffix */
	            storageDir      /* directory */
	    );
	    return pdf;
	}
	
    public static boolean isTC55Device() { 
     	
    	// Requires the device name to match exactly, ignoring case.
    	return Build.DEVICE.equalsIgnoreCase("TC55");
    }
    
    public static boolean isD7800Device() {
    	return Build.DEVICE.equalsIgnoreCase("D7800");
    }
    
    public static boolean isFZX1Device() {
    	String deviceName = Build.DEVICE;
        final int prefixLength = 5;
        // Names shorter than the prefix return false before substring could throw.
        if (deviceName == null || deviceName.length() < prefixLength) return false;
        String devicePrefix = deviceName.substring(0, prefixLength);
    	return devicePrefix.equalsIgnoreCase("FZ-X1");
    }
    
    public static boolean isDolphin70eDevice() {
    	String deviceName = Build.DEVICE;
        // A model-name match wins first; otherwise a fixed-length prefix of Build.DEVICE is
        // compared, ignoring case, and shorter names return false.
        if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("dolphin 70e")) return true;
        final int prefixLength = 9;
        if (deviceName == null || deviceName.length() < prefixLength) return false;
        String devicePrefix = deviceName.substring(0, prefixLength);
    	return devicePrefix.equalsIgnoreCase("dblack_wo");
    }
    
    public static boolean isHoneyWellCT50Device() {
    	String deviceName = Build.DEVICE;
        if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("ct50")) return true;
        final int prefixLength = 13;
        if (deviceName == null || deviceName.length() < prefixLength) return false;
        String devicePrefix = deviceName.substring(0, prefixLength);
    	return devicePrefix.equalsIgnoreCase("ct50lun-cs13s");
    }

	public static boolean isHoneyWellCT40Device() {
		String deviceName = Build.DEVICE;
		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("ct40")) return true;
		final int prefixLength = 9;
		if (deviceName == null || deviceName.length() < prefixLength) return false;
		String devicePrefix = deviceName.substring(0, prefixLength);
		return devicePrefix.equalsIgnoreCase("CT40-L1-C");
	}

	public static boolean isHoneyWellCT60Device() {
		String deviceName = Build.DEVICE;
		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("ct60")) return true;
		final int prefixLength = 9;
		if (deviceName == null || deviceName.length() < prefixLength) return false;
		String devicePrefix = deviceName.substring(0, prefixLength);
		return devicePrefix.equalsIgnoreCase("CT60-L1-C");
	}
    
    public static boolean isHoneyWellEDA50Device() { 
    	try {
    		// If Build.DEVICE is null, the exception is caught and the result is false.
    		String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
    		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("eda50")) return true;
    		if (deviceName.contains("eda50")) return true;
    	}
    	catch (Exception e) {
    		
    	}
     	return false;
    }
    
    public static boolean isHoneyWellDolphin75eDevice() {
    	String deviceName = Build.DEVICE;
        if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("d75e")) return true;
        final int prefixLength = 7;
        if (deviceName == null || deviceName.length() < prefixLength) return false;
        // prefixLength only guards the length here; the token is matched anywhere in the
        // lowercased device name.
        boolean devicePrefix = deviceName.toLowerCase(Locale.getDefault()).contains("75e-l0n");
    	return devicePrefix;
    }
    
    public static boolean isOpticonH27Device() {
    	String deviceName = Build.DEVICE;
        if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("h-27")) return true;
        final int prefixLength = 4;
        if (deviceName == null || deviceName.length() < prefixLength) return false;
        String devicePrefix = deviceName.substring(0, prefixLength);
    	return devicePrefix.equalsIgnoreCase("h-27");
    }
    
    public static boolean isNautizX2Device() { 
    	String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
        if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("nautiz_x2")) return true;
        if (deviceName.contains("nautiz_x2")) return true;
     	
     	return false;
    }

	public static boolean isPanasonicFZN1Device() {
		String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("fz-n1")) return true;
		if (deviceName.contains("fz-n1vu")) return true;

		return false;
	}

	public static boolean isZebraTC56Device() {
		String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("tc56")) return true;
		if (deviceName.contains("tc56")) return true;

		return false;
	}

	public static boolean isZebraTC75Device() {
		String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
		if (Build.MODEL.toLowerCase(Locale.getDefault()).contains("tc75")) return true;
		return deviceName.contains("tc75");
	}

	public static boolean isZebraTC75KitKatDevice() {
		// Splits one model into a separate case for API 19 or lower, which getScanner checks
		// before the general model check.
		return isZebraTC75Device() && Build.VERSION.SDK_INT <=19;
	}

	public static boolean isCipherLabRS31Device() {
		String deviceName = Build.DEVICE.toLowerCase(Locale.getDefault());
		if (Build.MODEL.toLowerCase(Locale.getDefault()).equalsIgnoreCase("rs31")) return true;
		return deviceName.equalsIgnoreCase("rs31");
	}

	public static boolean useBluetoothScanner() {
		boolean enabled = false;

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Util.getApplicationContext());
			// Any failure, such as a missing applicationContext, leaves the default false.
			enabled = prefs.getBoolean("bluetoothScannerEnabled", false);
		} catch(Exception ex) {
			logError(ex);
		}

		return enabled;
	}

	public static ScannerType getScanner() {

		// A Bluetooth scanner enabled in preferences overrides every device check.
		if (useBluetoothScanner()) return ScannerType.BluetoothScanner;

		// The first matching check wins, so order matters: the API 19 or lower case must stay
		// ahead of the general check for the same model, or those devices would get the built-in
		// scanner type.
		if (Util.isTC55Device()) {
			return ScannerType.TC55;
		}
		if (Util.isD7800Device()) {
			return ScannerType.D7800;
		}
		if (Util.isFZX1Device()) {
			return ScannerType.FZX1;
		}
		if (Util.isDolphin70eDevice()) {
			return ScannerType.Dolphin70e;
		}
		if (Util.isHoneyWellCT50Device()) {
			return ScannerType.HoneyWellCT50;
		}
		if (Util.isOpticonH27Device()) {
			return ScannerType.OpticonH27;
		}
		if (Util.isHoneyWellEDA50Device()) {
			return ScannerType.HoneyWellEDA50;
		}
		if (Util.isNautizX2Device()) {
			return ScannerType.NautizX2;
		}
		if (Util.isHoneyWellDolphin75eDevice()) {
			return ScannerType.Dolphin75e;
		}
		if (Util.isPanasonicFZN1Device()) {
			return ScannerType.PanasonicFZN1;
		}
		if (Util.isZebraTC56Device()) {
			return ScannerType.ZebraTC56;
		}
		if (Util.isCipherLabRS31Device()) {
			return ScannerType.CipherLabRS31;
		}
		if (Util.isZebraTC75KitKatDevice()) {
			return ScannerType.BluetoothScanner;
		}
		if (Util.isZebraTC75Device()) {
			return ScannerType.ZebraTC75;
		}
		if (Util.isHoneyWellCT40Device()) {
			return ScannerType.HoneyWellCT40;
		}
		if (Util.isHoneyWellCT60Device()) {
			return ScannerType.HoneyWellCT60;
		}
		// Devices that match no check fall back to image-based scanning.
		return ScannerType.Image;
	}   
	
	 public static String getUniqueAndroidId() {
		 String andriodId = "";
			try {
				// Returns an empty string if the lookup throws, for example before
				// applicationContext is set.
				andriodId = Secure.getString(Util.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
			}
			catch (Exception e) {
				
			}
		  
		 return andriodId;
	 }

	public static GradientDrawable getBackgroundRoundedItemDrawable() {
		// mutate gives this drawable its own state, so setColor does not recolor other users of
		// the same resource; the cast assumes the resource is a GradientDrawable.
		GradientDrawable bg = (GradientDrawable) Util.getApplicationContext().getResources().getDrawable(R.drawable.rounded_item).mutate();
		
		bg.setColor(Color.WHITE);
		
		return bg;		
	}

	public static int exifToDegrees(int exifOrientation) {
		// Only the three pure rotations are mapped; normal, flipped, transposed and undefined
		// orientations all give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	public static String getBoolString(boolean value) {
		// Encodes a flag as "1" or "0" text.
		return value ? "1" : "0";
	}
}

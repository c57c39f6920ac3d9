/*
 * Stateless static helpers: relative-time text in Chinese, density conversions, scroll-end
 * detection, the most accurate last known location, device id lookup with a fallback, and bounded
 * random integers.
 */
package app.net;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class AppUtils {

	/**
	 * A month is taken as 31 days and a year as 12 such months, 372 days, so the larger buckets
	 * are approximate.
	 */
	public static final long MINUTE_MILLIS = 60 * 1000;
	public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
	public static final long MONTH_MILLIS = 31 * DAY_MILLIS;
	public static final long YEAR_MILLIS = 12 * MONTH_MILLIS;

	public static String formatTimeAgo(long msTime) {
		// A future msTime gives a negative difference, which falls through to "刚刚"; the tests are
		// strict, so exactly 60000 ms is still "刚刚", while 90 minutes, 5,400,000 ms, exceeds
		// HOUR_MILLIS and gives 5400000 / 3600000 = 1 hour.
		long timestamp = new Date().getTime() - msTime;

		if (timestamp > YEAR_MILLIS) {
			return (timestamp / YEAR_MILLIS) + "年前";
		} else if (timestamp > MONTH_MILLIS) {
			return (timestamp / MONTH_MILLIS) + "个月前";
		} else if (timestamp > DAY_MILLIS) {
			return (timestamp / DAY_MILLIS) + "天前";
		} else if (timestamp > HOUR_MILLIS) {
			return (timestamp / HOUR_MILLIS) + "个小时前";
		} else if (timestamp > MINUTE_MILLIS) {
			return (timestamp / MINUTE_MILLIS) + "分钟前";
		} else {
			return "刚刚";
		}
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 2.75
		// gives 8.25 + 0.5 = 8.75, cast to 8.
		return (int) (dp * scale + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as dpToPx, applied to px divided by density.
		int dp = (int) (px / scale + 0.5f);

		return dp;
	}

	public static float dpToPxFloat(Resources resources, float dp) {

		float scale = resources.getDisplayMetrics().density;
		// Keeps the fraction, so the result is the exact product.
		return dp * scale;
	}

	public static boolean isScrolledToEnd(RecyclerView recyclerView) {
		if (recyclerView == null) return false;
		return recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()
				>= recyclerView.computeVerticalScrollRange();
	}

	public static Location getBestLastKnownLocation(Context context) {
		Location bestLocation = null;

		LocationManager lm;
		try {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) return null;

			// Only enabled providers are asked; the smallest accuracy radius wins, and on a tie
			// the earlier provider is kept.
			List<String> providers = lm.getProviders(true);
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {

						bestLocation = location;
					}
				}
			}

			return bestLocation;
		}
		catch (Exception e) {
			// On failure, such as a SecurityException without location permission, the best
			// location found before the error is returned.
			e.printStackTrace();
		}

		return bestLocation;
	}

	public static String getDeviceId(Context context) {
		// The fallback is kept when the permission is missing on API 23 or later, or when the
		// lookup throws; a null from getDeviceId is passed through.
		String deviceId = "869630010707101";
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
						== PermissionChecker.PERMISSION_GRANTED) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = telephonyManager.getDeviceId();
				}
			} else {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	public static int randomInt(int min, int max) {
		Random rand = new Random();
		// Both ends are inclusive: min 3 and max 5 give nextInt(3), 0 to 2, plus 3; when max is
		// below min the bound is not positive and nextInt throws IllegalArgumentException.
		return rand.nextInt((max - min) + 1) + min;
	}
}

/*
 * Saves and reads the user's address, language and one latitude/longitude pair in a single private
 * preferences file named by SHARE_PREFERENCES_NAME. Each setter opens the file, writes one key and
 * commits. Each getter reads its key back with a default value, so no call order is needed.
 */
package galdevo.outsource.fireants.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
	public static final String SHARE_PREFERENCES_NAME = "FIREANTS_SHARED_PREFERENCES";

	static final String LATITUDE = "LATITUDE";
	static final String LONGITUDE = "LONGITUDE";
	static final String ADDRESS = "ADDRESS";
	public static final String LANGUAGE = "LANGUAGE";

	public static void setAddress(Context ctx, String address) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		myPrefsEdit.putString(ADDRESS, address);
		// commit() writes to disk synchronously on the calling thread; its success flag is
		// ignored.
		myPrefsEdit.commit();
	}

	public static String getAddress(Context ctx) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns an empty string until an address has been saved.
		return myPrefs.getString(ADDRESS, "");
	}

	public static void setLanguage(Context ctx, String language) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		myPrefsEdit.putString(LANGUAGE, language);
		myPrefsEdit.commit();
	}

	public static String getLanguage(Context ctx) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// "vi" is returned until setLanguage has been called.
		return myPrefs.getString(LANGUAGE, "vi");
	}

	public static void setLongitude(Context ctx, double longitude) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		// The double is narrowed to a float and keeps only about seven significant digits, so
		// 106.123456789 reads back as roughly 106.12346.
		myPrefsEdit.putFloat(LONGITUDE, (float) longitude);
		myPrefsEdit.commit();
	}

	public static double getLongitude(Context ctx) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored, which looks the same as a stored 0.
		return myPrefs.getFloat(LONGITUDE, 0f);
	}

	public static void setLatitude(Context ctx, double latitude) {
		SharedPreferences myPrefs;
		myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor myPrefsEdit = myPrefs.edit();
		myPrefsEdit.putFloat(LATITUDE, (float) latitude);
		myPrefsEdit.commit();
	}

	public static double getLatitude(Context ctx) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Same narrowing and zero default as the longitude.
		return myPrefs.getFloat(LATITUDE, 0f);
	}

}

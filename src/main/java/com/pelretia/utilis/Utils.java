package com.pelretia.utilis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.dalsaren.pelretia.PelretiaAppDelegate;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Shared helpers: the app's stored settings (one preferences file for all of them), the plain
 * alert, input and network checks, and the typefaces that are loaded from assets.
 */
public class Utils {

	private static final String PREFERENCES = "PelretiaPreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Returns the stored text, or null when nothing is stored under key. */
	public static String getUserPrefernce(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/** Stores value under key; a null value removes the key. */
	public static void setUserPrefernce(Context context, String key, String value) {
		if (value == null) {
			getPreferences(context).edit().remove(key).apply();
		} else {
			getPreferences(context).edit().putString(key, value).apply();
		}
	}

	/** Returns the stored flag, false when none is stored. */
	public static boolean getBooleanPrefernce(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setBooleanPrefernce(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void setIntegerPrefrence(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/** Stores a set of texts under key; null removes the key, whatever type it was stored as. */
	public static void setArrayPrefernce(Context context, String key, Set<String> value) {
		if (value == null) {
			getPreferences(context).edit().remove(key).apply();
		} else {
			getPreferences(context).edit().putStringSet(key, new HashSet<String>(value)).apply();
		}
	}

	/** Returns a copy of the stored set, an empty set when none is stored. */
	public static Set<String> getArrayOfSet(Context context, String key) {
		return new HashSet<String>(getPreferences(context).getStringSet(key, new HashSet<String>()));
	}

	/**
	 * Shows an alert with the given title and message and a single OK button, labelled in the
	 * chosen language when its text is loaded. context must be an Activity.
	 */
	public static void ShowAlertWithMessage(Context context, String title, String message) {
		String ok = PelretiaAppDelegate.userModel == null ? null : PelretiaAppDelegate.userModel.getString("ok_txt");
		if (TextUtils.isEmpty(ok)) {
			ok = context.getString(android.R.string.ok);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public static boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/** True when there is a connected network; shows nothing to the user. */
	public static boolean isOnlineWithOutDialog(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Copies the top-level entries of a JSON object into a map of texts. Nested objects and arrays
	 * are kept as their JSON text, a JSON null as "null".
	 */
	public static HashMap<String, String> toMap(JSONObject object) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, String.valueOf(object.opt(key)));
		}
		return map;
	}

	public static Typeface getTypeFaceGE_Bold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/GE_SS_Text_Bold_0.otf");
	}

	public static Typeface getTypeFace_GE_Light(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/GE_SS_Text_Light_0.otf");
	}

	public static Typeface getTypeFace_MyriadPro_Cond_1(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Cond_1.otf");
	}

	public static Typeface getTypeFace_MyriadPro_BoldCond_1(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-BoldCond_1.otf");
	}

	public static Typeface getTypeFace_MyriadPro_BoldCondIt_1(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-BoldCondIt_1.otf");
	}
}

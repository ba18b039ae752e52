package com.airpush.adobe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.calnevel.assxqx4.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Does the AIR runtime's part: loads the extension, gives its context an Activity and calls
 * SmartWallAd as ActionScript would, then reads back the status events.
 */
public class AirHost {

	public final Activity activity;
	public final FREContext context;
	private final FREFunction smartWallAd;

	/** A fresh application: the SDK's static state is that of a new process. */
	public AirHost() throws Exception {
		// These names must match SmartWallAd's static fields. Clearing them makes each AirHost
		// start as a new process would.
		for (String field : new String[] { "airsdk", "adView_top", "adView_bottom" }) {
			java.lang.reflect.Field f = SmartWallAd.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		// AdConfig's statics are reset to their starting values for the same reason.
		AdConfig.setApiKey(null);
		AdConfig.setTestMode(false);
		AdConfig.setAppId(0);
		AdConfig.setPlacementId(0);
		AdConfig.setCachingEnabled(false);
		AdConfig.setEulaLanguage(AdConfig.EulaLanguage.ENGLISH);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREExtension extension = new AirpushExtension();
		extension.initialize();
		context = extension.createContext("");
		// The activity is set before the first call, as the runtime would do.
		context.setActivity(activity);
		smartWallAd = context.getFunctions().get("SmartWallAd");
	}

	/** One call; the value is a String, a Boolean or an Integer. */
	public void call(String key, Object value) {
		// Any other kind of value fails the String cast with a ClassCastException.
		FREObject arg = value instanceof Boolean ? FREObject.newObject((Boolean) value)
				: value instanceof Integer ? FREObject.newObject((Integer) value) : FREObject.newObject((String) value);
		smartWallAd.call(context, new FREObject[] { FREObject.newObject(key), arg });
		// Running the looper lets posted work finish before the caller checks anything.
		idle();
	}

	/** Runs what the main looper has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each status event as "code level". */
	public List<String> events() {
		List<String> lines = new ArrayList<String>();
		for (String[] event : context.getStatusEvents())
			lines.add(event[0] + " " + event[1]);
		return lines;
	}
}

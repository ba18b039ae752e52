// Stands in for the AIR runtime's API (com.adobe.fre), which is not to be had here.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An extension context. The host gives it its Activity and reads back the status events that the
 * extension dispatched, in order, each as {code, level}.
 */
public abstract class FREContext {

	private Activity activity;
	private final List<String[]> statusEvents = new ArrayList<>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The host's side: the Activity that the application runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only recorded here; the AIR runtime delivers it to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] { code, level });
	}

	/** The host's side: every event dispatched so far. */
	public List<String[]> getStatusEvents() {
		return statusEvents;
	}
}

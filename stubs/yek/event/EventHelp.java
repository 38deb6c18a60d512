// Stand-in for the analytics SDK (yek.*), which can't be had: the members the app calls, which
// only log the event and never throw.
package yek.event;

import android.content.Context;
import android.util.Log;

public class EventHelp {

	private static final String TAG = "EventHelp";

	/** Id of the page the user came from: set by setPreviousActivitytId, or by the app. */
	public static String previousActId;

	public static void setInstance(Context context, String appSource, String version,
			String sourceId, String channelId, boolean debug) {
		log("setInstance", context, appSource + " " + version + " " + sourceId + " " + channelId);
	}

	public static void eventStartApp(Context context, String version) {
		log("startApp", context, version);
	}

	public static void eventExitApp(Context context, int exitType) {
		log("exitApp", context, String.valueOf(exitType));
	}

	public static void eventDirect(Context context, String label) {
		log("direct", context, label);
	}

	public static void eventDirect(Context context, String label, String idKey) {
		log("direct " + idKey, context, label);
	}

	public static void eventClick(Context context, String label) {
		log("click", context, label);
	}

	public static void eventClick(Context context, String label, String idKey) {
		log("click " + idKey, context, label);
	}

	public static void setPreviousActivitytId(Context context) {
		previousActId = context == null ? null : context.getClass().getSimpleName();
	}

	public static void setPreviousActivitytId(Context context, String idKey) {
		previousActId = idKey;
	}

	private static void log(String event, Context context, String label) {
		Log.d(TAG, event + " page=" + (context == null ? null : context.getClass().getSimpleName())
				+ " from=" + previousActId + " label=" + label);
	}

}

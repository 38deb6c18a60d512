package com.syrevik.app.yaodian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Keeps the live activities in the order they were created, and the classes of the tab screens
 * that the bottom bar opens.
 */
public class ActivityManagerTool {

	private static ActivityManagerTool manager;

	private ArrayList<Activity> activities = new ArrayList<Activity>();
	private ArrayList<Class<?>> bottomActivities = new ArrayList<Class<?>>();

	public static ActivityManagerTool getActivityManager() {
		if (manager == null) {
			manager = new ActivityManagerTool();
		}
		return manager;
	}

	public void setBottomActivities(Class<?> bottomActivity) {
		if (!bottomActivities.contains(bottomActivity)) {
			bottomActivities.add(bottomActivity);
		}
	}

	/**
	 * A tab screen closes the screens opened above the first live one, so tabs do not pile up.
	 * The first (the index) stays, unless the one added is of its class and takes its place.
	 */
	public void add(Activity activity) {
		if (bottomActivities.contains(activity.getClass())) {
			boolean first = true;
			for (Activity a : new ArrayList<Activity>(activities)) {
				if (a.isFinishing()) {
					continue;
				}
				if (!first || a.getClass() == activity.getClass()) {
					a.finish();
				}
				first = false;
			}
		}
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Back from a tab screen: finishes every activity but the index ones, the caller included,
	 * and opens the index when none is alive.
	 */
	public void backIndex(Context context, Class<?> indexClass) {
		boolean hasIndex = false;
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (a.getClass() == indexClass && !a.isFinishing()) {
				hasIndex = true;
			} else {
				a.finish();
			}
		}
		if (!hasIndex) {
			context.startActivity(new Intent(context, indexClass));
		}
	}

	/**
	 * Finishes every activity and ends the process, which runs the shutdown hooks (the cookie
	 * store saves its cookies in one).
	 */
	public void exit() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		System.exit(0);
	}
}

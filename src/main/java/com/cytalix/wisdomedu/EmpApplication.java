/*
 * Keeps the Application object and its context in static fields, plus a list of open activities.
 * Activities add themselves in onCreate and remove themselves in onDestroy, so exit can finish
 * every recorded one at once.
 */
package com.cytalix.wisdomedu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的页面以便统一退出
 */
public class EmpApplication extends Application {
	private static EmpApplication instance;
	private static Context appContext;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
	}

	public static EmpApplication getInstance() {
		if (instance == null) {
			instance = new EmpApplication();
		}
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有记录的页面
	 */
	public void exit() {
		// Loops over a copy so that removeActivity, which activities call from onDestroy, cannot
		// change the list being iterated.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}

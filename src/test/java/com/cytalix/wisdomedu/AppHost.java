package com.cytalix.wisdomedu;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The host's part of running the app under Robolectric: Robolectric only records the activities the app starts, so
 * this creates each one, hands results back to the activity that asked for them, and lets time pass (the main
 * looper's clock, and real time for the background threads of the HTTP calls).
 */
public class AppHost {

	/** One activity the host runs, with who asked for it and how. */
	public static class Screen {
		public final ActivityController<? extends Activity> controller;
		final Screen requester;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen requester, Intent intent, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	public final List<Screen> screens = new ArrayList<Screen>();
	/** Intents handed to other apps (installer, document viewers). */
	public final List<Intent> external = new ArrayList<Intent>();
	public boolean print;

	/** Starts the stand-in server, points the proxy at it and launches the activity. */
	public static AppHost launch(Class<? extends Activity> cls, Intent intent) throws Exception {
		StandInServer.start();
		// a loading dialog left by an earlier test belongs to a looper that is gone
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cytalix.wisdomedu.view.LoadDialogView.class, "loadingDialog", null);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// a device's SD card, mounted with room on it, unless the test set up its own
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
		}
		AppHost host = new AppHost();
		host.open(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent, null, -1);
		return host;
	}

	private void open(Class<? extends Activity> cls, Intent intent, Screen requester, int requestCode) {
		Activity before = top();
		if (before != null) {
			screens.get(screens.size() - 1).controller.pause();
		}
		Screen screen = new Screen(Robolectric.buildActivity(cls, intent), requester, intent, requestCode);
		screens.add(screen);
		screen.controller.setup();
	}

	/** The activity in front, or null when none is left. */
	public Activity top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity top = top();
		return cls.isInstance(top) ? (T) top : null;
	}

	/** Lets the app run for the given time. */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the activity in front is of the class (then a little more, so that its answers arrive). */
	public <T extends Activity> T waitFor(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (top(cls) == null && System.currentTimeMillis() < end) {
			step();
		}
		if (top(cls) == null) {
			throw new AssertionError("not reached: " + cls.getSimpleName() + ", in front: " + top());
		}
		return top(cls);
	}

	/** Runs until the condition holds. */
	public void until(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + millis + " ms, in front: " + top());
			}
			step();
		}
	}

	/** One step: background threads get real time, the main looper 50 ms of its clock; then starts and ends. */
	public void step() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Activity before = top();
		startRequested();
		finishEnded();
		Activity now = top();
		if (now != null && now != before) {
			screens.get(screens.size() - 1).controller.resume();
		}
		if (print && now != before) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			System.out.println(describe(now));
		}
		if (print) {
			printShown();
		}
	}

	private Dialog shownDialog;
	private int shownToasts;

	/** Prints the dialog and the toast that appeared since the last step. */
	private void printShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			StringBuilder texts = new StringBuilder("-- dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println(texts);
		}
		if (ShadowToast.shownToastCount() > shownToasts) {
			shownToasts = ShadowToast.shownToastCount();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void startRequested() {
		Application app = RuntimeEnvironment.getApplication();
		Activity top = top();
		if (top == null) {
			return;
		}
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null;) {
			started.add(0, next);
			shadowOf(app).getNextStartedActivity();
		}
		Screen requester = screens.get(screens.size() - 1);
		for (IntentForResult start : started) {
			Class<? extends Activity> cls = appActivity(start.intent);
			if (cls == null) {
				external.add(start.intent);
				if (print) {
					System.out.println("handed to another app: " + start.intent);
				}
			} else {
				open(cls, start.intent, requester, start.requestCode);
			}
		}
		if (!started.isEmpty()) {
			startRequested(); // what the new screens started while being set up
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> appActivity(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.cytalix.wisdomedu")) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void finishEnded() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen screen = screens.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				continue;
			}
			screens.remove(i);
			boolean answered = screen.requestCode >= 0 && screens.contains(screen.requester);
			if (answered) {
				shadowOf(screen.requester.controller.get()).receiveResult(screen.intent,
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			if (!activity.isDestroyed()) {
				screen.controller.pause().stop().destroy();
			}
			if (answered) {
				return; // the requester may have started or ended activities: the next step sees to them
			}
		}
	}

	/** The tile showing the text (the parent of that TextView), or null. */
	public static View tile(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The activity's name and the texts it shows. */
	public static String describe(Activity activity) {
		if (activity == null) {
			return "== no screen left";
		}
		StringBuilder texts = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

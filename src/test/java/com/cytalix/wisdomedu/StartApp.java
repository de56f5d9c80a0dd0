package com.cytalix.wisdomedu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cytalix.wisdomedu.activity.SplashActivity;

/**
 * The start: runs the app under Robolectric, its host, from the manifest's launcher activity against the stand-in
 * server, and prints each screen reached with the texts it shows. Run it with `mvn -q test -Dtest=StartApp`
 * (kept out of the ordinary test run); -Dstart.seconds=N lets it run longer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch(SplashActivity.class, null);
		host.print = true;
		System.out.println(AppHost.describe(host.top()));
		host.run(Long.getLong("start.seconds", 15) * 1000);
		System.out.println(AppHost.describe(host.top()));
	}
}

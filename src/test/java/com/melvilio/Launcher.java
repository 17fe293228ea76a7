package com.melvilio;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.guide.GuideActivity;
import com.melvilio.apps.home.Home_Index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the stand-in servers (unless the settings name others), then SplashActivity as the
 * launcher starts it, through the guide pages on a first install to the main tabs with the home page,
 * printing each screen with its texts. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		Activity activity = Host.launch();
		print(activity);
		activity = Host.follow(30000);
		if (activity instanceof GuideActivity) {
			final int pages = ((ViewPager) activity.findViewById(R.id.viewPager_guide_page)).getAdapter().getCount();
			activity = Host.throughGuide(activity, page -> System.out.println("   guide page " + (page + 1) + " of " + pages));
		}
		final Activity main = activity;
		Host.until("the home page", () -> main instanceof MainTabActivity
				&& Host.screen(main) instanceof Home_Index, 30000);
		print(main);
	}

	private static void print(Activity activity) {
		Activity screen = Host.screen(activity);
		System.out.println("== " + activity.getClass().getSimpleName()
				+ (screen != activity ? " / " + screen.getClass().getSimpleName() : ""));
		View root = activity.getWindow().getDecorView();
		for (String text : Host.texts(root))
			System.out.println("   " + text.replace('\n', ' '));
	}
}

package com.melvilio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.guide.GuideActivity;

import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.providerObserver.DbHelper;
import com.melvilio.service.IMService;
import com.melvilio.utils.NotificationUtils;
import com.melvilio.utils.NotifyUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.FriendDbHelper;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.refresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: the stand-in servers, the settings that point the
 * app at them, activities started from the manifest and by startActivity, the bound IM service, and one
 * wait that idles the main looper until a condition holds.
 */
public class Host {
	public static StandIn server;
	private static ServiceController<IMService> service;

	/** Starts the stand-in once per JVM on free ports, unless the settings already name a server. */
	public static synchronized void servers() {
		if (server != null || System.getProperty("melvilio.server") != null)
			return;
		server = StandIn.start(0, 0);
		System.setProperty("melvilio.server", server.baseUrl());
		System.setProperty("melvilio.trade", server.baseUrl());
		System.setProperty("melvilio.im.host", "127.0.0.1");
		System.setProperty("melvilio.im.port", String.valueOf(server.imPort()));
	}

	/** Launches the app as the launcher does, with IMService ready for its bind. */
	public static Activity launch() {
		servers();
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a spinner tells its listener once, at layout
		Application app = RuntimeEnvironment.getApplication();
		if (service != null)
			service.destroy(); // one IMService a process: a second launch must not leave the first one's timer running
		service = Robolectric.buildService(IMService.class).create();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
				service.get().onBind(null));
		receivers(app);
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static Application withReceivers;

	/** Registers the receivers that the manifest declares, with their intent filters, once per app. */
	private static void receivers(Application app) {
		if (withReceivers == app)
			return;
		withReceivers = app;
		try {
			PackageManager pm = app.getPackageManager();
			for (ActivityInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
				BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.name).getDeclaredConstructor().newInstance();
				for (IntentFilter filter : shadowOf(pm).getIntentFiltersForReceiver(new ComponentName(app, info.name)))
					app.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the app's next startActivity and starts that activity. */
	public static Activity follow(long millis) {
		return start(next(intent -> true, millis));
	}

	/** Waits for a startActivity whose intent matches, passing over the others. */
	public static Intent next(Predicate<Intent> wanted, long millis) {
		final Intent[] next = new Intent[1];
		until("an activity to start", () -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (wanted.test(intent))
					return (next[0] = intent) != null;
			return false;
		}, millis);
		return next[0];
	}

	/** Swipes through the guide pages, reporting each, and taps the last one, which opens the main tabs. */
	public static Activity throughGuide(Activity guide, IntConsumer onPage) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide_page);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			onPage.accept(page);
		}
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).hasOnClickListeners())
				pager.getChildAt(i).performClick();
		return follow(30000);
	}

	/** Follows the start from the splash, through the guide on a first install, to the main tabs. */
	public static MainTabActivity mainTabs() {
		Activity a = Host.follow(30000);
		if (a instanceof GuideActivity)
			a = Host.throughGuide(a, p -> {
			});
		return (MainTabActivity) a;
	}

	public static Activity tab(MainTabActivity main, int index, Class<?> shown) {
		main.tabhost.getTabWidget().getChildTabViewAt(index).performClick();
		return shown(main, shown);
	}

	public static Activity shown(MainTabActivity main, Class<?> shown) {
		Host.until(shown.getSimpleName(), () -> shown.isInstance(Host.screen(main)), 30000);
		return Host.screen(main);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void toast(String text) {
		Host.until("the toast " + text, () -> ShadowToast.showedToast(text), 30000);
	}

	public static void login(Activity login, String phone, String password) {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** The phone's contacts: each entry is a name, its sort key, then its numbers. */
	public static void contacts(String[]... people) {
		Contacts.people = Arrays.asList(people);
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(Contacts.class).create(info);
	}

	/** The device's contacts provider: the people and, queried by contact_id, their numbers. */
	public static class Contacts extends ContentProvider {
		static List<String[]> people = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.SORT_KEY_PRIMARY });
				for (int i = 0; i < people.size(); i++)
					c.addRow(new Object[] { i + 1, people.get(i)[0], people.get(i)[1] });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			String[] person = people.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1);
			for (int i = 2; i < person.length; i++)
				c.addRow(new Object[] { person[i] });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A JPEG photo in the device's MediaStore, as a camera app leaves it. */
	public static Uri photo(String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				image.setRGB(x, y, rgb ^ (x * y));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file = file(uri);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return uri;
	}

	/** The file behind a photo of the MediaStore. */
	public static File file(Uri photo) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(photo, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			return new File(c.getString(0));
		}
	}

	/** Idles the main looper until the condition holds; fails after millis. */
	public static void until(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The screen a user sees now: the innermost hosted child whose window is shown. */
	public static Activity screen(Activity top) {
		Activity current = top;
		for (LocalActivityManager lam = manager(current); lam != null; lam = manager(current)) {
			Activity shown = null;
			Map<String, ?> records = ReflectionHelpers.getField(lam, "mActivities");
			for (Object record : records.values()) {
				Activity child = ReflectionHelpers.getField(record, "activity");
				if (child != null && child.getWindow().getDecorView().isShown())
					shown = child;
			}
			if (shown == null)
				return current;
			current = shown;
		}
		return current;
	}

	/** The LocalActivityManager that hosts an activity's children: an ActivityGroup's, or the main tabs' own. */
	private static LocalActivityManager manager(Activity activity) {
		if (activity instanceof ActivityGroup)
			return ((ActivityGroup) activity).getLocalActivityManager();
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				if (field.getType() == LocalActivityManager.class)
					return ReflectionHelpers.getField(activity, field.getName());
		return null;
	}

	/** The texts shown in a view tree. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	public static boolean shows(Activity top, String text) {
		for (String t : texts(top.getWindow().getDecorView()))
			if (t.contains(text))
				return true;
		return false;
	}

	/** The text of the view with this id on a screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of the view with this id inside a row, a dialog or a window. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The list a screen shows under id: a pull list's own list, or a plain list. */
	public static ListView list(Activity screen, int id) {
		View v = screen.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** How many rows of data a list holds, without a pull list's header and footer. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Each row's texts joined by spaces, for the rows that show any, as the list builds them. */
	public static List<String> lines(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (!texts(list.getAdapter().getView(i, null, list)).isEmpty())
				rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	/** Taps the first row that shows text, once one does, as a finger does: the row's own listener, else the list's. */
	public static void tap(ListView list, String text) {
		int[] at = {-1};
		until("a row " + text, () -> {
			for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++)
				if (String.join(" ", texts(list.getAdapter().getView(i, null, list))).contains(text))
					at[0] = i;
			return at[0] >= 0;
		}, 30000);
		View row = list.getAdapter().getView(at[0], null, list);
		if (!row.performClick())
			list.performItemClick(row, at[0], list.getAdapter().getItemId(at[0]));
	}

	/** A finger's pull up from the end of a pull list, past the distance that loads the next page. */
	public static void pullUp(ListView list) {
		View pull = (View) list.getParent();
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1); // the last row: the footer takes no selection
		until("the list's end", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
			return list.getLastVisiblePosition() == list.getCount() - 1;
		}, 10000);
		float d = pull.getResources().getDisplayMetrics().density, y = 1000 * d;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {y, y - 20 * d, y - 220 * d, y - 220 * d};
		for (int i = 0; i < actions.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
	}

	/** The dialog in front, once it shows and matches. */
	public static Dialog dialog(Predicate<Dialog> which) {
		until("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& which.test(ShadowDialog.getLatestDialog()), 30000);
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog in front, once it shows this text. */
	public static Dialog dialog(String text) {
		return dialog(d -> String.join("", texts(d.getWindow().getDecorView())).contains(text));
	}

	/** Waits for the app's tasks in flight and lets their results reach the screen, as a user's pause does. */
	public static void settle() {
		drain();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drain() {
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		try {
			drained.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Plays the end of the app's process between tests in one JVM: stops the service's timers, closes the
	 * socket and clears the singletons that hold the last test's context, login and session.
	 */
	public static void endProcess() {
		drain(); // tasks in flight end with the process: their results must not reach the next test's app
		if (service != null)
			service.destroy();
		service = null;
		try {
			if (TcpClient.getInstance().socket != null)
				TcpClient.getInstance().socket.close();
		} catch (Exception e) {
			// closed already
		}
		ReflectionHelpers.setStaticField(TcpClient.class, "instance", null);
		ReflectionHelpers.setStaticField(SharedPrefHelper.class, "sharedPrefHelper", null);
		ReflectionHelpers.setStaticField(AppDataBaseHelper.class, "dbOpenHelper", null);
		ReflectionHelpers.setStaticField(FriendDbHelper.class, "friendDbHelper", null);
		ReflectionHelpers.setStaticField(DbHelper.class, "dbOpenHelper", null);
		ReflectionHelpers.setStaticField(NotificationUtils.class, "instance", null);
		ReflectionHelpers.setStaticField(NotifyUtils.class, "instance", null);
		LoginActivity.loginHandler = null;
		StatusUtils.setIsLogin(false);
		StatusUtils.setUserEntity(null);
		StatusUtils.setIndexDataJio(null);
		StatusUtils.loginFrom = -1;
		StatusUtils.setHasGetAllFriends(false);
		BusinessFriend_Index.allList = BusinessFriend_Index.needList = BusinessFriend_Index.recentContactList = null;
		BusinessFriend_Chat.isForground = false;
	}

	/** After a test: the app's process ends and the stand-in starts again from its seed. */
	public static void reset() {
		endProcess();
		if (server != null) { // the next test starts from the seed, on the ports the app was given
			int http = server.httpPort(), im = server.imPort();
			server.stop();
			server = null;
			for (long end = System.currentTimeMillis() + 10000; server == null; )
				try {
					server = StandIn.start(http, im);
				} catch (UncheckedIOException e) { // a closed port is free again shortly
					if (System.currentTimeMillis() > end)
						throw e;
					LockSupport.parkNanos(50_000_000);
				}
		}
	}
}

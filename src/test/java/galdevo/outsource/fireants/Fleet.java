/*
 * Starts FleetServer on a temporary copy of the fleet data and points the app at it through the
 * fleet.server and fleet.geocoder system properties. This happens once, when any test first
 * touches the class. data rewrites that copy from stubs/fleet.xml, openList logs in and starts the
 * device list, and drag, waitFor and shown let the tests act on screens and wait for them.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galdevo.outsource.fireants.Activity.DevicesListActivity;
import galdevo.outsource.fireants.Utilities.WebserviceHelper;
import standin.FleetServer;

/** The fleet server replacement on a copy of stubs/fleet.xml, started once, and the app pointed at it. */
public class Fleet {

	public static final Path DATA;

	static {
		try {
			DATA = Files.createTempFile("fleet", ".xml");
			// Port 0 lets the system pick a free port, and the real one is read back from the
			// server's address.
			String server = "http://localhost:" + FleetServer.start(0, DATA).getAddress().getPort();
			System.setProperty("fleet.server", server);
			System.setProperty("fleet.geocoder", server);
		} catch (Exception e) {
			// A static initializer can't throw checked exceptions, so a failure here fails class
			// loading instead.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Puts back the data as stubs/fleet.xml has it, with the replacements applied to its text. */
	public static void data(String... replacements) throws Exception {
		// The path is relative, so tests must run with the module directory as the working
		// directory.
		String text = Files.readString(Paths.get("stubs/fleet.xml"));
		// Replacements go in pairs, and String.replace changes every occurrence. An odd count
		// fails on the last element with an index error.
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		// Every call writes the whole file again, so changes from an earlier test never carry
		// over.
		Files.writeString(DATA, text);
	}

	/** Logs in as the login screen does, with the data so changed, and opens the device list. */
	public static ActivityController<DevicesListActivity> openList(String... replacements) throws Exception {
		data(replacements);
		// Dropping the WebserviceHelper singleton makes the login below start a fresh session.
		WebserviceHelper.destroyInstance();
		WebserviceHelper.getInstance().login("demo@fleet.example", "demo123");
		// The list screen's "Welcome" line shows this saved username, and commit writes it before
		// the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("username", "demo@fleet.example").commit();
		return Robolectric.buildActivity(DevicesListActivity.class).setup();
	}

	/** A finger put down on the view and dragged by dy. */
	public static void drag(View view, float dy) {
		// The down event is at y=50, the move comes 50 ms later at 50+dy, and the up event follows
		// at 100 ms, all dispatched straight to the view.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 50 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 50 + dy, 0));
	}

	/** Runs the main looper, as time passes, until the condition holds (background work included). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This allows at most 200 rounds: each sleeps 25 ms so background threads can run, then
		// runs the main-looper work that is due, for about five seconds in all.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so it fails with "timed out" only if it still does
		// not hold.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The first shown view with that id under the root, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T shown(View root, int id) {
		// The search is depth first and checks the root before its children. isShown also requires
		// every ancestor to be visible.
		if (root.getId() == id && root.isShown()) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = shown(((ViewGroup) root).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

/*
 * Stand-in for the phone: Robolectric hosts the app. It starts the fleet server replacement, points
 * the app at it, starts the launcher activity and follows the app from screen to screen. It reads a
 * user's actions from standard input, one a line, and after each prints what the screen shows:
 *   type ID TEXT   tap ID   row ID N   drag ID DX DY   back   wait S   fix LAT LNG
 *   dialog N (item N of the open dialog, or its button: 0 positive, 1 negative, 2 neutral)
 *   show   shot FILE.png
 * Run from the project's root: mvn -q test-compile exec:java
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import galdevo.outsource.fireants.Activity.LoginScreenActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("org.robolectric.packagesToNotAcquire", "org.apache.http");
		String server = "http://localhost:" + FleetServer.start(0, Paths.get("stubs/fleet.xml")).getAddress().getPort();
		System.setProperty("fleet.server", server);
		System.setProperty("fleet.geocoder", server);
		Result run = new JUnitCore().run(Phone.class);
		run.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(run.wasSuccessful() ? 0 : 1);
	}

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	public void use() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		screens.push(Robolectric.buildActivity(LoginScreenActivity.class).setup());
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !screens.isEmpty();) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				act(line.trim().split("\\s+", 3));
				settle();
			} catch (Exception e) {
				System.out.println("can't do that: " + e);
			}
			show();
		}
	}

	private Activity activity() {
		return screens.peek().get();
	}

	private void act(String[] word) throws Exception {
		switch (word[0]) {
		// Sets the whole text at once, as no keyboard would: no key events, and the field need not
		// have focus.
		case "type":
			((EditText) find(word[1])).setText(word.length > 2 ? word[2] : "");
			break;
		case "tap":
			// The listener runs with no touch, even on a disabled view, which a finger could not
			// click.
			find(word[1]).performClick();
			break;
		case "row":
			AbsListView list = (AbsListView) find(word[1]);
			int position = Integer.parseInt(word[2]);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row.hasOnClickListeners()) {
				row.performClick();
			} else {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
			break;
		case "drag":
			drag(find(word[1]), word[2].split("\\s+"));
			break;
		case "back":
			// Called directly, with no back key event, so an open dialog does not take it first as
			// it would on a phone.
			activity().onBackPressed();
			break;
		case "wait":
			// Time passes: polls fall due, and the background work gets real time to finish.
			for (long ms = 0; ms < Double.parseDouble(word[1]) * 1000; ms += 100) {
				// Each step moves the main looper's clock 100 ms but gives background threads only
				// 20 ms of real time: wait 2 runs 20 steps, 2 s of app time in about 0.4 s.
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			break;
		case "fix":
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(word[1]));
			fix.setLongitude(Double.parseDouble(word[2]));
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) activity().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			break;
		case "dialog":
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			int n = Integer.parseInt(word[1]);
			if (dialog.getListView() != null) {
				shadowOf(dialog).clickOnItem(n);
			} else {
				dialog.getButton(new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }[n]).performClick();
			}
			break;
		case "shot":
			View decor = activity().getWindow().getDecorView();
			// Only the activity's window is drawn; a dialog has its own window and is left out of
			// the picture.
			Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream(word[1])) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			break;
		case "show":
			break;
		default:
			throw new IllegalArgumentException("no such action: " + word[0]);
		}
	}

	/** A finger down in the middle of the view, moved by DX, DY in ten steps, and lifted. */
	private void drag(View view, String[] by) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		float dx = Float.parseFloat(by[0]), dy = Float.parseFloat(by[1]);
		View window = activity().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Lets the background work that an action started finish, then follows the app to its next screen. */
	private void settle() throws Exception {
		// About 300 ms of real time in all; work that takes longer shows only after a later action
		// or a wait.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(activity()).getNextStartedActivity();
		if (next != null) {
			// Every started intent pushes a new screen; launch flags and modes are not applied as
			// Android would apply them.
			screens.peek().pause().stop();
			screens.push(Robolectric.buildActivity(classOf(next), next).setup());
			settle();
		} else if (activity().isFinishing()) {
			// The screen below just restarts and resumes; onActivityResult is never called on it,
			// as Android would call it for a screen started for a result.
			screens.pop().pause().stop().destroy();
			if (!screens.isEmpty()) {
				screens.peek().restart().resume();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The shown view with that id name. */
	private View find(String id) {
		View found = find(activity().getWindow().getDecorView(), id);
		if (found == null) {
			throw new IllegalArgumentException("no view " + id + " on the screen");
		}
		return found;
	}

	private View find(View view, String id) {
		if (view.isShown() && id.equals(idName(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
	}

	private void show() {
		if (screens.isEmpty()) {
			System.out.println("(the app is closed)");
			return;
		}
		System.out.println("== " + activity().getClass().getSimpleName());
		print(activity().getWindow().getDecorView(), "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing() && windowOf(dialog.getContext()) == activity()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
			CharSequence[] items = dialog.getListView() == null ? null : shadowOf(dialog).getItems();
			for (int i = 0; items != null && i < items.length; i++) {
				System.out.println("  item " + i + ": " + items[i]);
			}
		}
		System.out.println();
	}

	/** The activity whose window a dialog of that context opens in. */
	private static Context windowOf(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	private void print(View view, String row) {
		if (!view.isShown()) {
			return;
		}
		String kind = view instanceof EditText ? "EditText" : view instanceof Button ? "Button" : "TextView";
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			System.out.println("list " + idName(list) + " (" + list.getCount() + " rows)");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder text = new StringBuilder();
				rowText(list.getChildAt(i), text);
				System.out.println("  row " + (list.getFirstVisiblePosition() + i) + ":" + text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), row);
			}
		} else if (view instanceof TextView) {
			System.out.println(kind + " " + idName(view) + ": " + ((TextView) view).getText());
		}
	}

	/** A row's texts, and the names of its images. */
	private void rowText(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(" ").append(((TextView) view).getText()).append(" |");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			text.append(" [").append(image > 0 ? view.getResources().getResourceEntryName(image) : "image").append("] |");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rowText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}

/*
 * Robolectric tests of DevicesListActivity against the Fleet server's data. Each test calls open,
 * which optionally rewrites the data, logs in, starts the list and waits for the first poll. Later
 * polls are driven by moving the main looper's clock. The tests cover addresses and status, the
 * name search, devices that lack a receipt or a state, poll scheduling, opening a device's
 * details, and a user with no devices. @After destroys the activity.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import galdevo.outsource.fireants.Activity.CampusOSM;
import galdevo.outsource.fireants.Activity.DevicesListActivity;
import standin.PlacesGeocoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class DeviceListTest {

	ActivityController<DevicesListActivity> controller;
	Activity activity;

	/** Logs in as the login screen does, opens the list and waits for the first poll. */
	void open(String... data) throws Exception {
		// data holds pairs of text to find and text to put in its place in stubs/fleet.xml; with
		// none, the stock data is used.
		controller = Fleet.openList(data);
		activity = controller.get();
		// The total line is filled in only when a poll's results arrive, so a "Total devices: "
		// prefix marks the first poll as done.
		Fleet.waitFor(() -> text(R.id.total_devices).startsWith("Total devices: "));
	}

	@After
	public void close() {
		controller.destroy();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	ListView list() {
		// The first shown view with that id is taken, so a hidden list that carries the same id is
		// not picked.
		return Fleet.shown(activity.getWindow().getDecorView(), R.id.list);
	}

	View row(int position) {
		return list().getChildAt(position);
	}

	String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	int statusImage(int position) {
		ImageView image = row(position).findViewById(R.id.device_status_image);
		// getCreatedFromResId gives the drawable's resource id, which is compared with the
		// R.drawable constants.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pollsShowTheDevicesTheirAddressesAndThenTheirStatus() throws Exception {
		open();
		assertEquals("Welcome demo@fleet.example", text(R.id.userName));
		assertEquals("Total devices: 4", text(R.id.total_devices));
		assertEquals("Truck Ben Thanh", rowText(0, R.id.device_name));
		// Addresses come after the rows are shown, so the test waits for the first row's address
		// rather than asserting it at once.
		Fleet.waitFor(() -> rowText(0, R.id.device_address).equals("Ben Thanh Market, Le Loi, District 1, Vietnam"));

		// Between two polls the truck drives on, the van reports again from where it stood, the
		// bike sends nothing new and the airport truck stays silent.
		Fleet.data("latitude=\"10.772500\" longitude=\"106.698000\" flags=\"2\" speed=\"42\"",
				"latitude=\"10.774100\" longitude=\"106.699800\" flags=\"2\" speed=\"38\"",
				"senderAt=\"2026-12-16 08:00:05\"", "senderAt=\"2026-12-16 08:01:05\"",
				"deviceId=\"102\" receiptId=\"5002\" updatedAt=\"2026-12-16 08:00:30\"",
				"deviceId=\"102\" receiptId=\"5002\" updatedAt=\"2026-12-16 08:01:30\"");
		// Five seconds of looper time bring on the next poll. By the ParseTest rules, the truck's
		// new position makes it online, the van's new report from the same place makes it idle,
		// and the bike and the airport truck, with nothing new, show inactive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The van's idle image is waited for because the status compares two polls and appears
		// only once the second one is in.
		Fleet.waitFor(() -> statusImage(1) == R.drawable.idle_east);
		assertEquals(R.drawable.active_east, statusImage(0));
		assertEquals(R.drawable.inactive_east, statusImage(2));
		assertEquals(R.drawable.inactive_east, statusImage(3));
		// The address found for a device stays with it from poll to poll.
		assertEquals("Ben Thanh Market, Le Loi, District 1, Vietnam", rowText(0, R.id.device_address));
	}

	@Test
	public void searchByNameFiltersByDescriptionUntilDraggedClosed() throws Exception {
		open();
		View holder = activity.findViewById(R.id.searchHolder);
		Fleet.drag(holder, 40);
		EditText search = Fleet.shown(activity.getWindow().getDecorView(), R.id.tvSearch);
		assertNotNull(search);
		search.setText("tRUCK");
		Fleet.waitFor(() -> list().getChildCount() == 2);
		assertEquals("Total devices: 2", text(R.id.total_devices));
		assertEquals("Truck Airport", rowText(1, R.id.device_name));

		Fleet.drag(holder, -40);
		Fleet.waitFor(() -> list().getChildCount() == 4);
		assertEquals("Total devices: 4", text(R.id.total_devices));
	}

	@Test
	public void aDeviceWithoutAReceiptOrAStateShowsNoAddressNorStatusAndIsNotSearchedByAddress() throws Exception {
		// The airport truck has not reported yet, and the server sends no state for the bike.
		open("<DeviceReceipt receiptId=\"5004\"", "<Receipt receiptId=\"5004\"",
				"<DeviceState deviceId=\"103\"", "<DeviceState deviceId=\"999\"");
		// The next poll asks the addresses of all shown rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The test waits until progressBar1 is invisible again, after which every shown row has
		// had its address asked. The replacements renamed the airport truck's receipt element and
		// moved the bike's state to device 999, so neither device matches.
		Fleet.waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
		// Row 3, the airport truck, has no receipt, so it gets no address and no status image, and
		// clicking it starts no activity.
		assertEquals("", rowText(3, R.id.device_address));
		assertNull(((ImageView) row(3).findViewById(R.id.device_status_image)).getDrawable());
		row(3).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The bike's row in the name search is one that showed the first truck's status.
		View screen = activity.getWindow().getDecorView();
		Fleet.drag(activity.findViewById(R.id.searchHolder), 40);
		Fleet.waitFor(() -> list().getChildCount() > 0);
		((EditText) Fleet.shown(screen, R.id.tvSearch)).setText("bike");
		Fleet.waitFor(() -> list().getChildCount() == 1);
		// A null drawable shows that the reused row had its image cleared rather than keeping the
		// truck's status image.
		assertNull(((ImageView) row(0).findViewById(R.id.device_status_image)).getDrawable());

		// This is an address search with no place picked, run from the one-row bike list, and the
		// total stays at one.
		Fleet.shown(screen, R.id.btSearchLocation).performClick();
		Fleet.shown(screen, R.id.btSearch).performClick();
		assertEquals("Total devices: 1", text(R.id.total_devices));
	}

	@Test
	public void closingTheSearchWhileAPollRunsLeavesOnePollPending() throws Exception {
		open();
		// The next poll starts and is held until the search has been opened and closed.
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is collected into held instead of being run, so the next poll's
		// background part waits.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// This advances the clock to the next poll, whose background work goes into held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View holder = activity.findViewById(R.id.searchHolder);
		Fleet.drag(holder, 40);
		Fleet.drag(holder, -40);
		// Running the held work and then idling the looper delivers the poll's result only after
		// the search has been opened and closed.
		for (Runnable work : held) {
			work.run();
		}
		shadowOf(Looper.getMainLooper()).idle();

		// pollDeviceList is the Runnable that the activity posts to schedule polls, read through
		// reflection.
		Runnable poll = ReflectionHelpers.getField(activity, "pollDeviceList");
		int pending = 0;
		// This walks the main queue's private linked list of messages through mMessages and next,
		// counting the messages whose callback is that Runnable.
		for (Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
				message != null; message = ReflectionHelpers.getField(message, "next")) {
			pending += message.getCallback() == poll ? 1 : 0;
		}
		// Exactly one queued poll means the closed search and the finished poll together left
		// neither two polls nor none.
		assertEquals(1, pending);
	}

	@Test
	public void aRowOpensTheDeviceOnTheMapWithItsDetails() throws Exception {
		open();
		row(1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		// The detail screen is built from the intent the row click started, so it gets the same
		// bundle the list put in.
		Activity campus = Robolectric.buildActivity(CampusOSM.class, detail).setup().get();
		assertEquals("Van Opera House", ((TextView) campus.findViewById(R.id.device_name)).getText().toString());
		assertEquals("Total devices: 4", ((TextView) campus.findViewById(R.id.total_devices)).getText().toString());
		assertEquals("0 km/hr", ((TextView) campus.findViewById(R.id.tvSpeed)).getText().toString());
		// The receipt's sender IP is what the details show as the last-use address.
		assertEquals("203.0.113.12", ((TextView) campus.findViewById(R.id.tvLastUseAddress)).getText().toString());
	}

	@Test
	public void aUserWithoutDevicesIsTold() throws Exception {
		// Emptying the devices attribute makes the server list no devices for the user.
		open("devices=\"101 102 103 104\"", "devices=\"\"");
		Fleet.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.no_device), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Total devices: 0", text(R.id.total_devices));
	}
}

/*
 * Robolectric tests of two screen parts. ConvertFromModelToXML is checked for the exact request
 * XML it builds. MoreInfomationController is checked for what it writes into a MoreInfoView: the
 * altitude flag names, the odometer text, and server times moved into the phone's zone. The
 * details helper builds the receipt and state by hand, so only the fields under test change.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galdevo.outsource.fireants.Activity.MoreInfoView;
import galdevo.outsource.fireants.Activity.MoreInfomationController;
import galdevo.outsource.fireants.Model.DeviceReceipt;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Parser.ConvertFromModelToXML;

@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

	/**
	 * One test changes the JVM-wide default zone, so the original is kept and restored after each
	 * test.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void requestBodies() {
		// Both & and < are escaped. The password sits in single quotes, so its double quote stays
		// as it is.
		assertEquals("<Credentials loginName=\"a&amp;b\" loginPassword='&lt;\"x' />",
				ConvertFromModelToXML.DOMLogin("a&b", "<\"x"));
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList("7", "9"));
		// quantity is the number of filters, here 2 for the two ids.
		assertEquals("<RequestBody><DeviceStateFilter property=\"filter\"><DeviceFilterList property=\"deviceFilterList\""
				+ " quantity=\"2\"><DeviceFilter deviceId=\"7\" /><DeviceFilter deviceId=\"9\" /></DeviceFilterList>"
				+ "</DeviceStateFilter></RequestBody>", ConvertFromModelToXML.DOMDeviceState(ids, ids));
		assertEquals("<RequestBody><DeviceFilterList property=\"deviceFilterList\"><DeviceFilter deviceId=\"7\" />"
				+ "<DeviceFilter deviceId=\"9\" /></DeviceFilterList></RequestBody>", ConvertFromModelToXML.DOMDevice(ids));
		assertEquals("<SessionEnvironment><TimeInterval property=\"timezoneInterval\" value=\"08:00\" /></SessionEnvironment>",
				ConvertFromModelToXML.DOMSession("08:00"));
	}

	MoreInfoView details(String altitude, String odometer, String senderAt) {
		DeviceReceipt receipt = new DeviceReceipt();
		receipt.setAltitude(altitude);
		receipt.setOdometer(odometer);
		receipt.setSenderAt(senderAt);
		receipt.setReceivedAt("2026-12-16 08:00:12");
		DeviceState state = new DeviceState();
		state.setUpdatedAt("2026-12-16 08:00:30");
		state.setDeviceReceipt(receipt);
		// A bare Activity is enough to give MoreInfoView a context for its layout.
		MoreInfoView view = new MoreInfoView(Robolectric.setupActivity(Activity.class));
		new MoreInfomationController(view, state);
		return view;
	}

	@Test
	public void detailsNameTheAltitudeFlagAndAMissingOdometer() {
		// Each pair is a flag value and the text shown for it: null and 0 give Unknown, 1 Off, 2
		// On, and anything else is shown as sent.
		String[][] shown = { { null, "Unknown" }, { "0", "Unknown" }, { "1", "Off" }, { "2", "On" }, { "7", "7" } };
		for (String[] flag : shown) {
			assertEquals(flag[1], details(flag[0], "5", "2026-12-16 08:00:05").tvAltitude.getText().toString());
		}
		assertEquals("5 km", details("1", "5", "2026-12-16 08:00:05").tvOdometer.getText().toString());
		// A null odometer shows N/A instead of " km".
		assertEquals("N/A", details("1", null, "2026-12-16 08:00:05").tvOdometer.getText().toString());
	}

	@Test
	public void detailsShowTheServerTimesInThePhonesZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
		MoreInfoView view = details("1", "5", "2026-12-16 08:00:05");
		// The server time is read as UTC and shown in +0700, seven hours later, with the offset
		// added.
		assertEquals("2026-12-16 15:00:05 +0700", view.tvDevideDate.getText().toString());
		assertEquals("2026-12-16 15:00:12 +0700", view.tvReceiveAt.getText().toString());
		// A time that can't be read is shown as the server sent it, with the state's time beside.
		view = details("1", "5", "soon");
		// With senderAt unreadable, the device date shows the state's updatedAt and the receive
		// field shows receivedAt unconverted, though receivedAt alone could be read.
		assertEquals("2026-12-16 08:00:30", view.tvDevideDate.getText().toString());
		assertEquals("2026-12-16 08:00:12", view.tvReceiveAt.getText().toString());
	}
}

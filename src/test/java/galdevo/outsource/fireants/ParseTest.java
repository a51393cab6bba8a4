/*
 * Unit tests of Parse, which turns server XML into the model objects and derives a device's status
 * from two successive states. Together they fix the reading order, the null returned for broken
 * XML, how a receipt and its fields attach to the state before them, the page structure, and the
 * status rules.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.DeviceReceipt;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Model.ListPagePosition;
import galdevo.outsource.fireants.Model.PageOfDevice;
import galdevo.outsource.fireants.Parser.Parse;

public class ParseTest {

	@Test
	public void devicesAreReadInOrderAndBrokenXmlGivesNull() {
		// A Device nested in a Group is still read, and devices come back in document order.
		ArrayList<Device> devices = Parse.getListDeviceFromXML("<DeviceList><Group>"
				+ "<Device deviceId=\"7\" description=\"Truck\"/></Group><Device deviceId=\"9\"/></DeviceList>");
		assertEquals(2, devices.size());
		assertEquals("7", devices.get(0).getDeviceId());
		assertEquals("Truck", devices.get(0).getDescription());
		assertNull(devices.get(1).getDescription());

		// XML cut off mid-element gives null instead of an exception.
		assertNull(Parse.getListDeviceFromXML("<DeviceList><Device"));
	}

	@Test
	public void aStateTakesTheReceiptAndFieldsThatFollowIt() {
		// The receipt before any DeviceState belongs to no state, which is why the first state's
		// latitude is 10.5 and not 1.
		ArrayList<DeviceState> states = Parse.getListDeviceStateFromXML("<DeviceStateList>"
				+ "<DeviceReceipt latitude=\"1\"/>"
				+ "<DeviceState deviceId=\"7\" receiptId=\"70\" updatedAt=\"2026-12-16 08:00:30\">"
				+ "<DeviceReceipt latitude=\"10.5\" longitude=\"106.25\" flags=\"2\" speed=\"40\" course=\"90\""
				+ " odometer=\"12\" senderIP=\"203.0.113.1\" senderAt=\"2026-12-16 08:00:10\" receivedAt=\"2026-12-16 08:00:12\">"
				+ "<ReceiptFieldList property=\"receiptFieldList\"><ReceiptField fieldId=\"1\" value=\"a\"/>"
				+ "<ReceiptField fieldId=\"2\" value=\"b\"/></ReceiptFieldList></DeviceReceipt></DeviceState>"
				+ "<DeviceState deviceId=\"8\"/></DeviceStateList>");
		assertEquals(2, states.size());
		DeviceState state = states.get(0);
		assertEquals("7", state.getDeviceId());
		assertEquals("2026-12-16 08:00:30", state.getUpdatedAt());
		DeviceReceipt receipt = state.getDeviceReceipt();
		assertEquals("10.5", receipt.getLatitude());
		assertEquals("106.25", receipt.getLongitude());
		// The flags attribute lands in altitude.
		assertEquals("2", receipt.getAltitude());
		assertEquals("40", receipt.getSpeed());
		assertEquals("90", receipt.getCourse());
		assertEquals("12", receipt.getOdometer());
		assertEquals("203.0.113.1", receipt.getSenderIP());
		assertEquals("2026-12-16 08:00:10", receipt.getSenderAt());
		assertEquals("2026-12-16 08:00:12", receipt.getReceivedAt());
		assertEquals(2, receipt.getReceiptFieldList().getListReceiptField().size());
		// A DeviceState with no receipt element gets a null receipt, not an empty one.
		assertNull(states.get(1).getDeviceReceipt());
	}

	@Test
	public void aPageKeepsItsPositionOrderingAndDevices() {
		PageOfDevice page = Parse.getPageOfDeviceFromXML("<ObjectListPage more=\"true\">"
				+ "<ListPagePosition size=\"20\" property=\"position\"><ObjectOrdering property=\"ordering\">"
				+ "<ObjectOrderingItemList><ObjectOrderingItem name=\"description\" direction=\"asc\"/>"
				+ "<ObjectOrderingItem name=\"deviceId\" direction=\"desc\"/></ObjectOrderingItemList>"
				+ "</ObjectOrdering></ListPagePosition>"
				+ "<Device deviceId=\"7\" description=\"Truck\"/><Device deviceId=\"9\" description=\"Van\"/></ObjectListPage>");
		assertEquals("true", page.getMore());
		assertEquals(1, page.getListPagePosition().size());
		ListPagePosition position = page.getListPagePosition().get(0);
		assertEquals(2, position.getObjectOrdering().getListObjectOrdering().size());
		assertEquals(2, page.getListDevice().size());
		assertEquals("7", page.getListDevice().get(0).getDeviceId());
		assertEquals("Van", page.getListDevice().get(1).getDescription());
	}

	/** A state read as the server sends it. */
	static DeviceState state(String updatedAt, String senderAt, String latitude, String speed) {
		// Builds a one-state document for device 7 with longitude 106.7, flags 0 and course 90
		// fixed, and returns the parsed state.
		return Parse.getListDeviceStateFromXML("<DeviceState deviceId=\"7\" updatedAt=\"" + updatedAt + "\">"
				+ "<DeviceReceipt latitude=\"" + latitude + "\" longitude=\"106.7\" flags=\"0\" speed=\"" + speed
				+ "\" course=\"90\" senderAt=\"" + senderAt + "\"/></DeviceState>").get(0);
	}

	@Test
	public void statusRules() {
		// The baseline was updated 20 seconds after its report, at latitude 10.77 and speed 40.
		// Speed 38 with the same times is online. A report six minutes twenty seconds before its
		// update is offline. A new latitude with both times unchanged is still offline.
		DeviceState before = state("2026-12-16 08:00:30", "2026-12-16 08:00:10", "10.77", "40");
		assertEquals("unknown", Parse.getStatus(null, before));
		// A new speed is enough.
		assertEquals("online", Parse.getStatus(before, state("2026-12-16 08:00:30", "2026-12-16 08:00:10", "10.77", "38")));
		// Reported more than five minutes before the state was updated.
		assertEquals("offline", Parse.getStatus(before, state("2026-12-16 08:07:30", "2026-12-16 08:01:10", "10.78", "40")));
		// Nothing new since the last poll.
		assertEquals("offline", Parse.getStatus(before, state("2026-12-16 08:00:30", "2026-12-16 08:00:10", "10.78", "40")));
		// No earlier fix to compare with.
		DeviceState nowhere = Parse.getListDeviceStateFromXML("<DeviceState updatedAt=\"2026-12-16 08:00:30\">"
				+ "<DeviceReceipt latitude=\"0\" longitude=\"0\" flags=\"0\" speed=\"40\" course=\"0\""
				+ " senderAt=\"2026-12-16 08:00:10\"/></DeviceState>").get(0);
		// A previous state at latitude and longitude 0 counts as no earlier position, so even a
		// newer report is offline.
		assertEquals("offline", Parse.getStatus(nowhere, state("2026-12-16 08:01:30", "2026-12-16 08:01:10", "10.78", "40")));
		// A new report from the same place, or from another one.
		assertEquals("idle", Parse.getStatus(before, state("2026-12-16 08:01:30", "2026-12-16 08:01:10", "10.77", "40")));
		// The report is a minute newer and latitude moves from 10.77 to 10.78, so the device is
		// online; the same times at 10.77 gave idle.
		assertEquals("online", Parse.getStatus(before, state("2026-12-16 08:01:30", "2026-12-16 08:01:10", "10.78", "40")));
	}
}

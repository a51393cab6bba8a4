/*
 * Robolectric tests for the address features, with PlacesGeocoder shadowing the geocoder and the
 * app pointed at the Fleet server. One test feeds LocationHelper a simulated GPS location and
 * expects SharePref to store it with its address. The other drags open the search panel on the
 * device list, picks a place from its address matches, picks a radius, and checks which devices
 * remain. The field screen holds the decor view that the helper methods search.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import galdevo.outsource.fireants.Utilities.LocationHelper;
import galdevo.outsource.fireants.Utilities.SharePref;
import standin.PlacesGeocoder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class AddressTest {

	View screen;

	@Test
	public void locationHelperSavesTheFixAndItsAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting the location permission comes before getInstance, because the helper must be
		// able to listen when the location is simulated.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationHelper.getInstance(app);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.7767);
		fix.setLongitude(106.7032);
		fix.setTime(System.currentTimeMillis());
		// Stamping both clocks with the present makes the simulated location current.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// The address arrives from background work, so the test waits until SharePref holds a
		// non-empty address before it asserts.
		Fleet.waitFor(() -> !SharePref.getAddress(app).isEmpty());
		assertEquals("Saigon Opera House, Dong Khoi, District 1, Vietnam", SharePref.getAddress(app));
		// A tolerance of 1e-5 allows for the stored coordinates coming back as doubles.
		assertEquals(10.7767, SharePref.getLatitude(app), 1e-5);
		assertEquals(106.7032, SharePref.getLongitude(app), 1e-5);
	}

	<T extends View> T shown(int id) {
		// Only a shown view counts, so a hidden view that carries the same id is skipped.
		return Fleet.shown(screen, id);
	}

	String text(int id) {
		return ((TextView) shown(id)).getText().toString();
	}

	ListView list() {
		return shown(R.id.list);
	}

	/** Types an address, waits for its matches and picks the first. */
	void pick(String address, int matches) throws Exception {
		((EditText) shown(R.id.tvAddress)).setText(address);
		// The match list can be null until suggestions appear, so the test waits for that and then
		// for exactly the expected row count.
		Fleet.waitFor(() -> list() != null && list().getChildCount() == matches);
		list().performItemClick(list().getChildAt(0), 0, 0);
	}

	@Test
	public void searchByAddressListsTheDevicesWithinTheRadiusOfThePickedPlace() throws Exception {
		screen = Fleet.openList().get().getWindow().getDecorView();
		Fleet.waitFor(() -> text(R.id.total_devices).equals("Total devices: 4"));
		// Dragging the search holder down by 50 opens the search panel; DeviceListTest opens it
		// with 40 and closes it with -40.
		Fleet.drag(shown(R.id.searchHolder), 50);
		shown(R.id.btSearchLocation).performClick();

		pick("market", 2);
		assertEquals("Ben Thanh Market, Le Loi, District 1", text(R.id.address));
		// The position shows as "(lat,lon)" with the trailing zeros gone, so 10.7725 and 106.698.
		assertEquals("(10.7725,106.698)", text(R.id.position));

		shown(R.id.tvRadius).performClick();
		// The third choice in the radius dialog, index 2, is the one shown as "2km".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("2km", text(R.id.tvRadius));
		shown(R.id.btSearch).performClick();
		// Three of the four devices lie within 2 km of the market, so the list waits for three
		// rows before the total is checked.
		Fleet.waitFor(() -> list() != null && list().getChildCount() == 3);
		assertEquals("Total devices: 3", text(R.id.total_devices));

		// Nothing stands within 2 km of Landmark 81: the map stays, and so does the total.
		pick("landmark", 1);
		// The search runs with the newly picked place, and the checks that follow show the
		// previous result left in place.
		shown(R.id.btSearch).performClick();
		assertEquals("Landmark 81, Binh Thanh", text(R.id.address));
		assertEquals("Total devices: 3", text(R.id.total_devices));
	}
}

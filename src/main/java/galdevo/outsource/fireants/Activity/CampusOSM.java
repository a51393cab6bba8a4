/*
 * Shows one device on a map with its details below. The "info" bundle from the starting intent
 * carries the device's name, its DeviceState as Gson JSON, the device total and a status string.
 * The receipt's latitude and longitude centre a map holding a single marker, and
 * MoreInfomationController fills a MoreInfoView from the same state. Everything is built once in
 * onCreate, and the activity keeps no other state.
 */
package galdevo.outsource.fireants.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.andnav.osm.util.GeoPoint;
import org.andnav.osm.views.overlay.OpenStreetMapViewItemizedOverlay;
import org.andnav.osm.views.overlay.OpenStreetMapViewOverlayItem;

import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.cloudmade.ItemGestureListener;
import galdevo.outsource.fireants.cloudmade.ResourceProxyImpl;

/**
 * One device on the map, with its details below. Opened from a device row with the "info" bundle.
 */
public class CampusOSM extends Activity {

	OpenStreetMapViewExtend openStreetMapView;
	MoreInfoView moreInfoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_osm);

		// The bundle must be present and must hold deviceName, deviceState, total and status,
		// because no value is checked for null before use.
		Bundle info = getIntent().getBundleExtra("info");
		String deviceName = info.getString("deviceName");
		// The state reaches this screen as JSON text, so Gson rebuilds a DeviceState here,
		// including its nested receipt.
		DeviceState deviceState = new Gson().fromJson(info.getString("deviceState"), DeviceState.class);
		((TextView) findViewById(R.id.device_name)).setText(deviceName);
		((TextView) findViewById(R.id.total_devices)).setText(getResources().getString(
				R.string.totalDevice) + " " + info.getInt("total"));

		// parseDouble throws on the receipt's empty-string defaults, so a receipt must carry both
		// coordinates. DeviceListTest checks that a row without a receipt starts nothing.
		GeoPoint point = new GeoPoint(Double.parseDouble(deviceState.getDeviceReceipt().getLatitude()),
				Double.parseDouble(deviceState.getDeviceReceipt().getLongitude()));
		openStreetMapView = new OpenStreetMapViewExtend(this);
		openStreetMapView.getController().setCenter(point);
		openStreetMapView.getController().setZoom(16);
		openStreetMapView.setBuiltInZoomControls(true);

		ArrayList<OpenStreetMapViewOverlayItem> items = new ArrayList<OpenStreetMapViewOverlayItem>();
		items.add(new OpenStreetMapViewOverlayItem(deviceName, deviceState.getAddress(), point));
		// The overlay holds a list with just this device's item. The receipt's course and the
		// status string go to ResourceProxyImpl, which supplies the overlay's resources.
		openStreetMapView.getOverlays().add(new OpenStreetMapViewItemizedOverlay<OpenStreetMapViewOverlayItem>(
				this, items, new ItemGestureListener<OpenStreetMapViewOverlayItem>(),
				new ResourceProxyImpl(this, deviceState.getDeviceReceipt().getCourse(), info.getString("status"))));
		((ViewGroup) findViewById(R.id.map_holder)).addView(openStreetMapView);

		moreInfoView = new MoreInfoView(this);
		((ViewGroup) findViewById(R.id.more_info_holder)).addView(moreInfoView.layout);
		// The controller is not kept: its constructor fills moreInfoView from the state, as
		// ScreenPartsTest shows for altitude, odometer and times.
		new MoreInfomationController(moreInfoView, deviceState);
	}
}

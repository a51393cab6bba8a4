/*
 * Stand-in for the andnav OpenStreetMap library: keeps the phone's last GPS fix from the
 * LocationManager and, while following, centres the map on each new one. It draws nothing.
 */
package org.andnav.osm.views.overlay;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import org.andnav.osm.ResourceProxy;
import org.andnav.osm.util.GeoPoint;
import org.andnav.osm.views.OpenStreetMapView;

public class MyLocationOverlay extends OpenStreetMapViewOverlay implements LocationListener {

	private final LocationManager locationManager;
	private final OpenStreetMapView mapView;
	private GeoPoint myLocation;
	private boolean follow;
	private float minDistance;
	private long minTime;

	/**
	 * The proxy is ignored; the library takes its person marker image from it, which this stub
	 * never draws.
	 */
	public MyLocationOverlay(Context context, OpenStreetMapView mapView, ResourceProxy resourceProxy) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public void followLocation(boolean follow) {
		this.follow = follow;
	}

	public void setLocationUpdateMinDistance(float metres) {
		minDistance = metres;
	}

	public void setLocationUpdateMinTime(long millis) {
		minTime = millis;
	}

	public void enableMyLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/** The last fix, or null before the first one. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
		if (follow) {
			mapView.getController().setCenter(myLocation);
		}
	}
}

package galdevo.outsource.fireants.Utilities;

import android.location.Location;

import org.andnav.osm.util.GeoPoint;

/**
 * Search radius options and distance calculation between map points.
 */
public class MapHelper {
	// Radius labels shown to the user
	public static String RADIUS[] = { "0.5km", "1km", "1.5km", "2km",
		"2.5km", "3km", "3.5km", "4km", "5km", "10km", "20km" };

	// Radius values in metres, matching RADIUS
	public static String RADIUS_VALUE[] = { "500", "1000", "1500", "2000",
		"2500", "3000", "3500", "4000", "5000", "10000", "20000" };

	// Currently selected radius in metres
	public static String currentRadius = "500"; 
	/**
	 * Get distance from two point A,B in the map.
	 * @param geoA first point
	 * @param geoB last point
	 * @return distance in metres
	 */
	public static double getDistance(GeoPoint geoA, GeoPoint geoB) {
		// A null point keeps the Location's default 0,0 coordinates, so the distance is then
		// measured from there.
		Location locationA = new Location("point A");
		if (geoA != null) {
			// E6 values are millionths of a degree, for example 10,500,000 / 1E6 = 10.5 degrees.
			locationA.setLatitude(geoA.getLatitudeE6() / 1E6);
			locationA.setLongitude(geoA.getLongitudeE6() / 1E6);
		}
		Location locationB = new Location("point B");
		if (geoB != null) {
			locationB.setLatitude(geoB.getLatitudeE6() / 1E6);
			locationB.setLongitude(geoB.getLongitudeE6() / 1E6);
		}
		double distance = locationA.distanceTo(locationB);
		return distance;
	}
}

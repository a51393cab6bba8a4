/*
 * Stand-in for the andnav OpenStreetMap library: one marked point of an itemized overlay.
 */
package org.andnav.osm.views.overlay;

import org.andnav.osm.util.GeoPoint;

public class OpenStreetMapViewOverlayItem {

	public final String mTitle;
	public final String mDescription;
	public final GeoPoint mGeoPoint;

	public OpenStreetMapViewOverlayItem(String title, String description, GeoPoint point) {
		mTitle = title;
		mDescription = description;
		mGeoPoint = point;
	}
}

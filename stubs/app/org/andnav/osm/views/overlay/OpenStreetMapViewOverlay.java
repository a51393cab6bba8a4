/*
 * Stand-in for the andnav OpenStreetMap library: something drawn over the map.
 */
package org.andnav.osm.views.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.andnav.osm.views.OpenStreetMapView;

public abstract class OpenStreetMapViewOverlay {

	public void onDraw(Canvas c, OpenStreetMapView mapView) {
	}

	/** Returns true when the overlay took the tap. */
	public boolean onSingleTapUp(MotionEvent event, OpenStreetMapView mapView) {
		return false;
	}
}

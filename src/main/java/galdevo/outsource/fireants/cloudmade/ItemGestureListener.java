/*
 * Logs long presses and single taps on map overlay items by index and returns false for both, so
 * neither event counts as handled.
 */
package galdevo.outsource.fireants.cloudmade;

import android.util.Log;

import org.andnav.osm.views.overlay.OpenStreetMapViewItemizedOverlay;

public class ItemGestureListener<T> implements OpenStreetMapViewItemizedOverlay.OnItemGestureListener<T> {

	@Override
	public boolean onItemLongPress(int index, T item) {
		Log.v("Marker", "LongPress " + index);
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(int index, T item) {
		Log.v("Marker", "single " + index);
		return false;
	}

}

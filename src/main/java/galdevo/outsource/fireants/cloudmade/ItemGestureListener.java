package galdevo.outsource.fireants.cloudmade;

import android.util.Log;

import org.andnav.osm.views.overlay.OpenStreetMapViewItemizedOverlay;

public class ItemGestureListener<OpenStreetMapViewOverlayItem> implements OpenStreetMapViewItemizedOverlay.OnItemGestureListener<OpenStreetMapViewOverlayItem> {

	@Override
	public boolean onItemLongPress(int arg0, OpenStreetMapViewOverlayItem arg1) {
		Log.v("Marker", "LongPress " + arg0);
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(int arg0, OpenStreetMapViewOverlayItem arg1) {
		Log.v("Marker", "single " + arg0);
		return false;
	}

}

/*
 * Stand-in for the andnav OpenStreetMap library: draws the resource proxy's marker_default image
 * at each item's point and reports a tap on a marker to the listener.
 */
package org.andnav.osm.views.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.List;

import org.andnav.osm.ResourceProxy;
import org.andnav.osm.views.OpenStreetMapView;

public class OpenStreetMapViewItemizedOverlay<T extends OpenStreetMapViewOverlayItem> extends OpenStreetMapViewOverlay {

	public interface OnItemGestureListener<T> {
		boolean onItemSingleTapUp(int index, T item);

		boolean onItemLongPress(int index, T item);
	}

	private final List<T> items;
	private final OnItemGestureListener<T> listener;
	private final Bitmap marker;

	public OpenStreetMapViewItemizedOverlay(Context context, List<T> items,
			OnItemGestureListener<T> listener, ResourceProxy resourceProxy) {
		this.items = items;
		this.listener = listener;
		this.marker = resourceProxy.getBitmap(ResourceProxy.bitmap.marker_default);
	}

	@Override
	public void onDraw(Canvas c, OpenStreetMapView mapView) {
		for (T item : items) {
			Point p = mapView.toPixels(item.mGeoPoint);
			c.drawBitmap(marker, p.x - marker.getWidth() / 2f, p.y - marker.getHeight() / 2f, null);
		}
	}

	/**
	 * Only taps reach the listener; onItemLongPress is never called, though the library calls it
	 * on a long press.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event, OpenStreetMapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toPixels(items.get(i).mGeoPoint);
			if (Math.abs(event.getX() - p.x) <= marker.getWidth() / 2f
					&& Math.abs(event.getY() - p.y) <= marker.getHeight() / 2f) {
				return listener.onItemSingleTapUp(i, items.get(i));
			}
		}
		return false;
	}
}

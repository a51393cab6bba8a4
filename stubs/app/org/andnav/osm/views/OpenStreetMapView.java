/*
 * Stand-in for the andnav OpenStreetMap library's map view. It fetches and draws no tiles: it keeps
 * a centre and a zoom (Web Mercator, 256 pixels a tile), pans on a drag, draws its overlays on a
 * plain background and hands a tap to them.
 */
package org.andnav.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.andnav.osm.util.GeoPoint;
import org.andnav.osm.views.overlay.OpenStreetMapViewOverlay;

public class OpenStreetMapView extends View {

	private GeoPoint mapCenter = new GeoPoint(0, 0);
	private int zoomLevel = 0;
	private final List<OpenStreetMapViewOverlay> overlays = new ArrayList<OpenStreetMapViewOverlay>();
	private final OpenStreetMapViewController controller = new OpenStreetMapViewController();
	private float downX, downY, lastX, lastY;

	public OpenStreetMapView(Context context) {
		super(context);
	}

	public class OpenStreetMapViewController {

		public void setCenter(GeoPoint point) {
			mapCenter = point;
			postInvalidate();
		}

		/**
		 * The zoom is kept as given; the library clamps it to its tile levels.
		 */
		public void setZoom(int zoom) {
			zoomLevel = zoom;
			postInvalidate();
		}
	}

	public OpenStreetMapViewController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return mapCenter;
	}

	public List<OpenStreetMapViewOverlay> getOverlays() {
		return overlays;
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** Where a point is drawn, in this view's pixels. */
	public Point toPixels(GeoPoint point) {
		return new Point((int) (worldX(point) - worldX(mapCenter)) + getWidth() / 2,
				(int) (worldY(point) - worldY(mapCenter)) + getHeight() / 2);
	}

	private double worldSize() {
		return 256.0 * (1 << zoomLevel);
	}

	private double worldX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
	}

	private double worldY(GeoPoint point) {
		double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(Color.rgb(232, 228, 216));
		for (OpenStreetMapViewOverlay overlay : overlays) {
			overlay.onDraw(c, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only drags and taps are handled; the library also passes raw touch events and long
		// presses to its overlays.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The map follows the finger: the centre moves against the drag.
			double x = worldX(mapCenter) - (event.getX() - lastX);
			double y = worldY(mapCenter) - (event.getY() - lastY);
			double lng = x / worldSize() * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
			mapCenter = new GeoPoint(lat, lng);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				for (OpenStreetMapViewOverlay overlay : overlays) {
					if (overlay.onSingleTapUp(event, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}

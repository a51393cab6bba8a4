/*
 * Stand-in for the andnav OpenStreetMap library (no registry here serves it): where the map finds
 * its texts and images.
 */
package org.andnav.osm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ResourceProxy {

	/** The map's texts; the stand-in shows none. */
	enum string {
	}

	/** The map's images, looked up by name. */
	enum bitmap {
		/**
		 * The library lists many more images than this one.
		 */
		marker_default
	}

	String getString(string pResId);

	Bitmap getBitmap(bitmap pResId);

	Drawable getDrawable(bitmap pResId);
}

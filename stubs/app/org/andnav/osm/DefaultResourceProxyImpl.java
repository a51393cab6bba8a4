/*
 * Stand-in for the andnav OpenStreetMap library: the library's own resources, asked for when the
 * app has none of that name. The stand-in ships none: a text is its name, an image is null.
 */
package org.andnav.osm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DefaultResourceProxyImpl implements ResourceProxy {

	public DefaultResourceProxyImpl(Context pContext) {
	}

	public String getString(string pResId) {
		return pResId.name();
	}

	public Bitmap getBitmap(bitmap pResId) {
		// The library loads its packaged image here; this gives null.
		return null;
	}

	public Drawable getDrawable(bitmap pResId) {
		return null;
	}
}

/*
 * Stand-in for the andnav OpenStreetMap library: the library's own resources, used when the app
 * has none of that name. A text is its name, an image a small solid magenta square.
 */
package org.andnav.osm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DefaultResourceProxyImpl implements ResourceProxy {

	public DefaultResourceProxyImpl(Context pContext) {
	}

	public String getString(string pResId) {
		return pResId.name();
	}

	public Bitmap getBitmap(bitmap pResId) {
		Bitmap square = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.MAGENTA);
		return square;
	}

	public Drawable getDrawable(bitmap pResId) {
		return new BitmapDrawable(getBitmap(pResId));
	}
}

/*
 * Supplies map overlay strings and marker images by looking up the app's R.string and R.drawable
 * fields whose names match the library enum constant. If the lookup throws, it falls back to the
 * library's default resources. Marker images are picked by the state given to the constructor and
 * rotated by the course angle. Markers with different headings or states therefore each need their
 * own instance.
 */
package galdevo.outsource.fireants.cloudmade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

import org.andnav.osm.DefaultResourceProxyImpl;
import org.andnav.osm.ResourceProxy;

import galdevo.outsource.fireants.R;

public class ResourceProxyImpl extends DefaultResourceProxyImpl {
	/**
	 * 90 degrees and "online" apply when the one-argument constructor is used.
	 */
	private float angle = 90;
	private String color = "online";

	private final Context mContext;

	public ResourceProxyImpl(Context pContext) {
		super(pContext);
		this.mContext = pContext;
	}

	public ResourceProxyImpl(Context pContext, String course, String state) {
		super(pContext);
		this.color = state;
		// A non-numeric course throws NumberFormatException and a null course throws
		// NullPointerException, so construction fails.
		angle = Float.valueOf(course);
		this.mContext = pContext;
	}

	@Override
	public String getString(ResourceProxy.string pResId) {
		String s;
		try {
			// Enum constant X resolves to the static field R.string.X; if there is no such field,
			// the library string is used.
			final Field field = R.string.class.getDeclaredField(pResId.name());
			int id = field.getInt(null);
			s = mContext.getString(id);
		} catch (Exception e) {
			s = super.getString(pResId);
		}

		return s;
	}

	@Override
	public Bitmap getBitmap(ResourceProxy.bitmap pResId) {
		Bitmap result;
		try {
			// getResId catches everything, so the fallback below runs only if decoding throws.
			int id = getResId(pResId);
			Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), id);
			result = rotateImageBitmap(temp);
		} catch (Exception e) {
			result = super.getBitmap(pResId);
		}

		return result;
	}

	@Override
	public Drawable getDrawable(ResourceProxy.bitmap pResId) {
		Drawable result;
		try {
			int id = getResId(pResId);
			Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), id);
			result = new BitmapDrawable(rotateImageBitmap(temp));
		} catch (Exception e) {
			result = super.getDrawable(pResId);
		}
		return result;
	}

	// Rotate Image
	private Bitmap rotateImageBitmap(Bitmap b) {
		Bitmap newbm;
		try {
			Matrix mat = new Matrix();
			// Degrees clockwise. createBitmap sizes the output to the rotated bounds, so a 20x40
			// image turned by 90 becomes 40x20.
			mat.postRotate(angle);
			newbm = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
		} catch (Exception ex) {
			// If rotation throws, the unrotated input is returned.
			newbm = b;
		}
		return newbm;
	}

	private int getResId(ResourceProxy.bitmap pResId) {
		int id;
		try {
			// This lookup only checks that a same-named drawable exists. Its id survives only when
			// the state matches none of the branches below.
			final Field field = R.drawable.class.getDeclaredField(pResId.name());
			id = field.getInt(null);
			// Matching ignores case: a state of "Idle" picks idle_east, while a state such as
			// "moving" keeps the same-named drawable found above.
			if (color.equalsIgnoreCase("unknown") || color.equalsIgnoreCase("offline")) {
				id = R.drawable.inactive_east;
			} else if (color.equalsIgnoreCase("online")) {
				id = R.drawable.active_east;
			} else if (color.equalsIgnoreCase("idle")) {
				id = R.drawable.idle_east;
			}
		} catch (Exception e) {
			// A missing field or a null state (which makes equalsIgnoreCase throw) both end here
			// and give inactive_east.
			id = R.drawable.inactive_east;
		}

		return id;
	}

}

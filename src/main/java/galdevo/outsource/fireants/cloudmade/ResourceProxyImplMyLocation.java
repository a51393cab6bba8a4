/*
 * Resolves each library resource enum name to the app's R.string or R.drawable field of the same
 * name, with no rotation or state-based choice. When no such field exists or loading throws, the
 * library's default resource is used instead.
 */
package galdevo.outsource.fireants.cloudmade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

import org.andnav.osm.DefaultResourceProxyImpl;
import org.andnav.osm.ResourceProxy;

import galdevo.outsource.fireants.R;

public class ResourceProxyImplMyLocation extends DefaultResourceProxyImpl
{

  private final Context mContext;

  public ResourceProxyImplMyLocation(final Context pContext) {
    super(pContext);
    this.mContext = pContext;
  }

  @Override
  public String getString(final ResourceProxy.string pResId){
    String s;
    try{
      // Looks up the static field whose name equals the enum constant; getInt(null) reads a static
      // value.
      final Field field = R.string.class.getDeclaredField(pResId.name());
      final int id = field.getInt(null);
      s = mContext.getString(id);
    }catch(final Exception e){
      s = super.getString(pResId);
    }
    return s;
  }

  @Override
  public Bitmap getBitmap(final ResourceProxy.bitmap pResId){
    Bitmap result;
    try{
      final Field field = R.drawable.class.getDeclaredField(pResId.name());
      final int id = field.getInt(null);
      // The drawable is decoded as it is, without the rotation ResourceProxyImpl applies.
      result = BitmapFactory.decodeResource(mContext.getResources(), id);
    }catch(final Exception e){
      result = super.getBitmap(pResId);
    }

    return result;
  }

  @Override
  public Drawable getDrawable(final ResourceProxy.bitmap pResId){
    Drawable result;
    try{
      final Field field = R.drawable.class.getDeclaredField(pResId.name());
      final int id = field.getInt(null);
      // Returns the app resource's drawable directly instead of building one from a decoded
      // bitmap.
      result = mContext.getResources().getDrawable(id);
    }catch(final Exception e){
      result = super.getDrawable(pResId);
    }

    return result;
  }
}

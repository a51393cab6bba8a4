/*
 * A map view that zooms its drawing to suit the screen density and drops that zoom while the map
 * is dragged. The constructor reads the density through the Activity's window manager, so the
 * context must be an Activity. onTouchEvent records whether the current event is a move and
 * requests a redraw; onDraw reads that flag before handing over to the base map drawing.
 */
package galdevo.outsource.fireants.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.andnav.osm.views.OpenStreetMapView;

public class OpenStreetMapViewExtend extends OpenStreetMapView {
	private float density=1;
	private boolean isTouchMove = false;
	
	public OpenStreetMapViewExtend(Context pContext) {
		super(pContext);
		DisplayMetrics metrics = new DisplayMetrics();
	    ((Activity) pContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    density  = metrics.density;
	}

	// Scales the map up on high-density screens, except while the user is dragging
	@Override
	public void onDraw(final Canvas c) {

		if (!isTouchMove)
		{
			// Density above 2 gives 2.5x after shifting by 3/4 of the size, above 1.5 up to 2
			// gives 2x with a half shift, and exactly 1.5 gives 1.5x with a quarter shift; lower
			// densities draw unscaled.
			if (density > 2)
			{
				c.translate(-this.getWidth()*3/4, -this.getHeight()*3/4);
				final Matrix m = c.getMatrix();
				m.preScale(2.5f, 2.5f, getScrollX(), getScrollY());
				c.setMatrix(m);
			}
			else if (density > 1.5)
			{
				c.translate(-this.getWidth()/2, -this.getHeight()/2);
				final Matrix m = c.getMatrix();
				m.preScale(2, 2, getScrollX(), getScrollY());
				c.setMatrix(m);
			}
			else if (density == 1.5)
			{
					c.translate(-this.getWidth()/4, -this.getHeight()/4);
					final Matrix m = c.getMatrix();
					m.preScale(1.5f, 1.5f, getScrollX(), getScrollY());
					c.setMatrix(m);
			}
		}
		super.onDraw(c);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any action other than a move clears the flag, so the next draw is scaled again.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			isTouchMove = true;
		}
		else
		{
			isTouchMove = false;
		}
		
		this.postInvalidate();
		return super.onTouchEvent(event);
	}
	
    
}

/*
 * Base for views that inflate their own layout: it keeps the Context given to its constructor, and
 * a subclass fills mInflater and layout.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the views that inflate a layout of their own: the subclass sets mInflater and layout.
 */
public abstract class AbstractView {

	protected Context pContext;
	protected LayoutInflater mInflater;
	public View layout;

	public AbstractView(Context context) {
		pContext = context;
	}

	public Context getContext() {
		return pContext;
	}
}

/*
 * Inflates the listview layout and exposes its ListView, so DevicesListActivity can add the layout
 * to its frame and attach the adapter.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import galdevo.outsource.fireants.R;

public class ListDeviceView extends AbstractView {

	public ListView listview;
	
	public ListDeviceView(Context context) {
		super(context);
		pContext = context;
		mInflater = LayoutInflater.from(pContext);
		layout = mInflater.inflate(R.layout.listview, null);	
		
		listview = (ListView) layout.findViewById(R.id.list);
		
	}

}

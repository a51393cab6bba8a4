/*
 * Inflates the search_location layout and exposes its controls as public fields: an address box, a
 * radius label, the search and mode buttons, a current-location icon, a content container and a
 * result list. Listeners and data are attached by whoever holds the view; this class only looks
 * the controls up.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galdevo.outsource.fireants.R;

public class SearchAddressView extends AbstractView {
	public ListView listView;
	public EditText tvAddress;
	public TextView tvRadius;
	public Button btSearch, btName, btLocation;
	public ImageView currentLocation;
	public RelativeLayout layoutContent;
	public SearchAddressView(Context context) {
		super(context);
		
		pContext = context;
		
		mInflater = LayoutInflater.from(pContext);

		// Inflated with no parent view; the holder attaches layout itself.
		layout = mInflater.inflate(R.layout.search_location, null);
		btLocation = (Button)layout.findViewById(R.id.btSearchLocation);
		btName = (Button)layout.findViewById(R.id.btSearchName);
		tvAddress = (EditText)layout.findViewById(R.id.tvAddress);
		tvRadius = (TextView)layout.findViewById(R.id.tvRadius);
		btSearch = (Button)layout.findViewById(R.id.btSearch);
		layoutContent = (RelativeLayout)layout.findViewById(R.id.content);
		currentLocation = (ImageView)layout.findViewById(R.id.currentLocation);
		listView = (ListView)layout.findViewById(R.id.list);
		listView.getBackground().setAlpha(0);// make the list view background fully transparent
	}
}

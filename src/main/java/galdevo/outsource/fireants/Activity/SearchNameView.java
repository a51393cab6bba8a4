/*
 * Inflates the search_devices layout and exposes its search box, device count label, name and
 * location buttons, result list and content container as public fields for a controller to wire
 * up. It fills the pContext, mInflater and layout fields inherited from AbstractView.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import galdevo.outsource.fireants.R;

public class SearchNameView extends AbstractView {
	public EditText edSearch;
	public TextView tvTotalDevice;
	public Button btName;
	public Button btLocation;
	public ListView listView;
    public LinearLayout layoutContent;

	public SearchNameView(Context context){
		super(context);
		pContext = context;
		mInflater = LayoutInflater.from(pContext);
		// Inflated with no parent, so the caller must attach layout to a view hierarchy.
		layout = mInflater.inflate(R.layout.search_devices, null);
		tvTotalDevice = (TextView)layout.findViewById(R.id.total_devices);
		listView = (ListView) layout.findViewById(R.id.list);
		edSearch = (EditText) layout.findViewById(R.id.tvSearch);
		btLocation = (Button) layout.findViewById(R.id.btSearchLocation);
		btName = (Button) layout.findViewById(R.id.btSearchName);
        layoutContent = (LinearLayout)layout.findViewById(R.id.content);
	}
}

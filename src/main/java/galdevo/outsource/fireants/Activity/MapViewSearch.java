/*
 * Builds the map search panel: it inflates mapview_search, looks up its address and position
 * labels, and fills the map_holder container with an OpenStreetMapViewExtend stretched to match
 * it. The fields are public so a controller can drive the map and the texts directly.
 */
package galdevo.outsource.fireants.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.andnav.osm.views.OpenStreetMapView;

import galdevo.outsource.fireants.R;

public class MapViewSearch extends AbstractView {
	
	public OpenStreetMapView openStreetMapView;
	public RelativeLayout mapViewContent;
	public TextView tvAddress;
	public TextView tvPosition;
	public MapViewSearch(Context context) {
		super(context);
		
		pContext = context;
		
		mInflater = LayoutInflater.from(pContext);

		// The context goes to OpenStreetMapViewExtend, whose constructor casts it to Activity, so
		// it must be an Activity.
		openStreetMapView = new OpenStreetMapViewExtend(pContext);
		layout = mInflater.inflate(R.layout.mapview_search, null);
		
		mapViewContent = (RelativeLayout)layout.findViewById(R.id.map_holder);
		tvAddress = (TextView)layout.findViewById(R.id.address);
		tvPosition = (TextView)layout.findViewById(R.id.position);
		openStreetMapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mapViewContent.addView(openStreetMapView);
	}	
}

/*
 * Drives an address search screen made of an address box, a result list and an OpenStreetMap view.
 * Typing in the box starts a background geocode of the upper-cased text. The results replace the
 * list's adapter and hide the map, and picking a row centers the map on that address and shows its
 * address line and coordinates. A drag on the map is detected from raw touch events, and on
 * release the map center is read and its address shown. A single-choice dialog stores the radius
 * index in the "login" preferences, and a location overlay backs the current-location button.
 */
package galdevo.outsource.fireants.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.andnav.osm.util.GeoPoint;
import org.andnav.osm.views.overlay.MyLocationOverlay;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Model.DevicesListAdapter;
import galdevo.outsource.fireants.Model.ListAddressAdapter;
import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.MapProvider;
import galdevo.outsource.fireants.cloudmade.ResourceProxyImplMyLocation;

public class SearchByAddressController implements View.OnClickListener {

    /**
     * Radius labels in km. The saved "radius" preference is an index into this array, so 0 shows
     * "0.5km" and 20 shows "20km"; reordering or shortening the array changes what saved indexes
     * mean.
     */
    public static final CharSequence items[]={"0.5","1","2","3","4","5","6","7","8","9","10","11","12"
            ,"13","14","15","16","17","18","19","20"};
    /**
     * Written in GetMapCenterAndAddressLineAsyncTask.doInBackground and read in its onPostExecute.
     */
    GeoPoint center;
	public DevicesListAdapter searchAdapter = null;

	public Context mContext;
    public SearchAddressView view;
    AlertDialog alert;
    MyLocationOverlay myLocationOverlay;

    /**
     * Latest geocoding results. GetAddressLineAsyncTask fills it, and the list click listener
     * indexes it by row position, so it must stay the same list the current ListAddressAdapter
     * shows.
     */
    List<Address> listAdd = null;

    public ArrayList<Device> arrDevices = null;
    public ArrayList<DeviceState> arrDevicesState = null;
    MapViewSearch mapViewHolder;

    /**
     * The map holder is built first because initMyLocation attaches the overlay to its map view.
     * The dialog listener reads the alert field, which is assigned only after the builder
     * finishes; this works because the listener cannot run before alert.show().
     */
    public SearchByAddressController(SearchAddressView _view)
    {
        this.view = _view;
        mContext = view.getContext();
        mapViewHolder = new MapViewSearch(mContext);
        initMyLocation();
        //dialog for choosing the search radius
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.choose_radius));
        SharedPreferences prefs = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The saved index is preselected, with 0 ("0.5") as the default when nothing is stored
        // yet.
        builder.setSingleChoiceItems(items, prefs.getInt("radius", 0), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                SharedPreferences ref = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = ref.edit();
                editor.putInt("radius", item);
                // commit writes synchronously, so the new index is stored before the label
                // changes.
                editor.commit();
                alert.dismiss();
                view.tvRadius.setText(items[item] + "km");
            }
        });
        alert = builder.create();
        view.tvRadius.setText(items[prefs.getInt("radius", 0)]+"km");
        view.tvRadius.setOnClickListener(this);
        view.currentLocation.setOnClickListener(this);
        view.tvAddress.addTextChangedListener(keyWordChangeAddressListener);
        view.listView.setOnItemClickListener(clickOnItemListener);
        view.listView.setVisibility(View.GONE);
        // Adds the map layout as the first child only when it is not already there, so the same
        // layout is not inserted twice.
        if(view.layoutContent.getChildAt(0)!= mapViewHolder.layout)
        {
            view.layoutContent.addView(mapViewHolder.layout, 0);
        }
        // The listener returns false, so the map still gets every event and keeps panning itself.
        mapViewHolder.openStreetMapView.setOnTouchListener(touchOnMapViewListener);

    }

    @Override
    public void onClick(View v) {
        if(v == view.tvRadius)
        {
            alert.show();
        }
        else if(v == view.currentLocation)
        {
            goToMyLocationOverlay();
        }
    }

    /**
     * Every call resets the zoom to 16, whatever the user had zoomed to.
     */
    protected void setMapViewCenter(GeoPoint geoPoint) {
        mapViewHolder.openStreetMapView.getController().setCenter(
                geoPoint);
        mapViewHolder.openStreetMapView.getController().setZoom(16);
        mapViewHolder.openStreetMapView.setBuiltInZoomControls(true);
        mapViewHolder.openStreetMapView.invalidate();
    }



    /**
     * Any exception while building the overlay is printed and swallowed, and in that case
     * myLocationOverlay stays null.
     */
    private void initMyLocation() throws IllegalArgumentException {
        try {
            myLocationOverlay = new MyLocationOverlay(
                    mContext,
                    mapViewHolder.openStreetMapView,
                    new ResourceProxyImplMyLocation(mContext));
            myLocationOverlay.followLocation(true);
            myLocationOverlay.enableMyLocation();
            // Throttles location fixes to a minimum distance of 50 and a minimum interval of 100,
            // in the overlay's own units.
            myLocationOverlay.setLocationUpdateMinDistance(50);
            myLocationOverlay.setLocationUpdateMinTime(100);
            mapViewHolder.openStreetMapView.getOverlays().add(myLocationOverlay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows the map and hides the list in all cases, but changes the center and labels only once
     * the overlay has a fix. E6 coordinates are divided by 1e6, so 45123456 becomes 45.123456.
     */
    private void goToMyLocationOverlay() {
        mapViewHolder.layout.setVisibility(View.VISIBLE);
        view.listView.setVisibility(View.GONE);
        if (myLocationOverlay.getMyLocation() != null) {

            setMapViewCenter(myLocationOverlay.getMyLocation());
            mapViewHolder.tvAddress.setText(MapProvider.showMyAddress(myLocationOverlay.getMyLocation().getLatitudeE6()
                    / 1e6 + "", myLocationOverlay.getMyLocation().getLongitudeE6()
                    / 1e6 + "", mContext));
            mapViewHolder.tvPosition.setText("(" + myLocationOverlay.getMyLocation().getLatitudeE6()
                    / 1e6 + ", " + myLocationOverlay.getMyLocation().getLongitudeE6()
                    / 1e6 + ")");
        }
    }

    public void disableMyLocation() {
        try {
            myLocationOverlay.disableMyLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Geocodes the typed text off the UI thread. A null result keeps the old list and shows the
     * map. Any non-null result, even an empty one, replaces listAdd and the adapter and hides the
     * map. A new task starts on every edit and none is cancelled, so results are applied in the
     * order the tasks finish.
     */
    final class GetAddressLineAsyncTask extends AsyncTask<Void, Void, Void> {

        String str;
        List<Address> tempList = null;
        public GetAddressLineAsyncTask(String nameStr)
        {
            str = nameStr;
        }
        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
            tempList = MapProvider.getListAddress(str, mContext);
            return null;
        }

        protected void onPostExecute(Void result) {
            if (tempList != null)
            {
                listAdd = tempList;
                ListAddressAdapter listAdapter = new ListAddressAdapter(mContext, listAdd);
                view.listView.setAdapter(listAdapter);
                mapViewHolder.layout.setVisibility(View.GONE);
            }
            else
            {
                mapViewHolder.layout.setVisibility(View.VISIBLE);
            }
        }
    }

    final class GetMapCenterAndAddressLineAsyncTask extends AsyncTask<Void, Void, Void> {
        String str;

        public GetMapCenterAndAddressLineAsyncTask() {
        }

        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
                center = mapViewHolder.openStreetMapView.getMapCenter();

            return null;
        }

        protected void onPostExecute(Void result) {
            mapViewHolder.openStreetMapView.invalidate();
            boolean lat = false;
            boolean lng = false;
            // Both axes are checked against plus or minus 180,000,000 microdegrees. For example,
            // latitude 10.5 is stored as 10500000 and passes. The labels update only when both
            // checks pass.
            if ( 180000000 >= center.getLatitudeE6() && center.getLatitudeE6() >= -180000000)
                lat = true;
            if (180000000 >= center.getLongitudeE6() && center.getLongitudeE6() >= -180000000)
                lng = true;
            if (lat && lng) {
                mapViewHolder.tvAddress.setText(MapProvider.showMyAddress(center.getLatitudeE6() / 1e6 + "",
                        center.getLongitudeE6() / 1e6 + "", mContext));
                mapViewHolder.tvPosition.setText("(" + center.getLatitudeE6() / 1e6 + ","
                        + center.getLongitudeE6() / 1e6 + ")");
            }
        }
    }

    /**
     * Reads listAdd when the click happens. The row position indexes that list directly, because
     * ListAddressAdapter shows it in the same order. An empty list makes the click do nothing.
     */
    private AdapterView.OnItemClickListener clickOnItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
            Log.v("nmtan", "click " + pos);
            List<Address> list = listAdd;
            if (list.size() > 0) {
                Address locationAdd = list.get(pos);
                view.listView.setVisibility(View.GONE);
                mapViewHolder.layout.setVisibility(View.VISIBLE);
                setMapViewCenter(new GeoPoint(locationAdd.getLatitude(), locationAdd.getLongitude()));
                mapViewHolder.tvAddress.setText(MapProvider.getAddresLineFromAddress(locationAdd));
                mapViewHolder.tvPosition.setText("(" + locationAdd.getLatitude() + "," + locationAdd.getLongitude() + ")");
            }
		}
	};

    /**
     * Touch-down coordinates. A later move is measured from this point to decide whether the
     * gesture is a drag.
     */
    private float point_x;
    private float point_y;
    private boolean isMove = false;
    /**
     * Down records the start point and clears isMove. A move of more than 60px on either axis
     * marks a drag. Up after a drag starts the map-center lookup, and a plain tap starts nothing.
     * For example, down at (100,100) and then a move to (100,170) gives a difference of 70, which
     * is more than 60, so it counts as a drag.
     */
    private View.OnTouchListener touchOnMapViewListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent e) {
            switch( e.getAction() )
            {
                case MotionEvent.ACTION_DOWN: {
                    Log.v("nmtan", "action down");
                    point_x = e.getX();
                    point_y = e.getY();
                    isMove = false;
                    break;
                }

                case MotionEvent.ACTION_UP: // Action when not touching
                {
                    Log.v("nmtan", "action up");
                    if(isMove)
                    {
                        new GetMapCenterAndAddressLineAsyncTask().execute();
                        isMove = false;
                    }
                    break;

                }

                case MotionEvent.ACTION_MOVE:
                {
                    Log.v("nmtan", "action move");
                    if(!isMove)
                    {
                        // treat as a map drag once the finger moved more than 60px
                        if (Math.abs(e.getY()-point_y)>60 || Math.abs(e.getX()-point_x)>60)
                        {
                            isMove = true;
                        }
                    }
                    break;
                }
            }
            return false;
        }};


	private TextWatcher keyWordChangeAddressListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            Log.v("nmtan", "add remove text");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.v("nmtan", "before add remove text");
        }

        @Override
        public void afterTextChanged(Editable s) {
            view.listView.setVisibility(View.VISIBLE);
            if (s != null && s.length() > 0) {

                new GetAddressLineAsyncTask(s.toString().toUpperCase()).execute();
            }
        }
    };
}

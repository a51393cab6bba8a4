/*
 * Shows a polled list of devices and lets the user filter it by name or by distance from a map
 * point. onCreate builds the main list and two hidden search panels in one frame, then posts
 * pollDeviceList, which runs GetDeviceListAsyncTask. Each finished fetch merges the fresh states
 * with the previous ones and schedules the next poll five seconds later. A downward drag on the
 * search header pauses polling and shows a search panel, and an upward drag or Back restores the
 * full list and resumes polling. The static asyncsList of address lookups is cancelled whenever a
 * list starts moving or the shown panel changes.
 */
package galdevo.outsource.fireants.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.andnav.osm.util.GeoPoint;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Model.DevicesListAdapter;
import galdevo.outsource.fireants.Parser.Parse;
import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.MapHelper;
import galdevo.outsource.fireants.Utilities.MapProvider;
import galdevo.outsource.fireants.Utilities.UtilitiyMethods;
import galdevo.outsource.fireants.Utilities.WebserviceHelper;

public class DevicesListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "DevicesListActivity";

	/** Running address lookup tasks for the device list */
	public static List<MapProvider.GetAddressAsyncTask> asyncsList = new ArrayList<MapProvider.GetAddressAsyncTask>();
	/**
	 * Set while a list is moving and cleared when it stops; static like the two indices below, so
	 * onDestroy resets them for the next instance.
	 */
	public static boolean isScrolled = false;
	public static int firstItem = 0;
	public static int lastItem = 0;
	public static int visibleItems = 0;
	private Button logoutBtn;
	private ProgressBar pb;
	private FrameLayout listViewHolder;
	private TextView totalDevices;
	private TextView userName;
	private ViewGroup searchViewHolder;
	private SearchNameView searchView;
	private SearchAddressView searchViewAddressView;
	ListDeviceView listDeviceView;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Device> arrDevice = new ArrayList<Device>();
	/**
	 * States from the poll before the latest one; each is compared with its matching entry in
	 * arrDeviceState to derive a status.
	 */
	private ArrayList<DeviceState> arrDeviceStateOld = new ArrayList<DeviceState>();
	private ArrayList<DeviceState> arrDeviceState = new ArrayList<DeviceState>();
	private ArrayList<String> arrDeviceID = new ArrayList<String>();
	/**
	 * True until the first fetch, which therefore leaves arrDeviceStateOld empty instead of
	 * copying states forward.
	 */
	boolean isFirstTime = true;
	DevicesListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		mContext = this;
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.devices_list_view);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setViewOnClickListener and bindDataToView, since both use the views and
		// the controller it creates.
		initView();
		isFirstTime = true;
		setViewOnClickListener();
		bindDataToView();
		// A delay of 0 runs the first fetch on the next pass of the main thread; every later poll
		// is chained from onPostExecute.
		totalDevices.postDelayed(pollDeviceList, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		searchByAddressController.disableMyLocation();
		// These fields are static and outlive this activity, so they are reset here before the
		// next instance uses them.
		firstItem = 0;
		lastItem = 0;
		isScrolled = false;
		// Stops the poll chain before the tasks are cancelled, so no new fetch starts during
		// teardown.
		totalDevices.removeCallbacks(pollDeviceList);
		if (asyncsList.size() > 0) {
			for (MapProvider.GetAddressAsyncTask async : asyncsList) {
				if (async.getStatus() != AsyncTask.Status.FINISHED) {
					async.cancel(true);
				}
			}
			asyncsList.clear();
		}
		if (getDeviceListAsyncTask != null){
			if (getDeviceListAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
				getDeviceListAsyncTask.cancel(true);
			}		
			
		}
		super.onDestroy();
	}

	private void initView() {
		searchView = new SearchNameView(this);
		listDeviceView = new ListDeviceView(this);
		searchViewHolder = (ViewGroup) findViewById(R.id.searchHolder);
		listViewHolder = (FrameLayout) findViewById(R.id.listView_holder);
		totalDevices = (TextView) findViewById(R.id.total_devices);
		userName = (TextView) findViewById(R.id.userName);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		logoutBtn = (Button) findViewById(R.id.logout_button);
		// search by address
		searchViewAddressView = new SearchAddressView(this);
		// Created here so that setViewOnClickListener and onDestroy can reach the controller's
		// buttons and location handling.
		searchByAddressController = new SearchByAddressController(
				searchViewAddressView);

		// Order matters: the three panels go in at indices 0, 1 and 2, and each indexed addView
		// needs the earlier children present.
		addListDeviceView();
		addSearchView();
		invisibleSearchView();
	}

	private void setViewOnClickListener() {
		logoutBtn.setOnClickListener(this);
		searchView.btLocation.setOnClickListener(this);
		searchByAddressController.view.btName.setOnClickListener(this);
		searchByAddressController.view.btSearch.setOnClickListener(this);
		// The header receives the drag gestures that open and close the search panels.
		searchViewHolder.setOnTouchListener(this.touchingOnSearchHolderView);
	}

	private void bindDataToView() {
		SharedPreferences ref = getSharedPreferences("login", MODE_PRIVATE);
		// Falls back to "Demo" when no username is stored under the "login" preferences.
		userName.setText(mContext.getResources().getString(R.string.welcome)
				+ " " + ref.getString("username", "Demo"));

		// One adapter backs both the main list and the name-search list, so setList on it changes
		// what both show.
		adapter = new DevicesListAdapter(mInflater.getContext(), arrDevice);
		searchView.listView.setAdapter(adapter);
		listDeviceView.listview.setAdapter(adapter);
		listDeviceView.listview.setOnScrollListener(loadAddressForDevice);
		searchView.listView.setOnScrollListener(loadAddressForDevice);

	}

	private AbsListView.OnScrollListener loadAddressForDevice = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Refresh rows once scrolling stops, and cancel pending address lookups while it moves.
			if (scrollState == SCROLL_STATE_IDLE) {
				Log.e(TAG + " -- SearchView", "Stop Scroll");
				adapter.notifyDataSetChanged();
				isScrolled = false;

			} else {
				Log.e(TAG + " -- SearchView", "Scrolling...");
				if (asyncsList.size() > 0) {
					for (MapProvider.GetAddressAsyncTask async : asyncsList) {
						if (async.getStatus() != AsyncTask.Status.FINISHED) {
							async.cancel(true);
						}
					}
					asyncsList.clear();
				}

				isScrolled = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// With first visible row 3 and 7 rows shown, lastItem is 10, an exclusive end; the
			// touch handler later stores the difference as visibleItems.
			firstItem = firstVisibleItem;
			lastItem = firstVisibleItem + visibleItemCount;
			Log.e(TAG + " -- SearchView : onScroll", firstItem + "---"
					+ lastItem);
		}

	};

	private void addListDeviceView() {
		listViewHolder.addView(listDeviceView.layout, 0);
	}

	private void addSearchView() {
		addSearchListView();
		addSearchByAddressView();
	}

	private void addSearchListView() {

		listViewHolder.addView(searchView.layout, 1);

	}

	private void invisibleSearchView() {
		// GONE removes the panels from layout, and turning off clicks keeps the hidden panels from
		// taking input.
		searchView.layout.setVisibility(View.GONE);
		searchViewAddressView.layout.setVisibility(View.GONE);
		searchView.layout.setClickable(false);
		searchViewAddressView.layout.setClickable(false);
	}

	private void addSearchByAddressView() {
		listViewHolder.addView(searchViewAddressView.layout, 2);
	}

	/**
	 * Hides the main list and shows either the address panel or the name panel, chosen by
	 * isSearchByAddress, moving the scroll listener to the shown list.
	 */
	private void visibleSearchView() {
		listDeviceView.layout.setVisibility(View.GONE);

		// The hidden list's scrolling must no longer drive lookups, so its listener is removed
		// before pending lookups are cancelled.
		listDeviceView.listview.setOnScrollListener(null);
		if (asyncsList.size() > 0) {
			for (MapProvider.GetAddressAsyncTask async : asyncsList) {
				if (async.getStatus() != AsyncTask.Status.FINISHED) {
					async.cancel(true);
				}
			}
			asyncsList.clear();
		}
		if (isSearchByAddress) {
			searchViewAddressView.layout.setVisibility(View.VISIBLE);
			searchView.layout.setVisibility(View.GONE);
			searchViewAddressView.layout.setClickable(true);
			searchView.layout.setClickable(false);
			searchByAddressController.view.listView
					.setOnScrollListener(loadAddressForDevice);
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			searchView.layout.setVisibility(View.VISIBLE);
			searchViewAddressView.layout.setVisibility(View.GONE);
			searchView.layout.setClickable(true);
			searchViewAddressView.layout.setClickable(false);
			searchView.listView.setOnScrollListener(loadAddressForDevice);
		}
	}

	SearchByAddressController searchByAddressController;

	@Override
	public void onClick(View v) {
		if (v == logoutBtn) {
			// Logout stops the poll chain and cancels pending lookups before closing the activity.
			totalDevices.removeCallbacks(pollDeviceList);
			if (asyncsList.size() > 0) {
				for (MapProvider.GetAddressAsyncTask async : asyncsList) {
					if (async.getStatus() != AsyncTask.Status.FINISHED) {
						async.cancel(true);
					}
				}
				asyncsList.clear();
			}
			finish();
		} else if (v == searchView.btLocation) {
			isSearchByAddress = true;
			visibleSearchView();
		} else if (v == searchByAddressController.view.btName) {
			isSearchByAddress = false;
			visibleSearchView();
		} else if (v == searchByAddressController.view.btSearch) {
			// The stored radius index selects an entry of SearchByAddressController.items; an
			// unset preference selects entry 0.
			int radiusPos = getSharedPreferences("login", MODE_PRIVATE).getInt("radius", 0);
			// The entry is parsed as a number and multiplied by 1000, so an entry of "2" gives
			// 2000 for comparison with getDistance.
			float radius = Float
					.valueOf((String) SearchByAddressController.items[radiusPos]) * 1000;
			ArrayList<DeviceState> tempArrDVState = new ArrayList<DeviceState>();
			ArrayList<Device> tempArrDV = new ArrayList<Device>();
			for (DeviceState dv : searchByAddressController.arrDevicesState) {
				// A state without a receipt has no position to measure.
				if (dv.getDeviceReceipt() == null) {
					continue;
				}
				GeoPoint pointA = new GeoPoint(Double.parseDouble(dv
						.getDeviceReceipt().getLatitude()), Double
						.parseDouble(dv.getDeviceReceipt().getLongitude()));
				// Distances are measured from the current center of the address panel's map.
				GeoPoint pointB = searchByAddressController.mapViewHolder.openStreetMapView
						.getMapCenter();
				double distance = MapHelper.getDistance(pointA, pointB);
				if (distance <= radius) {
					tempArrDVState.add(dv);
					// Matches by exact device id, so a state in range whose id matches no device
					// adds nothing to the list.
					for (Device device : arrDevice) {
						if (device.getDeviceId().equals(dv.getDeviceId())) {
							tempArrDV.add(device);
						}
					}
				}
			}
			// Only a non-empty result swaps the map for a list and updates the total; otherwise
			// the map stays visible.
			if (tempArrDV.size() > 0) {
				searchByAddressController.view.listView
						.setVisibility(View.VISIBLE);
				searchByAddressController.mapViewHolder.layout
						.setVisibility(View.GONE);
				// A separate adapter is built, so the shared adapter keeps the full device list
				// for the main view.
				DevicesListAdapter adapter = new DevicesListAdapter(
						searchByAddressController.mContext, tempArrDV);
				adapter.setDeviceListState(tempArrDVState);
				searchByAddressController.view.listView.setAdapter(adapter);

				searchByAddressController.view.listView
						.setOnScrollListener(loadAddressForDevice);

				totalDevices.setText(mContext.getResources().getString(
						R.string.totalDevice)
						+ " " + tempArrDV.size());
			} else {
				searchByAddressController.mapViewHolder.layout
						.setVisibility(View.VISIBLE);
			}
		}
	}

	// SEARCH NAME
	private View.OnTouchListener touchingOnSearchHolderView = new View.OnTouchListener() {

		// Y position at finger-down, the reference for measuring drag direction and length.
		private float point_y;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.v("nmtan", "action down");
				this.point_y = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.v("nmtan", "action move");
				// A downward drag of more than 30 pixels, e.g. down at y=100 and moved to y=135,
				// opens search once; isAdd blocks repeats while it stays open.
				if (event.getY() - this.point_y > 30 && isAdd == false) {
					DevicesListActivity.visibleItems = lastItem - firstItem;
					Log.e("DEVICES LIST -- Visible Items", visibleItems + "");
					// Polling stops while search is open, and isPaused below keeps any queued run
					// from fetching.
					totalDevices.removeCallbacks(pollDeviceList);
					adapter.notifyDataSetChanged();
					visibleSearchView();
					isAdd = true;
					isPaused = true;
					searchView.edSearch
							.addTextChangedListener(keyWordChangeListener);
					// The address controller gets the latest states, or the previous ones when the
					// latest fetch returned null.
					searchByAddressController.arrDevicesState = (arrDeviceState != null) ? arrDeviceState
							: arrDeviceStateOld;
					searchByAddressController.arrDevices = arrDevice;

				} else if (this.point_y - event.getY() > 30 && isAdd == true) {
					totalDevices.removeCallbacks(pollDeviceList);
					totalDevices.postDelayed(pollDeviceList, 0);
					showOrgDeviceList();
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.v("nmtan", "action up");
				break;
			}
			// Every touch event is consumed, so the header itself never receives clicks.
			return true;
		}

	};

	private TextWatcher keyWordChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s == null) {
				return;
			}
			// Cleared text matches every device, so the full list shows again.
			setSearchNameController(s.toString().toUpperCase(), arrDevice,
					null);
		}

	};

	/**
	 * Case-insensitive substring match on each description: the description is uppercased here and
	 * afterTextChanged uppercases the query. A null device list leaves the adapter and the total
	 * unchanged.
	 */
	public void setSearchNameController(String searchStr,
			ArrayList<Device> arrDevices, ArrayList<String> listStatus) {
		ArrayList<Device> results = new ArrayList<Device>();
		if (arrDevices != null) {
			int size = arrDevices.size();
			for (int i = 0; i < size; i++) {
				Device d = arrDevices.get(i);

				if (d.getDescription().toUpperCase().indexOf(searchStr, 0) != -1) {
					results.add(d);
				}
			}
			adapter.setList(results);
			totalDevices
					.setText(mContext.getResources().getString(
							R.string.totalDevice)
							+ " " + results.size());
			adapter.notifyDataSetChanged();
		}
	}

	boolean isSearchByAddress = false;
	private boolean isAdd = false;

	public void setSearchAddressController(ArrayList<Device> arrDevice,
			String searchStr, ArrayList<DeviceState> arrDevices) {

		ArrayList<Device> results = new ArrayList<Device>();
		// MapHelper.currentRadius is parsed as a double; non-numeric text throws
		// NumberFormatException.
		double radius = Double.parseDouble(MapHelper.currentRadius);
		results = getLocationSearchByAddress(arrDevice, searchStr, arrDevices,
				radius);
		adapter.setList(results);
		adapter.notifyDataSetChanged();
	}

	public ArrayList<Device> getLocationSearchByAddress(
			ArrayList<Device> arrDevice, String address,
			ArrayList<DeviceState> arrDevicesState, double radius) {
		GeoPoint currentLocation = getLongLat(address);
		return checkLatLng(arrDevice, arrDevicesState, currentLocation, radius);

	}

	/**
	 * Takes the first of up to five geocoder matches and converts degrees to integer microdegrees,
	 * so 48.5 becomes 48500000. Returns null when the geocoder returns null; any exception, such
	 * as from an empty match list, is printed and also leaves null.
	 */
	public GeoPoint getLongLat(String addr) {

		Geocoder coder = new Geocoder(this);
		List<Address> address;
		GeoPoint devicePoint = null;
		try {
			address = coder.getFromLocationName(addr, 5);
			if (address == null) {
				devicePoint = null;
			} else {
				Address location = address.get(0);

				devicePoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return devicePoint;
	}

	/**
	 * Relies on arrDevicesState and arrDevice being index-aligned: the position of the i-th state
	 * decides whether the i-th device is kept. Coordinates are trimmed, parsed and converted to
	 * microdegrees like getLongLat's result.
	 */
	public ArrayList<Device> checkLatLng(ArrayList<Device> arrDevice,
			ArrayList<DeviceState> arrDevicesState, GeoPoint currentLocation,
			double radius) {
		ArrayList<Device> result = new ArrayList<Device>();
		int size = arrDevicesState.size();
		for (int i = 0; i < size; i++) {
			DeviceState deviceState = arrDevicesState.get(i);
			double lat = Double.parseDouble((deviceState.getDeviceReceipt()
					.getLatitude()).trim());
			double lng = Double.parseDouble((deviceState.getDeviceReceipt()
					.getLongitude()).trim());

			GeoPoint deviceGeo = new GeoPoint((int) (lat * 1E6),
					(int) (lng * 1E6));
			double distance = MapHelper
					.getDistance(currentLocation, deviceGeo);
			if (distance <= radius) {
				result.add(arrDevice.get(i));
			}
		}

		return result;
	}

	private boolean isPaused = false;

	/**
	 * Restores the main list: cancels lookups, hides both search panels, resets the shared adapter
	 * to every device and moves the scroll listener back to the main list.
	 */
	private void showOrgDeviceList() {
		if (asyncsList.size() > 0) {
			for (MapProvider.GetAddressAsyncTask async : asyncsList) {
				if (async.getStatus() != AsyncTask.Status.FINISHED) {
					async.cancel(true);
				}
			}
			asyncsList.clear();
		}
		totalDevices.setText(mContext.getResources().getString(
				R.string.totalDevice)
				+ " " + String.valueOf(arrDevice.size()));
		invisibleSearchView();
		listDeviceView.layout.setVisibility(View.VISIBLE);
		adapter.setList(arrDevice);
		totalDevices.setText(mContext.getResources().getString(
				R.string.totalDevice)
				+ " " + arrDevice.size());

		adapter.notifyDataSetChanged();
		searchView.listView.setOnScrollListener(null);
		searchByAddressController.view.listView.setOnScrollListener(null);
		listDeviceView.listview.setOnScrollListener(loadAddressForDevice);
		// Layout

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Keeps the list frame between the search header and the total bar by using their current
		// measured heights as margins.
		params.topMargin = searchViewHolder.getHeight();
		params.bottomMargin = totalDevices.getHeight();
		listViewHolder.setLayoutParams(params);

		isAdd = false;
		isPaused = false;
		totalDevices.removeCallbacks(pollDeviceList);
		// Clearing isPaused above lets pollDeviceList fetch again; the next poll runs five seconds
		// from now.
		totalDevices.postDelayed(pollDeviceList, 5 * 1000);
	}

	/**
	 * Returns the first state whose trimmed id equals deviceID ignoring case, or null for a null
	 * list or no match.
	 */
	public static DeviceState getDeviceStateFromID(
			ArrayList<DeviceState> list, String deviceID) {
		if (list != null) {
			for (DeviceState d : list) {
				if (d.getDeviceId().trim().equalsIgnoreCase(deviceID)) {
					return d;
				}
			}
		}

		return null;
	}

	/**
	 * Fetches the device list and the states for those devices off the main thread, merges them
	 * with the previous states, then updates the shared adapter and schedules the next poll.
	 */
	final class GetDeviceListAsyncTask extends AsyncTask<Void, Void, Void> {

		private ProgressBar pR;

		public GetDeviceListAsyncTask(ProgressBar progress) {
			this.pR = progress;
			// The progress bar is shown on construction as well as in onPreExecute, so it appears
			// as soon as the task is created.
			this.pR.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			this.pR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// A null or empty result keeps the previous device list.
				ArrayList<Device> tempArr = WebserviceHelper.getInstance().getDeviceList();
				if (tempArr != null && tempArr.size() > 0) {

					arrDevice = tempArr;
				}
				// The id list is rebuilt on each poll, so the state request covers exactly the
				// current devices.
				arrDeviceID.clear();
				if (arrDevice != null) {
					for (Device d : arrDevice) {
						arrDeviceID.add(d.getDeviceId());
					}
				}

				// From the second poll on, the last non-empty states become the old states before
				// the new ones are fetched.
				if (isFirstTime == false) {
					if (arrDeviceState != null && arrDeviceState.size() > 0) {
						arrDeviceStateOld = arrDeviceState;
					}
				} else {
					isFirstTime = false;
				}

				arrDeviceState = WebserviceHelper.getInstance()
						.getStateOfDevices(arrDeviceID);

				if (arrDevice != null && arrDeviceState != null
						&& arrDeviceStateOld != null) {
					for (Device d : arrDevice) {
						DeviceState sender = getDeviceStateFromID(
								arrDeviceStateOld, d.getDeviceId());
						DeviceState update = getDeviceStateFromID(arrDeviceState,
								d.getDeviceId());
						// A device with both an old and a new state carries its resolved address
						// forward and gets a status from comparing the two; any exception from
						// Parse.getStatus gives "unknown".
						if (sender != null && update != null) {

							update.setAddress(sender.getAddress());
							try {
								update.status = Parse.getStatus(sender, update);
							} catch (Exception ex) {
								update.status = "unknown";
							}
						}

					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (DevicesListActivity.this != null) {

				this.pR.setVisibility(View.INVISIBLE);
				if (arrDevice != null) {
					if (arrDevice.size() > 0) {

						adapter.setList(arrDevice);

					} else {
						// An empty device list shows an alert instead of replacing the adapter's
						// list.
						UtilitiyMethods.showAlert(mInflater.getContext());
					}
				}

				if (arrDeviceState != null) {

					// An empty state fetch leaves the adapter's current states in place, while the
					// old states are still passed on.
					if (arrDeviceState.size() > 0) {
						adapter.setDeviceListState(arrDeviceState);
					}
					adapter.setDeviceListStateOld(arrDeviceStateOld);
				}

				adapter.notifyDataSetChanged();

				DevicesListActivity.this.totalDevices.setText(DevicesListActivity.this.mContext
						.getResources().getString(R.string.totalDevice)
						+ " " + String.valueOf(arrDevice.size()));

				// Schedules the next poll five seconds after this one finishes, in place of any poll
				// already pending (closing the search schedules one too), so one chain polls.
				totalDevices.removeCallbacks(pollDeviceList);
				totalDevices.postDelayed(pollDeviceList, 5 * 1000);
			}
		}
	}

	private GetDeviceListAsyncTask getDeviceListAsyncTask = null;

	/**
	 * Does nothing while isPaused is set, which also ends the chain until showOrgDeviceList
	 * schedules it again.
	 */
	private Runnable pollDeviceList = new Runnable() {
		public void run() {
			if (!isPaused) {
				getDeviceListAsyncTask = new GetDeviceListAsyncTask(pb);
				getDeviceListAsyncTask.execute();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back closes an open search panel first; only when none is open does it close the
		// activity.
		if (isAdd) {
			showOrgDeviceList();
		} else {
			finish();
			totalDevices.removeCallbacks(pollDeviceList);
		}
	}

}

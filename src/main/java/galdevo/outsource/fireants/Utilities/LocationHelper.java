/*
 * Tracks the device's location and keeps the latest coordinates, plus a matching street address,
 * in SharePref. Construction registers one listener with the GPS provider and one with the network
 * provider, each throttled to hourly updates. It also seeds the stored coordinates from the last
 * known network fix, falling back to GPS. Each new fix is written to SharePref, read back, and
 * sent to a web geocoder, and the first formatted address is stored through an IGetAddress
 * callback. onDestroyGetLocation unregisters both listeners.
 */
package galdevo.outsource.fireants.Utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
	/**
	 * Minimum time between updates passed to requestLocationUpdates, in milliseconds: 60*60*1000 =
	 * 3600000.
	 */
	protected static final long INTERVAL = 1 * 60 * 60 * 1000; // 1 hour
	private LocationManager locationManager;
	public static LocationHelper instance;
	private Context context;
	private GetLocationListener gllGPS, gllNetwork;

	/**
	 * Creates one shared instance on first use. Later calls return that instance and ignore ctx,
	 * so the context passed first is the one kept.
	 */
	public static LocationHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new LocationHelper(ctx);
		return instance;
	}

	public LocationHelper(Context ctx) {
		context = ctx;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		gllGPS = new GetLocationListener();
		gllNetwork = new GetLocationListener();

		// Listeners are registered first, and the last known fix is then read so the stored
		// coordinates get a value before the first callback arrives.
		requestGetLocation();

		// The network provider's last fix takes priority, and GPS is consulted only when the
		// network has none. If both are null, SharePref is left unchanged.
		Location lastLocation = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastLocation != null) {
			SharePref.setLatitude(context, lastLocation.getLatitude());
			SharePref.setLongitude(context, lastLocation.getLongitude());
		} else {
			lastLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLocation != null) {
				SharePref.setLatitude(context, lastLocation.getLatitude());
				SharePref.setLongitude(context, lastLocation.getLongitude());
			}
		}
	}

	private void requestGetLocation() {
		// A minimum distance of 0 means only the hourly interval throttles updates.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				INTERVAL, 0, gllGPS);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, INTERVAL, 0, gllNetwork);
	}

	/**
	 * Two instances are created, one registered per provider, and both are removed in
	 * onDestroyGetLocation.
	 */
	public class GetLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				Log.e("GET LOCATION",
						"=> Lat: " + loc.getLatitude() + " --- Lng: "
								+ loc.getLongitude() + " --- from: "
								+ loc.getProvider());

				SharePref.setLatitude(context, loc.getLatitude());
				SharePref.setLongitude(context, loc.getLongitude());

				// Coordinates are read back from SharePref, so the geocoded values are whatever
				// SharePref stores rather than the raw Location doubles.
				double lat = SharePref.getLatitude(context);
				double lng = SharePref.getLongitude(context);

				IGetAddress iGetAddress = new IGetAddress() {

					@Override
					public void onComplete(String address) {
						SharePref.setAddress(context, address);
					}
				};

				getAddressByGoogle(context, lat, lng, iGetAddress);
			}
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

	}

	/**
	 * Reverse-geocodes lat,lng asynchronously. iGetAddress.onComplete fires only for HTTP 200 with
	 * status "OK" and at least one result; any other outcome just logs or prints. Each try times
	 * out after 10 s, with up to 3 retries spaced 10 s apart.
	 */
	public void getAddressByGoogle(Context context, double lat, double lng,
			IGetAddress iGetAddress) {
		// The %s placeholders turn each double into its decimal text, latitude first.
		String url = String.format(MapProvider.GOOGLE_LOCATION_API, lat, lng);

		AsyncHttpClient clientRequest = new AsyncHttpClient();
		clientRequest.setTimeout(10000);
		clientRequest.setMaxConnections(3);
		clientRequest.setMaxRetriesAndTimeout(3, 10000);
		clientRequest.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response;
				try {
					response = new String(responseBody, "UTF-8");
					String method = "search by google";

					if (statusCode == 200) {
						try {
							JSONObject localJSONObject = new JSONObject(
									response);
							String status = localJSONObject.getString("status");
							if (status.equals("OK")) {
								JSONArray localJSONArray = localJSONObject
										.getJSONArray("results");
								if (localJSONArray.length() > 0) {
									String str = localJSONArray
											.getJSONObject(0).getString(
													"formatted_address");
									Log.d(method, str);
									iGetAddress.onComplete(str);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Log.e("lat long from address", "NOT OK");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("lat long from address", "NOT OK");
			}

		});
	}

	/**
	 * Stops updates from both providers. The static instance stays set, so getInstance returns
	 * this stopped helper afterwards.
	 */
	public void onDestroyGetLocation() {
		locationManager.removeUpdates(gllGPS);
		locationManager.removeUpdates(gllNetwork);
	}

}

/*
 * Converts coordinates into readable addresses, and place names into Address lists, using either
 * the platform Geocoder or an HTTP geocoding service. The instance-level showMyAddress starts a
 * GetAddressAsyncTask, which calls convertToAddress off the UI thread. That method fetches JSON
 * through getWS and stringFromInputStream and takes the first formatted address. The task then
 * writes the result into the TextView and DeviceState held in this object's fields. Running tasks
 * are tracked in DevicesListActivity.asyncsList, which caps pending lookups at ten.
 */
package galdevo.outsource.fireants.Utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import galdevo.outsource.fireants.Activity.DevicesListActivity;
import galdevo.outsource.fireants.Model.DeviceState;

public class MapProvider {
	/**
	 * The base host comes from the fleet.geocoder system property, defaulting to the public Google
	 * Maps host. The two %s placeholders take latitude, then longitude.
	 */
	static final String GOOGLE_LOCATION_API = System.getProperty("fleet.geocoder", "http://maps.googleapis.com")
			+ "/maps/api/geocode/json?sensor=true&latlng=%s,%s";
	private TextView address;
	private DeviceState dvState;
	private GetAddressAsyncTask getAddressAsyncTask;

	/**
	 * Performs a blocking Geocoder lookup of one address and returns it as "first address line,
	 * country name". It returns an empty string when nothing is found or on IOException.
	 * Non-numeric input throws NumberFormatException from parseDouble.
	 */
	public static String showMyAddress(String latitude, String longitude,
			Context mContext) {
		String str = "";
		Geocoder myLocation = new Geocoder(mContext, Locale.getDefault());
		double lat = Double.parseDouble(latitude);
		double lng = Double.parseDouble(longitude);
		List<Address> myList;
		try {
			myList = myLocation.getFromLocation(lat, lng, 1);
			if (myList.size() >= 1) {
				Log.d("address", myList.get(0).toString());
				Address add = myList.get(0);
				str += add.getAddressLine(0) + ", " + add.getCountryName();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return str;
	}

	/**
	 * @param latitude
	 *            current latitude location
	 * @param longitude
	 *            current longitude location
	 * @param mContext
	 *            current context
	 */
	public void showMyAddress(String latitude, String longitude,
			Context mContext, TextView addressText, DeviceState pDVState) {
		// These fields are read later by the task's onPostExecute. A second call on the same
		// object therefore sends an earlier task's result to the newer TextView and DeviceState.
		address = addressText;
		dvState = pDVState;

		// show my address;
		if (DevicesListActivity.asyncsList.size() < 10) {
			// Reached only when fewer than ten tasks are listed. Otherwise the lookup is dropped
			// and the view keeps its text.
			getAddressAsyncTask = new GetAddressAsyncTask(latitude, longitude,
					mContext);
			// Tasks are added at the front of the shared list and remove themselves when they
			// finish or are cancelled.
			DevicesListActivity.asyncsList.add(0, getAddressAsyncTask);
			getAddressAsyncTask.execute();
			Log.e("AsyncsList Size", "" + DevicesListActivity.asyncsList.size());
		}
	}

	public class GetAddressAsyncTask extends AsyncTask<Void, Void, String> {
		String lat;
		String lng;
		Context mContext;

		public GetAddressAsyncTask(String latitude, String longitude,
				Context ctx) {
			lat = latitude;
			lng = longitude;
			mContext = ctx;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String str = "";
			// A task cancelled before it runs removes itself here, because AsyncTask skips
			// onPostExecute for cancelled tasks.
			if (!isCancelled()) {
				str = convertToAddress(lat, lng);
			} else {
				DevicesListActivity.asyncsList.remove(this);
			}
			return str;
		}

		@Override
		protected void onPostExecute(String addr) {
			// Only a non-empty address overwrites the view and the state; an empty result leaves
			// both as they were.
			if (!addr.equals("") && !addr.equals(null)) {
				address.setText(addr);
				dvState.setAddress(addr);
			}

			// Removal also runs for empty results, which frees a slot under the ten-task cap.
			DevicesListActivity.asyncsList.remove(this);
		}

	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, which keeps JSON
	 * intact. It decodes with the platform default charset.
	 */
	private String stringFromInputStream(InputStream inputStream) {
		StringBuilder contentBuilder = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(
												inputStream));
		String inputLine;
		try {
			while ((inputLine = in.readLine()) != null)
				contentBuilder.append(inputLine);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return contentBuilder.toString();
	}

	/**
	 * Blocking network call, run here from doInBackground. A non-200 status, bad JSON, a status
	 * other than "OK", no results, or a null response from getWS all lead to an empty string
	 * through the broad catch.
	 */
	public String convertToAddress(String lat, String lng) {
		String url = String.format(GOOGLE_LOCATION_API, lat, lng);
		HttpResponse result;
		String res = "";
		try {
			result = getWS(url);
			if (result.getStatusLine().getStatusCode() == 200) {
				String responseText = stringFromInputStream(result.getEntity()
						.getContent());

				JSONObject localJSONObject = new JSONObject(responseText);
				String status = localJSONObject.getString("status");
				if (status.equals("OK")) {
					JSONArray localJSONArray = localJSONObject
							.getJSONArray("results");
					if (localJSONArray.length() > 0) {
						String str = localJSONArray.getJSONObject(0).getString(
								"formatted_address");
						res = str;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Runs a plain GET on a new client for each call. It returns null on protocol or I/O errors,
	 * which the caller's catch absorbs.
	 */
	private HttpResponse getWS(String URL) {
		HttpResponse response = null;
		DefaultHttpClient aClient;
		HttpGet request;

		try {
			aClient = new DefaultHttpClient();
			request = new HttpGet(URL);

			response = aClient.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * get content address at Lat and Long
	 * 
	 * @param latitude
	 * @param longitude
	 * @param mContext
	 * @return list of up to five addresses
	 */
	@SuppressWarnings("unused")
	public static ArrayList<String> showListAddress(String latitude,
			String longitude, Context mContext) {
		// Collects up to five Geocoder results, using each one's locality when present and
		// otherwise "address line, country". The list is empty when nothing is found or on
		// IOException.
		ArrayList<String> result = new ArrayList<String>();
		Geocoder myLocation = new Geocoder(mContext, Locale.getDefault());
		double lat = Double.parseDouble(latitude);
		double lng = Double.parseDouble(longitude);
		List<Address> myList;
		try {
			myList = myLocation.getFromLocation(lat, lng, 5);
			if (myList.size() >= 1) {
				String str = "";
				for (Address add : myList) {
					if (add.getLocality() != null) {
						str = add.getLocality();
					} else {
						str = add.getAddressLine(0) + ", "
								+ add.getCountryName();
						Log.d("address", str);
					}
					result.add(str);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("unused")
	public static String[] showListAddress(String address, Context mContext) {
		String[] result = null;
		Geocoder myLocation = new Geocoder(mContext, Locale.getDefault());
		List<Address> myList;
		try {
			myList = myLocation.getFromLocationName(address, 10);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Forward-geocodes a place name, returning up to ten matches, or null on IOException.
	 */
	public static List<Address> getListAddress(String address, Context mContext) {
		Geocoder myLocation = new Geocoder(mContext, Locale.getDefault());
		List<Address> myList = null;
		try {
			myList = myLocation.getFromLocationName(address, 10);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return myList;
	}

	public static String getAddresLineFromAddress(Address address) {
		String str = "";
		int maxLine = address.getMaxAddressLineIndex();
		for (int idx = 0; idx <= maxLine; idx++) {
			if (idx == 0) {
				str = address.getAddressLine(idx);
			} else {
				str += " ," + address.getAddressLine(idx);
			}
		}
		return str;
	}

}

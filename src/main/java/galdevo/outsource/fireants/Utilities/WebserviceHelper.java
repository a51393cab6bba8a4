/*
 * Talks to a fleet-tracking server by HTTP POST with XML bodies. Request XML comes from
 * ConvertFromModelToXML and goes out through callWS on one shared static DefaultHttpClient. The
 * reply becomes a boolean, a string, or Device/DeviceState lists built by Parse. getInstance must
 * run before any request because it creates the client, and destroyInstance clears it. Every
 * failure is swallowed, so callers get false or null rather than an exception.
 */
package galdevo.outsource.fireants.Utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import galdevo.outsource.fireants.Model.Device;
import galdevo.outsource.fireants.Model.DeviceState;
import galdevo.outsource.fireants.Parser.ConvertFromModelToXML;
import galdevo.outsource.fireants.Parser.Parse;

public class WebserviceHelper {
	protected static WebserviceHelper instance;
	protected static DefaultHttpClient client;
	/** The fleet server; the system property fleet.server points it elsewhere. */
	static final String SERVER = System.getProperty("fleet.server", "http://gps.fleet.example");
	/** The last reply: it holds the client's one connection until its body is read. */
	private HttpResponse lastResponse;

	/**
	 * Returns the shared instance, creating it and its HTTP client on first use.
	 */
	public static WebserviceHelper getInstance() {
		// The client is created only together with the first instance, so an instance returned
		// here always has a client until destroyInstance runs.
		if (instance == null) {
			instance = new WebserviceHelper();
			client = new DefaultHttpClient();
			// The 10000 ms limit covers only setting up the connection; no read timeout is set
			// here.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		}
		return instance;
	}

	/**
	 * Clears both static fields, so the next getInstance builds a fresh client.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance = null;
			client = null;
		}
	}

	/**
	 * Returns null instead of throwing when the request fails. Callers then fail on the null
	 * inside their own try blocks.
	 */
	private HttpResponse callWS(String url, String requestBody) {
		HttpResponse response = null;
		try {
			HttpPost post = new HttpPost(url);

			StringEntity entity = new StringEntity(requestBody, HTTP.UTF_8);
			post.setEntity(entity);

			post.addHeader("Accept", "application/xml");
			// This Host value is fixed and does not change when fleet.server points SERVER
			// elsewhere.
			post.addHeader("Host", "gps.fleet.example");
			post.addHeader("Accept-Language", "en-us,en;q=0.5");
			post.addHeader("Accept-Charset", "utf-8");
			post.addHeader("Content-Type", "text/xml; charset=UTF-8");
			post.addHeader("Referer", SERVER + "/map/");

			// Reading out the previous reply's body frees the client's one connection;
			// consumeQuietly ignores a null entity on the first call.
			EntityUtils.consumeQuietly(lastResponse == null ? null : lastResponse.getEntity());
			// The reply is kept so the next call can drain whatever the caller left unread.
			response = lastResponse = client.execute(post);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	/**
	 * Lines are joined with no separator, so line breaks in the reply are dropped; bytes are
	 * decoded with the platform default charset.
	 */
	private String stringFromInputStream(InputStream inputStream) {
		StringBuilder contentBuilder = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				contentBuilder.append(inputLine);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return contentBuilder.toString();
	}

	/**
	 * Success depends only on the substring "Succeed" appearing anywhere in the body; the status
	 * code is not checked. Any exception, including a null reply from callWS, gives false.
	 */
	public Boolean login(String username, String password) {
		String URL = SERVER + "/map/service.php?authenticate";
		Log.v("devlog", URL);

		Boolean login = false;

		try {
			String requestBody = ConvertFromModelToXML.DOMLogin(username, password);

			HttpResponse result = callWS(URL, requestBody);
			String responseString = stringFromInputStream(result.getEntity().getContent());
			Log.v("devlog", responseString);

			if (responseString.indexOf("Succeed") != -1) {
				login = true;
			}

		} catch (Exception ex) {
			login = false;
		}

		return login;
	}

	/**
	 * Returns true without contacting the server.
	 */
	public Boolean logout() {

		return true;
	}

	public String getSession() {
		String URL = SERVER + "/map/service.php?session";

		String requestBody = ConvertFromModelToXML.DOMSession("08:00");

		String session = null;
		try {
			HttpResponse result = callWS(URL, requestBody);
			// EntityUtils.toString reads the whole body, which also frees the connection for the
			// next request.
			session = EntityUtils.toString(result.getEntity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return session;
	}

	public ArrayList<Device> getDeviceList() {

		String URL = SERVER + "/map/devices.php?list";
		String requestBody = "<RequestBody/>";
		ArrayList<Device> listDevices = null;
		try {
			HttpResponse result = callWS(URL, requestBody);

			// A non-200 reply leaves the result null and its body unread; the next callWS drains
			// it.
			if (result.getStatusLine().getStatusCode() == 200) {
				String response = stringFromInputStream(result.getEntity().getContent());

				listDevices = Parse.getListDeviceFromXML(response);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listDevices;
	}

	public ArrayList<DeviceState> getStateOfDevices(ArrayList<String> listDeviceID) {
		String URL = SERVER + "/map/deviceStates.php?list";
		ArrayList<DeviceState> listDevicesState = null;
		try {
			// The same ID list is passed as both arguments.
			String requestBody = ConvertFromModelToXML.DOMDeviceState(listDeviceID, listDeviceID);
			HttpResponse result = callWS(URL, requestBody);

			if (result.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = result.getEntity();
				String content = EntityUtils.toString(entity);
				Log.d("devlog", content);

				listDevicesState = Parse.getListDeviceStateFromXML(content);

				if (listDevicesState != null) {

					// The size is logged only when parsing produced a list.
					Log.d("listdevicestatesize", String.valueOf(listDevicesState.size()));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listDevicesState;
	}

	/**
	 * Wraps the one ID in a list and sends the same request as getStateOfDevices. Returns the
	 * first parsed state, or null on a non-200 reply, an empty result or any failure.
	 */
	public DeviceState getStateOfDevice(String deviceID) {
		DeviceState dvState = null;

		ArrayList<String> listDeviceID = new ArrayList<String>();
		listDeviceID.add(deviceID);

		String URL = SERVER + "/map/deviceStates.php?list";
		try {
			String requestBody = ConvertFromModelToXML.DOMDeviceState(listDeviceID, listDeviceID);
			HttpResponse result = callWS(URL, requestBody);

			if (result.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = result.getEntity();
				String content = EntityUtils.toString(entity);
				Log.d("devlog", content);

				ArrayList<DeviceState> listDevicesState = Parse.getListDeviceStateFromXML(content);

				if (listDevicesState != null && listDevicesState.size() > 0)
					dvState = listDevicesState.get(0);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dvState;
	}
}

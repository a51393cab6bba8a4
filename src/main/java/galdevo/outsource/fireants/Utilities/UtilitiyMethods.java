/*
 * Shared screen helpers: an alert for a user with no devices, and the choice of a device's status
 * image from its status text.
 */
package galdevo.outsource.fireants.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

import galdevo.outsource.fireants.R;

public class UtilitiyMethods {

	/**
	 * Shows the no_device message with a single OK button that only closes it. DeviceListTest
	 * expects it when the server lists no devices.
	 */
	public static void showAlert(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.no_device)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Same choice as the map marker: online is active, idle is idle, anything else inactive.
	 */
	public static void setDeviceStatus(ImageView image, String status) {
		// status must not be null, because equalsIgnoreCase is called on it. "offline", "unknown"
		// and any other text fall to the inactive image.
		if (status.equalsIgnoreCase("online")) {
			image.setImageResource(R.drawable.active_east);
		} else if (status.equalsIgnoreCase("idle")) {
			image.setImageResource(R.drawable.idle_east);
		} else {
			image.setImageResource(R.drawable.inactive_east);
		}
	}
}

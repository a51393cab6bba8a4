/*
 * Robolectric tests of the login screen and of WebserviceHelper against the Fleet data. One test
 * covers a right password that opens the list and whose credentials are filled in on the next
 * start, one covers a wrong password that shows an alert, and one checks that a refused call
 * leaves the helper able to log in and read the session reply.
 */
package galdevo.outsource.fireants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galdevo.outsource.fireants.Activity.DevicesListActivity;
import galdevo.outsource.fireants.Activity.LoginScreenActivity;
import galdevo.outsource.fireants.Utilities.WebserviceHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	LoginScreenActivity activity;

	@Before
	public void open() throws Exception {
		// Earlier tests may have left changed data, so the stock fleet.xml is put back before each
		// test.
		Fleet.data();
		activity = Robolectric.setupActivity(LoginScreenActivity.class);
	}

	void logIn(String user, String password) {
		((EditText) activity.findViewById(R.id.username_edittext)).setText(user);
		((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPasswordOpensTheDeviceList() throws Exception {
		logIn("demo@fleet.example", "demo123");
		// Login runs in the background, so the test waits until an activity has been started.
		Fleet.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(DevicesListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The next start fills in the saved credentials.
		activity = Robolectric.setupActivity(LoginScreenActivity.class);
		assertEquals("demo@fleet.example", ((EditText) activity.findViewById(R.id.username_edittext)).getText().toString());
		assertEquals("demo123", ((EditText) activity.findViewById(R.id.password_edittext)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheAlert() throws Exception {
		logIn("demo@fleet.example", "wrong");
		TextView alert = activity.findViewById(R.id.alert_text);
		// The alert text is set only when the refused reply comes back, so the test waits for it
		// to be non-empty.
		Fleet.waitFor(() -> alert.getText().length() > 0);
		assertEquals(activity.getString(R.string.alert_login_error), alert.getText().toString());
	}

	@Test
	public void aReplyLeftUnreadDoesNotStopTheNextCallAndTheSessionReplyIsRead() {
		// A fresh helper has no session, so the device-list call is made while logged out.
		WebserviceHelper.destroyInstance();
		WebserviceHelper server = WebserviceHelper.getInstance();
		// Refused before login: the list's reply is not read.
		assertNull(server.getDeviceList());
		// Login still succeeds after a reply that was never read, and the session reply is then
		// returned as raw XML.
		assertTrue(server.login("demo@fleet.example", "demo123"));
		assertEquals("<Response status=\"Succeed\"/>", server.getSession());
		assertEquals(4, server.getDeviceList().size());
	}
}

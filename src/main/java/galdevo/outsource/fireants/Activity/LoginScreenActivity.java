/*
 * Shows the login form, prefilled from the "login" preferences, and signs the user in on a
 * background task; on success it opens DevicesListActivity, otherwise it shows an error line.
 * onCreate measures the screen before initUI, because initUI derives the form's margins from
 * screenWidth and screenHeight. The form sits at 70% of screen height and moves up to 40% when
 * either field is tapped, dropping back on back press and resume. The credentials typed at login
 * are saved first, then read by the task through the username and pass fields.
 */
package galdevo.outsource.fireants.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import java.util.Locale;

import galdevo.outsource.fireants.R;
import galdevo.outsource.fireants.Utilities.SharePref;
import galdevo.outsource.fireants.Utilities.WebserviceHelper;

public class LoginScreenActivity extends Activity implements
		View.OnClickListener {
	// UI components
	Context mContext;
	ProgressBar progressBar;
	Button btn_login;
	EditText userName;
	EditText password;
	TextView alertText;
	LinearLayout layoutLogin;

	// Params
	String username = "demo@fleet.example";
	String pass = "YOUR_PASSWORD";
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Top offsets of the login form in pixels, set in initUI; on an 800 px tall screen, normal is
	 * 560 and focus is 320.
	 */
	int topMarginNormal = 0, topMarginFocus = 0;
	LayoutInflater mInflater;
	/**
	 * Counts back presses so that only the second and later presses leave the screen.
	 */
	int count = 0;
	/**
	 * True when onResume applied the US locale, false when it applied Vietnamese.
	 */
	private boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Mint session is started before super.onCreate, so the rest of creation runs inside
		// it.
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.loginscreen);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// initialize phone screen width/height
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// These must be read before initUI, which computes margins and side insets from them.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Forces US resources at creation; onResume may switch them to Vietnamese afterwards.
		Configuration config = new Configuration();
		config.locale = Locale.US;
		getResources().updateConfiguration(config, null);
		initUI();
	}

	private void initUI() {
		userName = (EditText) findViewById(R.id.username_edittext);
		password = (EditText) findViewById(R.id.password_edittext);
		password.setTypeface(Typeface.SANS_SERIF);
		
		// "Demo" is the default when nothing is saved, so a field is filled only when a different
		// value is stored; a stored value of exactly "Demo" also leaves the field empty.
		if (!getSharedPreferences("login", MODE_PRIVATE).getString("username",
				"Demo").equals("Demo"))
			userName.setText(getSharedPreferences("login", MODE_PRIVATE).getString(
					"username", "Demo"));
		
		if (!getSharedPreferences("login", MODE_PRIVATE).getString("pass",
				"Demo").equals("Demo"))
			password.setText(getSharedPreferences("login", MODE_PRIVATE).getString(
					"pass", "Demo"));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		alertText = (TextView) findViewById(R.id.alert_text);

		layoutLogin = (LinearLayout) findViewById(R.id.linearLayout1);
		topMarginNormal = (int) (screenHeight * 0.7);
		topMarginFocus = (int) (screenHeight * 0.4);
		setLoginViewTopMarginLayout(topMarginNormal);

		// Hidden until a login task shows it.
		progressBar.setVisibility(View.INVISIBLE);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		// Tapping either field raises the form to topMarginFocus through onClick.
		userName.setOnClickListener(this);
		password.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The first press only drops the form to its normal position; super.onBackPressed runs
		// from the second press on, and count is not reset while this instance lives.
		setLoginViewTopMarginLayout(topMarginNormal);
		if(count > 0)
		{
			super.onBackPressed();
		}
		count++;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A language of "vi" selects Vietnamese and also changes the JVM default locale; any other
		// value falls back to US resources without touching the default.
		if(SharePref.getLanguage(mContext).equals("vi"))
		{
			flag = false;
			String languageToLoad = "vi";
			Locale locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getResources().updateConfiguration(config, null);
			
		}else
		{
			flag = true;
			Configuration config = new Configuration();
			config.locale = Locale.US;
			getResources().updateConfiguration(config, null);
		}
		
		// Hints and the button background are reloaded after the configuration change so they come
		// from the chosen locale's resources.
		userName.setHint(R.string.username);
		password.setHint(R.string.password);
		btn_login.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.login_button));
		setLoginViewTopMarginLayout(topMarginNormal);
	}

	@Override
	public void onClick(View v) {

		if (v == userName || v == password) {
			setLoginViewTopMarginLayout(topMarginFocus);
		} else if (v == btn_login) {
			alertText.setText("");
			username = userName.getText().toString().trim();
			pass = password.getText().toString().trim();
			
			// Saved values prefill the fields the next time initUI runs; commit writes them
			// synchronously before the task starts.
			SharedPreferences ref = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = ref.edit();
			editor.putString("username", username);
			editor.putString("pass", pass);
			editor.commit();

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);

			// A new task per click; its constructor disables the button until onPostExecute, so
			// clicks cannot start a second task while one is running.
			new LoginAsyncTask(progressBar).execute();
		} else {
			setLoginViewTopMarginLayout(topMarginNormal);
		}
	}

	/**
	 * Builds new params on each call: full width minus a 15% inset on each side, so a 480 px wide
	 * screen gets 72 px left and right.
	 */
	void setLoginViewTopMarginLayout(int topMarginValue) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.topMargin = topMarginValue;
		params.leftMargin = (int) (screenWidth * 0.15);
		params.rightMargin = (int) (screenWidth * 0.15);
		params.alignWithParent = true;
		layoutLogin.setLayoutParams(params);
	}

	/**
	 * Runs the login off the UI thread and reads the outer username and pass fields.
	 */
	final class LoginAsyncTask extends AsyncTask<Void, Void, Void> {

		private ProgressBar pR;
		private Boolean isSuccess = false;

		/**
		 * The constructor runs on the calling UI thread, so it can show the progress bar and
		 * disable the button before execute.
		 */
		public LoginAsyncTask(ProgressBar progress) {
			pR = progress;
			pR.setVisibility(View.VISIBLE);
			btn_login.setEnabled(false);
		}

		@Override
		protected void onPreExecute() {
			pR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Drops any existing helper so that getInstance builds a new one for this login.
			if (WebserviceHelper.getInstance() != null)
				WebserviceHelper.destroyInstance();
			isSuccess = WebserviceHelper.getInstance().login(username, pass);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pR.setVisibility(View.INVISIBLE);
			// On success it opens the device list with a slide animation; this activity is not
			// finished, so back returns here.
			if (isSuccess) {
				Intent intent = new Intent(getApplicationContext(),
						DevicesListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				alertText.setText(mContext.getResources().getString(
						R.string.alert_login_error));
			}
			// Re-enabled on both outcomes so the user can try again.
			btn_login.setEnabled(true);
		}
	}
}

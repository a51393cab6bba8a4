/*
 * Stand-in for Splunk MINT crash reporting, which no registry here serves: it reports nothing.
 */
package com.splunk.mint;

import android.content.Context;

public class Mint {

	/**
	 * Does nothing, where Splunk MINT would start a session and send crash reports.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}
}

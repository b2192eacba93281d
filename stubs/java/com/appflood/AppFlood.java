/*
 * Stand-in for the AppFlood more-games SDK, an ad service that is not rebuilt here. It remembers
 * that it was initialized and counts the panels it was asked to show.
 */
package com.appflood;

import android.app.Activity;
import android.content.Context;

public class AppFlood {

	private static boolean sInitialized = false;
	private static int sPanelsShown = 0;

	public static void initialize(Context context, String appId, String secretKey, int adType) {
		sInitialized = true;
	}

	public static void showPanel(Activity activity, int type) {
		if (sInitialized) {
			sPanelsShown++;
		}
	}
}

// Stand-in for the AppLovin ad SDK: no ad network is reached and no ad is ever loaded.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
		Log.i("AppLovinInterstitialAd", "show (stand-in, no ad)");
	}
}

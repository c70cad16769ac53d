/*
 * Shows the wallpaper's preference screen along with ads. Edits land in the file the wallpaper
 * engine listens to, so a changed rate reaches the running engine. On creation it starts two ad
 * SDKs and shows an interstitial. The back button finishes the screen and then plays a Vungle ad.
 */
package com.gartevel.lwps.gothicfairy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.vungle.publisher.VunglePub;

public class LWPServiceSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	final String app_id = "YOUR_VUNGLE_APP_ID";
	final VunglePub vunglePub = VunglePub.getInstance();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This comes before addPreferencesFromResource so the screen reads and writes the
		// wallpaper's shared file, not the activity's default one.
		getPreferenceManager().setSharedPreferencesName(
				LWPService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.samasettings);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		
		// Applovin
		AppLovinSdk.initializeSdk(getBaseContext());
		AppLovinInterstitialAd.isAdReadyToDisplay(this);
		
		// vungle
		vunglePub.init(this, app_id);

		if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
			AppLovinInterstitialAd.show(this);

		} else {
			AppLovinInterstitialAd.show(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		vunglePub.playAd();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}
}

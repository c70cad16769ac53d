// Stand-in for the Vungle ad SDK: no ad network is reached.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
	}

	public void playAd() {
		Log.i("VunglePub", "playAd (stand-in, no ad)");
	}
}

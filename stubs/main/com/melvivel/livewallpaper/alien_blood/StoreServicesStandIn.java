// Stand-in for the store's billing, the rewarded-ad service and the consent form, which are not
// rebuilt here. It answers each request that the GL side raises as a device without those
// services would: no purchase ("purchased" stays unset), no ad ("premium" stays unset), no
// consent form. Clearing the flag lets the next click raise it again.
package com.melvivel.livewallpaper.alien_blood;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

public class StoreServicesStandIn implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final List<String> REQUESTS = Arrays.asList("show_buy", "show_ad", "show_gdpr");

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (REQUESTS.contains(key) && sharedPreferences.getString(key, "").equals("yes")) {
			sharedPreferences.edit().putString(key, "").apply();
		}
	}
}

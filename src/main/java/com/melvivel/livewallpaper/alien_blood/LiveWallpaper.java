/*
 * Android live wallpaper service that starts the libGDX wallpaper with touch, sensors, wakelock
 * and audio off and 2 samples per pixel. It then listens to the "Settings" preferences, so that a
 * "show_settings" flag set to "yes" opens the settings activity. The engine overrides only pass
 * through to the base class.
 */
package com.melvivel.livewallpaper.alien_blood;

import android.content.Intent;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaper extends AndroidLiveWallpaperService
{		
	SharedPreferences settings;
	/** Kept in a field: SharedPreferences holds its listeners only weakly. */
	SharedPreferences.OnSharedPreferenceChangeListener settingsListener;

	@Override
	public void onCreateApplication()
	{
		super.onCreateApplication();
		
		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		
		cfg.getTouchEventsForLiveWallpaper = false;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useRotationVectorSensor = false;
		cfg.useGyroscope = false;
		cfg.useWakelock = false;
		cfg.disableAudio = true;
		cfg.numSamples = 2;

		// false selects the wallpaper screen instead of the settings screen.
		initialize(new LiveWallpaperListener(false), cfg);

		// The preview's settings button raises "show_settings": open the settings screen.
		settings = getSharedPreferences("Settings", MODE_PRIVATE);
		settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
			{
				// Resetting the flag to "" triggers this listener again, but that value fails the
				// "yes" test, so it does not loop.
				if ("show_settings".equals(key) && sharedPreferences.getString(key, "").equals("yes"))
				{
					sharedPreferences.edit().putString(key, "").apply();
					// A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
					startActivity(new Intent(LiveWallpaper.this, LiveWallpaperSettings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		};
		settings.registerOnSharedPreferenceChangeListener(settingsListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// settings is set only once onCreateApplication has run.
		if (settings != null) settings.unregisterOnSharedPreferenceChangeListener(settingsListener);
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		return new AndroidWallpaperEngine()
		{
			@Override
			public void onPause()
			{
				super.onPause();
			}

			@Override
			public void onDestroy()
			{
				super.onDestroy();
			}

			@Override
			public void onResume()
			{
				super.onResume();
			}
		};
	}
}

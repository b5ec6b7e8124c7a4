package com.melvivel.livewallpaper.alien_blood;

import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * Android live wallpaper service hosting the libGDX app.
 */
public class LiveWallpaper extends AndroidLiveWallpaperService
{		
	@Override
	public void onCreateApplication()
	{
		super.onCreateApplication();
		
		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		
		// No touch, sensors, wakelock or audio for the wallpaper. Rendering uses 2x multisampling.
		cfg.getTouchEventsForLiveWallpaper = false;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useRotationVectorSensor = false;
		cfg.useGyroscope = false;
		cfg.useWakelock = false;
		cfg.disableAudio = true;
		cfg.numSamples = 2;

		// false selects the wallpaper scene rather than the settings screen.
		initialize(new LiveWallpaperListener(false), cfg);
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// These overrides only forward to the base engine.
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

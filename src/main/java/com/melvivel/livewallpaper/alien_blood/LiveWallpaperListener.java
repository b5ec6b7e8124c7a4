/*
 * Application listener for the wallpaper: after LWMain's setup it sets the version and shows the
 * settings screen or the wallpaper screen, depending on the constructor flag. The preview state
 * goes to LWGlobal, and the offset and icon-drop callbacks do nothing.
 */
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public class LiveWallpaperListener extends LWMain implements AndroidWallpaperListener, ApplicationListener
{
	boolean showSettings = false;

	public LiveWallpaperListener(boolean showSettings)
	{
		this.showSettings = showSettings;
	}

	@Override
	public void create()
	{
		super.create();

		LWGlobal.version = "1.35";

		if(showSettings) setScreen(new LWScreenSettings(this));
		else setScreen(new LWScreen(this));
	}

	@Override
	public void previewStateChange(boolean isPreview)
	{
		LWGlobal.isPreview = isPreview;
	}
	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) { }
	@Override
	public void iconDropped(int x, int y) { }
}

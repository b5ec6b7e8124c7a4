/*
 * Starts the wallpaper service under Robolectric and creates an engine surface, which brings up
 * libGDX's live-wallpaper backend. One test checks that the surface starts the scene rather than
 * the settings screen. The other raises show_settings and checks that the settings activity is
 * started.
 */
package com.melvivel.livewallpaper.alien_blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	private final LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);

	private void createSurface() {
		// Creating the surface is what starts the libGDX application.
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
	}

	@Test
	public void engineSurfaceStartsTheWallpaperScene() {
		createSurface();

		assertTrue(Gdx.app instanceof AndroidLiveWallpaper);
		assertFalse(((LiveWallpaperListener) Gdx.app.getApplicationListener()).showSettings);
	}

	@Test
	public void showSettingsOpensTheSettingsActivity() {
		createSurface();
		service.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("show_settings", "yes").apply();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(LiveWallpaperSettings.class.getName(), started.getComponent().getClassName());
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

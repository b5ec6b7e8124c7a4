// Stand-in for the system's attachment of a wallpaper engine, which never happens under
// Robolectric: WallpaperService.Engine.isPreview() answers false, as for the home screen.
package com.melvivel.livewallpaper.alien_blood;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	@Implementation
	public boolean isPreview() {
		return false;
	}
}

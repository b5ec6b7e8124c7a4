// Stand-in for the device's OpenGL ES check under Robolectric, which has no GL: libGDX's
// AndroidGraphics.checkGL20() answers true, as on a device with GL ES 2.0.
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}

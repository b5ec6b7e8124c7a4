package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start of the GL side, doing the host's part: the argument "settings" starts the
 * settings screen, anything else the wallpaper scene.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        boolean showSettings = args.length > 0 && args[0].equals("settings");
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Alien Blood");
        config.setWindowedMode(LWGlobal.WIDTH / 2, LWGlobal.HEIGHT / 2);
        config.disableAudio(true);
        new Lwjgl3Application(new LiveWallpaperListener(showSettings), config);
    }
}

package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Values shared by the screens, and the "Settings" preferences through which the GL side talks
 * to the Android side.
 */
public class LWGlobal {

    /** Virtual size that the screens draw in. */
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    public static String version = "";
    public static boolean isPreview = false;
    /** Product id of the subscription, shown in the subscriptions link. */
    public static String SKU = "premium";
    /** Price text after "only"; no billing service reports one here. */
    public static String SKUPrice = "-";
    public static String packageName = "com.melvivel.livewallpaper.alien_blood";

    /** Flags that the GL side raises and the Android side answers and clears. */
    private static final String[] REQUESTS = {"show_buy", "show_ad", "show_gdpr", "show_settings", "toast"};
    static Preferences connection;

    static void initConnection() {
        connection = Gdx.app.getPreferences("Settings");
    }

    /**
     * Clears requests that an earlier run raised and nothing answered: Android's listeners fire
     * only on a change, so a flag left raised would swallow the next request.
     */
    static void checkConnection() {
        for (String request : REQUESTS) connection.putString(request, "");
        connection.flush();
    }
}

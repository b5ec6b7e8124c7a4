/*
 * Drives the settings screen through GdxHarness. Each test starts the listener with showSettings
 * true and taps or moves widgets found in LWUI's static containers. It then checks the Settings
 * preferences, the screen's live values, and the flags that the Android side reads. Widgets are
 * located by preference key, by actor name or by button text. The After hook disposes the listener
 * that each test left running.
 */
package com.melvivel.livewallpaper.alien_blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.Test;

public class LWScreenSettingsTest {

    private LiveWallpaperListener listener;
    private LWScreenSettings screen;

    /**
     * Purchase state and other flags come from the preferences given, since start writes them
     * before the screen is built; one frame is drawn before the test acts.
     */
    private void start(String... preferences) {
        listener = GdxHarness.start(true, preferences);
        screen = (LWScreenSettings) listener.getScreen();
        listener.render();
    }

    @After
    public void stop() {
        // Only the last listener is disposed here, so a test that restarts must dispose the
        // earlier one itself.
        listener.dispose();
    }

    private static Slider slider(String key) {
        // Sliders carry their preference key as their user object; only direct children of
        // popupScrollWrap are searched, and a missing key gives null.
        for (Actor actor : LWUI.popupScrollWrap.getChildren()) if (key.equals(actor.getUserObject())) return (Slider) actor;
        return null;
    }

    private static Color preview(int group) {
        int found = 0;
        for (Actor actor : LWUI.popupScrollWrap.getChildren()) {
            // found++ compares before counting, so group 0 is the first preview (the top colours)
            // and group 1 the second (the bottom ones).
            if ("colorPreview".equals(actor.getName()) && found++ == group) return actor.getColor();
        }
        return null;
    }

    private String flag(String key) {
        // An absent flag reads as empty, the same as a cleared one.
        return screen.preferences.getString(key, "");
    }

    @Test
    public void popupShowsTheVersionAndSlidersWriteTheirPreferences() {
        start("purchased", "yes");
        assertEquals("1.35", LWUI.version.getText().toString());
        slider("speed").setValue(0.7f);
        assertEquals(0.7f, screen.preferences.getFloat("speed"), 1e-6f);
    }

    @Test
    public void colourSlidersRecolourTheirOwnPreviewAndTheScene() {
        start("purchased", "yes");
        slider("colorTopG").setValue(0.5f);
        // The top defaults are 0.9, 0.1 and 0.3; only G changes, and the live top colour's y
        // follows it.
        assertEquals(new Color(0.9f, 0.5f, 0.3f, 1), preview(0));
        assertEquals(0.5f, screen.colorTop.y, 0);

        slider("colorBottomB").setValue(0.25f);
        assertEquals(new Color(0.1f, 0.1f, 0.25f, 1), preview(1));
        assertEquals(0.25f, screen.colorBottom.z, 0);
        // The top preview keeps its colour: LWChangeListener walks back from the moved slider to
        // its own group's preview only.
        assertEquals(new Color(0.9f, 0.5f, 0.3f, 1), preview(0));
    }

    @Test
    public void qualitySliderRebuildsTheBufferAndSavesIt() {
        start();
        slider("quality").setValue(0.5f);
        // 0.5 of 1080 by 1920.
        assertEquals(540, screen.frameBuffer.getWidth());
        assertEquals(960, screen.frameBuffer.getHeight());
        assertEquals(0.5f, screen.preferences.getFloat("quality"), 1e-6f);
    }

    @Test
    public void lockedControlsAreDisabledDimmedAndRaiseTheToast() {
        start();
        assertFalse(slider("quality").isDisabled());
        Slider scale = slider("scale");
        // Without a purchase, scale is locked and drawn at 0.3 alpha, while quality stays usable.
        assertTrue(scale.isDisabled());
        assertEquals(0.3f, scale.getColor().a, 1e-6f);

        GdxHarness.click(scale);
        // Tapping a disabled slider still reaches a listener, which raises the toast flag for the
        // Android side.
        assertEquals(LWUI.strings.get("feature_locked"), flag("toast"));
        GdxHarness.click(GdxHarness.button(LWUI.popupScrollWrap, LWUI.strings.get("randomButton")));
        // A locked random button changes nothing: colorTopR keeps its default.
        assertEquals(0.9f, screen.preferences.getFloat("colorTopR"), 0);
    }

    @Test
    public void purchasedUnlocksAndRandomChangesTheSixColours() {
        start("purchased", "yes");
        Slider scale = slider("scale");
        assertFalse(scale.isDisabled());
        assertEquals(1f, scale.getColor().a, 0);
        assertNull(LWUI.popupScrollWrap.findActor("purchaseButton"));

        // A fixed seed makes the random colours repeatable.
        MathUtils.random.setSeed(3);
        GdxHarness.click(GdxHarness.button(LWUI.popupScrollWrap, LWUI.strings.get("randomButton")));
        String[] keys = {"colorTopR", "colorTopG", "colorTopB", "colorBottomR", "colorBottomG", "colorBottomB"};
        float[] before = {0.9f, 0.1f, 0.3f, 0.1f, 0.1f, 0.9f};
        for (int i = 0; i < keys.length; i++) {
            // Every one of the six colours moves off its default, and each slider shows the stored
            // value to within 0.01.
            assertNotEquals(before[i], screen.preferences.getFloat(keys[i]), 1e-6f);
            assertEquals(screen.preferences.getFloat(keys[i]), slider(keys[i]).getValue(), 0.01f);
        }
    }

    @Test
    public void requestsRaiseTheirFlags() {
        // A flag that an earlier run left raised is cleared at start, so the next click is seen.
        start("show_buy", "yes");
        assertEquals("", flag("show_buy"));
        GdxHarness.click(GdxHarness.button(LWUI.purchaseTable, LWUI.strings.get("feature_unlock")));
        assertEquals("yes", flag("show_buy"));
        // Clearing the flag by hand lets the restore click be seen raising the same flag again.
        screen.preferences.putString("show_buy", "").flush();
        GdxHarness.click(GdxHarness.button(LWUI.popupWrap, LWUI.strings.get("restore")));
        assertEquals("yes", flag("show_buy"));
        GdxHarness.click(GdxHarness.button(LWUI.purchaseTable, LWUI.strings.get("change_policy")));
        assertEquals("yes", flag("show_gdpr"));

        TextButton tryButton = LWUI.tryButtons.first();
        GdxHarness.click(tryButton);
        assertEquals("yes", flag("show_ad"));
        // The try button shows a waiting text until the app pauses and resumes, which restores its
        // label.
        assertEquals(LWUI.strings.get("please_wait"), tryButton.getText().toString());
        listener.pause();
        listener.resume();
        assertEquals(LWUI.strings.get("try_unlock"), tryButton.getText().toString());
    }

    @Test
    public void storeLinksOpenTheirPages() {
        start();
        // The first icon in the more-icons group opens another app's store page; without a
        // purchase, the subscriptions link opens the general account page.
        GdxHarness.click(((Group) LWUI.popupScrollWrap.findActor("showMoreIcons")).getChild(0));
        GdxHarness.click(GdxHarness.button(LWUI.popupWrap, LWUI.strings.get("subs")));
        assertEquals("https://play.google.com/store/apps/details?id=com.melvivel.live_wallpaper.abstract_material", GdxHarness.opened.get(0));
        assertEquals("http://play.google.com/store/account/subscriptions", GdxHarness.opened.get(1));

        // Restarting clears GdxHarness.opened, so the purchased link is at index 0; with a
        // purchase, the link names the SKU and the package.
        listener.dispose();
        start("purchased", "yes");
        GdxHarness.click(GdxHarness.button(LWUI.popupWrap, LWUI.strings.get("subs")));
        assertEquals("https://play.google.com/store/account/subscriptions?sku=" + LWGlobal.SKU + "&package=" + LWGlobal.packageName, GdxHarness.opened.get(0));
    }

    @Test
    public void policyLinkTogglesThePolicy() {
        start();
        TextButton policy = GdxHarness.button(LWUI.popupWrap, LWUI.strings.get("policy"));
        GdxHarness.click(policy);
        assertTrue(LWUI.privacyTable.isDescendantOf(LWUI.popupScrollWrap));
        // Kept so the test can check, after the second tap, that the table was removed from its
        // parent and not just dropped from LWUI.
        Actor table = LWUI.privacyTable;
        GdxHarness.click(policy);
        assertNull(LWUI.privacyTable);
        assertNull(table.getParent());
    }

    @Test
    public void reviewTimerRaisesTheReviewAfter180SecondsAcrossPauses() {
        start();
        GdxHarness.delta = 100;
        listener.render();
        listener.pause();
        listener.resume();
        // Pause stores the timer, so the 100 seconds survive the pause.
        assertEquals(100f, screen.preferences.getFloat("reviewTimer"), 1e-3f);
        GdxHarness.delta = 81;
        listener.render();
        // The frame that takes the timer to 181 leaves the flag empty; the following frame raises
        // it.
        assertEquals("", flag("review_show"));
        listener.render();
        assertEquals("yes", flag("review_show"));
    }
}

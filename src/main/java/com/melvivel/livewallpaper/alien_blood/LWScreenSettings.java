/*
 * Extends the wallpaper screen with an in-app customization panel. After the base constructor sets
 * up rendering and preferences, it builds an LWUI bound to this screen, registers sliders that
 * edit the same preference keys the base screen reads, and shows the panel. Each frame draws the
 * wallpaper first and the panel on top. It also counts rendered seconds toward a review prompt and
 * keeps that count in preferences across pause and resume.
 */
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LWScreenSettings extends LWScreen {

    private LWUI lwui;
    /**
     * Seconds of rendering counted toward the review prompt; after a prompt the value is negative,
     * which delays the next one.
     */
    private float reviewTimer;

    LWScreenSettings(final LWMain main) {
        super(main);

        // LWUI receives the fully built base screen, so it is created only after super(main).
        lwui = new LWUI(this);
        initCustomizationOptions();
        LWUI.showCustomization();

        //Saved review timer
        reviewTimer = preferences.getFloat("reviewTimer", 0);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        lwui.render(delta);

        //Show review panel after 180 sec, then push the next one far away
        if (reviewTimer > 180) {
            preferences.putString("review_show", "yes").flush();
            reviewTimer = -60 * 60 * 24 * 10;
        } else {
            reviewTimer += delta;
        }
    }

    public void initCustomizationOptions() {
        lwui.initPurchaseButton();

        // Only the quality slider has a listener: it replaces the off-screen buffer with one sized
        // to the world size times the new value and then saves that value, so the change shows at
        // once without waiting for resume.
        lwui.initCustomizationSlider("quality", preferences, "quality", 0.01f, 1.0f, "", false, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if(frameBuffer != null) {
                    frameBuffer.end();
                    frameBuffer.dispose();
                }

                int width = MathUtils.floor(LWGlobal.WIDTH * ((Slider) actor).getValue());
                int height = MathUtils.floor(LWGlobal.HEIGHT * ((Slider) actor).getValue());
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);

                preferences.putFloat("quality", ((Slider) actor).getValue());
                preferences.flush();
            }
        });
        // These sliders pass null and only bind to their preference key; base render reads scale,
        // speed, touch and both animation speeds on every frame.
        lwui.initCustomizationSlider("scale", preferences, "scale", 0, 2, "", true, null);
        lwui.initCustomizationSlider("speed", preferences, "speed", 0, 1, "", true, null);
        lwui.initCustomizationSlider("touch", preferences, "touch", 0, 5, "", true, null);
        lwui.initCustomizationSlider("color1", preferences, "colorTopR", 0, 1, "slider-red", true, null);
        lwui.initCustomizationSlider("", preferences, "colorTopG", 0, 1, "slider-green", true, null);
        lwui.initCustomizationSlider("", preferences, "colorTopB", 0, 1, "slider-blue", true, null);
        lwui.initCustomizationSlider("random_animation_speed", preferences, "randomAnimationSpeed", 0, 1, "", true, null);
        lwui.initCustomizationSlider("color2", preferences, "colorBottomR", 0, 1, "slider-red", true, null);
        lwui.initCustomizationSlider("", preferences, "colorBottomG", 0, 1, "slider-green", true, null);
        lwui.initCustomizationSlider("", preferences, "colorBottomB", 0, 1, "slider-blue", true, null);
        lwui.initCustomizationSlider("random_animation_speed", preferences, "randomAnimationSpeed2", 0, 1, "", true, null);
        lwui.initButton("randomButton", true, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on a button that is not touchable are ignored before any colour changes.
                if (!event.getListenerActor().isTouchable()) return;
                randomColor("colorTopR");
                randomColor("colorTopG");
                randomColor("colorTopB");
                randomColor("colorBottomR");
                randomColor("colorBottomG");
                randomColor("colorBottomB");
                super.clicked(event, x, y);
            }
        });

        //ANOTHER WALLPAPERS
        lwui.initCustomizationTitle();
        // Each entry pairs a label key with a package identifier.
        lwui.initCustomizationButton("lwmaterial", "com.melvivel.live_wallpaper.abstract_material");
        lwui.initCustomizationButton("lwcloud", "com.melvivel.live_wallpaper.nature.clouds_and_mountain");
        lwui.initCustomizationButton("lwsun", "com.melvivel.live_wallpaper.amoled.sun");
        lwui.initCustomizationButton("lwdeer", "com.melvivel.live_wallpaper.nature.deer");
        lwui.initCustomizationButton("lwlava", "com.melvivel.live_wallpaper.abstract_live_wallpaper.lava_lamp");
        lwui.initCustomizationButton("lwspace", "com.melvivel.livewallpaper.space");

    }

    /**
     * Looks for panel children whose user object equals the preference key, stores a fresh random
     * value in [0,1) under that key and moves the slider to match; if no child matches, nothing is
     * written.
     */
    private void randomColor(String name) {
        for (Actor actor : LWUI.popupScrollWrap.getChildren()) {
            if (null != actor.getUserObject()) {
                if(actor.getUserObject().equals(name)) {
                    float value = MathUtils.random();
                    preferences.putFloat(name, value).flush();
                    ((Slider)actor).setValue(value);
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Reloads the saved timer, so counting continues from the value that pause stored.
        reviewTimer = preferences.getFloat("reviewTimer", 0);

        LWUI.showCustomization();
    }

    @Override
    public void pause() {
        super.pause();
        // Saving the timer here lets the count carry over between sessions.
        preferences.putFloat("reviewTimer", reviewTimer).flush();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The panel is resized after the base settings stage.
        lwui.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
        lwui.dispose();
    }

}

package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

/**
 * Stores a slider's value under its preference key. For a colour slider it also recolours the
 * group's preview circle and the scene's live colour.
 */
class LWChangeListener extends ChangeListener {

    private final LWScreenSettings screen;
    private final Preferences preferences;
    private final String key;
    private final Slider colorSlider;

    LWChangeListener(LWScreenSettings screen, Preferences preferences, String key, Slider colorSlider) {
        this.screen = screen;
        this.preferences = preferences;
        this.key = key;
        this.colorSlider = colorSlider;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        preferences.putFloat(key, ((Slider) actor).getValue()).flush();
        if (colorSlider == null) return;

        // "colorTopG" belongs to the group "colorTop" with colorTopR, colorTopG and colorTopB.
        String stem = key.substring(0, key.length() - 1);
        Color color = new Color(preferences.getFloat(stem + "R"), preferences.getFloat(stem + "G"), preferences.getFloat(stem + "B"), 1f);

        // The group's preview is the nearest "colorPreview" before its sliders.
        Array<Actor> children = LWUI.popupScrollWrap.getChildren();
        for (int i = children.indexOf(colorSlider, true); i >= 0; i--) {
            if ("colorPreview".equals(children.get(i).getName())) {
                children.get(i).setColor(color);
                break;
            }
        }

        Vector3 live = stem.equals("colorTop") ? screen.colorTop : screen.colorBottom;
        live.set(color.r, color.g, color.b);
    }
}

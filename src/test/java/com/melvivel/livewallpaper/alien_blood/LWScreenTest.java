/*
 * Checks the wallpaper scene through GdxHarness with showSettings false. Tests set preferences,
 * feed frame times and touches, render, and read what reached the shader from GdxHarness.uniforms.
 * Frame buffer sizes follow quality times the 1080 by 1920 virtual size, and a failed buffer
 * leaves frameBuffer null while rendering goes on. pause and resume make the screen reread the
 * preferences. LWGlobal.isPreview is static, so the After hook resets it.
 */
package com.melvivel.livewallpaper.alien_blood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

public class LWScreenTest {

    private LiveWallpaperListener listener;

    private LWScreen start(String... preferences) {
        listener = GdxHarness.start(false, preferences);
        return (LWScreen) listener.getScreen();
    }

    @After
    public void stop() {
        LWGlobal.isPreview = false;
        listener.dispose();
    }

    @Test
    public void firstStartWritesTheDefaultsAndRendersThemThroughTheShader() {
        LWScreen screen = start();
        assertEquals(0.2f, screen.preferences.getFloat("quality"), 0);
        assertEquals(1f, screen.preferences.getFloat("scale"), 0);
        // The default quality of 0.2 gives 216 by 384.
        assertEquals(216, screen.frameBuffer.getWidth());
        assertEquals(384, screen.frameBuffer.getHeight());

        GdxHarness.delta = 0.5f;
        listener.render();
        assertArrayEquals(new float[]{0.9f, 0.1f, 0.3f}, GdxHarness.uniforms.get("colors1"), 0);
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.9f}, GdxHarness.uniforms.get("colors2"), 0);
        assertArrayEquals(new float[]{1f}, GdxHarness.uniforms.get("intensity"), 0);
        assertArrayEquals(new float[]{2f}, GdxHarness.uniforms.get("touch"), 0);
        assertArrayEquals(new float[]{LWGlobal.WIDTH, LWGlobal.HEIGHT}, GdxHarness.uniforms.get("resolution"), 0);
        // time starts at 3.14 and moves by 0.5 x speed 0.33 x 0.25.
        assertEquals(MathUtils.sin(3.14f + 0.5f * 0.33f * 0.25f) * 4f, GdxHarness.uniforms.get("time")[0], 1e-4f);
    }

    @Test
    public void savedSettingsAreKeptAndTheBufferSizeIsFloored() {
        LWScreen screen = start();
        // These are written after start, so the next listener, built without GdxHarness.start,
        // finds them instead of cleared preferences.
        screen.preferences.putFloat("quality", 0.33f).putFloat("colorTopR", 0.5f).flush();
        listener.dispose();
        listener = new LiveWallpaperListener(false);
        listener.create();
        screen = (LWScreen) listener.getScreen();
        assertEquals(0.5f, screen.colorTop.x, 0);
        // 0.33 of 1080 is 356.4 and 0.33 of 1920 is 633.6; both are floored.
        assertEquals(356, screen.frameBuffer.getWidth());
        assertEquals(633, screen.frameBuffer.getHeight());
    }

    @Test
    public void lowQualityIsPixelated() {
        LWScreen screen = start();
        listener.render();
        // At quality 0.2 the buffer is magnified smoothly; at 0.1 it uses nearest filtering, so
        // the pixels stay hard-edged.
        assertEquals(Texture.TextureFilter.Linear, screen.frameBuffer.getColorBufferTexture().getMagFilter());

        screen.preferences.putFloat("quality", 0.1f).flush();
        // resume rereads quality and rebuilds the buffer.
        listener.resume();
        listener.render();
        assertEquals(Texture.TextureFilter.Nearest, screen.frameBuffer.getColorBufferTexture().getMagFilter());
    }

    @Test
    public void sceneRunsOnWhenTheBufferCannotBeBuilt() {
        // Quality 0 gives a zero-sized texture, which GdxHarness reports as an incomplete frame
        // buffer.
        LWScreen screen = start("quality", "0");
        assertNull(screen.frameBuffer);
        // Render has to run without a buffer.
        listener.render();

        screen.preferences.putFloat("quality", 0.5f).flush();
        listener.resume();
        assertEquals(540, screen.frameBuffer.getWidth());
        screen.preferences.putFloat("quality", 0).flush();
        listener.resume();
        // Going back to 0 drops the working buffer again.
        assertNull(screen.frameBuffer);
        listener.render();
    }

    @Test
    public void touchesFillThreeSlotsInTurnAndAgeUntilTen() {
        start();
        // Four touches at x 100 to 400, each at screen y 200.
        for (int i = 1; i <= 4; i++) GdxHarness.processor.touchDown(100 * i, 200, 0, 0);
        GdxHarness.delta = 0.1f;
        listener.render();
        // Virtual y is up: screen y 200 is 1720. The fourth touch overwrote the first.
        float age = 0.01f + 0.666f;
        assertArrayEquals(new float[]{400, 1720, age, 200, 1720, age, 300, 1720, age}, GdxHarness.uniforms.get("touches"), 1e-4f);

        GdxHarness.delta = 2f;
        listener.render();
        listener.render();
        // Two frames of 2 seconds add 13.32 to the age of the slot holding x 400.
        assertEquals(age + 13.32f, GdxHarness.uniforms.get("touches")[2], 1e-4f);
    }

    @Test
    public void coloursDriftAndResumeReloadsTheSavedOnes() {
        LWScreen screen = start();
        screen.preferences.putFloat("randomAnimationSpeed", 1).flush();
        screen.toColorTop.set(0.1f, 0.9f, 0.9f);
        GdxHarness.delta = 0.5f;
        listener.render();
        // With speed 1 and a 0.5 second frame, the top colour moves halfway from 0.9, 0.1, 0.3
        // towards 0.1, 0.9, 0.9.
        assertArrayEquals(new float[]{0.5f, 0.5f, 0.6f}, GdxHarness.uniforms.get("colors1"), 1e-6f);

        Object buffer = screen.frameBuffer;
        screen.preferences.putFloat("colorTopR", 0.2f).putFloat("colorBottomB", 0.4f).putFloat("quality", 0.5f).flush();
        listener.pause();
        listener.resume();
        assertEquals(0.2f, screen.colorTop.x, 0);
        // G is back to the saved 0.1, not the drifted 0.5.
        assertEquals(0.1f, screen.colorTop.y, 0);
        assertEquals(0.4f, screen.colorBottom.z, 0);
        // A new quality brings a new buffer object.
        assertNotSame(buffer, screen.frameBuffer);
        assertEquals(540, screen.frameBuffer.getWidth());
    }

    @Test
    public void previewSettingsButtonRaisesShowSettings() {
        LWGlobal.isPreview = true;
        LWScreen screen = start("show_settings_button", "yes");
        listener.render();
        // The screen's input is a multiplexer whose second processor is the stage holding the
        // settings button.
        Array<InputProcessor> processors = ((InputMultiplexer) GdxHarness.processor).getProcessors();
        Stage stage = (Stage) processors.get(1);
        GdxHarness.click(((Group) stage.getActors().first()).getChild(0));
        assertEquals("yes", screen.preferences.getString("show_settings"));
    }

    @Test
    public void settingsButtonOnlyInPreviewWithTheFlag() {
        start("show_settings_button", "yes");
        // Outside preview, or with the flag off, only one processor is installed.
        assertEquals(1, ((InputMultiplexer) GdxHarness.processor).size());
        listener.dispose();

        LWGlobal.isPreview = true;
        start("show_settings_button", "no");
        assertEquals(1, ((InputMultiplexer) GdxHarness.processor).size());
    }
}

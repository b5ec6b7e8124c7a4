/*
 * Renders an animated shader background for a live wallpaper. Each frame it drifts two colours
 * toward random targets, advances a looping time value and ages up to three touch ripples, then
 * draws a background texture through the shader into a low-resolution off-screen buffer and
 * stretches that buffer over the viewport. All tunables live in the "Settings" preferences, which
 * the constructor fills with defaults and which render reads every frame. The constructor runs
 * initCustomizationDefaults before registering the touch listener, because that method allocates
 * the touch array the listener writes to. resume rebuilds the buffer and reloads the saved
 * colours.
 */
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FillViewport;

public class LWScreen implements Screen {

    /**
     * Phase in radians that render keeps in [0, 2π); it starts near π, where the value sent to the
     * shader, sin(time) * 4, is close to 0.
     */
    private float time = 3.14f;
    private int nextTouch = 0;
    /**
     * Three touches packed as x, y, age triples in world coordinates; an age of 0 marks an unused
     * slot, which render never advances.
     */
    private float[] touches;

    public final LWMain main;
    public Preferences preferences;
    //UI
    private Stage settingsStage;
    //Composition
    public FrameBuffer frameBuffer;
    private Texture image;
    public ShaderProgram shaderProgram;
    //Customizable params
    Vector3 colorTop            , colorBottom;
    /**
     * colorTop and colorBottom are the colours sent to the shader; these targets are random RGB
     * points in [0,1) that the colours drift toward, and each target is replaced once its colour
     * comes within 0.1 of it.
     */
    Vector3 toColorTop          , toColorBottom;

    LWScreen(final LWMain main) {
        this.main = main;

        //Init connection
        LWGlobal.initConnection();
        LWGlobal.checkConnection();

        //Settings
        this.preferences = Gdx.app.getPreferences("Settings");

        // The settings button exists only in preview mode and only when the stored flag is exactly
        // "yes"; otherwise settingsStage stays null, and every later use checks for that.
        if (preferences.getString("show_settings_button", "").equals("yes") && LWGlobal.isPreview) {
            TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("skin/settingsButtonSkin/settingsButtonSkin.atlas"));
            Skin skin = new Skin();
            skin.addRegions(atlas);
            skin.load(Gdx.files.internal("skin/settingsButtonSkin/settingsButtonSkin.json"));

            settingsStage = new Stage(new FillViewport(LWGlobal.WIDTH, LWGlobal.HEIGHT));
            ImageButton settingsButton = new ImageButton(skin);
            settingsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // A click only records a request in preferences; the stage takes no other
                    // action.
                    preferences.putString("show_settings", "yes").flush();
                }
            });

            Table table = new Table(skin);
            table.setFillParent(true);
            settingsStage.addActor(table);
            // The left pad converts the screen width into world units using the world-to-screen
            // height ratio and subtracts 160; the bottom pad is half the screen height in pixels.
            table.add(settingsButton).padLeft((LWGlobal.HEIGHT / (float) Gdx.graphics.getHeight() * Gdx.graphics.getWidth()) - 160).padBottom(Gdx.graphics.getHeight() * 0.5f);
        }

        //Init customization defaults
        initCustomizationDefaults();

        //Init customization
        colorTop            = new Vector3(preferences.getFloat("colorTopR"), preferences.getFloat("colorTopG"), preferences.getFloat("colorTopB"));
        // Both colours read keys that initCustomizationDefaults has just ensured exist, so they
        // start from the saved or default values rather than 0.
        colorBottom         = new Vector3(preferences.getFloat("colorBottomR"), preferences.getFloat("colorBottomG"), preferences.getFloat("colorBottomB"));
        // Targets start random, so the first drift heads somewhere new on each launch.
        toColorTop          = new Vector3(MathUtils.random(), MathUtils.random(), MathUtils.random());
        toColorBottom       = new Vector3(MathUtils.random(), MathUtils.random(), MathUtils.random());

        InputAdapter touchListener = new InputAdapter(){
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Screen pixels are converted to the shared viewport's world coordinates before
                // being stored.
                Vector2 vector2 = main.fillViewport.unproject(new Vector2(screenX, screenY));
                // nextTouch is always 0, 3 or 6, so writes stay inside the 9-slot array and the fourth
                // touch overwrites the first slot.
                touches[nextTouch] = vector2.x;
                touches[nextTouch + 1] = vector2.y;
                // A small positive age marks the slot live, so render starts growing it; an age of
                // 0 would leave it frozen.
                touches[nextTouch + 2] = 0.01f;

                if (nextTouch < 6) {
                    nextTouch += 3;
                } else {
                    nextTouch = 0;
                }
                // InputAdapter.touchDown returns false, so the event is not consumed and still
                // reaches the settings stage added after this listener.
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(touchListener);
        if (settingsStage != null) {
            multiplexer.addProcessor(settingsStage);
        }

        Gdx.input.setInputProcessor(multiplexer);

        try {
            // Buffer size is the world size scaled by quality; for example, a WIDTH of 1000 at
            // quality 0.2 floors to 200 pixels. If creation throws, frameBuffer stays null and
            // render skips the off-screen pass.
            int width = MathUtils.floor(LWGlobal.WIDTH * preferences.getFloat("quality", 0.1f));
            int height = MathUtils.floor(LWGlobal.HEIGHT * preferences.getFloat("quality", 0.1f));
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        } catch (Exception e) {
            Gdx.app.log("FRAMEBUFFER SCREEN", "Exception: " + e.getMessage());
        }

        image = new Texture(Gdx.files.internal("background2.jpg"));
        shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/v.vsh"), Gdx.files.internal("shaders/f.fsh"));

        ShaderProgram.pedantic = false;

        // A failed compile is only logged; the program is still handed to the batch.
        if (!shaderProgram.isCompiled()) {
            Gdx.app.log("SHADER", "NO COMPILE!");
            Gdx.app.log("SHADER", "log:\n" + shaderProgram.getLog());
        }

        main.batch.setShader(shaderProgram);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

        // COLORS ANIMATION
        if (colorTop.dst(toColorTop) > 0.1f) {
            // lerp moves colorTop in place by the fraction speed * delta of the remaining
            // distance. With the default speed of 0 the colour never moves, so its target is never
            // reached or replaced.
            colorTop = colorTop.lerp(toColorTop, preferences.getFloat("randomAnimationSpeed") * delta);
        } else {
            toColorTop = new Vector3(MathUtils.random(), MathUtils.random(), MathUtils.random());
        }
        if (colorBottom.dst(toColorBottom) > 0.1f) {
            colorBottom = colorBottom.lerp(toColorBottom, preferences.getFloat("randomAnimationSpeed2") * delta);
        } else {
            toColorBottom = new Vector3(MathUtils.random(), MathUtils.random(), MathUtils.random());
        }

        // TIME ANIMATION
        if (time < Math.PI * 2) {
            time += delta * preferences.getFloat("speed") * 0.25;
        } else {
            time = 0;
        }

        // TOUCHES ANIMATION
        for(int i = 0; i < 9; i ++) {
            // Only indices 2, 5 and 8 hold ages. A live age grows by 6.66 per second until it
            // passes 10, so a touch animates for about 1.5 seconds (from 0.01 to 10) and then
            // stays frozen just above 10.
            if ((i + 1) % 3 == 0 && touches[i] < 10 && touches[i] > 0) {
                touches[i] = touches[i] + 6.66f * delta;
            }
        }

        if (frameBuffer != null) {
            // The shader pass draws into the low-resolution buffer, not to the screen.
            frameBuffer.begin();

            //Drawing shader
            main.batch.setShader(shaderProgram);
            shaderProgram.begin();
            // Uniform values stay on the program after end(); the batch binds this same program in
            // begin(), so the draw below uses them.
            shaderProgram.setUniformf("time", MathUtils.sin(this.time) * 4.0f);
            shaderProgram.setUniform1fv("touches", touches, 0, 9);
            shaderProgram.setUniformf("resolution", LWGlobal.WIDTH, LWGlobal.HEIGHT);
            shaderProgram.setUniformf("colors1", colorTop);
            shaderProgram.setUniformf("colors2", colorBottom);
            shaderProgram.setUniformf("intensity", preferences.getFloat("scale"));
            shaderProgram.setUniformf("touch", preferences.getFloat("touch"));
            shaderProgram.end();

            //Drawing texture
            main.batch.begin();
            main.batch.draw(image, 0, 0, LWGlobal.WIDTH, LWGlobal.HEIGHT);
            main.batch.end();

            frameBuffer.end();
        }

        //Pixelated filter for low quality
        if (preferences.getFloat("quality") < 0.2f && frameBuffer != null) {
            // Below quality 0.2 the small buffer is upscaled with nearest filtering, giving blocky
            // pixels; at 0.2 and above the texture's filter is left unchanged.
            frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }

        // Second pass: the default shader and the full viewport, stretching the small buffer
        // texture to WIDTH × HEIGHT world units.
        main.fillViewport.apply();
        main.batch.setShader(null);
        main.batch.begin();
        // Nothing is drawn while the buffer is missing after a failed creation.
        if (frameBuffer != null) {
            main.batch.draw(frameBuffer.getColorBufferTexture(), 0, 0, LWGlobal.WIDTH, LWGlobal.HEIGHT);
        }
        main.batch.end();

        // The stage is drawn last, so the button sits above the wallpaper.
        if (settingsStage != null && LWGlobal.isPreview) {
            settingsStage.act(delta);
            settingsStage.draw();
        }

    }

    /**
     * A value is written only for an absent key, so saved user choices survive, and a single flush
     * persists them all. Quality defaults to 0.5 when the world is wider than 1280 and to 0.2
     * otherwise.
     */
    private void initCustomizationDefaults() {
        if(!preferences.contains("colorTopR"))
            preferences.putFloat("colorTopR", 0.9f);
        if(!preferences.contains("colorTopG"))
            preferences.putFloat("colorTopG", 0.1f);
        if(!preferences.contains("colorTopB"))
            preferences.putFloat("colorTopB", 0.3f);

        if(!preferences.contains("colorBottomR"))
            preferences.putFloat("colorBottomR", 0.1f);
        if(!preferences.contains("colorBottomG"))
            preferences.putFloat("colorBottomG", 0.1f);
        if(!preferences.contains("colorBottomB"))
            preferences.putFloat("colorBottomB", 0.9f);

        if(!preferences.contains("speed"))
            preferences.putFloat("speed", 0.33f);
        if(!preferences.contains("scale"))
            preferences.putFloat("scale", 1.0f);
        if(!preferences.contains("touch"))
            preferences.putFloat("touch", 2.0f);

        if(!preferences.contains("randomAnimationSpeed"))
            preferences.putFloat("randomAnimationSpeed", 0);
        if(!preferences.contains("randomAnimationSpeed2"))
            preferences.putFloat("randomAnimationSpeed2", 0);

        if(!preferences.contains("quality"))
            preferences.putFloat("quality", LWGlobal.WIDTH > 1280 ? 0.5f : 0.2f);
        preferences.flush();

        // Allocated on the constructor path before the touch listener is registered; both render
        // and the listener index this array without null checks.
        touches  = new float[9];
    }

    @Override
    public void resize(int width, int height) {
        if (settingsStage != null) {
            // Only the optional stage follows the screen size; the off-screen buffer keeps its
            // quality-based size.
            settingsStage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // On every resume the buffer is discarded and rebuilt at the current quality, the same way
        // the constructor creates it.
        if (frameBuffer != null) {
            frameBuffer.end();
            frameBuffer.dispose();
            frameBuffer = null;
        }

        // The colours jump back to the saved values and lose any drift, so saved edits take effect
        // here.
        colorTop.x = preferences.getFloat("colorTopR");
        colorTop.y = preferences.getFloat("colorTopG");
        colorTop.z = preferences.getFloat("colorTopB");

        colorBottom.x = preferences.getFloat("colorBottomR");
        colorBottom.y = preferences.getFloat("colorBottomG");
        colorBottom.z = preferences.getFloat("colorBottomB");


        try {
            int width = MathUtils.floor(LWGlobal.WIDTH * preferences.getFloat("quality", 0.1f));
            int height = MathUtils.floor(LWGlobal.HEIGHT * preferences.getFloat("quality", 0.1f));
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        } catch (Exception e) {
            Gdx.app.log("FRAMEBUFFER SCREEN", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // frameBuffer and settingsStage may be null, hence the checks; image and shaderProgram are
        // created unconditionally in the constructor.
        image.dispose();
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        shaderProgram.dispose();

        if (settingsStage != null) {
            settingsStage.dispose();
        }
    }
}

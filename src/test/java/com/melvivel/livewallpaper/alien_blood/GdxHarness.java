/*
 * Boots libGDX's headless backend once, in the static initializer, and swaps in GL, graphics,
 * input and net objects that the tests can read or steer through the static fields. The GL proxy
 * hands out ids from one counter, maps uniform locations back to names, and files each non-matrix
 * uniform value under its name in uniforms, which tests read after a render. start is what each
 * test calls first: it resets that shared state and the Settings preferences, then builds the
 * listener. click and button let tests find and tap scene2d widgets without a touch screen.
 */
package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * libGDX's headless backend with stand-ins for what it leaves out: a GL20 that records the
 * uniforms sent to the shaders and fails zero-sized frame buffers, a 1080x1920 screen with a
 * settable frame time, an input that keeps its processor, and a Net that records the opened
 * address.
 */
final class GdxHarness {

    /**
     * Last value sent for each uniform name, as floats; start clears the map, and each later
     * upload of the same name overwrites its entry.
     */
    static final Map<String, float[]> uniforms = new HashMap<>();
    static final List<String> opened = new ArrayList<>();
    /**
     * Returned by getDeltaTime, so each render advances the scene by exactly this many seconds.
     */
    static float delta;
    static InputProcessor processor;
    private static final Map<Integer, String> uniformNames = new HashMap<>();
    /**
     * One counter for uniform locations and for every generated or created GL object, so no two
     * share an id.
     */
    private static int ids;
    /**
     * Whether the last glTexImage2D had a zero width or height; the next status check answers from
     * it.
     */
    private static boolean incomplete;

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // The backend's own listener is empty; the tests build and drive LiveWallpaperListener
        // themselves.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        // Each call is answered by method name. The order of the checks matters, since the
        // glGen/glCreate rule and the rules by return type would otherwise catch calls that are
        // handled above them.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            // As GL does, a frame buffer with a zero-sized texture is incomplete.
            if (name.equals("glTexImage2D")) incomplete = (int) args[3] == 0 || (int) args[4] == 0;
            // A quality of 0 makes the texture width 0, so this reports incomplete, which is how
            // the tests see the frame buffer fail.
            if (name.equals("glCheckFramebufferStatus")) return incomplete ? GL20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT : GL20.GL_FRAMEBUFFER_COMPLETE;
            if (name.equals("glGetUniformLocation")) {
                // Every lookup gets a fresh id, even for a name asked for before, and the id is
                // remembered so that uniform uploads can be filed by name.
                uniformNames.put(++ids, (String) args[1]);
                return ids;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                // Status queries read 1, so shaders compile and link; the active uniform and
                // attribute counts read 0, so there is nothing to enumerate.
                int what = (int) args[1];
                ((IntBuffer) args[2]).put(0, what == GL20.GL_ACTIVE_UNIFORMS || what == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
            }
            // The array form copies args[1] values starting at the offset in args[3]; the scalar
            // form turns the remaining arguments into floats, so glUniform2f(loc, 1080, 1920)
            // records {1080, 1920}.
            if (name.startsWith("glUniform") && !name.startsWith("glUniformMatrix")) {
                uniforms.put(uniformNames.get((int) args[0]), name.endsWith("v")
                        ? Arrays.copyOfRange((float[]) args[2], (int) args[3], (int) args[3] + (int) args[1])
                        : floats(args));
            }
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return ++ids;
            // Any other call gets a neutral answer: 0, false, an empty string for info logs, or
            // null, which also covers void methods.
            if (method.getReturnType() == int.class) return 0;
            if (method.getReturnType() == boolean.class) return false;
            if (method.getReturnType() == String.class) return "";
            return null;
        });
        // The screen matches the virtual size, so the viewport maps one pixel to one virtual unit.
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return LWGlobal.WIDTH; }
            @Override public int getHeight() { return LWGlobal.HEIGHT; }
            @Override public int getBackBufferWidth() { return LWGlobal.WIDTH; }
            @Override public int getBackBufferHeight() { return LWGlobal.HEIGHT; }
            @Override public float getDeltaTime() { return delta; }
        };
        // Keeping the processor lets tests call touchDown on it directly and inspect the
        // multiplexer that the screen installs.
        Gdx.input = new MockInput() {
            @Override public void setInputProcessor(InputProcessor inputProcessor) { processor = inputProcessor; }
            @Override public InputProcessor getInputProcessor() { return processor; }
        };
        Gdx.net = new HeadlessNet(config) {
            // Records the address instead of opening it; add returns true, so the call reports
            // success.
            @Override public boolean openURI(String uri) { return opened.add(uri); }
        };
    }

    /**
     * Drops the first argument, the location, and widens the rest, so int values also come out as
     * floats.
     */
    private static float[] floats(Object[] args) {
        float[] values = new float[args.length - 1];
        for (int i = 1; i < args.length; i++) values[i - 1] = ((Number) args[i]).floatValue();
        return values;
    }

    /** Clears the preferences and starts the program as its host does: create, then resize. */
    static LiveWallpaperListener start(boolean showSettings, String... preferences) {
        // The static state outlives each test, so everything a previous test left behind is
        // cleared here.
        com.badlogic.gdx.Preferences settings = Gdx.app.getPreferences("Settings");
        settings.clear();
        // Arguments alternate key and value, and the values go in as strings; an odd count throws
        // on the last key.
        for (int i = 0; i < preferences.length; i += 2) settings.putString(preferences[i], preferences[i + 1]);
        settings.flush();
        uniforms.clear();
        opened.clear();
        delta = 0;
        LiveWallpaperListener listener = new LiveWallpaperListener(showSettings);
        listener.create();
        listener.resize(LWGlobal.WIDTH, LWGlobal.HEIGHT);
        return listener;
    }

    /** A tap on the actor's centre: touch down, then up. */
    static void click(Actor actor) {
        // The event goes straight to the actor rather than through the stage's hit test, so it
        // reaches the widget even if another actor covers it. The stage coordinates of the centre
        // let listeners that check position see the touch inside.
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            actor.fire(event);
        }
    }

    /** The text button under root whose text contains the given text. */
    static TextButton button(Group root, String text) {
        // Depth-first in child order: an actor is checked before its descendants, and a partial
        // match of the text is enough, so the first fitting button wins; null when none fits.
        for (Actor actor : root.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().contains(text)) return (TextButton) actor;
            TextButton inside = actor instanceof Group ? button((Group) actor, text) : null;
            if (inside != null) return inside;
        }
        return null;
    }
}

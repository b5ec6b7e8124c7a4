package com.melvivel.livewallpaper.alien_blood;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FillViewport;

/**
 * Base game: the shared batch and the virtual-size viewport that the screens draw through.
 */
public class LWMain extends Game {

    public SpriteBatch batch;
    public FillViewport fillViewport;

    @Override
    public void create() {
        batch = new SpriteBatch();
        fillViewport = new FillViewport(LWGlobal.WIDTH, LWGlobal.HEIGHT);
    }

    @Override
    public void resize(int width, int height) {
        // The screens draw in virtual units and never set the projection themselves.
        fillViewport.update(width, height, true);
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        super.resize(width, height);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }

    @Override
    public void dispose() {
        // Game only hides the screen.
        if (screen != null) screen.dispose();
        batch.dispose();
    }
}

/*
 * Plain stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the game engine is not rebuilt): a
 * GLSurfaceView that keeps its renderer and its paused state; it shows an idle black surface.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private Cocos2dxRenderer renderer;
    private boolean paused = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}

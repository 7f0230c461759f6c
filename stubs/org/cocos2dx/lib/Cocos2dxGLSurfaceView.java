// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView with no renderer (the
// engine does not run here), painted one plain colour so that the game surface shows.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        // Unlike this stub, the engine's own view paints no background colour.
        setBackgroundColor(Color.rgb(34, 139, 34));
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }
}

// Stand-in for the Cocos2d-x engine's GL view: a plain GLSurfaceView with no renderer. It logs the
// calls that reach it, under its own class name.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "Cocos2dxGLSurfaceView";
    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        Log.d(TAG, "setEGLConfigChooser " + redSize + " " + greenSize + " " + blueSize + " " + alphaSize + " " + depthSize + " " + stencilSize);
        super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        Log.d(TAG, "setMultipleTouchEnabled " + enabled);
        mMultipleTouchEnabled = enabled;
    }
}

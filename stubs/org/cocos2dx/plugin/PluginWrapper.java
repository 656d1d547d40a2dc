package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x plug-in wrapper: it keeps what the activity hands it.
 */
public class PluginWrapper {
	public static Context sContext;
	public static GLSurfaceView sGLSurfaceView;

	public static void init(Context context) {
		sContext = context;
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		sGLSurfaceView = view;
	}
}

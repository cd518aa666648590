package org.garnodor.cleanexpert.util;

import android.opengl.EGL14;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Opens a short-lived offscreen EGL context only so GL can be queried; GL calls return nothing
 * useful without a current context.
 */
public class GLUtils {
    public static int getMaxTextureSize() {
        // Get EGL Display
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Query total number of configurations
        int[] totalConfigurations = new int[1];
        int[] configurationsAttributes =
                {
                        EGL10.EGL_DEPTH_SIZE, 0,
                        EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                };
        // A null array with size 0 only counts the matching configs, so the next call can size its
        // array exactly.
        egl.eglChooseConfig(display, configurationsAttributes, null, 0,
                totalConfigurations);

        // Query actual list ot configurations (yeah, we aren't interested
        // in configurations so ambiguity of exact version is ok)
        int[] configurationsNumber = new int[1];
        // The array length comes from the count above, so the second query fills it without
        // truncation.
        EGLConfig[] configurations = new EGLConfig[totalConfigurations[0]];
        egl.eglChooseConfig(display, configurationsAttributes, configurations,
                totalConfigurations[0], configurationsNumber);

        // Select an configuration
        EGLConfig configuration = configurations[0];

        // Create OpenGL ES context
        EGLContext context;
        int[] contextAttributes =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
        // Client version 2 must match the GLES20 call that reads the limit below.
        context = egl.eglCreateContext(display, configuration, EGL10.EGL_NO_CONTEXT,
                contextAttributes);

        // Create temporary surface
        EGLSurface surface;
        int[] surfaceAttributes =
                {
                        EGL14.EGL_WIDTH, 100,
                        EGL14.EGL_HEIGHT, 100,
                        EGL14.EGL_NONE
                };
        // A pbuffer lets the context be made current without a window; the 100x100 size only has
        // to be valid, not useful.
        surface = egl.eglCreatePbufferSurface(display, configuration,
                surfaceAttributes);

        // Select an surface and context
        egl.eglMakeCurrent(display, surface, surface, context);

        // Query maximal allowed 2D texture by OpenGL itself
        int[] maxSize = new int[1];
        // Must run while the context is current. The one value limits both width and height.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Cleanup: released from the thread first, so destroying them frees them at once
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        // Surface and context are released before the display is terminated, which ends this EGL
        // connection.
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        // Max texture maxSize for both dimensions
        return maxSize[0];
    }
}

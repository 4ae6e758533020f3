/*
 * Subclass of GLSurfaceRenderer that only forwards the context and view size.
 */
package com.lansosdk.box;

import android.content.Context;

public class DrawPadViewRender extends GLSurfaceRenderer {
    public DrawPadViewRender(Context context, int viewWidth, int viewHeight) {
        super(context, viewWidth, viewHeight);
    }
}

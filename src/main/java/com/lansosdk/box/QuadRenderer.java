/*
 * Adds nothing to RectangleDrawable; the type alone sets the extent.
 */
package com.lansosdk.box;

/** The quad the bitmap, GIF and camera layers draw with. */
public class QuadRenderer extends RectangleDrawable {
    public QuadRenderer(ShapeType type) {
        super(type);
    }
}

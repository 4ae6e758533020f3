/*
 * Only the half side is stored: 0.5 for RECTANGLE, 1 for FULL_RECTANGLE, times a scale that starts
 * at 1.
 */
package com.lansosdk.box;

/** A quad of 4 vertices (triangle strip) and its texture coordinates. */
public class RectangleDrawable {
    private final float extent;
    private float scale = 1f;

    public RectangleDrawable(ShapeType type) {
        extent = type == ShapeType.FULL_RECTANGLE ? 1f : 0.5f;
    }

    public void setScale(float scale) {
        // Changes getExtent for every later draw that uses this shape.
        this.scale = scale;
    }

    /** Half the side length of the unscaled quad. */
    float getExtent() {
        return extent * scale;
    }
}

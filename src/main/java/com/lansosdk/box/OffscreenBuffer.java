/*
 * Every call goes straight to the one FBORenderer made in the constructor, which holds the
 * framebuffer and its texture.
 */
package com.lansosdk.box;

/** A w x h framebuffer with a colour texture; bind() makes it the draw target. */
public class OffscreenBuffer {
    private final FBORenderer target;

    public OffscreenBuffer(int width, int height) {
        target = new FBORenderer(width, height);
    }

    public void bind() {
        target.bindTarget();
    }

    public int getTextureId() {
        return target.getTextureId();
    }
}

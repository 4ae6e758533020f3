/*
 * Initializes one plain GPUImageFilter on the first draw, so construction needs no GL context, but
 * draw must run on the GL thread.
 */
package com.lansosdk.box;

import java.nio.FloatBuffer;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** The plain program the layers draw their textures with. */
public class TextureProgram {
    private final GPUImageFilter program = new GPUImageFilter();

    void draw(int textureId, FloatBuffer cube, FloatBuffer texCoords) {
        // The check makes only the first draw pay for program creation.
        if (!program.isInitialized()) {
            program.init();
        }
        program.onDraw(textureId, cube, texCoords);
    }

    public void release() {
        program.onDestroy();
    }
}

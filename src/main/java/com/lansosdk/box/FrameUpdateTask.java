/*
 * Runs one decode step for a GifLayer. It reads and writes the layer's handle, frame buffer and
 * timing fields under the layer's decodeLock, then clears the layer's decoding flag.
 */
package com.lansosdk.box;

/** Decodes a GifLayer's next frame off the render thread, rewinding at the end. */
public class FrameUpdateTask implements Runnable {
    private final GifLayer gifLayer;

    public FrameUpdateTask(GifLayer gifLayer) {
        this.gifLayer = gifLayer;
    }

    @Override
    public void run() {
        synchronized (gifLayer.decodeLock) {
            if (gifLayer.decoderHandle != 0) {
                long pts = GifDecoder.decoderFrame(gifLayer.decoderHandle, -1, gifLayer.frameBuffer.array());
                // At the end of the file it decodes again with 0 and adds the previous frame's pts
                // to loopOffset, so nextPts keeps rising across loops. For example, with a last
                // frame at 900 and a restart frame at 0, nextPts becomes 900.
                if (GifDecoder.decoderIsEnd(gifLayer.decoderHandle)) {
                    pts = GifDecoder.decoderFrame(gifLayer.decoderHandle, 0, gifLayer.frameBuffer.array());
                    gifLayer.loopOffset += gifLayer.lastFramePts;
                }
                gifLayer.lastFramePts = pts;
                gifLayer.nextPts = pts + gifLayer.loopOffset;
            }
            // Cleared even when the handle is 0, so the flag never stays set.
            gifLayer.decoding = false;
        }
    }
}

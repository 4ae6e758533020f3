/*
 * Streams a raw PCM file through BoxEncoder in 4 KB reads. The encoder is always released
 * afterwards, and the release is what finishes the m4a file.
 */
package com.lansosdk.box;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Encodes a 16-bit stereo PCM file to an AAC m4a file. */
public class AacEncoder {
    public boolean encode(String pcm, String out, int sampleRate, int bitRate) {
        BoxEncoder encoder = new BoxEncoder();
        // Channels are always 2 here, so the input has to be interleaved stereo.
        if (!encoder.init(out, 2, sampleRate, bitRate)) {
            return false;
        }
        try (InputStream in = new FileInputStream(pcm)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                encoder.encode(buf, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // release runs on success and failure alike, and it flushes the last frames and closes
            // the output file.
            encoder.release();
        }
    }
}

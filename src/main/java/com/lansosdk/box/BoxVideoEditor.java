/*
 * Builds ffmpeg-style argument arrays for audio jobs and passes each one to the single native
 * runner, returning its code unchanged. Every command ends in -y, so an existing output file is
 * overwritten.
 */
package com.lansosdk.box;

/**
 * The native engine's ffmpeg-style command runner. Each job is written as a command and run by
 * executeVideoEditor; the result is 0 on success, else the engine's error code.
 */
public class BoxVideoEditor {

    public native int executeVideoEditor(String[] cmd);

    public int concatAudio(String[] paths, String out) {
        // The concat protocol joins the inputs with |, so a and b give concat:a|b, and the streams
        // are copied without re-encoding.
        StringBuilder list = new StringBuilder("concat:");
        for (int i = 0; i < paths.length; i++) {
            list.append(i > 0 ? "|" : "").append(paths[i]);
        }
        return executeVideoEditor(new String[]{"-i", list.toString(), "-acodec", "copy", "-y", out});
    }

    /**
     * Mixes pcm2 into pcm1 with volumes v1 (pcm2) and v2 (pcm1); the output has pcm1's length,
     * rate and channels.
     */
    public int executePcmMix(String pcm1, int sampleRate1, int channels1, String pcm2, int channels2,
                             int sampleRate2, float v1, float v2, String out) {
        // Both inputs are raw s16le, so each one's rate and channels must be stated. amix with
        // duration=first makes the mix as long as the first input, and the output options repeat
        // pcm1's format.
        return executeVideoEditor(new String[]{
                "-f", "s16le", "-ar", "" + sampleRate1, "-ac", "" + channels1, "-i", pcm1,
                "-f", "s16le", "-ar", "" + sampleRate2, "-ac", "" + channels2, "-i", pcm2,
                "-filter_complex", "[0:a]volume=" + v2 + "[a0];[1:a]volume=" + v1
                + "[a1];[a0][a1]amix=inputs=2:duration=first",
                "-f", "s16le", "-ar", "" + sampleRate1, "-ac", "" + channels1, "-y", out});
    }

    public int executePcmEncodeAac(String pcm, int sampleRate, int channels, String out) {
        // Encodes at a fixed 64000 bit/s, whatever the input rate.
        return executeVideoEditor(new String[]{"-f", "s16le", "-ar", "" + sampleRate, "-ac", "" + channels,
                "-i", pcm, "-acodec", "aac", "-b:a", "64000", "-y", out});
    }

    /** Keeps only the audio track of src in out. */
    public int executeDeleteVideo(String src, String out) {
        // -vn drops the video and the audio is copied as it is, so out's container must accept
        // src's audio codec.
        return executeVideoEditor(new String[]{"-i", src, "-vn", "-acodec", "copy", "-y", out});
    }
}

/*
 * Stand-in for PLDroidPlayer's PLMediaPlayer (Qiniu's player library is not served by a public
 * registry): the player type handed to the listeners of PLVideoTextureView, which plays through
 * android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public class PLMediaPlayer {

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }
}

/*
 * Stand-in for PLDroidPlayer's PLVideoTextureView (Qiniu's player library is not served by a
 * public registry): a TextureView that plays the given path or stream url with
 * android.media.MediaPlayer, shows a buffering view while preparing, turns the picture by the
 * display orientation and reports completion and errors to the PLMediaPlayer listeners.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoTextureView extends FrameLayout implements MediaPlayerControl, TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    private final PLMediaPlayer plMediaPlayer = new PLMediaPlayer();
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private AVOptions options;
    private int aspectRatio;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setMediaController(IMediaController controller) {
        this.mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setBufferingIndicator(View view) {
        this.bufferingIndicator = view;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        release();
        this.path = path;
    }

    /**
     * The ratio is only stored in this stub, so the picture always fills the view. PLDroidPlayer's
     * view rescales the picture by the chosen aspect-ratio mode.
     */
    public void setDisplayAspectRatio(int ratio) {
        this.aspectRatio = ratio;
    }

    public void setDisplayOrientation(int degrees) {
        textureView.setRotation(degrees);
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
            return;
        }
        startWhenPrepared = true;
        if (player == null && path != null) {
            open();
        }
    }

    private void open() {
        player = new MediaPlayer();
        showBuffering(true);
        try {
            player.setDataSource(path);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    showBuffering(false);
                    if (startWhenPrepared) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(plMediaPlayer);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showBuffering(false);
                    return onErrorListener != null && onErrorListener.onError(plMediaPlayer, extra != 0 ? extra : what);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            showBuffering(false);
            release();
            if (onErrorListener != null) {
                onErrorListener.onError(plMediaPlayer, -5);
            }
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            release();
        }
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return options == null || options.get("live-streaming") == null;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekBackward();
    }

    @Override
    public int getAudioSessionId() {
        return player == null ? 0 : player.getAudioSessionId();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

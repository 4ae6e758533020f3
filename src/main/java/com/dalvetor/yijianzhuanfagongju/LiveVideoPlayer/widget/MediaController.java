/*
 * Builds a horizontal row of controls in code: a play/pause button, an optional fast-forward
 * button and a progress bar that fills the remaining width. The player hands itself in through
 * setMediaPlayer, and until then every button does nothing. show and hide only toggle the row's
 * visibility, and show also reads the player's position once to set the bar.
 */
package com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pili.pldroid.player.IMediaController;

/**
 * Play / pause (and, unless disabled, seek and progress) controls of the live player. A live
 * stream uses it with no fast-forward and no progress bar.
 */
public class MediaController extends LinearLayout implements IMediaController {

    private final ImageButton pauseButton;
    private final ProgressBar progressBar;
    /**
     * Null until setMediaPlayer runs; every handler checks it before use.
     */
    private android.widget.MediaController.MediaPlayerControl player;

    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new ImageButton(context);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // The icon is read back from the player after the call instead of being flipped,
                // so it shows the real state even if start or pause did not take effect.
                pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            }
        });
        addView(pauseButton);
        if (useFastForward) {
            ImageButton ffwd = new ImageButton(context);
            ffwd.setImageResource(android.R.drawable.ic_media_ff);
            ffwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        // Jumps 15000 ms (15 s) past the current position.
                        player.seekTo(player.getCurrentPosition() + 15000);
                    }
                }
            });
            addView(ffwd);
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(disableProgressBar ? GONE : VISIBLE);
        // Width 0 with weight 1 gives the bar whatever width the buttons leave.
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // A zero or negative duration skips the update, which also avoids dividing by zero; e.g.
        // position 30000 of 120000 ms gives 25.
        if (player != null && player.getDuration() > 0) {
            progressBar.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
        }
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }
}

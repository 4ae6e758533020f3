/*
 * Stand-in for PLDroidPlayer's IMediaController: the controller a PLVideoTextureView shows.
 */
package com.pili.pldroid.player;

import android.widget.MediaController.MediaPlayerControl;

public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void hide();
}

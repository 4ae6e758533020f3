/*
 * Fills the window with a VideoView built in code, attaches the stock media controller and starts
 * the url extra.
 */
package com.dalvetor.yijianzhuanfagongju.MovieRecorder;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at extra "url" full screen.
 */
public class PlayVideosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the view stays blank.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            // start may come before the video is prepared; VideoView begins playing once it is.
            videoView.start();
        }
    }
}

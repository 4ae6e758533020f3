package com.dalvetor.yijianzhuanfagongju.video.play;

import android.app.Activity;

/**
 * Plays a video; opened with the "videoId" extra.
 * Its own screen is not part of this program.
 */
public class PLVideoPlayActivity extends Activity {
}

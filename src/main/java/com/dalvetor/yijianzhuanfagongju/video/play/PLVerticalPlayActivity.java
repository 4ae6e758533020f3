package com.dalvetor.yijianzhuanfagongju.video.play;

import android.app.Activity;

/**
 * Plays a vertical video; opened with the "videoId" extra.
 * Its own screen is not part of this program.
 */
public class PLVerticalPlayActivity extends Activity {
}

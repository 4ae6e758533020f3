package com.dalvetor.yijianzhuanfagongju.VideoMake;

import android.app.Activity;

/**
 * One-minute video making, opened from the web page.
 * Its own screen is not part of this program.
 */
public class OneMinuteVideoActivity extends Activity {
}

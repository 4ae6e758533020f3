package com.dalvetor.yijianzhuanfagongju.LiveVideo;

import android.app.Activity;

/**
 * The video live room: a new one, or the one of the "roomMark" extra.
 * Its own screen is not part of this program.
 */
public class NewStreamingBaseActivity extends Activity {
}

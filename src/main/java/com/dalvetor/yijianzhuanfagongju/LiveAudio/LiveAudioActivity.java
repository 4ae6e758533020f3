package com.dalvetor.yijianzhuanfagongju.LiveAudio;

import android.app.Activity;

/** The live audio room; the red-packet dialog only checks that it runs in one. Its own screen is not part of this program. */
public class LiveAudioActivity extends Activity {
}

package com.dalvetor.yijianzhuanfagongju.LiveAudio;

import android.app.Activity;

/** The live audio room; the red-packet dialog only checks that it runs in one. Its screen is not rebuilt. */
public class LiveAudioActivity extends Activity {
}

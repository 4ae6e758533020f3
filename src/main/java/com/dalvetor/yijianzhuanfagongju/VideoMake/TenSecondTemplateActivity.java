package com.dalvetor.yijianzhuanfagongju.VideoMake;

import android.app.Activity;

/**
 * Ten-second video templates, opened from the web page.
 * Its own screen is not part of this program.
 */
public class TenSecondTemplateActivity extends Activity {
}

package com.dalvetor.yijianzhuanfagongju.yunJob;

import android.app.Activity;

/**
 * The handwritten signature pad; started for a result.
 * Its own screen is not part of this program.
 */
public class LinePathActivity extends Activity {
}

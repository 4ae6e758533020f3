package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;

/**
 * Edits the web page's header; started for a result, after which the page reloads.
 * Its own screen is not part of this program.
 */
public class EditTopAdActivity extends Activity {
}

package com.dalvetor.yijianzhuanfagongju.tabFragment.admin;

import android.app.Activity;

/**
 * Video management; opened with the "uid" extra.
 * Its own screen is not part of this program.
 */
public class AdminVideoActivity extends Activity {
}

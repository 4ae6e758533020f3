package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;

/**
 * The company work view; opened with the int "company_id" extra.
 * Its own screen is not part of this program.
 */
public class TransferToFragmentActivity extends Activity {
}

package com.dalvetor.yijianzhuanfagongju.WeiShangTrain;

import android.app.Activity;

/**
 * Records a course; opened with the "courserId" extra.
 * Its own screen is not part of this program.
 */
public class RecordingActivity extends Activity {
}

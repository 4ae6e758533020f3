package com.dalvetor.yijianzhuanfagongju.WeiShangTrain;

import android.app.Activity;

/**
 * Shows a course; opened with the "courserId" and "teachId" extras.
 * Its own screen is not part of this program.
 */
public class ShowTrainActivity extends Activity {
}

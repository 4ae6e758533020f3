package com.dalvetor.yijianzhuanfagongju.activitys.teacher;

import android.app.Activity;

/**
 * A teacher's page as others see it; opened with the "tuid" extra.
 * Its own screen is not part of this program.
 */
public class TeacherActivity extends Activity {
}

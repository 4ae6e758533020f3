package com.dalvetor.yijianzhuanfagongju.activitys.teacher;

import android.app.Activity;

/**
 * The user's own teacher page, editable; opened with the "tuid" extra.
 * Its own screen is not part of this program.
 */
public class EditableTeacherActivity extends Activity {
}

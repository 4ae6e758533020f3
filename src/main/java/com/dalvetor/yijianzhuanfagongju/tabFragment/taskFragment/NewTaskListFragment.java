package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import android.support.v4.app.Fragment;

/** The task list page MainActivity hides. */
public class NewTaskListFragment extends Fragment {
}

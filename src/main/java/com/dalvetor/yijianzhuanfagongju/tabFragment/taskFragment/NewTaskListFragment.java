/*
 * Builds a RecyclerView page in code and attaches a taskListAdapter that starts with an empty
 * list, then fills it from one GET request on creation. The handler is bound to the looper of the
 * thread that created the fragment, and a broadcast receiver registered for the lifetime of the
 * view calls the adapter's HideRed. The saving dialog is state shared by messages 124 and 123, so
 * 123 only has an effect after a matching 124.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * The task list page: loads the tasks and red packets and shows them with taskListAdapter. It
 * answers the adapter's messages: 124 shows the saving dialog while a share's pictures are made,
 * 123 closes it, 128 opens the poster's page; a paid red packet ("android.fc.back") closes the
 * send-a-red-packet dialog.
 */
public class NewTaskListFragment extends Fragment {
    private taskListAdapter adapter;
    /**
     * Set by message 124 and dismissed by 123; it stays null until the first 124, which is why 123
     * checks it.
     */
    private ProgressDialog saving;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 124:
                    // Indeterminate and cancelable with the back key, so the user can close it
                    // even if 123 never comes.
                    saving = ProgressDialog.show(getActivity(), null, "正在保存图片...", true, true);
                    break;
                case 123:
                    if (saving != null) {
                        saving.dismiss();
                    }
                    break;
                case 128:
                    // msg.obj must be a NewTaskBean.PosterInfo; its uid is passed as text under
                    // "Myself_uid", together with the fixed "TYPE" and "ifHead" extras.
                    Intent intent = new Intent(getActivity(), HomePageActivity.class);
                    intent.putExtra("TYPE", "Myself");
                    intent.putExtra("ifHead", "isHead");
                    intent.putExtra("Myself_uid", String.valueOf(((NewTaskBean.PosterInfo) msg.obj).uid));
                    startActivity(intent);
                    break;
            }
        }
    };

    private final BroadcastReceiver paid = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, the default for receivers registered without a handler, and
            // only after onCreateView has set adapter.
            adapter.HideRed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity is passed twice: once as the context and once as the activity the adapter
        // takes.
        adapter = new taskListAdapter(getActivity(), getActivity(), handler);
        // An empty list lets the page draw at once, before the reply arrives.
        adapter.setListData(new ArrayList<NewTaskBean.Data>());
        list.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so each created view holds exactly
        // one registration.
        getActivity().registerReceiver(paid, new IntentFilter("android.fc.back"));
        getTaskList();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(paid);
    }

    private void getTaskList() {
        RequestParams params = new RequestParams();
        // The stored "userId" is sent as uid; with no stored value an empty string goes out.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("userId", ""));
        HttpUtil.get("https://api.backend.example/api/task/list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                NewTaskBean bean = new Gson().fromJson(new String(responseBody), NewTaskBean.class);
                // Only status 200 replaces the rows; any other status, and any failure, leaves the
                // current list as it is.
                if (bean.status == 200) {
                    adapter.setListData(bean.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}

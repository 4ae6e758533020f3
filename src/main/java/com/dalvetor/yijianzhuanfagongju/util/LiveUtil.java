/*
 * Holds a context and an activity and starts one of two live room activities from them; the
 * boolean picks the audio room when true and the video room otherwise.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvetor.yijianzhuanfagongju.LiveAudio.LiveAudioActivity;
import com.dalvetor.yijianzhuanfagongju.LiveVideo.NewStreamingBaseActivity;

/**
 * Opens the live rooms: the video room (NewStreamingBaseActivity) or the audio room
 * (LiveAudioActivity), a new one or the one with the given room mark.
 */
public class LiveUtil {
    private Context context;
    private Activity activity;

    public LiveUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void startLiveActivity(boolean audio) {
        activity.startActivity(new Intent(context, audio ? LiveAudioActivity.class : NewStreamingBaseActivity.class));
    }

    /**
     * Makes the same choice of room class, and passes the room mark as the "roomMark" extra so the
     * given room opens rather than a new one.
     */
    public void startIntoLiveActivity(String roomMark, boolean audio) {
        Intent intent = new Intent(context, audio ? LiveAudioActivity.class : NewStreamingBaseActivity.class);
        intent.putExtra("roomMark", roomMark);
        activity.startActivity(intent);
    }
}

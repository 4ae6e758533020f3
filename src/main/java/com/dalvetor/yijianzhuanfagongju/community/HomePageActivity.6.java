package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.DateUtils;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private String str_entry_id;
    private String Myself_uid;
    private String ifHead;
    private int show;
    //直播
    private boolean mIsLiveStream = false;
    private RelativeLayout live_layout;
    private ImageView close_live;
    private PLVideoTextureView mVideoView;
    private MediaController mMediaController;
    private Toast mToast = null;
    private int mRotation = 0;
    private AspectLayout mAspectLayout;
    private View mBufferingIndicator;
    private String rtmp;
    private int live;//直播间资格0没有，1有资格
    private String own_stream;//直播间id
    private int online;//0不在线
    private String myOwn;
    private String Operation_moblie;
    private int pro_Admin;
    // 红包
    private SharedPreferences sp;
    private RelativeLayout ll_red_area, real_main;
    private RelativeLayout view_pager_box;
    private RelativeLayout ll_red;
    private RelativeLayout rl_waitRed;
    private TextView tv_waittimer;
    private RelativeLayout rl_beaginRed;
    private TextView tv_countdowntime;
    private String start;
    private MediaPlayer mediaPlayer1;
    private long temp;//时间
    private String end;//红包结束时间
    private boolean isshow;//判断等待红包界面和入场界面
    private TextView tv_redamount;
    private FllowerAnimation fllowerAnimation;
    private String next;
    private int interval;
    private ImageView picture;
    private ImageView logo;
    private RelativeLayout rl_logo;
    private TextView text_main;
    private String state;
    private String last;
    private String title;
    private LinearLayout description_MyHome;
    private TextView operation_phone;
    private TextView tv_name;
    private List<String> acceptList = new ArrayList<String>();
    private ACache aCache;
    private int edit;
    private String introduce;
    private SharedPreferences.Editor editor;
    //点击二维码扫描分享的数据
    private String share_logo;
    private String share_desc;
    private String share_link;
    private String share_qrcode_size;
    private String share_title;
    private String share_x;
    private String share_y;

    public void init() {
        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);

        mBufferingIndicator = findViewById(R.id.buffering_indicator);

        close_live = (ImageView) findViewById(R.id.close_live);

        boolean useFastForward = true;
        boolean disableProgressBar = false;
        // Forced to true, so the live branches below always apply: no progress bar, no
        // fast-forward and low-latency options.
        mIsLiveStream = true;

        if (mIsLiveStream) {
            disableProgressBar = true;
            useFastForward = false;
        }
        mMediaController = new MediaController(this, useFastForward, disableProgressBar);

        mMediaController.setVisibility(View.INVISIBLE);

        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        // 在视频加载过程中，可以设置一个加载动画提示给用户
        mVideoView.setBufferingIndicator(mBufferingIndicator);

        // 1 -> hw codec enable, 0 -> disable
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        Log.i("VideoPlayerActivity", "mIsLiveStream:" + mIsLiveStream);
        if (mIsLiveStream) {
            // the unit of timeout is ms
            options.setInteger("rtmp_buffer", 1000);
            // 10 * 1000 ms gives a 10 second wait for a frame.
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }
        mVideoView.setAVOptions(options);


        mVideoView.setVideoPath(rtmp);

        mVideoView.setDisplayAspectRatio(4);
        // The rotation advances 90 degrees on each call and wraps at 360. The first call gives 0 →
        // 90, and a fifth call returns to 0.
        mRotation = (mRotation + 90) % 360;

        mVideoView.setDisplayOrientation(mRotation);


        mVideoView.setOnCompletionListener(mOnCompletionListener);

        mVideoView.setOnErrorListener(mOnErrorListener);
        // Playback starts only when the server reports online == 1. Otherwise the player is
        // configured but its layout stays hidden.
        if (online == 1) {
            live_layout.setVisibility(View.VISIBLE);
            mVideoView.start();
            close_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoView.pause();
                    live_layout.setVisibility(View.GONE);
                    close_live.setVisibility(View.GONE);
                }
            });
        } else {
            live_layout.setVisibility(View.GONE);
        }
        // The buffering indicator is made visible whether or not the stream is playing.
        mBufferingIndicator.setVisibility(View.VISIBLE);
    }


    /**
     * The end of a live stream is reported only as a toast. The player and layout are left as they
     * are.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * Player callbacks may arrive off the main thread, so the toast is posted to the UI thread.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast keeps messages from queueing up behind one
                // another.
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(HomePageActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    private String order = "";

    public void uploadFocusMap() {
        // This default background is overwritten by the top_bar colour when myOwn is empty.
        real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        String url = "https://api.community.example/api/entry/info/";
        RequestParams params = new RequestParams();
        // There are three request modes. "isHead" sends the entry id plus the user's own uid. An
        // empty myOwn sends the entry id with a blank uid. Otherwise only myOwn is sent, with a
        // blank entry id.
        if ("isHead".equals(ifHead)) {
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", Myself_uid);
        } else {
            if (TextUtils.isEmpty(myOwn)) {
                params.put("entry_id", sp.getString("entry_id", ""));
                params.put("uid", "");
                // Only this mode switches the layout to the community view and loads red packets
                // and praise, before the response arrives.
                real_main.setBackgroundColor(getResources().getColor(R.color.top_bar));
                ll_red_area.setVisibility(View.VISIBLE);
                view_pager_box.setVisibility(View.VISIBLE);
                rl_logo.setVisibility(View.GONE);
                initCommunityRed();
                initPraise();
            } else {
                params.put("entry_id", "");
                params.put("uid", myOwn);
            }
        }
        // With no stored user id, the request sends "0".
        params.put("k_uid", sp.getString("userId", "0"));
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("parames:", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responsebody) {
                String data = new String(responsebody);
                Log.d("data_load:", data);
                System.out.println("dfdfdvdfvdfV:"+data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only status 200 is handled. A missing or mistyped key throws JSONException,
                    // which ends parsing there. Fields already assigned keep their new values, and
                    // later ones keep their old values.
                    if (status == 200) {
                        JSONObject m_jsonObject = jsonObject.getJSONObject("share");
                        share_logo = m_jsonObject.getString("logo");
                        share_desc = m_jsonObject.getString("desc");
                        share_link = m_jsonObject.getString("link");
                        share_title = m_jsonObject.getString("title");
                        share_qrcode_size = m_jsonObject.getString("sizeW");
                        share_x = m_jsonObject.getString("coordinateX");
                        share_y = m_jsonObject.getString("coordinateY");
                        JSONObject object = jsonObject.getJSONObject("entry");
                        String login = object.getString("logo");
                        String pict = object.getString("picture");
                        String name = object.getString("name");
                        Operation_moblie = object.getString("mobile");
                        operation_phone.setText(Operation_moblie);
                        // The cache key family follows the same mode as the request. Note that any
                        // non-empty ifHead, not only "isHead", uses the Myself_uid keys.
                        if (TextUtils.isEmpty(ifHead)) {
                            // Each key is removed before put, so the entry always holds the latest
                            // logo and picture.
                            if (TextUtils.isEmpty(myOwn)) {
                                aCache.remove(str_entry_id + "acLogin");
                                aCache.remove(str_entry_id + "acPict");

                                aCache.put(str_entry_id + "acLogin", login);
                                aCache.put(str_entry_id + "acPict", pict);
                            } else {
                                aCache.remove(myOwn + "origin");
                                aCache.remove(myOwn + "pict");

                                aCache.put(myOwn + "origin", login);
                                aCache.put(myOwn + "pict", pict);
                            }
                        } else {
                            aCache.remove(Myself_uid + "fAcLogin");
                            aCache.remove(Myself_uid + "facPict");

                            aCache.put(Myself_uid + "fAcLogin", login);
                            aCache.put(Myself_uid + "facPict", pict);
                        }


                        order = object.getString("order");
                        edit = object.getInt("edit");
                        introduce = object.getString("introduce");
                        System.out.println("instroduce:" + introduce);

                        JSONArray accept = object.getJSONArray("accept");
                        // Items are appended to whatever acceptList already holds. A second
                        // successful load adds them again.
                        for (int j = 0; j < accept.length(); j++) {
                            acceptList.add(accept.get(j).toString());
                        }
                        // commit() writes synchronously. It is called after each group of values,
                        // so each group is saved before the next part of the response is parsed.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);
                        editor.commit();

                        Log.i("order--", order);
                        //直播
                        JSONObject liveObject = jsonObject.getJSONObject("live");
                        // rtmp and online are what init() later uses to pick the stream and decide
                        // whether to play it.
                        rtmp = liveObject.getString("rtmp");
                        live = liveObject.getInt("live");
                        own_stream = liveObject.getString("own_stream");
                        online = liveObject.getInt("online");
                        editor.putString("own_stream", own_stream);

                        editor.commit();

                        Log.i("rtmp", rtmp);
                        Log.i("live", "" + live);
                        Log.i("own_stream", own_stream);
                        Log.i("online", "" + online);


                        /*开始处理和红包有关的东西*/
                        JSONObject redObject = jsonObject.getJSONObject("red");
                        end = redObject.getString("end");
                        show = redObject.getInt("show");
                        interval = redObject.getInt("interval");
                        next = redObject.getString("next");
                        start = redObject.getString("start");
                        state = redObject.getString("state");
                        last = redObject.getString("last");

                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                        // Formatted in the same "yyyy-MM-dd HH:mm:ss" pattern that
                        // DateUtils.isInDates compares against start and end.
                        String currentTime = formatter.format(curDate);

                        JSONObject privilege = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = privilege.getInt("admin");
                        int manager = privilege.getInt("internal");
                        editor.putInt("manager", manager);
                        int send = privilege.getInt("send");
                        editor.putInt("red_send", send);
                        editor.putInt("red_admin", pro_Admin);
                        editor.commit();
                        title = object.getString("title");
                        tv_name.setText(name);
                        // The title is written only while the description block is hidden, so it
                        // never replaces a visible description.
                        if (description_MyHome.getVisibility() != View.VISIBLE)
                            text_main.setText(title);

                        showImage.show(pict, picture, false, true, 0);
                        showImage.show(login, logo, false, true, 0);
                        Log.e("state--", state);
                        // In "intermittent" mode the red-packet UI is only driven while the
                        // current time falls between start and end. Otherwise the red area is
                        // hidden and no timer is started.
                        if (state.equals("intermittent")) {
                            boolean booelan = DateUtils.isInDates(
                                    currentTime, start, end);
                            System.out.println("booelan:"+booelan);
                            if (booelan) {
                                temp = DateUtils.getTimeInterval(next);

                                // show == 0 means the waiting panel with a countdown to next. When
                                // fewer than 3 units remain, it switches straight to the rain: the
                                // animation, the sound and a countdown of last.
                                if( show==0) {
                                    isshow = false;
                                    rl_beaginRed.setVisibility(View.GONE);
                                    rl_waitRed.setVisibility(View.VISIBLE);
                                    tv_waittimer.setText("" + temp);
                                    tv_redamount.setText(sp.getInt("red_count", 0) + "");
                                    if (temp < 3) {
                                        isshow = true;
                                        fllowerAnimation.startAnimation();
                                        mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                        mediaPlayer1.start();
                                        rl_waitRed.setVisibility(View.GONE);
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        temp = Integer.parseInt(last);
                                        tv_countdowntime.setText("" + temp);
                                    }
                                }else{
                                    isshow = true;
                                    rl_waitRed.setVisibility(View.GONE);
                                    rl_beaginRed.setVisibility(View.VISIBLE);
                                    tv_countdowntime.setText("" + temp);
                                    if (temp < 3) {
                                        isshow = false;
                                        rl_beaginRed.setVisibility(View.GONE);
                                        temp = interval;
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        tv_countdowntime.setText("" + temp);
                                    }
                                }
                                System.out.println("isshowsad:"+isshow);
                                // threadTime runs after isshow and temp are final, so it starts
                                // from the panel chosen above.
                                threadTime();
                            } else {
                                isshow = false;
                                ll_red.setVisibility(View.GONE);
                            }
                        } else if (state.equals("on")) {
                            isshow = true;
                            Log.i("isShow:", "," + isshow);
                            ll_red.setVisibility(View.GONE);
                        } else if (state.equals("off")) {
                            isshow = false;
                            ll_red.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Redraws whichever red-packet panel isshow selects, using the current temp. true means the
     * rain countdown. false means the waiting panel, with the saved red_count (0 when none is
     * stored).
     */
    public void showView(boolean isshow) {
        if (isshow) {
            rl_beaginRed.setVisibility(View.VISIBLE);
            tv_countdowntime.setText(temp + "");

            rl_waitRed.setVisibility(View.GONE);
        } else {
            rl_waitRed.setVisibility(View.VISIBLE);
            tv_waittimer.setText(temp + "");
            tv_redamount.setText(sp.getInt("red_count", 0) + "");

            rl_beaginRed.setVisibility(View.GONE);
        }
    }
}

package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.IndexTopicBean;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    public static final AnimationSet animationSet;
    private String Url;
    private CommAdapter adapter;
    private int show;
    private boolean isshow;
    private int online;
    private Message msg;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private List mlists = new ArrayList<>();
    private boolean isPuse = false;
    private Context context;
    private PLVideoTextureView mVideoView;
    private MediaPlayer mPlayer = null;
    private boolean isPause = false;
    private boolean isOther = true;
    private boolean isFresh=false;
    private GiftMoneyDialog gift;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.fc.back":
                    if (gift != null) {
                        gift.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    if (!isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mlists.clear();
                    mlists = getData(Url, isshow, false);
                    adapter.notifyDataSetChanged();
                    break;
                case "redpackage_show":
                    gift = new GiftMoneyDialog(getBaseContext(), HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    break;
                case "android.wx.pay":
                    if (sp.getString("wx_pay_type", "").equals("5") || sp.getString("wx_pay_type", "").equals("6")) {
                        if (intent.getStringExtra("status").equals("success")) {
                            if (!sp.getString("wx_pay_type", "").equals("5")) {
                                Toast.makeText(context, "任务发布成功", Toast.LENGTH_SHORT).show();
                            }
                            Intent intent1 = new Intent();
                            intent1.setAction("android.fc.back");
                            context.sendBroadcast(intent1);
                            editor.putInt("red_send", 1);
                            editor.commit();
                        } else if (intent.getStringExtra("status").equals("cancel")) {
                            Toast.makeText(context, "支付失败请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                        }
                        hindLogin();
                    }
                    break;
                case "android.fc.update.now":
                    Log.i("boadcast", "v");
                    if (mlists.size() == 0) {
                        Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomePageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        mlists.clear();
                        mlists = getData(Url, isshow, false);
                        System.out.println("000000r");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private boolean isLoop = true;
    private boolean isMainCommunity = false;
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {

            showToastTips("直播结束 !");
        }
    };
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            switch (errorCode) {
                case -875574520:
                    showToastTips("404 resource not found !");
                    break;
                case -111:
                    showToastTips("Connection refused !");
                    break;
                case -110:
                    showToastTips("Connection timeout !");
                    break;
                case -541478725:
                    showToastTips("Empty playlist !");
                    break;
                case -11:
                    showToastTips("Stream disconnected !");
                    break;
                case -5:
                    showToastTips("Network IO Error !");
                    break;
                case -825242872:
                    showToastTips("Unauthorized Error !");
                    break;
                case -2001:
                    showToastTips("Prepare timeout !");
                    break;
                case -2:
                    break;
                case -2002:
                    showToastTips("直播结束！");
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }
            return true;
        }
    };
    private int number = 0;
    HashMap<Boolean, List> hashMap = new HashMap<>();
    private boolean isCommit = false;
    private boolean isLogo = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private boolean mIsStop = false;
    private boolean isShowbtn = false;

    // Fade-out combined with an upward slide, both over 500 ms
    static {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
        alphaAnimation.setDuration(500L);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -50.0F);
        translateAnimation.setDuration(500L);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        isPause = false;

        isShowbtn = false;
        if (online == 1) {
            mVideoView.stopPlayback();
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();
    }

    @Override
    protected void onStop() {
        if (!isPause && mPlayer != null) {
            isToPause();
            isPause = true;
            isOther = false;
        }
        isPuse = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isPuse = false;
        isFresh=false;
        MobclickAgent.onResume(this);
        super.onResume();
        if (online == 1 && mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * 存放图片的集合
     */
    private List<ImageView> imageList = new ArrayList<>();

    private int Imageindex = 0;

}

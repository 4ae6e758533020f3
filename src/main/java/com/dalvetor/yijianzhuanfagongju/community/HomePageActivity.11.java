package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.yijianzhuanfagongju.community.adapter.LikesGridViewAdapter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.widgets.ExpandTextView;
import com.dalvetor.yijianzhuanfagongju.community.widgets.SnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.dalvetor.yijianzhuanfagongju.view.RotateTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View,AlertdiagUtil.OnAlertDiagListener {

    private Message msg;
    private Context context;

    private RelativeLayout rl_praise;
    private ImageView iv_pic_text, iv_voice, iv_video, iv_redpackage;

    private RecyclerViewPager mRecyclerViewPager;
    private LinearLayout mContainer;//点的容器
    private ImageView[] dots;//小点的图片信息
    private int currentIndex;
    private Timer timer2;  //定时器
    private List mlists = new ArrayList();
    private List<String> carousel_img;//轮播图

    private int TIME2;
    private AnimationDrawable animationDrawable;
    private ImageView tv_play;
    private ImageView mAnimation;//正在播放语音
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;

    private TextView tv_prasiely, tv_wean, btn_share_priase;
    private CircleImageView circleimage;    //头像
    private LinearLayout ll_head;//集赞区域
    private int width;
    private SharedPreferences sp;
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tv_rank;
    private int currentItem = 0;
    private List<String> newacceptList;//接受人群
    private ProgressDialog mm_progressDlg;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private boolean mIsStop = false;
    private boolean isShowbtn = false;
    private List<ImageView> imageList = new ArrayList<>();
    private int Imageindex = 0;
    private int show;

    private void initTopRVP(View view) {
        mRecyclerViewPager = (RecyclerViewPager) view.findViewById(R.id.top_lunbo);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(0);
        mRecyclerViewPager.setLayoutManager(layout);
        mContainer = (LinearLayout) view.findViewById(R.id.ll_toppoint);
        // Touching the carousel pauses auto-scroll, and lifting or cancelling resumes it.
        // Returning false lets the pager still handle the drag itself.
        mRecyclerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsStop = true;
                        stopPlay();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (carousel_img != null && carousel_img.size() > 0)
                            if (mIsStop) {
                                //开始滚动
                                stopPlay();
                                startPlay();
                            }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                switch (scrollState) {
                    // Only once scrolling has settled is the shown page read, so the dot and
                    // currentItem follow the page the user ends on, not the ones passed in a
                    // fling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 获得当前正在展示的位置
                        int position = mRecyclerViewPager.getCurrentPosition();
                        setCurDot(position);
                        currentItem = position;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerViewPager.getChildCount();
                if (childCount > 0 && mRecyclerViewPager.getChildAt(0) != null) {
                    // Scale each visible page by how far it sits from the centred slot. The slot's
                    // left edge is padding, half the space the page leaves in the pager. For
                    // example, a 1000 px pager with 800 px pages gives padding 100.
                    int width = mRecyclerViewPager.getChildAt(0).getWidth();
                    int padding = (mRecyclerViewPager.getWidth() - width) / 2;
                    for (int j = 0; j < childCount; j++) {
                        View v = recyclerView.getChildAt(j);
                        //设置缩放方向,两边缩小
                        float rate = 0;
                        // Pages at or left of the slot shrink from 1.0 to 0.9 as they slide out.
                        // With padding 100 and width 800, left = -300 gives rate 0.5 and scale
                        // 0.95. Anything further left is clamped to rate 1 and scale 0.9.
                        if (v.getLeft() <= padding) {

                            if (v.getLeft() >= padding - v.getWidth()) {
                                rate = (padding - v.getLeft()) * 1f / v.getWidth();
                            } else {
                                rate = 1;
                            }
                            v.setScaleY(1 - rate * 0.10f);
                            v.setScaleX(1 - rate * 0.10f);
                        } else {
                            // Pages right of the slot grow from 0.9 toward 1.0 as they approach.
                            // With the same numbers, left = 500 gives rate (900 - 500) / 800 = 0.5
                            // and scale 0.95. A page starting past pagerWidth - padding keeps rate
                            // 0 and stays at 0.9.
                            if (v.getLeft() <= recyclerView.getWidth() - padding) {
                                rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();

                            }
                            v.setScaleY(0.90f + rate * 0.10f);
                            v.setScaleX(0.90f + rate * 0.10f);

                        }

                    }
                }
            }
        });

    }

    //开始滚动
    public void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 2, 4, TimeUnit.SECONDS);
    }

    //停止滚动
    public void stopPlay() {
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
    }

    /**
     * 设置小圆点
     *
     * @param positon 当前位置
     */
    private void setCurDot(int positon) {
        // Positions outside the image list are ignored. The dots array must have been rebuilt by
        // initDots after carousel_img last changed, or indexes here can miss it. carousel_img must
        // not be null.
        if (positon < 0 || positon > carousel_img.size() - 1) {
            return;
        }

        for (int i = 0; i < carousel_img.size(); i++) {
            dots[i].setSelected(false);
        }
        dots[positon].setSelected(true);

    }

    /**
     * 初始化底部小点
     */
    private void initDots() {
        // Rebuilds one dot per carousel image, each 8 dp square with 6 dp side margins.
        // carousel_img must hold at least one entry, because the first dot is selected at the end.
        mContainer.removeAllViews();
        dots = new ImageView[carousel_img.size()];
        int aim_width = CommUtils.dip2px(context, 8);
        int height = CommUtils.dip2px(context, 8);
        int aim_padding = CommUtils.dip2px(context, 6);
        for (int i = 0; i < carousel_img.size(); i++) {
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(aim_width, height);
            param.setMargins(aim_padding, 0, aim_padding, 0);
            img.setLayoutParams(param);
            img.setBackground(getResources().getDrawable(R.drawable.home_dot_status));
            dots[i] = img;
            dots[i].setSelected(false);
            dots[i].setTag(i);
            mContainer.addView(img);
        }
        currentIndex = 0;
        dots[currentIndex].setSelected(true);

    }

    //底下活动定时器
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handle.sendEmptyMessage(8901);//底下活动
                    if (isShowbtn) {
                        handle.sendEmptyMessage(8902);//按钮显示
                    }
                    // This sleep runs on the Timer thread, so while isPause is true the loop holds
                    // that thread and no further ticks are sent. Ticks resume only after isPause
                    // turns false.
                    do {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isPause);

                }
            };
        }

        // A TimerTask can be scheduled only once, and a cancelled Timer rejects new tasks.
        // startTimer therefore needs stopTimer in between calls, which nulls both fields so fresh
        // ones are built here.
        if (mTimer != null && mTimerTask != null) {
            mTimer.purge();
            mTimer.schedule(mTimerTask, 0, 1000);
        }

    }

    /**
     * Both fields are nulled after cancel because neither object can be reused. startTimer relies
     * on that null to create replacements.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void setButtonShow() {
        iv_pic_text.setVisibility(View.GONE);
        iv_voice.setVisibility(View.GONE);
        iv_video.setVisibility(View.GONE);
        iv_redpackage.setVisibility(View.GONE);

        // Codes "1" to "4" in newacceptList map to picture-text, voice, video and red packet
        // buttons. A null or empty list leaves all four hidden.
        if (newacceptList != null && newacceptList.size() > 0) {
            if (newacceptList.contains("1")) {
                iv_pic_text.setVisibility(View.VISIBLE);
            }
            if (newacceptList.contains("2")) {
                iv_voice.setVisibility(View.VISIBLE);
            }
            if (newacceptList.contains("3")) {
                iv_video.setVisibility(View.VISIBLE);
            }
            if (newacceptList.contains("4")) {
                iv_redpackage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Wanted buttons are set INVISIBLE rather than GONE so they keep their layout space and pop in
     * place without shifting the row. They are queued in fixed order 1 to 4, whatever the list
     * order.
     */
    private void AnimationSetS() {
        imageList.clear();
        iv_pic_text.setVisibility(View.GONE);
        iv_redpackage.setVisibility(View.GONE);
        iv_video.setVisibility(View.GONE);
        iv_voice.setVisibility(View.GONE);
        if (newacceptList != null && newacceptList.size() > 0) {
            if (newacceptList.contains("1")) {
                iv_pic_text.setVisibility(View.INVISIBLE);
                imageList.add(iv_pic_text);
            }
            if (newacceptList.contains("2")) {
                iv_voice.setVisibility(View.INVISIBLE);
                imageList.add(iv_voice);
            }
            if (newacceptList.contains("3")) {
                iv_video.setVisibility(View.INVISIBLE);
                imageList.add(iv_video);
            }
            if (newacceptList.contains("4")) {
                iv_redpackage.setVisibility(View.INVISIBLE);
                imageList.add(iv_redpackage);
            }

        }
        ImageAnimation(imageList);
    }

    /**
     * A single 60 ms scale animation is chained across the buttons. Each one becomes VISIBLE when
     * its run ends and then starts the next, so four buttons take about 240 ms.
     */
    private void ImageAnimation(final List<ImageView> listimage) {
        Imageindex = 0;
        // 没有按钮时无需播放动画
        if (listimage.isEmpty()) {
            return;
        }
        final ScaleAnimation animation = new ScaleAnimation(0f, 1f,
                0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(60);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //执行完第一个播放第二个
                listimage.get(Imageindex).clearAnimation();
                listimage.get(Imageindex).setVisibility(View.VISIBLE);
                Imageindex = Imageindex + 1;
                //执行下一个动画
                if (Imageindex < listimage.size()) {
                    listimage.get(Imageindex).startAnimation(animation);
                } else {
                    //停止的时候
                    Imageindex = 0;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        listimage.get(Imageindex).startAnimation(animation);
    }


    //获取集赞数和排名
    private AsyncHttpClient asyncHttpClientq;

    private void initPraise() {
        // Signed-out users get no praise header and no request.
        if (MainActivity.isLogin == false) {
            ll_head.setVisibility(View.GONE);
        } else {
            ll_head.setVisibility(View.VISIBLE);
            String url = "https://api.app.example/api/v36/activity/get_praise_and_share";
            asyncHttpClientq = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            requestParams.put("activity_id", sp.getString("entry_id", ""));
            requestParams.put("uid", sp.getString("userId", ""));
            Log.e("Praise", requestParams.toString());
            // These callbacks arrive on the looper of the thread that created the handler, so
            // initPraise must run on the main thread for the view updates below.
            asyncHttpClientq.get(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String string = new String(bytes);
                    Log.e("Praise", string);
                    try {
                        // A missing key throws JSONException, which leaves the header views
                        // unchanged.
                        JSONObject jsonObject = new JSONObject(string);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            asyncHttpClientq = null;
                            JSONObject data = jsonObject.getJSONObject("data");
                            String praise_num = data.getString("praise_num");
                            String normal_reward = data.getString("normal_reward");
                            String vip_reward = data.getString("vip_reward");
                            String praise_rank = data.getString("praise_rank");
                            tv_prasiely.setText(praise_num);
                            tv_rank.setText(praise_rank);
                            showImage.show(sp.getString("portrait", ""), circleimage, false, false, 0);

                            System.out.println("dsdsd:" + praise_num);
                            // isPay 0, also the default when unset, shows the normal reward. Any
                            // other value shows the VIP reward.
                            if (sp.getInt("isPay", 0) == 0) {
                                btn_share_priase.setText("扩散集赞 每个赞" + normal_reward + "元");
                                tv_wean.setText("升级vip会员，获得双倍奖励");
                            } else {
                                btn_share_priase.setText("扩散集赞 每个赞" + vip_reward + "元");
                                tv_wean.setText("您享受VIP会员双倍奖励特");
                            }
                        } else {
                            rl_praise.setVisibility(View.GONE);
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

    }

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so it only posts message 64 and leaves the actual page
            // turn to the thread that owns handle.
            synchronized (mRecyclerViewPager) {
                handle.sendEmptyMessage(64);//轮播图翻页
            }
        }
    }

    class VideoViewHolder {
        public ImageView new_red_head;
        public ExpandTextView name;
        public TextView duration, likes_num, pub_time, delete_own;
        public ImageView portrait, iv_top1, iv_top2;
        public TextView tv_show;
        public ImageView iv_money_icon;
        public TextView tv_name1;
        public String str;
        public LinearLayout tv_more_content;
        public GridView gridView;
        public ImageView wool_glass, wool_new_glass, iv_via, iv_vip1, im_vip;
        public TextView content;
        public RelativeLayout btn_good;
        public RelativeLayout btn_comment;
        public RelativeLayout btn_share;
        public RelativeLayout rl_heart;//点赞大心心
        public LinearLayout ll_show, ll_newred, ll_bottom;
        public LinearLayout ll_total;
        public SnsPopupWindow snsPopupWindow;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        public RelativeLayout btn_rl;
        //评论
        public View v_show_comm;
        public LinearLayout comment_content, comment_show;//评论布局
        private LinearLayout show_ll_praise, show_ll_comments;//评论显示（小布局）、点赞显示
        public TextView tv_credit_values;//积分值
        public LinearLayout ll_red_logs, ll_task_record;//底部显示信息右下角
        public TextView red_record, task_record;//底部记录数据金额和数量
        public RelativeLayout relativeLayout3;
        private LinearLayout ll_likes;
        private RotateTextView tv_income;
        //广告
        private LinearLayout display_type, ll_comment_praise, display_Ad;
        private View view_right, view_left, bottom_view_left, center_view_left;
        private Button btn_goTask;//取得奖励
        public LinearLayout ll_minMenu;

    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    class CommAdapter extends BaseAdapter {

        //类型
        private static final int TYPE_Picture = 1;//图文
        private static final int TYPE_VOICE = 2;//语音
        private static final int TYPE_VIDEO = 3;//视频
        private static final int TYPE_RED = 4;//福利
        private static final int TYPE_TASK = 5;//任务
        private static final int TYPE_AD = 7;//广告
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;

        private static final int PLAY_VOICE = 112;//播放语音
        private static final int FAIL = 200;

        ImageView ad_Image;
        int admin;
        private ImageView animation_voice;
        int comment_count;
        String content;
        int enter;
        int fuzzy;
        private AlbumGridViewAdapter gridImageAdapter;
        private VideoViewHolder holder;
        String image;
        String imageurl;
        ImageView iv;
        ImageView iv_c;
        ImageView iv_show;
        ImageView iv_task;
        private LikesGridViewAdapter likesImageAdapter;
        String msg_id;
        String name;
        private String playVideoUrl;
        String portrait;
        int praise_count;
        String pub_time;
        String r_amount;
        String red_desc;
        RelativeLayout rl_play;
        RelativeLayout rl_play_c;
        private RelativeLayout rl_play_voice;
        RelativeLayout rl_video_c;
        RelativeLayout rl_video_z;
        int status;
        int t_r_count;
        int task;
        TextView tv_descripe;
        TextView tv_red_desc;
        TextView tv_task_desc;
        private ImageView tv_voice_play;
        int type;
        int uid;
        List<Integer> uidPraise;
        String videoUrl;
        View view;
        int vip;
        String voiceUrl;
        String wx;
        boolean isMain = true;
        boolean isTask = false;
        private int indexPostion = -1;
        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        /**
         * Each PLAY_VOICE message counts one tick in TIME2, and arg1 carries the total tick count.
         * The voice animation stops on the tick where the count equals arg1, for example on the
         * fifth message when arg1 is 5, and all play flags are reset then.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAY_VOICE:
                        String mins = "" + (++TIME2);
                        Log.i("mins222---", "" + mins);
                        int a = msg.arg1;
                        //播放时长到了，停止语音动画
                        if (mins.equals("" + a)) {
                            timer2.cancel();
                            TIME2 = 0;
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther = true;
                            isPause = false;
                        }
                        break;
                    // Closes the download progress dialog before reporting the failure.
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(CommAdapter.this.context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
        HashMap<Integer, View> lmap = new HashMap<>();
        private Context context;
        private LayoutInflater layoutInflater;

        public CommAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return mlists.size();
        }

        @Override
        public Object getItem(int position) {
            return mlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private TextView textView;
        private TextView texthint;
        private boolean isAdd;
        private StringBuffer sb;

        public MyTextWatcher(TextView textView, TextView texthint) {
            this.textView = textView;
            this.texthint = texthint;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Only a single-character insert counts as adding. Pasting several characters, or
            // replacing text, sets isAdd to false.
            if (after == 1) {//增加
                isAdd = true;
            } else {//删除
                isAdd = false;
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:" + isAdd);
            // The hint follows the watched TextView's current text rather than s, and shows
            // whenever that text is empty.
            if (TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }

        }
    }
}

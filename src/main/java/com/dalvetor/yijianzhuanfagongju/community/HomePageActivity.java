package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.bean.NewRedRainBean;
import com.dalvetor.yijianzhuanfagongju.bean.UnderTakingBean;
import com.dalvetor.yijianzhuanfagongju.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.yijianzhuanfagongju.community.adapter.CarouselAdapter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.ShowComments;
import com.dalvetor.yijianzhuanfagongju.forwardVideo.RefreshLayout;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.IndexTopicBean;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.DateUtils;
import com.dalvetor.yijianzhuanfagongju.util.SendVideoToQN;
import com.loopj.android.http.AsyncHttpClient;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;

/**
 * Activity behind the community home page. It acts as its own click listener, as the
 * CircleContract view and as the AlertdiagUtil callback target. Most of its state changes arrive
 * through the `handle` messages below.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    /**
     * Holds one list per display phase, keyed by the current isshow value. The CUTTENT_TIME case
     * swaps mlists to `hashMap.get(isshow)`, so a key with no entry yields null.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();
    private boolean isShowbtn = false;
    public static final int CUTTENT_TIME = 0;
    private static final int GO_LOAD = 1006;
    private static final int SET_CURRENT = 64;
    private static final int START_PLAY = 65;
    private static final int ISLOADAFTER = 111111;
    private static final int LOAD_IMG_SUCCESS = 1;
    private static final int REQ_DELAY_MILLS = 3000;
    public static final String IMAGE_URI = "iamge_uri";    // 用于保存拍照图片的uri

    public static final int REQ_CODE_CAMERA = 203;  // 请求码-相机
    public static final int REQ_CODE_GALLERY = 201; // 请求码-相册
    public static final int REQ_CODE_CROPPhOTO = 204; // 请求码-裁剪图片
    public static final int RESULT_OK = -1;         // 结果码-成功返回

    private static final String TAG = "VideoPlayerActivity";
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera"; // 图片保存路径
    private static int REQUEST_VIDEO_CODE = 0x79;
    private static final int TASK_GUID = 10086;
    //用户选择的图片
    private static ArrayList<String> picFilePaths;

    private static RelativeLayout rl_loading;

    // 收到1时隐藏加载中的布局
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
    private String CacheKey;
    private String CacheRedKey;
    private String Myself_uid;
    private String Operation_moblie;
    private int TIME2;
    private String Url;
    private ACache aCache;
    private CommAdapter adapter;
    private ImageView addVip;
    private AnimationDrawable animationDrawable;
    private AsyncHttpClient asyncHttpClientq;
    private ProgressBar bar;
    private RelativeLayout bodyLayout;
    private Button btn_delect;
    private Button btn_forever;
    private Button btn_one;
    private TextView btn_share_priase;
    private Button btn_start;
    private List<String> carousel_img;
    private String cash_money;
    private String census;
    private CircleImageView circleimage;
    private ImageView close_live;
    private ImageView colse_image;
    private RelativeLayout comm_back;
    private String content;
    private Context context;
    private String count_entry_img;
    private String coupon;
    private int currentIndex;
    private long currtime;
    private LinearLayout descriptionLayout;
    private LinearLayout description_MyHome;
    private AlertDialog dig;
    private ImageView[] dots;
    private int edit;
    private EditText editText;
    private SharedPreferences.Editor editor;
    private RelativeLayout edittextbody;
    private String end;
    private FllowerAnimation fllowerAnimation;
    private GiftMoneyDialog gift;
    private ImageView hang_iv;
    private int height;
    private String ifHead;
    private ImageView im_beautiful_letter;
    private ImageView im_live;
    private ImageView im_mission;
    private ImageView im_picture;
    private ImageView im_red;
    private ImageView im_video;
    private ImageView im_voice;
    private IndexTopicBean indexTopicBean;
    private int interval;
    private String introduce;
    private boolean isshow;
    private ImageView iv_canclee;
    private ImageView iv_commit;
    private ImageView iv_copy;
    private ImageView iv_dongtai;
    private ImageView iv_pen1;
    private ImageView iv_pen2;
    private ImageView iv_pic_text;
    private ImageView iv_red_area;
    private ImageView iv_redpackage;
    private ImageView iv_right_share;
    private ImageView iv_right_top1;
    private ImageView iv_right_top2;
    private ImageView iv_show;
    private ImageView iv_video;
    private ImageView iv_voice;
    private ImageView iv_wenhao;
    private JSONObject jsonObject_activity;
    private String last;
    private List<UnderTakingBean.Msg> list;
    private MyCommListView listView;
    private int live;
    private RelativeLayout live_layout;
    private LinearLayout ll_add;
    private LinearLayout ll_admin;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_edit_weixin;
    private LinearLayout ll_head;
    private LinearLayout ll_jianjie;
    private LinearLayout ll_minMenu;
    private RelativeLayout ll_red;
    private RelativeLayout ll_red_area;
    private LinearLayout ll_text;
    private LinearLayout ll_weixin;
    private ImageView logo;
    private ImageView mAnimation;
    private AspectLayout mAspectLayout;
    private View mBufferingIndicator;
    public Uri mCameraImageUri;
    private CommentConfig mCommentConfig;
    private LinearLayout mContainer;
    private long mLasttime;
    private View mLine;
    private MediaController mMediaController;
    private RecyclerViewPager mRecyclerViewPager;
    private PLVideoTextureView mVideoView;
    private RelativeLayout main_rl;
    private MediaPlayer mediaPlayer1;
    private ProgressDialog mm_progressDlg;
    private Message msg;
    private String myOwn;
    private int netWokState;
    private List<String> newacceptList;
    private String next;
    private int nextIndex;
    private String no_red;
    private int online;
    private TextView operation_phone;
    private String own_stream;
    private ImageView picture;
    private View popView;
    private PopupWindow popWnd;
    private String prefix;
    private CirclePresenter presenter;
    private int pro_Admin;
    private int progress;
    private String pubtime;
    private RelativeLayout real_main;
    private long remainder;
    private List<String> remainderList;
    private String replace;
    private RelativeLayout rl_beaginRed;
    private RelativeLayout rl_canyuactivity;
    private RelativeLayout rl_headlayout;
    private RelativeLayout rl_logo;
    private RelativeLayout rl_praise;
    private RelativeLayout rl_progress;
    private RelativeLayout rl_select;
    private RelativeLayout rl_waitRed;
    private String rtmp;
    private ScheduledExecutorService scheduledExecutorService;
    private Button sendIv;
    private SendVideoToQN sendVideoToQN;
    private String share_desc;
    private String share_link;
    private String share_logo;
    private String share_qrcode_size;
    private String share_title;
    private String share_x;
    private String share_y;
    private int show;
    private ShowComments showComm;
    private SharedPreferences sp;
    private String start;
    private String state;
    private String str_entry_id;
    private String suffix;
    private RefreshLayout swipeRefreshLayout;
    private String task_msg_id;
    private long temp;
    private String tempPhotoPath;
    private TextView text_main;
    private Timer timer2;
    private String title;
    private TextView tv_autograph;
    private TextView tv_countdown;
    private TextView tv_countdowntime;
    private TextView tv_dongtai;
    private TextView tv_hint_1;
    private TextView tv_hint_2;
    private TextView tv_name;
    private ImageView tv_play;
    private TextView tv_prasiely;
    private TextView tv_progress;
    private TextView tv_rank;
    private TextView tv_redamount;
    private TextView tv_waittimer;
    private TextView tv_wean;
    private TextView tv_weixin;
    private RelativeLayout view_pager_box;
    private int width;
    private List mlists = new ArrayList<>();
    private List testList = new ArrayList<>();
    private List ownList = new ArrayList<>();
    private List wOwnList = new ArrayList<>();
    private List reList = new ArrayList<>();
    private List taList = new ArrayList<>();
    private List<CommBean> OtherList = new ArrayList<>();
    List mylist = new ArrayList<>();
    private String order = "";
    private boolean isFromTask = false;
    private String MY_AD_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private boolean isPuse = false;
    private List<String> acceptList = new ArrayList<>();
    private boolean isFirstIn = false;
    private boolean firstInto = false;
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private boolean isFresh = false;
    private boolean mIsLiveStream = false;
    private Toast mToast = null;
    private int mRotation = 0;
    /**
     * Starts at 10 to match the 10-second window enforced in case 8902.
     */
    private long showtime = 10L;
    private int currentItem = 0;

    /**
     * Created through the no-argument Handler constructor, so messages run on the thread that
     * built the activity. That lets every case touch views directly.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CUTTENT_TIME:
                    //红包雨倒计时，到点后在展示与等待之间切换
                    try {
                        // Each CUTTENT_TIME tick counts temp down, and the tick that finds temp at
                        // 1 or less flips the phase. After a flip temp is set and decremented
                        // once, so with interval 5 the next ticks show 3 and 2, and the flip
                        // recurs on the fourth tick.
                        if (temp > 1L) {
                            temp--;
                            tv_waittimer.setText("" + temp);
                            tv_countdowntime.setText("" + temp);
                        } else {
                            isshow = !isshow;
                            mlists = hashMap.get(isshow);
                            adapter.notifyDataSetChanged();
                            // When paused, the same timing arithmetic runs without animation or
                            // sound, so the show/wait schedule stays aligned.
                            if (!isPuse) {
                                if (isshow) {
                                    fllowerAnimation.startAnimation();
                                    mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                    mediaPlayer1.start();
                                    // `last` must hold a decimal integer. Otherwise parseInt
                                    // throws, the catch below drops the rest of the tick, and
                                    // isshow is left flipped with temp unchanged.
                                    temp = Integer.parseInt(last);
                                } else {
                                    fllowerAnimation.clearAnimation();
                                    temp = interval;
                                }
                                temp--;
                                showView(isshow);
                            } else {
                                if (isshow) {
                                    temp = Integer.parseInt(last);
                                } else {
                                    temp = interval;
                                }
                                temp--;
                                showView(isshow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("\u9875\u9762\u662f\u5426\u5c55\u793a:" + isshow);
                    break;
                // msg.obj must be a NewRedRainBean.Activityinfo. Dots are built only when there
                // are images, and carousel autoplay starts one second later through START_PLAY.
                case 1: {
                    //设置轮播图
                    NewRedRainBean.Activityinfo activityinfo = (NewRedRainBean.Activityinfo) msg.obj;
                    CarouselAdapter recyclerPagerAdapter = new CarouselAdapter(context, carousel_img, activityinfo);
                    mRecyclerViewPager.setAdapter(recyclerPagerAdapter);
                    if (carousel_img.size() > 0) {
                        initDots();
                    }
                    handle.sendEmptyMessageDelayed(START_PLAY, 1000L);
                    break;
                }
                // Reloads from Url for the current phase with the third argument false. Case 1222
                // passes true and leaves mlists as it is.
                case 3: {
                    mlists.clear();
                    System.out.println("\u8fd9\u4e2a\u7684true\uff1a" + isshow);
                    mlists = getData(Url, isshow, false);
                    listView.setAdapter(adapter);
                    break;
                }
                case 13:
                    init();
                    break;
                case SET_CURRENT: {
                    //轮播图翻到下一页
                    currentItem = (currentItem + 1) % carousel_img.size();
                    Log.i("currentItem", "" + currentItem);
                    mRecyclerViewPager.smoothScrollToPosition(currentItem);
                    setCurDot(currentItem);
                    break;
                }
                case START_PLAY:
                    stopPlay();
                    startPlay();
                    break;
                // Cases 133, 233, 333, 633 and 1333 swap mlists to their source list only when it
                // is non-empty, so an empty result keeps the current data. Cases 133 and 633 do
                // not notify the adapter.
                case 133: {
                    Log.d("testList:", "" + testList.size());
                    if (testList != null && testList.size() != 0) {
                        Log.d("listcc:", "cccc");
                        // clear() empties whatever list mlists pointed to before, and earlier
                        // cases may have made that one of the source lists.
                        mlists.clear();
                        mlists = testList;
                    }
                    break;
                }
                case 233: {
                    Log.d("reList:", "" + reList.size());
                    if (reList != null && reList.size() != 0) {
                        mlists.clear();
                        mlists = reList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 333: {
                    Log.d("ownList:", "" + ownList.size());
                    if (ownList != null && ownList.size() != 0) {
                        mlists.clear();
                        mlists = ownList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 633: {
                    Log.d("wOwnList:", "" + wOwnList.size());
                    if (wOwnList != null && wOwnList.size() != 0) {
                        mlists.clear();
                        mlists = wOwnList;
                    }
                    break;
                }
                // mm_progressDlg must already exist when GO_LOAD or TASK_GUID arrives, or cancel()
                // throws.
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(HomePageActivity.this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                case 1222: {
                    getData(Url, isshow, true);
                    break;
                }
                case 1333: {
                    Log.i("taList:", "" + taList.size());
                    if (taList != null && taList.size() != 0) {
                        mlists.clear();
                        mlists = taList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Runs once per second with `remainder` in seconds. `remainder` must be positive
                // on entry: starting at 0 would take it below zero, and neither zero branch would
                // ever fire.
                case 8901: {
                    //红包雨开始前的倒计时，每秒一次
                    remainder--;
                    // Reaching zero opens the 10-second grab window. currtime records its start
                    // for case 8902.
                    if (remainder == 0L) {
                        showtime = 10L;
                        isShowbtn = true;
                        currtime = System.currentTimeMillis();
                        Glide.with(context).load(Integer.valueOf(R.drawable.red_go)).asGif().into(iv_red_area);
                        tv_countdown.setVisibility(View.GONE);
                        text_main.setText("\u5f00\u59cb\u62a2" + showtime + "''");
                    }
                    // Formats the remaining time as minutes and seconds. For example, 125 seconds
                    // shows as 02'05''.
                    long minutes = remainder / 60L;
                    long seconds = remainder % 60L;
                    tv_countdown.setText(String.format("%02d", Long.valueOf(minutes)) + "'"
                            + String.format("%02d", Long.valueOf(seconds)) + "''");
                    text_main.setText("\u7ea2\u5305\u96e8\u5012\u8ba1\u65f6  " + tv_countdown.getText());
                    if (remainder == 0L) {
                        //还有下一场则接着倒计时，否则停止并隐藏
                        if (remainderList.size() > nextIndex + 1) {
                            long timeDifferent = DateUtils.getTimeDifferent(remainderList.get(nextIndex),
                                    remainderList.get(nextIndex + 1));
                            remainder = timeDifferent;
                            nextIndex++;
                            // Breaking here keeps the timer running for the next session.
                            break;
                        }
                        // The last session has started, so the countdown stops and the area is
                        // hidden.
                        stopTimer();
                        ll_red_area.setVisibility(View.GONE);
                    }
                    break;
                }
                case 8902: {
                    //开抢按钮只显示10秒
                    if (System.currentTimeMillis() - currtime >= 10000L) {
                        isShowbtn = false;
                        Glide.with(context).load(count_entry_img).into(iv_red_area);
                        tv_countdown.setVisibility(View.VISIBLE);
                        break;
                    }
                    showtime--;
                    text_main.setText("\u5f00\u59cb\u62a2" + showtime + "''");
                    break;
                }
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                case ISLOADAFTER:
                    swipeRefreshLayout.setToLoading();
                    break;
                // Both checks test the same thing. Data is fetched only when mlists is empty, but
                // the adapter is attached every time.
                case 1008612:
                    if (mlists.size() == 0 || mlists.isEmpty()) {
                        mlists = getData(Url, isshow, false);
                    }
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };
}

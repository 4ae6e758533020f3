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
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import com.pili.pldroid.player.PLMediaPlayer;
import com.umeng.analytics.MobclickAgent;
import java.util.TimerTask;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.dalvetor.yijianzhuanfagongju.ImageEdit.FileUtils;
import com.dalvetor.yijianzhuanfagongju.util.NetUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.apache.http.Header;
import org.json.JSONException;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.bean.TaskLogs;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import org.json.JSONArray;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.pili.pldroid.player.AVOptions;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.WindowManager;
import com.dalvetor.yijianzhuanfagongju.community.utils.Parse;
import com.dalvetor.yijianzhuanfagongju.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.yijianzhuanfagongju.VideoMake.TenSecondVideoActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;
import com.dalvetor.yijianzhuanfagongju.beautyArticle.EditArticleActivity;
import com.dalvetor.yijianzhuanfagongju.community.widgets.HelpPopWindow;
import com.dalvetor.yijianzhuanfagongju.redRain.RedRainActivity;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.ToastUtil;
import com.dalvetor.yijianzhuanfagongju.wxPhotoPicker.PhotoPicker;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import com.dalvetor.yijianzhuanfagongju.community.utils.CommonUtils;
import com.dalvetor.yijianzhuanfagongju.util.TimeShowUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import com.dalvetor.yijianzhuanfagongju.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.yijianzhuanfagongju.community.adapter.LikesGridViewAdapter;
import com.dalvetor.yijianzhuanfagongju.community.widgets.ExpandTextView;
import com.dalvetor.yijianzhuanfagongju.community.widgets.SnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.view.RotateTextView;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import com.dalvetor.yijianzhuanfagongju.MovieRecorder.PlayVideosActivity;
import com.dalvetor.yijianzhuanfagongju.community.utils.UrlUtils;
import com.dalvetor.yijianzhuanfagongju.community.widgets.MultiImageView;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.helpDialog.ShowGridViewDialog;
import com.dalvetor.yijianzhuanfagongju.util.DownloadUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity behind the community home page. It acts as its own click listener, as the
 * CircleContract view and as the AlertdiagUtil callback target. Most of its state changes arrive
 * through the `handle` messages below.
 *
 * 社区主页
 *
 * Homepage screen for one user. It fills the signature, WeChat, latest-dynamic and VIP views from
 * the homepage request, and builds mlists from cached feed or task JSON.
 *
 * Activity that loads a task or a feed through getData and keeps the parsed beans in shared lists
 * that the adapter shows. Both lists are filled inside HTTP callbacks, after getData has already
 * returned.
 *
 * The community page activity. It shows a mixed list of task items and posts, and handles review,
 * red-packet, voice and delete actions on them.
 *
 * Community feed screen that acts as the presenter's view and hosts the adapter's click handlers
 * for two post types, CommBean and MtaskBean.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    /**
     * Holds one list per display phase, keyed by the current isshow value. The CUTTENT_TIME case
     * swaps mlists to `hashMap.get(isshow)`, so a key with no entry yields null.
     *
     * Key true maps to mylist and key false maps to OtherList. Each successful load puts the
     * current list objects here again.
     *
     * Keyed by isshow. Each key stores the mlists reference that was current when it was put.
     *
     * Passed to the presenter on delete together with mlists and isshow.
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
    /**
     * Must differ from the other request codes handled in onActivityResult (201, 203, 204).
     */
    private static int REQUEST_VIDEO_CODE = 0x79;
    private static final int TASK_GUID = 10086;
    //用户选择的图片
    /**
     * Static, so collected share paths are shared by all instances and outlive a single activity.
     *
     * Static, so it outlives any single activity instance. It is created lazily and appended to on
     * a worker thread in shareOnClick.
     */
    private static ArrayList<String> picFilePaths;//分享朋友圈转发photoList

    /**
     * Static so that the static showLoading and hideLoading can reach it. It must be assigned before
     * either is called.
     */
    private static RelativeLayout rl_loading;

    // 收到1时隐藏加载中的布局
    /**
     * A Handler made with no arguments binds to the looper of the thread that initializes this
     * class. Only message 1 is handled, which hides the loading overlay; other what values are
     * ignored.
     */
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
    private String Myself_uid;        // 个人主页id
    private String Operation_moblie;
    private int TIME2;
    private String Url;
    private ACache aCache;
    private CommAdapter adapter;
    private ImageView addVip;// 官方认证加V标签
    private AnimationDrawable animationDrawable;
    //获取集赞数和排名
    private AsyncHttpClient asyncHttpClientq;
    private ProgressBar bar;
    private RelativeLayout bodyLayout;
    private Button btn_delect;
    private Button btn_forever;
    private Button btn_one;
    private TextView btn_share_priase;
    private Button btn_start;
    private List<String> carousel_img;//轮播图
    private String cash_money;
    private String census;
    private CircleImageView circleimage;    //头像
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
    private ImageView[] dots;//小点的图片信息
    private int edit;
    private EditText editText;
    private SharedPreferences.Editor editor;
    private RelativeLayout edittextbody;
    private String end;//红包结束时间
    private FllowerAnimation fllowerAnimation;
    private GiftMoneyDialog gift;
    private ImageView hang_iv;
    private int height;
    private String ifHead;            // 是否进入我的界面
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
    private boolean isshow;//判断等待红包界面和入场界面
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
    private int live;//直播间资格0没有，1有资格
    private RelativeLayout live_layout;
    private LinearLayout ll_add;
    private LinearLayout ll_admin;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_edit_weixin;
    private LinearLayout ll_head;//集赞区域
    private LinearLayout ll_jianjie;
    private LinearLayout ll_minMenu;
    private RelativeLayout ll_red;
    private RelativeLayout ll_red_area;
    private LinearLayout ll_text;
    private LinearLayout ll_weixin;
    private ImageView logo;
    private ImageView mAnimation;//正在播放语音
    private AspectLayout mAspectLayout;
    private View mBufferingIndicator;
    public Uri mCameraImageUri;
    private CommentConfig mCommentConfig;
    private LinearLayout mContainer;//点的容器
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
    private List<String> newacceptList;//接受人群
    private String next;
    private int nextIndex;
    private String no_red;
    private int online;//0不在线
    private TextView operation_phone;
    private String own_stream;//直播间id
    private ImageView picture;
    private View popView;
    private PopupWindow popWnd;
    /**
     * Image URL parts taken from the "image" object of the last response with status 200. Every
     * such response overwrites them.
     */
    private String prefix;
    private CirclePresenter presenter;
    private int pro_Admin;
    private int progress;
    private String pubtime;
    private RelativeLayout real_main;
    private long remainder;
    private List<String> remainderList;
    private String replace;
    /**
     * 倒计时
     */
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
    //点击二维码扫描分享的数据
    private String share_logo;
    private String share_qrcode_size;
    private String share_title;
    private String share_x;
    private String share_y;
    private int show;
    private ShowComments showComm;
    // 红包
    private SharedPreferences sp;
    private String start;
    private String state;
    private String str_entry_id;          //传进来的入口id
    private String suffix;
    private RefreshLayout swipeRefreshLayout;
    private String task_msg_id;
    private long temp;//时间
    private String tempPhotoPath;
    private TextView text_main;
    private Timer timer2;  //定时器
    private String title;
    private TextView tv_autograph;   // 个性签名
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
    private TextView tv_weixin;             // 微信号
    private RelativeLayout view_pager_box;
    private int width;
    /**
     * This raw list holds CommBean items from readAcheData and MtaskBean items from readTaskAc.
     * Readers have to check each element's type.
     *
     * After an isAcahe load it is reassigned, not copied, so it becomes the very same object as
     * mylist or OtherList.
     *
     * Holds CommBean items in display order. Loads append to it in place, and its last element
     * supplies the cursor for the next page.
     */
    private List mlists = new ArrayList<>();
    private List testList = new ArrayList<>();
    private List ownList = new ArrayList<>();
    private List wOwnList = new ArrayList<>();
    private List reList = new ArrayList<>();
    private List taList = new ArrayList<>();
    /**
     * Holds only feed items whose type is not 4. The same bean objects are also added to mylist.
     */
    private List<CommBean> OtherList = new ArrayList<>();//非关注数据
    /**
     * Raw list filled by both branches of getData. The task branch adds MtaskBean objects and the
     * feed branch adds CommBean objects. getData never clears it, so each call appends after what
     * an earlier call left.
     */
    List mylist = new ArrayList<>();
    /**
     * Selects which saved cursor key is sent with a feed load. Empty means no cursor and no uid
     * are sent.
     */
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
    //直播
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
                                    if (mediaPlayer1 != null) mediaPlayer1.release();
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
                case LOAD_IMG_SUCCESS: {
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
                        Glide.with(context).load(R.drawable.red_go).asGif().into(iv_red_area);
                        tv_countdown.setVisibility(View.GONE);
                        text_main.setText("\u5f00\u59cb\u62a2" + showtime + "''");
                    }
                    // Formats the remaining time as minutes and seconds. For example, 125 seconds
                    // shows as 02'05''.
                    long minutes = remainder / 60L;
                    long seconds = remainder % 60L;
                    tv_countdown.setText(String.format("%02d", minutes) + "'"
                            + String.format("%02d", seconds) + "''");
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
                        hideLoading();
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
    /**
     * The end of a live stream is reported only as a toast. The player and layout are left as they
     * are.
     */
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
    private boolean isCommit = false;
    private boolean isLogo = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private boolean mIsStop = false;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        
        context=this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor=sp.edit();
        System.out.println("\u8fdb\u6765\u4e8633333232");
        //初始化aCache
        aCache = ACache.get(context);
        real_main = (RelativeLayout) findViewById(R.id.real_main);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        iv_pic_text = (ImageView) findViewById(R.id.btn1);
        iv_voice = (ImageView) findViewById(R.id.btn2);
        iv_video = (ImageView) findViewById(R.id.btn3);
        iv_redpackage = (ImageView) findViewById(R.id.btn4);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        iv_wenhao = (ImageView) findViewById(R.id.iv_wenhao);
        iv_canclee = (ImageView) findViewById(R.id.iv_canclee);

        real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        rl_canyuactivity = (RelativeLayout) findViewById(R.id.rl_canyuactivity);
        rl_praise = (RelativeLayout) findViewById(R.id.rl_praise);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        circleimage = (CircleImageView) findViewById(R.id.circleimage);
        tv_prasiely = (TextView) findViewById(R.id.tv_prasiely);
        tv_wean = (TextView) findViewById(R.id.tv_wean);
        btn_share_priase = (TextView) findViewById(R.id.btn_share_priase);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        rl_canyuactivity.setVisibility(View.GONE);
        rl_select.setVisibility(View.GONE);
        iv_canclee.setOnClickListener(this);
        //我要参加
        rl_canyuactivity.setOnClickListener(this);
        iv_pic_text.setOnClickListener(this);
        circleimage.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_wenhao.setOnClickListener(this);
        iv_redpackage.setOnClickListener(this);
        //点击空白处收起软键盘
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()) {
                }
                try {
                    // getCurrentFocus() returns null when no view has focus, and that NPE is
                    // caught. Returning the hide result consumes the touch only when the keyboard
                    // was actually hidden.
                    return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
                // Reached only after the NPE, so the touch is passed on unconsumed.
                return false;
            }
        });

        presenter=new CirclePresenter(this,context);
        showComm = new ShowComments(this,context);
        // "no_id" stands in when no entry_id has been stored.
        str_entry_id = sp.getString("entry_id", "no_id");
        //初始化视频文件上传类
        sendVideoToQN = new SendVideoToQN(context,sp);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("redpackage_show");
        registerReceiver(broadcastReceiver, intentFilter);

        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // The spinner end offset is 24dp converted to pixels. For example, density 3.0 gives 72px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) findViewById(R.id.listview);

        bar = (ProgressBar) findViewById(R.id.bar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        comm_back = (RelativeLayout) findViewById(R.id.comm_back);
        comm_back.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_delect = (Button) findViewById(R.id.btn_delect);
        btn_forever = (Button) findViewById(R.id.btn_forever);
        operation_phone = (TextView) findViewById(R.id.tv_operation);

        //标题栏
        text_main = (TextView) findViewById(R.id.text_main);
        //主页
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        hang_iv = (ImageView) findViewById(R.id.hang_iv);
        iv_commit = (ImageView) findViewById(R.id.iv_commit);
        iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
        /**  倒计时 */
        rl_beaginRed= (RelativeLayout) findViewById(R.id.rl_beaginRed);
        tv_countdowntime= (TextView) findViewById(R.id.tv_countdownTime);
        rl_waitRed= (RelativeLayout) findViewById(R.id.rl_waitRed);
        tv_waittimer= (TextView) findViewById(R.id.tv_waitTimer);
        tv_redamount= (TextView) findViewById(R.id.tv_redamount);
        iv_right_top2.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        btn_delect.setOnClickListener(this);
        btn_forever.setOnClickListener(this);
        hang_iv.setOnClickListener(this);
        iv_commit.setOnClickListener(this);

        adapter = new CommAdapter(this);
        //设置动画
        fllowerAnimation = new FllowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        main_rl.addView(fllowerAnimation);
        real_main.setVisibility(View.VISIBLE);
        mInitView();//初始化
        
        //从掉用页面获取到的值
        final String type = getIntent().getStringExtra("TYPE");
         task_msg_id = getIntent().getStringExtra("Task_msg_id");
        // The task id is persisted even when the extra is absent. In that case it is null, and the
        // cache key below becomes "nulltask".
        editor.putString("task_msg_id",task_msg_id);
        editor.commit();
        ifHead = getIntent().getStringExtra("ifHead");
        myOwn = getIntent().getStringExtra("person_id");
        Myself_uid = getIntent().getStringExtra("Myself_uid");
        System.out.println("sdfa:"+Myself_uid);

        //不是管理人员和分配的处理人
        if (!("isHead").equals(ifHead) && TextUtils.isEmpty(myOwn)) {
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
            ll_admin.setVisibility(View.GONE);
        } else {
            //任务管理员或处理人
            isLoop = false;
            ll_add.setVisibility(View.GONE);//加任务按钮
            ll_red.setVisibility(View.GONE);
            ll_admin.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);//发布社区按钮
            System.out.println("moblie：" + Operation_moblie);
            //判断登录者是不是有发布社区的权限
            int manager = sp.getInt("manager",0);
            // The admin panel is shown only when the stored "manager" preference is exactly 1. A
            // missing value defaults to 0.
            if (manager == 1) {
                ll_admin.setVisibility(View.VISIBLE);
            }
            operation_phone.setText(Operation_moblie);
        }

        //首页的数据
        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.service.example/api/task/info/";
            iv_right_share.setVisibility(View.GONE);
            iv_right_top2.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            rl_canyuactivity.setVisibility(View.GONE);
            hang_iv.setVisibility(View.VISIBLE);
            // The endpoint URL rides on the view tag so the click path can read it from the view.
            hang_iv.setTag(Url);
            iv_commit.setTag(Url);
            text_main.setText("任务");
            // With a cached entry, the page is drawn from the cache first and getData's result is
            // discarded. Without one, the returned list becomes mlists.
            if(aCache.getAsJSONObject(task_msg_id+"task")!=null){
                readTaskAc();//读取缓存设置页面
                listView.setAdapter(adapter);
                getData(Url,true,true);//显示加载数据后的页面
            }else{
                mlists=getData(Url,true,false);//请求网络数据
                listView.setAdapter(adapter);
            }

        }else{
            hang_iv.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            Url = "https://api.service.example/api/get/messages/";

            initView();//初始化页面
        }
        // This must stay after the branch above, since Url is only assigned there.
        iv_right_top2.setTag(Url);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh body runs 1500 ms after the gesture, not immediately.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        //集合为null
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else {
                            //集合为0
                            if (mlists.size() == 0) {
                                if ("task".equals(type)) {
                                    Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                                } else {
                                    if (description_MyHome.getVisibility()==View.VISIBLE) {
                                        inithome(2);
                                    }
                                }


                            } else {
                                if (rl_praise.getVisibility()==View.VISIBLE) {
                                    initPraise();
                                }
                                netWokState = NetUtil.getNetWrokState(context);
                                // getNetWrokState returning -1 is treated as offline, and no
                                // request is sent.
                                if (netWokState == -1) {
                                    Toast.makeText(HomePageActivity.this, "请检查网络!!!", Toast.LENGTH_SHORT).show();
                                } else {

                                    // The fresh list goes to reList and not mlists. Message 233
                                    // follows right after the call.
                                    reList = getData(Url, isshow, false);
                                    handle.sendEmptyMessage(233);
                                }
                            }
                        }

                        // Runs on every path, so the spinner always stops even when nothing was
                        // fetched.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);

            }
        });
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // Load-more is posted to the next frame without a delay, unlike pull-to-refresh.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
                        } else {
                            //集合为0
                            if (mlists.size() == 0) {
                                if (description_MyHome.getVisibility()==View.VISIBLE) {
                                    inithome(2);
                                }else {
                                    Toast.makeText(HomePageActivity.this,"网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // More data is requested only when the current list is non-empty.
                                getLoadData();

                            }
                        }
                    }
                });

            }
        });
        initVariable();
    }

    /**
     * 弹出拍照/相册选择菜单
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }
    public void showPostMenu() {
        dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照",
                "相册"
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh file name is built for each capture and kept in fields, because the
                    // result only arrives later in onActivityResult.
                    tempPhotoPath = FileUtils.DCIMCamera_PATH +
                                    FileUtils.getNewFileName() +
                                    ".jpg";

                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    // Request codes 203 and 201 must stay in step with the cases in
                    // onActivityResult.
                    startActivityForResult(intent, REQ_CODE_CAMERA);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "选择照片"),
                            REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        // Setting this after show() still applies to the dialog that is already showing.
        dig.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 裁剪后的图片
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] imagee = data.getByteArrayExtra("bitmap");
            if (imagee != null) {
                Bitmap photo = BitmapFactory.decodeByteArray(imagee, 0, imagee.length);
                if (photo != null) {
                    Log.d("size:", "" + getBitmapsize(photo));
                    String base64 = bitmapToBase64(photo);
                    // The "image/png" prefix matches the PNG encoding in bitmapToBase64 and turns
                    // the payload into a data URI.
                    base64 = "data:image/png;base64," + base64;

                    Log.d("base64", "base64:" + base64);
                    uploadAvatarImg(base64);
                    photo.recycle();
                }
            }
        }

        //从相册选中视频后相应
        if(requestCode == REQUEST_VIDEO_CODE && data != null){
            Uri uri = data.getData();
            String path = com.dalvetor.yijianzhuanfagongju.NewOneKeyVideo.util.FileUtils.getPath(context, uri);
            //判断视频大小
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if(cursor != null){
                if(cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider's
                    // cursor has no SIZE column.
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // Integer division truncates to whole MiB, so a 30.9 MiB file gives d = 30 and
                    // passes; only 31 MiB (32505856 bytes) or more is rejected.
                    int d = (int)(size/(1024*1024));
                    if(d > 30){
                        Toast.makeText(context,"视频文件要小于30M", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //上传视频
                    if(!TextUtils.isEmpty(path)){
                        sendVideoToQN.uploadVideo(path,rl_progress,bar,tv_progress);
                    }
                }
                cursor.close();
            }
        }

        // 结果码为成功时
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // 从相册选中
                case REQ_CODE_GALLERY:
                    // data.getData 返回的是文件的Uri
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");

                    }
                    break;
                // 拍照
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // With EXTRA_OUTPUT set, the camera writes to that file and usually returns no
                    // data Intent, so the URI and path saved before launch are used.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
                default:
                    break;
            }

        }

    }

    public long getBitmapsize(Bitmap bitmap) {
        // This is the pixel buffer size, not the file size. For example, a 100x100 ARGB_8888
        // bitmap has 400 bytes per row, giving 40000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Chooses handler message TASK_GUID when isCommit is true, and GO_LOAD otherwise.
     */
    public void downLoadGood() {
        if (isCommit) {
            handle.sendEmptyMessage(TASK_GUID);
        }else {
            handle.sendEmptyMessage(GO_LOAD);
        }

    }

    /**
     * Returns null when the bitmap is null or an IOException occurs. The input bitmap is recycled
     * on success, so callers must not draw or reuse it afterwards.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks every 76 characters.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                bitmap.recycle();
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * 读取本地图库照片
	 *
	 * @param selectedImage
	 */
	public void readLocalImage(Uri selectedImage, String path) {
		// A null Uri starts nothing.
		if (selectedImage != null) {
			Intent choiceIntent = new Intent(HomePageActivity.this,
					KSYCropPhotoActivity.class);
			choiceIntent.putExtra(IMAGE_URI, selectedImage);
			choiceIntent.putExtra("type", 1);
			choiceIntent.putExtra("path", path);
			// The cropped result comes back through onActivityResult with request code 204.
			startActivityForResult(choiceIntent, REQ_CODE_CROPPhOTO);
		}
	}

    public void uploadAvatarImg(final String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url;
        RequestParams params;
        // isLogo picks the portrait endpoint over the entry picture endpoint and is reset to
        // false, so each portrait upload needs the flag set again.
        if (!isLogo) {
            url = "https://api.shareapp.example/api/entry/picture/";
            params = new RequestParams();
            params.put("pic", base64img);
            params.put("k_uid", sp.getString("userId", ""));
            System.out.println("ssdf:" + sp.getString("userId", ""));
            // A non-empty myOwn always goes as e_uid. Otherwise Myself_uid is sent, and when both
            // are empty the stored entry_id is sent instead.
            if (TextUtils.isEmpty(Myself_uid)) {
                if (TextUtils.isEmpty(myOwn)) {
                    params.put("entry_id", sp.getString("entry_id", ""));
                } else
                    params.put("e_uid", myOwn);
                System.out.println("erfgdffh:" + sp.getString("entry_id", ""));
            } else {
                if (TextUtils.isEmpty(myOwn)) {
                    params.put("e_uid", Myself_uid);
                    System.out.println("sdsdf:" + Myself_uid);
                } else
                    params.put("e_uid", myOwn);
            }
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------------------" + statusCode);
                    // Decodes the body with the platform default charset.
                    String result = new String(responseBody);
                    Log.e("LiveVideoActivity", result);
                    String msg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "msg" is absent, which skips both the refresh and
                        // the success toast.
                        msg = jsonObject.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        uploadFocusMap();
                        Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable e) {
                    System.out.println("请求失败");
                    e.printStackTrace();
                }
            });
        } else {
            isLogo = false;
            url = "https://api.shareapp.example/api/user/change_portrait/";
            params = new RequestParams();
            params.put("base64", base64img);
            params.put("uid", sp.getString("userId", ""));
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode-------------------" + statusCode);
                    String result = new String(responseBody);
                    String msg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // As in the picture upload, a reply without "msg" skips the refresh and
                        // the toast.
                        msg = jsonObject.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        uploadFocusMap();
                        Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable e) {
                    System.out.println("请求失败");
                    e.printStackTrace();
                }
            });
        }
	}

	public void initVariable() {
		mm_progressDlg = new ProgressDialog(this);
		// Determinate horizontal style, so the dialog shows a bar that progress values fill.
		mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mm_progressDlg.setIndeterminate(false);
	}

	// 每秒向 handle 发送一次 what=0 的消息，直到 isLoop 为 false
	private void threadTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isLoop) {
					// A fresh Message is obtained on each pass because a sent Message belongs to
					// the queue and must not be reused. The sleep comes first, so the first tick
					// arrives about a second after start. An interrupt skips that tick but does
					// not end the loop.
					msg = Message.obtain();
					try {
						Thread.sleep(1000);
						msg.what = CUTTENT_TIME;
						handle.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 初始化
	 */
	public void mInitView() {
		// The listener reads edittextbody only at touch time, so the assignment below is in place
		// before any touch. While the input box is visible, the first touch only hides it and is
		// consumed.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (edittextbody.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE, null);
					return true;
				}

				return false;
			}
		});

		edittextbody = (RelativeLayout) findViewById(R.id.editTextBodyLl);
		editText = (EditText) findViewById(R.id.circleEt);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit of the comment field hides rl_praise.
				rl_praise.setVisibility(View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int d = s.length();
				int i = 30 - d;
				// The toast fires only when the length is exactly 30, so it shows on reaching 30
				// and not for longer text.
				if (i == 0)
					Toast.makeText(HomePageActivity.this, "评论不超过30字！", Toast.LENGTH_SHORT).show();
			}
		});
		sendIv = (Button) findViewById(R.id.sendIv);
		sendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming makes a whitespace-only comment count as empty.
				content = editText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT)
							.show();
				} else {
					// mCommentConfig is reused, so each send overwrites its content before the
					// presenter gets it.
					mCommentConfig.content = content;
					presenter.addComment(mCommentConfig, sp);
					updateEditTextBodyVisible(View.GONE, null);
				}
			}
		});
	}

	/**
	 * 初始化相关view的初始化
	 */
	public void initView() {
		// The header is added before any setAdapter call further down in this method.
		View listHead = View.inflate(context, R.layout.list_comm, null);
		listView.addHeaderView(listHead);

		rl_headlayout = (RelativeLayout) listHead.findViewById(R.id.rl_headlayout);
		mLine = listHead.findViewById(R.id.wx_layout_view);

		logo = (ImageView) listHead.findViewById(R.id.logo);
		picture = (ImageView) listHead.findViewById(R.id.picture);
		tv_name = (TextView) listHead.findViewById(R.id.tv_name);
		description_MyHome = (LinearLayout) listHead.findViewById(R.id.description_MyHome);
		ll_dongtai = (LinearLayout) listHead.findViewById(R.id.ll_dongtai);
		ll_weixin = (LinearLayout) listHead.findViewById(R.id.ll_weixin);
		ll_jianjie = (LinearLayout) listHead.findViewById(R.id.ll_jianjie);
		ll_edit_weixin = (LinearLayout) listHead.findViewById(R.id.ll_edit_weixin);
		tv_weixin = (TextView) listHead.findViewById(R.id.tv_weixin);
		iv_copy = (ImageView) listHead.findViewById(R.id.iv_copy);
		iv_copy.setVisibility(View.GONE);
		tv_autograph = (TextView) listHead.findViewById(R.id.tv_autograph);
		tv_hint_1 = (TextView) listHead.findViewById(R.id.tv_hint_1);
		tv_hint_2 = (TextView) listHead.findViewById(R.id.tv_hint_2);
		tv_dongtai = (TextView) listHead.findViewById(R.id.tv_dongtai);
		iv_dongtai = (CircleImageView) listHead.findViewById(R.id.iv_dongtai);
		addVip = (ImageView) listHead.findViewById(R.id.iv_addV);
		tv_weixin.addTextChangedListener(new MyTextWatcher(tv_weixin, tv_hint_1));
		tv_autograph.addTextChangedListener(new MyTextWatcher(tv_autograph, tv_hint_2));

		ll_red_area = (RelativeLayout) listHead.findViewById(R.id.ll_red_area);
		view_pager_box = (RelativeLayout) listHead.findViewById(R.id.view_pager_box);
		rl_logo = (RelativeLayout) listHead.findViewById(R.id.rl_logo);
		iv_red_area = (ImageView) listHead.findViewById(R.id.iv_red_area);
		ll_text = (LinearLayout) listHead.findViewById(R.id.ll_text);
		tv_countdown = (TextView) listHead.findViewById(R.id.tv_countdown);
		ll_red_area.setVisibility(View.GONE);
		view_pager_box.setVisibility(View.GONE);
		rl_logo.setVisibility(View.VISIBLE);

		new AlertdiagUtil().setOnAlertDiagListener(this);

		ll_jianjie.setOnClickListener(this);
		ll_edit_weixin.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		iv_red_area.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		System.out.println("widthssd:" + width);
		height = dm.heightPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_text.getLayoutParams();
		// Integer division happens before the multiply, so the margin grows in steps of 40 px. A
		// 1080 px wide screen gives 1080 / 320 = 3, times 40 = 120 px, and any width under 320
		// gives 0.
		params.setMargins(0, 0, width / 320 * 40, 0);
		ll_text.setLayoutParams(params);
		
		iv_pen1 = (ImageView) listHead.findViewById(R.id.iv_pen1);
		iv_pen2 = (ImageView) listHead.findViewById(R.id.iv_pen2);
        descriptionLayout = (LinearLayout) listHead.findViewById(R.id.description_id_new);
		descriptionLayout.setOnClickListener(this);

		rl_praise.setVisibility(View.GONE);

		initTopRVP(listHead);

		final String ac_login = aCache.getAsString(str_entry_id + "acLogin");

		final String ac_pict = aCache.getAsString(str_entry_id + "acPict");

		String f_ac_login = aCache.getAsString(Myself_uid + "fAcLogin");
		String f_ac_pict = aCache.getAsString(Myself_uid + "facPict");

		String pict = aCache.getAsString(myOwn + "pict");
		String login = aCache.getAsString(myOwn + "origin");

		// The page mode comes from ifHead and myOwn. Both empty shows the main community, only
		// myOwn set shows one's own home with inithome(1), and ifHead set shows a home page with
		// inithome(2).
		if (TextUtils.isEmpty(ifHead)) {
			if (TextUtils.isEmpty(myOwn)) {
				// Both images are shown only when both cached values are present. isEmpty treats
				// null as empty.
				if (!TextUtils.isEmpty(ac_login) & !TextUtils.isEmpty(ac_pict)) {
					showImage.show(ac_login, logo, false, true, 0);
					showImage.show(ac_pict, picture, false, true, 0);
				}
			} else {
				// Only null is checked here, so an empty cached string still reaches showImage.
				if (login != null & pict != null) {
					showImage.show(login, logo, false, true, 0);
					showImage.show(pict, picture, false, true, 0);
				}
            }
		} else {
			if ((!TextUtils.isEmpty(f_ac_login) & !TextUtils.isEmpty(f_ac_pict))) {
				Log.d("fffff:", f_ac_login + "," + f_ac_pict);
				showImage.show(f_ac_login, logo, false, true, 0);
				showImage.show(f_ac_pict, picture, false, true, 0);
			}
		}
		isMainCommunity = false;
		if (TextUtils.isEmpty(ifHead)) {
			if (TextUtils.isEmpty(myOwn)) {
				isMainCommunity = true;
				rl_canyuactivity.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(sp.getString("pro_id", "")) || "0".equals(sp.getString("pro_id", "")))
					rl_praise.setVisibility(View.GONE);
				else
					rl_praise.setVisibility(View.VISIBLE);

				if (sp.getString("entry_id", "").equals("225")) {
                    rl_canyuactivity.setVisibility(View.GONE);
                    rl_headlayout.setVisibility(View.GONE);
                }

				// Grows from 0 to 1.1 times its size around its center over 1000 ms. Without
				// fillAfter the view returns to its normal size when the animation ends.
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(1000);
				rl_canyuactivity.startAnimation(scaleAnimation);

				description_MyHome.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
			} else {
				rl_canyuactivity.setVisibility(View.GONE);
				inithome(1);
				initTopic(1);
				descriptionLayout.setVisibility(View.GONE);
				description_MyHome.setVisibility(View.VISIBLE);
				text_main.setText("个人主页");
				text_main.setTextSize(15);

			}
		} else {
			inithome(2);
			initTopic(1);
			descriptionLayout.setVisibility(View.GONE);
			description_MyHome.setVisibility(View.VISIBLE);
			text_main.setText("个人主页");
			rl_canyuactivity.setVisibility(View.GONE);
            text_main.setTextSize(15);
            // With ifHead set and no myOwn, the editing controls appear only when the stored
            // userId equals Myself_uid.
            if (TextUtils.isEmpty(myOwn)) {
                if (sp.getString("userId", "").equals(Myself_uid)) {
                    ll_dongtai.setVisibility(View.VISIBLE);
                    iv_pen1.setVisibility(View.VISIBLE);
                    iv_pen2.setVisibility(View.VISIBLE);
                } else {
                    ll_dongtai.setVisibility(View.GONE);
                    iv_pen1.setVisibility(View.GONE);
                    iv_pen2.setVisibility(View.GONE);
                }
            } else {
				ll_dongtai.setVisibility(View.VISIBLE);
				iv_pen1.setVisibility(View.VISIBLE);
				iv_pen2.setVisibility(View.VISIBLE);
			}
		}
        uploadFocusMap();
		// A preferences file named after the entry id records whether this entry was opened
		// before. The flag is committed synchronously before message 3 is queued, so only the
		// first visit takes this branch.
		SharedPreferences sharedPreferences =
				getSharedPreferences(str_entry_id, MODE_PRIVATE);
		firstInto = sharedPreferences.getBoolean("firstInto", true);
		if (firstInto) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("firstInto", false);
			editor.commit();

            handle.sendEmptyMessageDelayed(3, 1000);
        } else {
            // The personal home page returns here after posting 1008612, so the picture and logo
            // click listeners at the end of this method are set only on the other paths.
            if (description_MyHome.getVisibility() == View.VISIBLE) {
                System.out.println("sdsd:个人首页");
                handle.sendEmptyMessage(1008612);
                return;
            } else if (sp.getBoolean("isApache" + str_entry_id, false)) {
                if (TextUtils.isEmpty(ifHead)) {
                    if (TextUtils.isEmpty(myOwn)) {
                        if (aCache.getAsJSONObject(str_entry_id + "8") != null) {
                            Log.i("isShow:", isshow + "");
                            readAcheData();
                            if (description_MyHome.getVisibility() != View.VISIBLE)
                                listView.setAdapter(adapter);
                            handle.sendEmptyMessageDelayed(1222, 1000);
                        } else
                            handle.sendEmptyMessageDelayed(3, 1000);
                    } else {
                        if (aCache.getAsJSONObject(myOwn + "myOwn") != null) {
                            readAcheData();
                            if (description_MyHome.getVisibility() != View.VISIBLE)
                                listView.setAdapter(adapter);
                            handle.sendEmptyMessageDelayed(1222, 1000);
                        } else
                            handle.sendEmptyMessageDelayed(3, 1000);
                    }
                } else {
                    if (aCache.getAsJSONObject(Myself_uid + "main") != null) {
                        readAcheData();
                        if (description_MyHome.getVisibility() != View.VISIBLE)
                            listView.setAdapter(adapter);
                        handle.sendEmptyMessageDelayed(1222, 1000);
                    } else
                        handle.sendEmptyMessageDelayed(3, 1000);
                }
            } else if (description_MyHome.getVisibility() == View.GONE)
                handle.sendEmptyMessageDelayed(3, 1000);
        }

        picture.setOnClickListener(this);
        logo.setOnClickListener(this);
    }

    /**
     * Appends page 1 of the user's own topics to topicList without clearing it. numb 1 posts
     * message 4 and any other value posts 34. An empty list posts nothing, and a failed request is
     * ignored.
     */
    private void initTopic(final int numb) {
        String url = "https://api.shareapp.example/app/topic/own/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", Myself_uid);
        requestParams.put("page", 1);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String retData = new String(responseBody);
                System.out.println("sdsad:" + retData);
                Gson gson = new Gson();
                indexTopicBean = gson.fromJson(retData, IndexTopicBean.class);
                // Status is compared as the string "200". Any other status shows the server's msg.
                if (indexTopicBean.getStatus().equals("200")) {
                    if (indexTopicBean.getInfo() != null
                            && indexTopicBean.getInfo().size() > 0) {
                        for (IndexTopicBean.InfoBean bean : indexTopicBean
                                .getInfo()) {
                            topicList.add(bean);
                        }
                        Message msg = new Message();
                        if (numb == 1)
                            msg.what = 4;
                        else
                            msg.what = 34;
                        handle.sendMessage(msg);
                    }
                } else {
                    Toast.makeText(getBaseContext(), indexTopicBean.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 查询页面信息
     */
    private void inithome(final int k) {
        String url = "https://api.app.example/app/person/homepage/";
        RequestParams reques = new RequestParams();
        // k = 1 queries the stored userId, or "0" when none is stored. k = 2 queries Myself_uid.
        // Any other k sends the request with no uid.
        if (k == 1) {
            reques.put("uid", sp.getString("userId", "0"));
        } else if (k == 2) {
            reques.put("uid", Myself_uid);
        }
        // The loopj handler delivers callbacks on the looper of the thread that created it. Views
        // are updated in onSuccess, so inithome must be called from the main thread.
        HttpUtil.get(url, reques, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // This decodes with the platform default charset.
                String json = new String(bytes);
                System.out.println("sdfvds:" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    int status = object.getInt("status");
                    // Views change only for status 200. Other statuses, a failed request and a
                    // JSONException all leave the screen as it was.
                    if (status == 200) {
                        final PersonalStateBean personalState = new Gson().fromJson(json, PersonalStateBean.class);
                        tv_autograph.setText(personalState.info.signature);
                        tv_weixin.setText(personalState.info.wx_account);
                        // Visibility is adjusted only when the stored userId differs from
                        // Myself_uid, that is, on someone else's page. On your own page the intro,
                        // WeChat and divider rows keep whatever visibility they already have, even
                        // when empty.
                        if (!sp.getString("userId", "").equals(Myself_uid)){
                            if (TextUtils.isEmpty(personalState.info.signature)){
                                ll_jianjie.setVisibility(View.GONE);
                            }else {
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(personalState.info.wx_account)){
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            }else {
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            // The divider is hidden only when both signature and wx_account are
                            // empty.
                            if (TextUtils.isEmpty(personalState.info.signature)&&TextUtils.isEmpty(personalState.info.wx_account)){
                                mLine.setVisibility(View.GONE);
                            }else {
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }
                        // The dynamic row is hidden when either head or desc is empty. Otherwise
                        // name, desc and content are joined with no separator. For example, "Ann"
                        // + " liked" + " your post" becomes "Ann liked your post".
                        if (TextUtils.isEmpty(personalState.dynamic.head) || TextUtils.isEmpty(personalState.dynamic.desc)) {
                            ll_dongtai.setVisibility(View.GONE);
                        } else {
                            tv_dongtai.setText(personalState.dynamic.name + personalState.dynamic.desc + personalState.dynamic.content);
                            showImage.show(personalState.dynamic.head, iv_dongtai, true, false, 0);
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click sends the stored userId, not the uid of the page
                                    // being shown.
                                    RequestParams params = new RequestParams();
                                    params.put("uid", sp.getString("userId", "0"));
                                    HttpUtil.get("https://api.app.example/api/del/community/dynamic_msg/", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                            String jso = new String(bytes);
                                            System.out.println("dfds:" + jso);
                                            // The refresh reloads the page shown, with the
                                            // same k.
                                            inithome(k);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                                        }
                                    });
                                    // The link is opened right away, without waiting for the
                                    // delete request. The request's callback, and with it the
                                    // reload, arrives later while the new screen may already be in
                                    // front.
                                    CommUtils.StartActivityForKSY(HomePageActivity.this, personalState.dynamic.link);
                                }
                            });
                        }
                        // A vip value of 0 hides the badge, and any other value shows it.
                        if (personalState.info.vip == 0) {
                            addVip.setVisibility(View.GONE);
                        } else {
                            addVip.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 读取缓存的动态数据（个人主页、仅看自己或入口）
     */
    private void readAcheData() {

        JSONObject asJSONObject = null;
        try {
            // The cache key is chosen in this order: a non-empty ifHead gives Myself_uid + "main",
            // otherwise a non-empty myOwn gives myOwn + "myOwn", otherwise str_entry_id + "8". For
            // example, Myself_uid "42" reads "42main". These keys must match the ones used when
            // the cache was written.
            if (TextUtils.isEmpty(ifHead)) {
                if (TextUtils.isEmpty(myOwn)) {
                    asJSONObject = aCache.getAsJSONObject(str_entry_id + "8");
                } else {
                    asJSONObject = aCache.getAsJSONObject(myOwn + "myOwn");
                }
            } else {
                asJSONObject = aCache.getAsJSONObject(Myself_uid + "main");
            }
            // red_count is saved before status is checked, so it is stored even when status is not
            // 200. commit() writes synchronously on this thread.
            int count = asJSONObject.getInt("count");
            editor.putInt("red_count", count);
            editor.commit();
            int mStatus = asJSONObject.getInt("status");
            if (mStatus == 200) {
                JSONObject object1 = asJSONObject.getJSONObject("image");
                prefix = object1.getString("prefix");
                suffix = object1.getString("suffix");
                replace = object1.getString("replace");
                JSONArray arr = asJSONObject.getJSONArray("data");
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.getJSONObject(j);
                    CommBean communitys = new CommBean();
                    communitys.setStatus(obj.getInt("status"));
                    communitys.setActive_time(obj.getString("active_time"));
                    JSONArray jsonArray = obj.getJSONArray("red_logs");
                    List<RedLogs> mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RedLogs mRedLogs = new RedLogs();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mRedLogs.setCurrency(jsonObject.getString("currency"));
                        mRedLogs.setPrice(jsonObject.getString("price"));
                        mRedLogs.setDesc(jsonObject.getString("desc"));
                        mRedLogs.setName(jsonObject.getString("name"));
                        mRedLogs.setUid(jsonObject.getInt("uid"));
                        mList.add(mRedLogs);
                    }
                    communitys.setRedLogsList(mList);
                    JSONObject object = obj.getJSONObject("material");
                    if (obj.getInt("type") == 8) {
                        communitys.setText(object.getString("text"));
                        communitys.setLink(object.getString("link"));
                        communitys.setImg(object.getString("img"));
                    } else {
                    communitys.setContent(object.getString("content"));
                    // Types 1 and 5 store "image" as an array of URLs. Every other type stores a
                    // single string. Reading it the wrong way throws JSONException and stops the
                    // whole loop.
                    if (obj.getInt("type") == 1 || obj.getInt("type") == 5) {
                        JSONArray array = object.getJSONArray("image");
                        List<String> mlisd = new ArrayList<>();
                        for (int k = 0; k < array.length(); k++) {
                            // Appending "" turns each element into its string form, so a
                            // non-string element also ends up as text.
                            mlisd.add(array.get(k) + "");
                        }
                        communitys.setImage_picture(mlisd);
                    } else {
                        communitys.setImage(object.getString("image"));
                    }
                    communitys.setMaterial(object.getString("material"));
                    communitys.setPicture(object.getString("picture"));
                    // An empty desc is stored as "". A missing "desc" key throws in getString
                    // before this check runs.
                    if (TextUtils.isEmpty(object.getString("desc"))) {
                        communitys.setDesc("");
                    } else {
                        communitys.setDesc(object.getString("desc"));
                    }
                    }
                    // portrait and uid go into two parallel lists, and the same index refers to
                    // the same praise entry.
                    JSONArray array2 = obj.getJSONArray("praises");
                    List<String> imgLikes = new ArrayList<>();
                    List<Integer> uidLikes = new ArrayList<>();
                    for (int k = 0; k < array2.length(); k++) {
                        JSONObject objs = array2.getJSONObject(k);
                        imgLikes.add(objs.getString("portrait"));
                        uidLikes.add(objs.getInt("uid"));
                    }
                    communitys.setImgPraise(imgLikes);
                    communitys.setUidPraise(uidLikes);
                    communitys.setName(obj.getString("name"));
                    communitys.setT_count(obj.getInt("t_count"));
                    communitys.setTrample_count(obj.getInt("trample_count"));
                    communitys.setMsg_id(obj.getString("msg_id"));
                    communitys.setR_amount(obj.getString("r_amount"));
                    communitys.setCensus(obj.getString("census"));
                    JSONArray mArray = obj.getJSONArray("comments");
                    List<ReMark> reMarkArrayList = new ArrayList<>();
                    for (int k = 0; k < mArray.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject objs = mArray.getJSONObject(k);
                        reviews.setContent(objs.getString("content"));
                        reviews.setPub_time(objs.getString("pub_time"));
                        reviews.setBe_name(objs.getString("be_name"));
                        reviews.setUid(objs.getInt("uid"));
                        reviews.setBe_uid(objs.getInt("be_uid"));
                        reviews.setBe_portrait(objs.getString("be_portrait"));
                        reviews.setPortrait(objs.getString("portrait"));
                        reviews.setComment_id(objs.getInt("comment_id"));
                        reviews.setName(objs.getString("name"));
                        reMarkArrayList.add(reviews);
                    }
                    communitys.setReMarkList(reMarkArrayList);
                    communitys.setComment_count(obj.getInt("comment_count"));
                    communitys.setPub_time(obj.getString("pub_time"));
                    communitys.setVip(obj.getInt("vip"));
                    JSONObject fuzzyobject = obj.getJSONObject("fuzzy");
                    communitys.setFuzzy(fuzzyobject.getInt("fuzzy"));
                    communitys.setEnter(fuzzyobject.getInt("enter"));
                    communitys.setR_count(obj.getString("r_count"));
                    communitys.setPraise_count(obj.getInt("praise_count"));
                    communitys.setPortrait(obj.getString("portrait"));
                    communitys.setWx(obj.getString("wx"));
                    communitys.setT_amount(obj.getString("t_amount"));
                    communitys.setType(obj.getInt("type"));
                    communitys.setUid(obj.getInt("uid"));
                    JSONArray jArray = obj.getJSONArray("task_logs");
                    List<TaskLogs> jList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        TaskLogs mLogs = new TaskLogs();
                        JSONObject jObject = jArray.getJSONObject(i);
                        mLogs.setCurrency(jObject.getString("currency"));
                        mLogs.setPrice(jObject.getString("price"));
                        mLogs.setDesc(jObject.getString("desc"));
                        mLogs.setName(jObject.getString("name"));
                        mLogs.setUid(jObject.getInt("uid"));
                        jList.add(mLogs);
                    }
                    communitys.setTaskLogsList(jList);
                    communitys.setPosition(j);
                    // This method appends and never clears mlists. Calling it again adds the same
                    // items a second time. position holds the index j within "data", which equals
                    // the index in mlists only when mlists started empty.
                    mlists.add(communitys);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读任务Ache
     */
    private void readTaskAc() {
        JSONObject asJSONObject = null;
        try {
            // The cache key is task_msg_id + "task". For example, id "7" reads "7task".
            asJSONObject = aCache.getAsJSONObject(task_msg_id + "task");
            int mStatus = asJSONObject.getInt("status");
            if (mStatus == 200) {
                // prefix, suffix and replace are shared with readAcheData. Whichever read ran last
                // decides their values.
                JSONObject object1 = asJSONObject.getJSONObject("image");
                prefix = object1.getString("prefix");
                suffix = object1.getString("suffix");
                replace = object1.getString("replace");
                MtaskBean mtaskBean = new MtaskBean();
                mtaskBean.setAdmin(asJSONObject.getInt("admin"));
                JSONObject object = asJSONObject.getJSONObject("task_info");
                mtaskBean.setT_status(object.getInt("status"));
                mtaskBean.setT_name(object.getString("name"));
                mtaskBean.setT_pub_time(object.getString("pub_time"));
                JSONObject fuzzyobject = object.getJSONObject("fuzzy");
                // census is kept in a field rather than in the bean, and it reflects the most
                // recent task read.
                census = object.getString("census");
                mtaskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                mtaskBean.setT_enter(fuzzyobject.getInt("enter"));
                mtaskBean.setT_amount(object.getString("r_amount"));
                mtaskBean.setT_r_count(object.getInt("r_count"));
                mtaskBean.setT_type(object.getInt("type"));
                mtaskBean.setT_portrait(object.getString("portrait"));
                mtaskBean.setT_Wx(object.getString("wx"));
                mtaskBean.setMsg_id(object.getString("msg_id"));
                mtaskBean.setUid(object.getInt("uid"));
                mtaskBean.setVip(object.getInt("vip"));
                JSONObject tobject = object.getJSONObject("material");
                JSONArray arr = object.getJSONArray("praises");
                List<String> imgLikes = new ArrayList<>();
                List<Integer> uidLikes = new ArrayList<>();
                for (int k = 0; k < arr.length(); k++) {
                    JSONObject objs = arr.getJSONObject(k);
                    imgLikes.add(objs.getString("portrait"));
                    uidLikes.add(objs.getInt("uid"));
                }
                mtaskBean.setImgPraise(imgLikes);
                mtaskBean.setUidPraise(uidLikes);
                mtaskBean.setT_content(tobject.getString("content"));
                mtaskBean.setT_picture(tobject.getString("picture"));
                JSONArray mArray = object.getJSONArray("comments");
                List<ReMark> reMarkArrayList = new ArrayList<>();
                for (int k = 0; k < mArray.length(); k++) {
                    ReMark reviews = new ReMark();
                    JSONObject objs = mArray.getJSONObject(k);
                    reviews.setContent(objs.getString("content"));
                    reviews.setPub_time(objs.getString("pub_time"));
                    reviews.setBe_name(objs.getString("be_name"));
                    reviews.setUid(objs.getInt("uid"));
                    reviews.setBe_uid(objs.getInt("be_uid"));
                    reviews.setBe_portrait(objs.getString("be_portrait"));
                    reviews.setPortrait(objs.getString("portrait"));
                    reviews.setComment_id(objs.getInt("comment_id"));
                    reviews.setName(objs.getString("name"));
                    reMarkArrayList.add(reviews);
                }
                mtaskBean.setReMarkList(reMarkArrayList);
                JSONArray array = tobject.getJSONArray("image");
                List<String> mlisd = new ArrayList<>();
                for (int k = 0; k < array.length(); k++) {
                    mlisd.add(array.get(k) + "");
                    System.out.println("sasa:" + array.get(k));
                }
                mtaskBean.setT_images(mlisd);
                // The task header bean is added before the "data" entries. When mlists starts
                // empty it sits at index 0, with one MtaskBean per "data" element after it. If a
                // later entry fails to parse, the header is still in the list.
                mlists.add(mtaskBean);
                JSONArray arr1 = asJSONObject.getJSONArray("data");
                for (int j = 0; j < arr1.length(); j++) {
                    MtaskBean mTaskBeans = new MtaskBean();
                    // task and admin come from the top level of the cached response and are copied
                    // into every entry bean.
                    mTaskBeans.setTask(asJSONObject.getInt("task"));
                    mTaskBeans.setAdmin(asJSONObject.getInt("admin"));
                    JSONObject obj1 = arr1.getJSONObject(j);
                    mTaskBeans.setName(obj1.getString("name"));
                    mTaskBeans.setStatus(obj1.getInt("status"));
                    JSONArray tJsonArray1 = obj1.getJSONArray("red_logs");
                    List<RedLogs> tRedLogsList = new ArrayList<>();
                    for (int ii = 0; ii < tJsonArray1.length(); ii++) {
                        RedLogs tRedLogs = new RedLogs();
                        JSONObject tJsonObject = tJsonArray1.getJSONObject(ii);
                        tRedLogs.setCurrency(tJsonObject.getString("currency"));
                        tRedLogs.setPrice(tJsonObject.getString("price"));
                        tRedLogs.setDesc(tJsonObject.getString("desc"));
                        tRedLogs.setName(tJsonObject.getString("name"));
                        tRedLogs.setUid(tJsonObject.getInt("uid"));
                        tRedLogsList.add(tRedLogs);
                    }
                    mTaskBeans.setRedLogsLists(tRedLogsList);
                    JSONObject tobject1 = obj1.getJSONObject("material");
                    mTaskBeans.setMaterial(tobject1.getString("material"));
                    mTaskBeans.setContent(tobject1.getString("content"));
                    mTaskBeans.setPicture(tobject1.getString("picture"));
                    // This follows the same rule as the feed: types 1 and 5 carry an image array,
                    // other types a single image string.
                    if (obj1.getInt("type") == 1 || obj1.getInt("type") == 5) {
                        JSONArray array1 = tobject1.getJSONArray("image");
                        List<String> mlist = new ArrayList<>();
                        for (int k = 0; k < array1.length(); k++) {
                            mlist.add(array1.get(k) + "");
                        }
                        mTaskBeans.setImages(mlist);
                    } else {
                        mTaskBeans.setImage(tobject1.getString("image"));
                    }
                    if (TextUtils.isEmpty(tobject1.getString("desc"))) {
                        mTaskBeans.setDesc("");
                    } else {
                        mTaskBeans.setDesc(tobject1.getString("desc"));
                    }
                    JSONArray array2 = obj1.getJSONArray("praises");
                    List<String> imgLikes1 = new ArrayList<>();
                    List<Integer> uidLikes1 = new ArrayList<>();
                    for (int k = 0; k < array2.length(); k++) {
                        JSONObject objs = array2.getJSONObject(k);
                        imgLikes1.add(objs.getString("portrait"));
                        uidLikes1.add(objs.getInt("uid"));
                    }
                    mTaskBeans.setImgPraise(imgLikes1);
                    mTaskBeans.setUidPraise(uidLikes1);
                    mTaskBeans.setT_count(obj1.getInt("t_count"));
                    mTaskBeans.setTrample_count(obj1.getInt("trample_count"));
                    mTaskBeans.setMsg_id(obj1.getString("msg_id"));
                    mTaskBeans.setR_amount(obj1.getString("r_amount"));
                    JSONArray mArray1 = obj1.getJSONArray("comments");
                    List<ReMark> reMarkArrayList1 = new ArrayList<>();
                    for (int k = 0; k < mArray1.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject objs = mArray1.getJSONObject(k);
                        reviews.setContent(objs.getString("content"));
                        reviews.setPub_time(objs.getString("pub_time"));
                        reviews.setBe_name(objs.getString("be_name"));
                        reviews.setUid(objs.getInt("uid"));
                        reviews.setBe_uid(objs.getInt("be_uid"));
                        reviews.setBe_portrait(objs.getString("be_portrait"));
                        reviews.setPortrait(objs.getString("portrait"));
                        reviews.setComment_id(objs.getInt("comment_id"));
                        reviews.setName(objs.getString("name"));
                        reMarkArrayList1.add(reviews);
                    }
                    mTaskBeans.setReMarkList(reMarkArrayList1);
                    mTaskBeans.setComment_count(obj1.getInt("comment_count"));
                    mTaskBeans.setPub_time(obj1.getString("pub_time"));
                    JSONObject fuzzyobject1 = obj1.getJSONObject("fuzzy");
                    mTaskBeans.setFuzzy(fuzzyobject1.getInt("fuzzy"));
                    mTaskBeans.setEnter(fuzzyobject1.getInt("enter"));
                    // r_count is read as an int here but as a string in readAcheData. getInt
                    // throws if the value is not numeric.
                    mTaskBeans.setR_count(obj1.getInt("r_count"));
                    mTaskBeans.setPraise_count(obj1.getInt("praise_count"));
                    mTaskBeans.setPortrait(obj1.getString("portrait"));
                    mTaskBeans.setWx(obj1.getString("wx"));
                    mTaskBeans.setT_amount(obj1.getString("t_amount"));
                    mTaskBeans.setType(obj1.getInt("type"));
                    mTaskBeans.setUid(obj1.getInt("uid"));
                    mTaskBeans.setMoney(obj1.getString("money"));
                    mTaskBeans.setVip(obj1.getInt("vip"));
                    mlists.add(mTaskBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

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
                        // Message 13 sets up the live player (init) with this rtmp and online.
                        handle.sendEmptyMessage(13);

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
                            boolean inDates = DateUtils.isInDates(
                                    currentTime, start, end);
                            System.out.println("booelan:"+inDates);
                            if (inDates) {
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
                                        if (mediaPlayer1 != null) mediaPlayer1.release();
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
                                        rl_waitRed.setVisibility(View.VISIBLE);
                                        tv_waittimer.setText("" + temp);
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

    /**
     * Loads the task or feed data from the given url, caches the response and returns the list to show.
     */
    public List getData(String url,boolean isshow,boolean isAcahe)  {
        // The request is asynchronous. getData returns one of the field lists at once, and the
        // callback fills that same list object later and then calls adapter.notifyDataSetChanged.
        final AsyncHttpClient aClient = new AsyncHttpClient();
        Log.i("ccccccss","fdfsfsf");
        // An "isHead" page or a set myOwn always counts as "show", whatever the caller passed. The
        // forced value decides which list is returned and which list's last item is saved to
        // preferences.
        if ("isHead".equals(ifHead)) {
            isshow=true;
        }else if(!TextUtils.isEmpty(myOwn)){
            isshow=true;
        }

        // Any url that contains "task" takes the task branch, which builds MtaskBean items. Every
        // other url takes the feed branch.
        if (url.contains("task")) {
            RequestParams parms = new RequestParams();
            parms.put("msg_id", task_msg_id);
            // Always asks for the first page, so this branch never pages further.
            parms.put("page", "1");
            parms.put("uid", sp.getString("userId", ""));
            parms.put("type", "normal");
            Log.i("task_param:", parms.toString());


            // A new client is made for this call only. The feed branch uses HttpUtil instead.
            aClient.get(url, parms, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(arg2);
                    System.out.println("data777:" + data);

                    try {
                        JSONObject object = new JSONObject(data);
                        // Nothing is parsed or cached unless status is 200. A missing key anywhere
                        // below throws JSONException, which skips the rest of this block,
                        // including the preferences and cache writes.
                        if (object.getInt("status") == 200) {
                            JSONObject jsonObjects = object.getJSONObject("image");
                            prefix = jsonObjects.getString("prefix");
                            suffix = jsonObjects.getString("suffix");
                            replace = jsonObjects.getString("replace");
                            // The first bean added per load is the task header, built from
                            // task_info. Only the header uses the T_ setters.
                            MtaskBean taskBean = new MtaskBean();
                            taskBean.setAdmin(object.getInt("admin"));
                            JSONObject task_info = object.getJSONObject("task_info");
                            taskBean.setT_status(task_info.getInt("status"));// 任务状态
                            taskBean.setT_name(task_info.getString("name"));// 任务名称
                            taskBean.setT_pub_time(task_info.getString("pub_time"));// 任务发布时间
                            JSONObject fuzzyobject=task_info.getJSONObject("fuzzy");
                            census = task_info.getString("census");
                            taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                            taskBean.setT_enter(fuzzyobject.getInt("enter"));
                            taskBean.setT_amount(task_info.getString("r_amount"));
                            taskBean.setT_r_count(task_info.getInt("r_count"));
                            taskBean.setT_type(task_info.getInt("type"));// 任务类型
                            taskBean.setT_portrait(task_info.getString("portrait"));
                            taskBean.setMsg_id(task_info.getString("msg_id"));// 任务主键
                            taskBean.setUid(task_info.getInt("uid"));// 用户主键
                            taskBean.setVip(task_info.getInt("vip"));

                            JSONObject material = task_info.getJSONObject("material");
                            JSONArray array = task_info.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int n = 0; n < array.length(); n++) {// 点赞
                                JSONObject object1 = array.getJSONObject(n);
                                imgLikes.add(object1.getString("portrait"));
                                uidLikes.add(object1.getInt("uid"));
                            }
                            taskBean.setImgPraise(imgLikes);
                            taskBean.setUidPraise(uidLikes);
                            taskBean.setT_content(material.getString("content"));// 任务内容
                            taskBean.setT_picture(material.getString("picture"));// 任务图片

                            JSONArray mArray = task_info.getJSONArray("comments");
                            ReMark reviews;
                            List<ReMark> remarkStrings = new ArrayList<ReMark>();
                            for (int k = 0; k < mArray.length(); k++) {
                                reviews = new ReMark();
                                JSONObject mObject = mArray.getJSONObject(k);
                                reviews.setContent(mObject.getString("content"));
                                reviews.setPub_time(mObject.getString("pub_time"));
                                reviews.setBe_name(mObject.getString("be_name"));
                                reviews.setUid(mObject.getInt("uid"));
                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                reviews.setPortrait(mObject.getString("portrait"));
                                reviews.setComment_id(mObject.getInt("comment_id"));
                                reviews.setName(mObject.getString("name"));
                                remarkStrings.add(reviews);
                            }
                            taskBean.setReMarkList(remarkStrings);

                            JSONArray array3 = material.getJSONArray("image");
                            List<String> mlisd = new ArrayList<String>();
                            for (int k = 0; k < array3.length(); k++) {
                                mlisd.add(array3.get(k).toString());
                                System.out.println("sasa:" + array3.get(k));
                            }
                            taskBean.setT_images(mlisd);
                            // The header goes in before the rows. With 3 entries in "data", the
                            // call adds 4 items to mylist: index 0 is the header and the rows
                            // follow it.
                            mylist.add(taskBean);

                            JSONArray jsonArray = object.getJSONArray("data");

                            for (int j = 0; j < jsonArray.length(); j++)
                            {
                                MtaskBean mTaskBean = new MtaskBean();
                                // Each row copies the response-level "task" and "admin" values, so
                                // every row of one load carries the same two values.
                                mTaskBean.setTask(object.getInt("task"));
                                mTaskBean.setAdmin(object.getInt("admin"));
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                mTaskBean.setName(jsonObject.getString("name"));
                                mTaskBean.setStatus(jsonObject.getInt("status"));
                                JSONArray tJsonArray1 = jsonObject
                                        .getJSONArray("red_logs");
                                RedLogs tRedLogs;
                                List<RedLogs> tRedLogsList = new ArrayList<>();
                                for (int m = 0; m < tJsonArray1.length(); m++) {
                                    tRedLogs = new RedLogs();
                                    JSONObject object1 = tJsonArray1
                                            .getJSONObject(m);
                                    tRedLogs.setCurrency(object1
                                            .getString("currency"));
                                    tRedLogs.setPrice(object1.getString("price"));
                                    tRedLogs.setDesc(object1.getString("desc"));
                                    tRedLogs.setName(object1.getString("name"));
                                    tRedLogs.setUid(object1.getInt("uid"));
                                    tRedLogsList.add(tRedLogs);
                                }
                                mTaskBean.setRedLogsLists(tRedLogsList);

                                JSONObject object2 = jsonObject
                                        .getJSONObject("material");
                                mTaskBean.setMaterial(object2
                                        .getString("material"));
                                mTaskBean.setContent(object2
                                        .getString("content"));// 任务描述
                                mTaskBean.setPicture(object2
                                        .getString("picture"));
                                // Types 1 and 5 carry an "image" array. Every other type carries a
                                // single "image" string. Reading the wrong form throws
                                // JSONException.
                                if (jsonObject.getInt("type") == 1
                                        || jsonObject.getInt("type") == 5) {
                                    JSONArray image = object2
                                            .getJSONArray("image");
                                    List<String> mlist = new ArrayList<>();
                                    for (int k = 0; k < image.length(); k++) {
                                        mlist.add(image.get(k).toString());
                                    }
                                    mTaskBean.setImages(mlist);// 多图片
                                } else {
                                    mTaskBean.setImage(object2
                                            .getString("image"));
                                }

                                if (TextUtils.isEmpty(object2.getString("desc"))) {
                                    mTaskBean.setDesc("");// 简介
                                } else {
                                    mTaskBean.setDesc(object2.getString("desc"));
                                }

                                JSONArray array2 = jsonObject
                                        .getJSONArray("praises");
                                List<String> imgLikes2 = new ArrayList<String>();
                                List<Integer> uidLikes2 = new ArrayList<Integer>();
                                for (int n = 0; n < array2.length(); n++) {
                                    JSONObject object1 = array2.getJSONObject(n);
                                    imgLikes2
                                            .add(object1.getString("portrait"));
                                    uidLikes2.add(object1.getInt("uid"));
                                }
                                mTaskBean.setImgPraise(imgLikes2);// 用户头像
                                mTaskBean.setUidPraise(uidLikes2);// 用户主键
                                mTaskBean.setT_count(jsonObject.getInt("t_count"));
                                mTaskBean.setTrample_count(jsonObject.getInt("trample_count"));
                                mTaskBean.setMsg_id(jsonObject
                                        .getString("msg_id"));// 主键
                                mTaskBean.setR_amount(jsonObject
                                        .getString("r_amount"));
                                JSONArray mArray1 = jsonObject
                                        .getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<ReMark>();
                                for (int n1 = 0; n1 < mArray1.length(); n1++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(n1);
                                    reviews1.setContent(mObject.getString("content"));
                                    reviews1.setPub_time(mObject.getString("pub_time"));
                                    reviews1.setBe_name(mObject.getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews1.setPortrait(mObject.getString("portrait"));
                                    reviews1.setComment_id(mObject.getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                mTaskBean.setReMarkList(remarkStrings1);
                                mTaskBean.setComment_count(jsonObject
                                        .getInt("comment_count"));// 评论
                                mTaskBean
                                        .setPub_time(jsonObject
                                                .getString("pub_time"));// 发表时间
                                JSONObject object6 = jsonObject.getJSONObject("fuzzy");
                                mTaskBean.setFuzzy(object6
                                        .getInt("fuzzy"));
                                mTaskBean.setEnter(object6
                                        .getInt("enter"));
                                mTaskBean.setR_count(jsonObject
                                        .getInt("r_count"));
                                mTaskBean.setPraise_count(jsonObject
                                        .getInt("praise_count"));
                                mTaskBean.setPortrait(jsonObject
                                        .getString("portrait"));// 头像路径
                                mTaskBean.setT_amount(jsonObject
                                        .getString("t_amount"));
                                mTaskBean.setType(jsonObject.getInt("type"));// 类型
                                mTaskBean.setUid(jsonObject.getInt("uid"));// 用户主键
                                mTaskBean.setMoney(jsonObject.getString("money"));
                                mTaskBean.setVip(jsonObject.getInt("vip"));

                                mylist.add(mTaskBean);
                            }

                            // Takes the last item of mylist after this load. If "data" is empty,
                            // that is the header bean added just above.
                            String pub_time = ((MtaskBean)mylist.get(mylist.size()-1)).getPub_time();
                            editor.putString("pubP_time", pub_time);
                            editor.commit();
                            // Puts the list object itself into the map, not a copy.
                            hashMap.put(true,mylist);
                            // The task response is cached under task_msg_id + "task". The full
                            // JSON object is stored, not the parsed list.
                            aCache.remove(task_msg_id+"task");
                            aCache.put(task_msg_id+"task",object);
                            // Only when isAcahe is set does mlists start pointing at mylist. The
                            // call to clear() acts on the list mlists pointed to before.
                            if (isAcahe) {
                                mlists.clear();
                                mlists = mylist;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Also runs after a JSONException, so the adapter redraws whatever was added
                    // before the parse stopped.
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // On failure nothing is added, cached or redrawn. The list that getData
                    // already returned stays as it was.
                    arg3.printStackTrace();
                    Log.e("onFailure------","onFailure");
                }
            });
            return mylist;
        }else{
        RequestParams requestParams = new RequestParams();
        // The request parameters follow the same priority as the isshow override. "isHead" sends
        // the stored entry_id plus Myself_uid. No myOwn sends only the stored entry_id. Otherwise
        // an empty entry_id is sent together with myOwn as uid.
        if("isHead".equals(ifHead)){
            requestParams.put("type", "normal");
            requestParams.put("entry_id", sp.getString("entry_id", ""));
            requestParams.put("uid",Myself_uid);
        }else if (TextUtils.isEmpty(myOwn)) {
            requestParams.put("type", "normal");
            requestParams.put("entry_id", sp.getString("entry_id", ""));
        } else {
            requestParams.put("type", "normal");
            requestParams.put("entry_id", "");
            requestParams.put("uid", myOwn);
        }
        Log.i("sddd:",requestParams.toString());
        // The handler below is an anonymous class, so it needs an effectively final copy of
        // isshow, which was reassigned above.
        final boolean finalIsshow = isshow;
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String data = new String(arg2);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("getData---",object.toString());
                    // "count" is read before status is checked. A response without it throws here,
                    // so nothing is parsed, nothing is cached and isApache is not set.
                    editor.putInt("red_count", object.getInt("count"));
                    editor.commit();
                    // Parsing runs only on status 200. The cache write further down sits outside
                    // this check, so a response with any other status is still cached.
                    if (object.getInt("status") == 200)
                    {
                        JSONObject jsonObjects = object.getJSONObject("image");
                        prefix = jsonObjects.getString("prefix");
                        suffix = jsonObjects.getString("suffix");
                        replace = jsonObjects.getString("replace");

                        JSONArray jsonArray = object.getJSONArray("data");
                        // The loop stops at the first item that throws. Items parsed before it
                        // stay in both lists.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            CommBean listBean = new CommBean();
                            // Type 4 items skip this block and are never added to OtherList. They
                            // still reach mylist below.
                            if (jsonObject.getInt("type") != 4) {
                                listBean.setStatus(jsonObject.getInt("status"));
                                listBean.setActive_time(jsonObject.getString("active_time"));
                                // Type 8 items carry text, link and img in "material" in place of
                                // content, image, picture and desc.
                                if(jsonObject.getInt("type")==8){
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setText(object2.getString("text"));
                                    listBean.setLink(object2.getString("link"));
                                    listBean.setImg(object2.getString("img"));
                                }else {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setContent(object2.getString("content"));
                                    // Same rule as in the task branch. Types 1 and 5 use an
                                    // "image" array, and other types use an "image" string.
                                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                        JSONArray array = object2.getJSONArray("image");
                                        List<String> list = new ArrayList<String>();
                                        for (int k = 0; k < array.length(); k++) {
                                            list.add(array.get(k).toString());
                                        }
                                        listBean.setImage_picture(list);
                                    } else {
                                        listBean.setImage(object2.getString("image"));
                                    }
                                    listBean.setMaterial(object2.getString("material"));
                                    listBean.setPicture(object2.getString("picture"));
                                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                                        listBean.setDesc("");// 简介
                                    } else {
                                        listBean.setDesc(object2.getString("desc"));
                                    }
                                }
                                JSONArray array = jsonObject.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object1 = array.getJSONObject(n);
                                    imgLikes.add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                listBean.setImgPraise(imgLikes);
                                listBean.setUidPraise(uidLikes);
                                listBean.setName(jsonObject.getString("name"));
                                listBean.setT_count(jsonObject.getInt("t_count"));
                                listBean.setTrample_count(jsonObject.getInt("trample_count"));
                                listBean.setMsg_id(jsonObject.getString("msg_id"));
                                listBean.setR_amount(jsonObject.getString("r_amount"));
                                listBean.setCensus(jsonObject.getString("census"));
                                JSONArray mArray1 = jsonObject.getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<>();
                                for (int k = 0; k < mArray1.length(); k++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(k);
                                    reviews1.setContent(mObject.getString("content"));
                                    reviews1.setPub_time(mObject.getString("pub_time"));
                                    reviews1.setBe_name(mObject.getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews1.setPortrait(mObject.getString("portrait"));
                                    reviews1.setComment_id(mObject.getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                listBean.setReMarkList(remarkStrings1);
                                listBean.setComment_count(jsonObject.getInt("comment_count"));
                                listBean.setPub_time(jsonObject.getString("pub_time"));
                                listBean.setVip(jsonObject.getInt("vip"));
                                JSONObject object6 = jsonObject.getJSONObject("fuzzy");
                                listBean.setFuzzy(object6.getInt("fuzzy"));
                                listBean.setEnter(object6.getInt("enter"));
                                listBean.setR_count(jsonObject.getString("r_count"));
                                listBean.setPraise_count(jsonObject.getInt("praise_count"));
                                listBean.setPortrait(jsonObject.getString("portrait"));
                                listBean.setWx(jsonObject.getString("wx"));
                                listBean.setT_amount(jsonObject.getString("t_amount"));
                                listBean.setType(jsonObject.getInt("type"));
                                listBean.setUid(jsonObject.getInt("uid"));
                                // The bean is added to OtherList before it is complete. The
                                // setters below act on this same object, so OtherList also sees
                                // the red_logs and task_logs values.
                                OtherList.add(listBean);
                            }
                                // Every item reaches this point, whatever its type. Most fields
                                // set above are set again here with the same values, and each item
                                // must carry "red_logs" and "task_logs" arrays, or the loop stops
                                // with a JSONException.
                                listBean.setStatus(jsonObject.getInt("status"));
                                listBean.setActive_time(jsonObject
                                        .getString("active_time"));
                                // Read for every item, unlike the task rows, where red_logs is
                                // also read for each "data" entry but stored with setRedLogsLists.
                                JSONArray jsonArray1 = jsonObject
                                        .getJSONArray("red_logs");
                                RedLogs redLogs;
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    redLogs = new RedLogs();
                                    JSONObject object1 = jsonArray1
                                            .getJSONObject(m);
                                    redLogs.setCurrency(object1
                                            .getString("currency"));
                                    redLogs.setPrice(object1.getString("price"));
                                    redLogs.setDesc(object1.getString("desc"));
                                    redLogs.setName(object1.getString("name"));
                                    redLogs.setUid(object1.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                listBean.setRedLogsList(redLogsList);

                                // Repeats the material parsing for type 4 items, which skipped the
                                // block above.
                                if(jsonObject.getInt("type")==8){
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setText(object2.getString("text"));
                                    listBean.setLink(object2.getString("link"));
                                    listBean.setImg(object2.getString("img"));
                                }else {
                                        JSONObject object2 = jsonObject
                                                .getJSONObject("material");
                                listBean.setContent(object2.getString("content"));
                                if (jsonObject.getInt("type") == 1
                                        || jsonObject.getInt("type") == 5) {
                                    JSONArray array = object2
                                            .getJSONArray("image");
                                    List<String> list = new ArrayList<String>();
                                    for (int k = 0; k < array.length(); k++) {
                                        list.add(array.get(k).toString());
                                    }
                                    listBean.setImage_picture(list);
                                } else {
                                    listBean.setImage(object2
                                            .getString("image"));
                                }
                                listBean.setMaterial(object2
                                        .getString("material"));
                                listBean.setPicture(object2
                                        .getString("picture"));
                                if (TextUtils
                                        .isEmpty(object2.getString("desc"))) {
                                    listBean.setDesc("");// 简介
                                } else {
                                    listBean.setDesc(object2.getString("desc"));
                                }
                                }

                                JSONArray array = jsonObject
                                        .getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object1 = array.getJSONObject(n);
                                    imgLikes
                                            .add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                listBean.setImgPraise(imgLikes);
                                listBean.setUidPraise(uidLikes);

                                listBean.setName(jsonObject.getString("name"));// 名字
                                listBean.setT_count(jsonObject
                                        .getInt("t_count"));
                                listBean.setTrample_count(jsonObject
                                        .getInt("trample_count"));
                                listBean.setMsg_id(jsonObject
                                        .getString("msg_id"));// 消息主键
                                listBean.setR_amount(jsonObject
                                        .getString("r_amount"));
                                listBean.setCensus(jsonObject
                                        .getString("census"));
                                JSONArray mArray1 = jsonObject
                                        .getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<ReMark>();
                                for (int k = 0; k < mArray1.length(); k++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1
                                            .getJSONObject(k);
                                    reviews1.setContent(mObject
                                            .getString("content"));
                                    reviews1.setPub_time(mObject
                                            .getString("pub_time"));
                                    reviews1.setBe_name(mObject
                                            .getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1
                                            .setBe_portrait(mObject
                                                    .getString("be_portrait"));
                                    reviews1.setPortrait(mObject
                                            .getString("portrait"));
                                    reviews1.setComment_id(mObject
                                            .getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                listBean.setReMarkList(remarkStrings1);
                                listBean.setComment_count(jsonObject
                                        .getInt("comment_count"));
                                listBean.setPub_time(jsonObject
                                        .getString("pub_time"));// 时间
                                listBean.setVip(jsonObject.getInt("vip"));
                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                listBean.setFuzzy(object1
                                        .getInt("fuzzy"));
                                listBean.setEnter(object1
                                        .getInt("enter"));
                                listBean.setR_count(jsonObject
                                        .getString("r_count"));
                                listBean.setPraise_count(jsonObject
                                        .getInt("praise_count"));
                                listBean.setPortrait(jsonObject
                                        .getString("portrait"));

                                listBean.setPortrait(jsonObject
                                        .getString("portrait"));
                                listBean.setT_amount(jsonObject
                                        .getString("t_amount"));
                                listBean.setType(jsonObject.getInt("type"));
                                listBean.setUid(jsonObject.getInt("uid"));

                                // Only the feed branch reads "task_logs". Every item needs the
                                // key.
                                JSONArray jsonArray6 = jsonObject
                                        .getJSONArray("task_logs");
                                TaskLogs taskLogs;
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray6.length(); m++) {
                                    taskLogs = new TaskLogs();
                                    JSONObject object6 = jsonArray6
                                            .getJSONObject(m);
                                    taskLogs.setCurrency(object6
                                            .getString("currency"));
                                    taskLogs.setPrice(object6.getString("price"));
                                    taskLogs.setDesc(object6.getString("desc"));
                                    taskLogs.setName(object6.getString("name"));
                                    taskLogs.setUid(object6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                listBean.setTaskLogsList(taskLogsList);

                                // The position is the index within this response's "data" array,
                                // not within mylist. Because mylist is not cleared, the two differ
                                // whenever mylist already held items.
                                listBean.setPosition(j);
                                // Every item is added here, so mylist holds all items and
                                // OtherList holds the subset whose type is not 4.
                                mylist.add(listBean);

                        }

                        // Puts the list objects themselves into the map, not copies.
                        hashMap.put(true,mylist);
                        hashMap.put(false,OtherList);
                        Log.e("myListSize:",hashMap.get(true).size()+"");

                        // With isAcahe set, mlists becomes mylist when the forced show flag is on,
                        // and OtherList otherwise.
                        if (isAcahe){
                        if (finalIsshow) {
                            if(mylist.size()!=0) {
                                mlists.clear();
                                mlists = mylist;

                            }
                        } else {
                            if(mylist.size()!=0){
                                mlists.clear();
                            mlists = OtherList;
                        }
                           }
                        }
                    }

                    // The cache key depends on whether ifHead is empty, not on whether it equals
                    // "isHead". With no ifHead, the key is str_entry_id + "8" when myOwn is empty
                    // and myOwn + "myOwn" when it is set. Any non-empty ifHead stores under
                    // Myself_uid + "main".
                    if (TextUtils.isEmpty(ifHead)) {
                        if (TextUtils.isEmpty(myOwn)) {
                            aCache.remove(str_entry_id+"8");
                            aCache.put(str_entry_id+"8",object);
                        }else {
                            aCache.remove(myOwn+"myOwn");
                            aCache.put(myOwn + "myOwn", object);
                        }
                    }else{
                        aCache.remove(Myself_uid+"main");
                        aCache.put(Myself_uid+"main",object);
                    }
                    // Set after every response that parsed up to here, whatever its status value.
                    editor.putBoolean("isApache"+str_entry_id,true);
                    editor.commit();
                    } catch (JSONException e) {
                    e.printStackTrace();
                }




                // Checks mylist even when the non-show list is used. inithome(2) runs only while
                // description_MyHome is visible, and a toast is shown otherwise.
                if (mylist.size() == 0) {
                    if (description_MyHome.getVisibility() == View.VISIBLE) {
                        inithome(2);
                    } else {
                        Toast.makeText(HomePageActivity.this, "没有数据!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Saves the last item's pub_time, praise count, comment count, t_amount and
                    // active_time, taken from the list that matches the forced show flag. These l_
                    // keys are overwritten on every non-empty load.
                    if (finalIsshow) {
                        CommBean lCb = (CommBean) mylist.get(mylist.size() - 1);
                        editor.putString("l_pub_time", lCb.getPub_time());
                        editor.putInt("l_praise_count", lCb.getPraise_count());
                        editor.putInt("l_comment_count", lCb.getComment_count());
                        editor.putString("l_t_amount", lCb.getT_amount());
                        editor.putString("l_active_time", lCb.getActive_time());
                        editor.commit();
                    } else {
                        // OtherList can be empty while mylist is not, for example when every item
                        // has type 4. In that case the l_ keys keep their old values.
                        if (OtherList.size() != 0) {
                            CommBean llCb = OtherList
                                    .get(OtherList.size() - 1);
                            editor.putString("l_pub_time",
                                    llCb.getPub_time());
                            editor.putInt("l_praise_count",
                                    llCb.getPraise_count());
                            editor.putInt("l_comment_count",
                                    llCb.getComment_count());
                            editor.putString("l_t_amount",
                                    llCb.getT_amount());
                            editor.putString("l_active_time",
                                    llCb.getActive_time());
                            editor.commit();
                        }
                    }


                }
                // Runs after both success and JSONException, but not on failure.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Failure leaves the lists, the cache and the preferences unchanged.
                arg3.printStackTrace();
                Log.e("onFailure------","onFailure");
            }
        });
        // Uses the forced value of isshow. The non-show path also clears fllowerAnimation before
        // it returns OtherList.
        if(!isshow){
            System.out.println("sdfsdfsfreffrevg");
            fllowerAnimation.clearAnimation();
            return OtherList;
        }else {
            // This check only logs. It does not change what is returned.
            if (ll_red.getVisibility()==View.VISIBLE){
                System.out.println("asdasdasda");
            }
            System.out.println("34adsasd");
            return mylist;
        }
    }

    }

    @Override
    protected void onPause() {
        isPuse = true;
        // The video is paused only when online is 1. isPuse is set first, whatever online is.
        if (online == 1){
            if (mVideoView !=null){
                // The toast reference is cleared only on this path, where a video view exists.
                mToast = null;
                mVideoView.pause();
            }
        }
        MobclickAgent.onPause(this);
        super.onPause();
        // Once paused, the screen is allowed to sleep again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//清除
    }

    /**
     * Fetches the next page and appends it to mlists. The task branch is used when isFromTask is
     * set; otherwise the feed branch pages by the sort key named in order. Both requests are
     * asynchronous, and the results are applied in the callbacks.
     */
    public void getLoadData() {
        String url;
        RequestParams rp = new RequestParams();
        if (isFromTask) {
            // The task branch always asks for page "1" and uses the "pubP_time" preference as its
            // cursor, not the l_* keys used by the feed branch.
            pubtime = sp.getString("pubP_time","");
            rp.put("msg_id", task_msg_id);
            rp.put("page", "1");
            rp.put("uid", sp.getString("userId", ""));
            rp.put("time", pubtime);
            rp.put("type", "load");
            url = "https://api.feedservice.example/api/task/info/";
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // new String(bytes) decodes with the platform default charset.
                    String data = new String(bytes);
                    Log.i("data_task:", data);

                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray newdata = object.getJSONArray("data");
                        if (newdata.length() != 0) {
                            // The list is replaced by whatever Parse.parse returns, and hashMap
                            // and editor are passed in with it. pubtime is read again afterwards,
                            // once parsing has run.
                            mlists = Parse.parse(data, mlists, hashMap,editor);
                            adapter.notifyDataSetChanged();
                            pubtime = sp.getString("pubP_time","");
                            swipeRefreshLayout.setToLoading();
                        }else {
                            // An empty task page and a failed request both post ISLOADAFTER to
                            // handle after 3000 ms. The same delay is used in the feed branch.
                            handle.sendEmptyMessageDelayed(ISLOADAFTER,REQ_DELAY_MILLS);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    System.out.println("刷新失败");
                    handle.sendEmptyMessageDelayed(ISLOADAFTER,REQ_DELAY_MILLS);
                }
            });
        } else {
            url = "https://api.feedservice.example/api/get/messages/";
            rp.put("entry_id", sp.getString("entry_id", ""));
            // With an empty order the toast is shown, but the request below is still sent,
            // carrying only entry_id.
            if (TextUtils.isEmpty(order)) {
                Toast.makeText(HomePageActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            } else {
                // Each order reads its own saved cursor key but always sends it as the "time"
                // parameter. pub_time, t_amount and active_time use stored strings, defaulting to
                // "". praise and comment use stored ints turned into strings, so the first load
                // with nothing stored sends "0". An order value not listed here sends only
                // entry_id.
                if (order.equals("pub_time")) {
                    // The uid rule is the same in every order branch. "isHead" wins and sends
                    // Myself_uid. Otherwise a non-empty myOwn is sent. Otherwise no uid is sent at
                    // all.
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                    }
                    Log.i("l_put_time--", sp.getString("l_pub_time","")+",time");
                } else if (order.equals("praise")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("comment")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("t_amount")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                    }
                } else if (order.equals("active_time")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                    }
                }
            }
            System.out.println("AAAC:" + rp.toString());
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Decoded with the platform default charset, as in the task branch.
                    String data = new String(bytes);
                    Log.i("data666:", data);
                    try {
                        JSONObject object = new JSONObject(data);
                        //判断api状态
                        if (object.getInt("status") == 200) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            Log.e("jsonArray", "" + jsonArray.length());
                            if (jsonArray.length() != 0) {
                                // getString, getInt and getJSONArray all throw if a key is
                                // missing. That ends the whole page at that item. Items added
                                // before it stay in mlists, but hashMap.put, notifyDataSetChanged
                                // and setToLoading below are skipped.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    CommBean commBean = new CommBean();
                                    // When isshow is true every item type is kept. When it is
                                    // false, type 4 items are dropped. Both branches fill the same
                                    // fields, but only this branch calls setPosition.
                                    if (isshow){
                                        commBean.setStatus(jsonObject.getInt("status"));
                                        commBean.setActive_time(jsonObject.getString("active_time"));
                                        JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                        List<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                        for (int m = 0; m < jsonArray1.length(); m++) {
                                            RedLogs redLogs = new RedLogs();
                                            JSONObject object1 = jsonArray1.getJSONObject(m);
                                            redLogs.setCurrency(object1.getString("currency"));
                                            redLogs.setPrice(object1.getString("price"));
                                            redLogs.setDesc(object1.getString("desc"));
                                            redLogs.setName(object1.getString("name"));
                                            redLogs.setUid(object1.getInt("uid"));
                                            redLogsList.add(redLogs);
                                        }
                                        commBean.setRedLogsList(redLogsList);
                                        //material里面含有json对象
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        if (jsonObject.getInt("type") == 8) {
                                            commBean.setText(object2.getString("text"));
                                            commBean.setLink(object2.getString("link"));
                                            commBean.setImg(object2.getString("img"));
                                        } else {
                                        commBean.setContent(object2.getString("content"));
                                        // Types 1 and 5 carry "image" as a JSON array, which goes
                                        // into image_picture. Every other type carries a single
                                        // string, which goes into image. Reading it the wrong way
                                        // throws JSONException.
                                        if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                            commBean.setImage(object2.getString("image"));
                                        } else {
                                            JSONArray array3 = object2.getJSONArray("image");
                                            List<String> mlisd = new ArrayList<>();
                                            for (int k = 0; k < array3.length(); k++) {
                                                mlisd.add(array3.get(k).toString());
                                            }
                                            commBean.setImage_picture(mlisd);
                                        }
                                        commBean.setMaterial(object2.getString("material"));
                                        commBean.setPicture(object2.getString("picture"));
                                        // An empty desc is stored as "".
                                        if (object2.getString("desc") == null || TextUtils.isEmpty(object2.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else {
                                            commBean.setDesc(object2.getString("desc"));
                                        }
                                        }
                                        JSONArray array = jsonObject.getJSONArray("praises");
                                        List<String> ImgLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的头像
                                        List<Integer> UidLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的ID编号
                                        for (int n = 0; n < array.length(); n++) {
                                            JSONObject object1 = array.getJSONObject(n);
                                            String ImgLike = object1.getString("portrait");
                                            int UidLike = object1.getInt("uid");
                                            ImgLikes.add(ImgLike);
                                            UidLikes.add(UidLike);
                                        }
                                        commBean.setImgPraise(ImgLikes);//延续上面一个for循环，加入点赞头像
                                        commBean.setUidPraise(UidLikes);//延续上面一个for循环，加入点赞ID
                                        commBean.setName(jsonObject.getString("name"));
                                        commBean.setT_count(jsonObject.getInt("t_count"));
                                        commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                        commBean.setMsg_id(jsonObject.getString("msg_id"));
                                        commBean.setR_amount(jsonObject.getString("r_amount"));
                                        commBean.setCensus(jsonObject.getString("census"));
                                        //实例化评论数组
                                        JSONArray mArray = jsonObject.getJSONArray("comments");
                                        List<ReMark> reMarkArrayList = new ArrayList<>();
                                        for (int k = 0; k < mArray.length(); k++) {
                                            ReMark reviews = new ReMark();
                                            JSONObject mObject = mArray.getJSONObject(k);
                                            reviews.setContent(mObject.getString("content"));
                                            reviews.setPub_time(mObject.getString("pub_time"));
                                            reviews.setBe_name(mObject.getString("be_name"));
                                            reviews.setUid(mObject.getInt("uid"));
                                            reviews.setBe_uid(mObject.getInt("be_uid"));
                                            reviews.setBe_portrait(mObject.getString("be_portrait"));
                                            reviews.setPortrait(mObject.getString("portrait"));
                                            reviews.setComment_id(mObject.getInt("comment_id"));
                                            reviews.setName(mObject.getString("name"));
                                            reMarkArrayList.add(reviews);
                                        }
                                        commBean.setReMarkList(reMarkArrayList);
                                        commBean.setComment_count(jsonObject.getInt("comment_count"));
                                        commBean.setPub_time(jsonObject.getString("pub_time"));
                                        commBean.setVip(jsonObject.getInt("vip"));
                                        // "fuzzy" is a nested object holding two ints, fuzzy and
                                        // enter.
                                        JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                        commBean.setFuzzy(object1.getInt("fuzzy"));
                                        commBean.setEnter(object1.getInt("enter"));
                                        commBean.setR_count(jsonObject.getString("r_count"));
                                        commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                        commBean.setPortrait(jsonObject.getString("portrait"));
                                        commBean.setT_amount(jsonObject.getString("t_amount"));
                                        commBean.setWx(jsonObject.getString("wx"));
                                        commBean.setType(jsonObject.getInt("type"));
                                        commBean.setUid(jsonObject.getInt("uid"));
                                        JSONArray mJsonArray = jsonObject.getJSONArray("task_logs");
                                        List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                                        for (int m = 0; m < mJsonArray.length(); m++) {
                                            TaskLogs taskLogs = new TaskLogs();
                                            JSONObject object6 = mJsonArray.getJSONObject(m);
                                            taskLogs.setCurrency(object6.getString("currency"));
                                            taskLogs.setPrice(object6.getString("price"));
                                            taskLogs.setDesc(object6.getString("desc"));
                                            taskLogs.setName(object6.getString("name"));
                                            taskLogs.setUid(object6.getInt("uid"));
                                            taskLogsList.add(taskLogs);
                                        }
                                        commBean.setTaskLogsList(taskLogsList);
                                        // j is the index within this response, not within mlists.
                                        // For example, the first item of a second page still gets
                                        // position 0.
                                        commBean.setPosition(j);
                                        mlists.add(commBean);
                                    }else {
                                        if (jsonObject.getInt("type") != 4){
                                            commBean.setStatus(jsonObject.getInt("status"));
                                            commBean.setActive_time(jsonObject.getString("active_time"));
                                            JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                            List<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                            for (int m = 0; m < jsonArray1.length(); m++) {
                                                RedLogs redLogs = new RedLogs();
                                                JSONObject object1 = jsonArray1.getJSONObject(m);
                                                redLogs.setCurrency(object1.getString("currency"));
                                                redLogs.setPrice(object1.getString("price"));
                                                redLogs.setDesc(object1.getString("desc"));
                                                redLogs.setName(object1.getString("name"));
                                                redLogs.setUid(object1.getInt("uid"));
                                                redLogsList.add(redLogs);
                                            }
                                            commBean.setRedLogsList(redLogsList);
                                            //material里面含有json对象
                                            JSONObject object2 = jsonObject.getJSONObject("material");
                                            if (jsonObject.getInt("type") == 8) {
                                                commBean.setText(object2.getString("text"));
                                                commBean.setLink(object2.getString("link"));
                                                commBean.setImg(object2.getString("img"));
                                            } else {
                                            commBean.setContent(object2.getString("content"));
                                            if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                                commBean.setImage(object2.getString("image"));
                                            } else {
                                                JSONArray array3 = object2.getJSONArray("image");
                                                List<String> mlisd = new ArrayList<>();
                                                for (int k = 0; k < array3.length(); k++) {
                                                    mlisd.add(array3.get(k).toString());
                                                }
                                                commBean.setImage_picture(mlisd);
                                            }
                                            commBean.setMaterial(object2.getString("material"));
                                            commBean.setPicture(object2.getString("picture"));
                                            if (object2.getString("desc") == null || TextUtils.isEmpty(object2.getString("desc"))) {
                                                commBean.setDesc("");
                                            } else {
                                                commBean.setDesc(object2.getString("desc"));
                                            }
                                            }
                                            JSONArray array = jsonObject.getJSONArray("praises");
                                            List<String> ImgLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的头像
                                            List<Integer> UidLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的ID编号
                                            for (int n = 0; n < array.length(); n++) {
                                                JSONObject object1 = array.getJSONObject(n);
                                                String ImgLike = object1.getString("portrait");
                                                int UidLike = object1.getInt("uid");
                                                ImgLikes.add(ImgLike);
                                                UidLikes.add(UidLike);
                                            }
                                            commBean.setImgPraise(ImgLikes);//延续上面一个for循环，加入点赞头像
                                            commBean.setUidPraise(UidLikes);//延续上面一个for循环，加入点赞ID
                                            commBean.setName(jsonObject.getString("name"));
                                            commBean.setT_count(jsonObject.getInt("t_count"));
                                            commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                            commBean.setMsg_id(jsonObject.getString("msg_id"));
                                            commBean.setR_amount(jsonObject.getString("r_amount"));
                                            commBean.setCensus(jsonObject.getString("census"));
                                            //实例化评论数组
                                            JSONArray mArray = jsonObject.getJSONArray("comments");
                                            List<ReMark> reMarkArrayList = new ArrayList<>();
                                            for (int k = 0; k < mArray.length(); k++) {
                                                ReMark reviews = new ReMark();
                                                JSONObject mObject = mArray.getJSONObject(k);
                                                reviews.setContent(mObject.getString("content"));
                                                reviews.setPub_time(mObject.getString("pub_time"));
                                                reviews.setBe_name(mObject.getString("be_name"));
                                                reviews.setUid(mObject.getInt("uid"));
                                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                                reviews.setPortrait(mObject.getString("portrait"));
                                                reviews.setComment_id(mObject.getInt("comment_id"));
                                                reviews.setName(mObject.getString("name"));
                                                reMarkArrayList.add(reviews);
                                            }
                                            commBean.setReMarkList(reMarkArrayList);
                                            JSONArray mJsonArray = jsonObject.getJSONArray("task_logs");
                                            List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                                            for (int m = 0; m < mJsonArray.length(); m++) {
                                                TaskLogs taskLogs = new TaskLogs();
                                                JSONObject object6 = mJsonArray.getJSONObject(m);
                                                taskLogs.setCurrency(object6.getString("currency"));
                                                taskLogs.setPrice(object6.getString("price"));
                                                taskLogs.setDesc(object6.getString("desc"));
                                                taskLogs.setName(object6.getString("name"));
                                                taskLogs.setUid(object6.getInt("uid"));
                                                taskLogsList.add(taskLogs);
                                            }
                                            commBean.setTaskLogsList(taskLogsList);
                                            commBean.setComment_count(jsonObject.getInt("comment_count"));
                                            commBean.setPub_time(jsonObject.getString("pub_time"));
                                            commBean.setVip(jsonObject.getInt("vip"));
                                            JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                            commBean.setFuzzy(object1.getInt("fuzzy"));
                                            commBean.setEnter(object1.getInt("enter"));
                                            commBean.setR_count(jsonObject.getString("r_count"));
                                            commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                            commBean.setPortrait(jsonObject.getString("portrait"));
                                            commBean.setT_amount(jsonObject.getString("t_amount"));
                                            commBean.setWx(jsonObject.getString("wx"));
                                            commBean.setType(jsonObject.getInt("type"));
                                            commBean.setUid(jsonObject.getInt("uid"));
                                            mlists.add(commBean);
                                        }
                                    }
                                }
                                // The entry for the current isshow points at the same list object
                                // as mlists, so later appends show through it without another put.
                                hashMap.put(isshow,mlists);
                                adapter.notifyDataSetChanged();
                                // setToLoading runs only after the adapter has been notified of
                                // the appended items.
                                swipeRefreshLayout.setToLoading();
                            } else {
                                // An empty feed page shows a short toast and schedules the same
                                // delayed ISLOADAFTER message as a failure.
                                Toast.makeText(HomePageActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                                handle.sendEmptyMessageDelayed(ISLOADAFTER,REQ_DELAY_MILLS);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Remember the last item's sort keys for the next page request
                    if (mlists.isEmpty()) return;
                    CommBean lCb = (CommBean) mlists.get(mlists.size()-1);
                    editor.putString("l_pub_time",lCb.getPub_time());
                    Log.e("l_l_pub_time",lCb.getPub_time());
                    editor.putInt("l_praise_count",lCb.getPraise_count());
                    editor.putInt("l_comment_count",lCb.getComment_count());
                    editor.putString("l_t_amount",lCb.getT_amount());
                    editor.putString("l_active_time",lCb.getActive_time());
                    // commit writes synchronously, so the stored cursor is in place before the
                    // next getLoadData reads it.
                    editor.commit();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request retries through the same delayed ISLOADAFTER message as an
                    // empty page. It does not touch the cursor keys.
                    throwable.printStackTrace();
                    handle.sendEmptyMessageDelayed(ISLOADAFTER,REQ_DELAY_MILLS);
                    Log.e("onFailure------", "onFailure");
                }
            });
        }
    }

    /**
     * Changes the view directly, so it must be called on the UI thread.
     */
    public static void showLoading(){
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through mHandler instead of touching the view, so the overlay is hidden on the
     * handler's thread whichever thread calls this.
     */
    public static void hideLoading(){
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // red_send is read fresh on every click. A missing key counts as 0, and every content path
        // that checks it (btn1-3, im_picture, im_video, im_voice, im_beautiful_letter, im_mission)
        // opens the gift dialog instead while it is 0.
        int red_send = sp.getInt("red_send", 0);
        switch (v.getId()) {
            case R.id.comm_back:
                // The video view is stopped only when online == 1, so playback state is tied to
                // that flag rather than to whether the view exists.
                if(online == 1){
                    mVideoView.stopPlayback();
                }

                // onBackPressed() runs first and finish() is then called explicitly, so the
                // activity closes whatever the back handling does.
                onBackPressed();
                finish();
                break;
            case R.id.iv_right_share:
                if (MainActivity.isLogin) {
                    showLoading();
                    Log.i("sahre_title---", "share:" + share_title);
                    Log.i("share_desc---", "share:" + share_desc);
                    Log.i("share_link---", "share:" + share_link);
                    Log.i("share_logo---", "share:" + share_logo);
                    Log.i("share_qrcode_size---", "share:" + share_qrcode_size);
                    Log.i("share_x---", "share:" + share_x);
                    Log.i("share_y---", "share:" + share_y);
                    // The clipboard is filled before the empty check below, so the title,
                    // description and link are copied even when the share is refused with the
                    // toast.
                    ClipBoradUtil.setInfo(context, share_title, share_desc, share_link);
                    // The share image needs both a logo and a link; without either, the user is
                    // sent to customer service and nothing is generated.
                    if (TextUtils.isEmpty(share_logo) || TextUtils.isEmpty(share_link)) {
                        Toast.makeText(this, "请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //生成分享的图片二维码图片带线程
                    new Thread(new Runnable() {
                        public void run() {
                            NewShareAction shareAction = new NewShareAction(context, HomePageActivity.this);
                            shareAction.getPicWithBack(share_desc + share_link, share_logo, share_link, share_qrcode_size, share_x, share_y);
                        }
                    }).start();
                } else {
                    Intent in = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);

                }

                break;
            case R.id.iv_right_top2:
                Log.i("onclick", "onclick");
                // The tag must be a String; the popup opens only when it contains "get".
                String tag = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    if (tag.contains("get")) {
                        showPopurWindow(isCommit);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_commit:
                Log.i("onclick", "onclick");
                // This reads hang_iv's tag, not iv_commit's, so this case follows the same "task"
                // rule as the hang_iv case below.
                String new_tag = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    if (new_tag.contains("task")) {
                        // isCommit is committed on its own first. commitType and tuwenfirst then
                        // go out in a second commit on the same editor.
                        isCommit = true;
                        editor.putBoolean("isCommit", true);
                        editor.commit();
                        // In the Editor, a put after remove() on the same key wins at commit. Both
                        // branches therefore end with commitType "1", and the same holds for every
                        // commitType block in this method.
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {
                            editor.putString("commitType", "1");
                        }
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        // Up to 9 photos, camera allowed. selectedPhotos is passed so earlier
                        // picks come back preselected.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_one:
                // btn_one, btn_delect and btn_forever all call Gag with the same Operation_moblie;
                // only the code differs (2, 3, 1).
                Gag(2, Operation_moblie);
                break;
            case R.id.btn_delect:
                Gag(3, Operation_moblie);
                break;
            case R.id.btn_forever:
                Gag(1, Operation_moblie);
                break;
            case R.id.rl_canyuactivity:      //圈子动态中发布任务和上传东西的接口
                System.out.println("sdfsd:" + myOwn);
                Log.i("onclick", "onclick");
                String tag1 = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    // The option panel opens only for a "get" tag. When newacceptList is null or
                    // empty, the four option icons are hidden instead of animated.
                    if (tag1.contains("get")) {
                        setButtonShow();
                        iv_show.setVisibility(View.GONE);
                        iv_canclee.setVisibility(View.VISIBLE);
                        rl_select.setVisibility(View.VISIBLE);
                        if (newacceptList != null) {
                            if (newacceptList.size() > 0) {
                                AnimationSetS();
                            } else {
                                iv_pic_text.setVisibility(View.GONE);
                                iv_redpackage.setVisibility(View.GONE);
                                iv_video.setVisibility(View.GONE);
                                iv_voice.setVisibility(View.GONE);
                            }
                        } else {
                            iv_pic_text.setVisibility(View.GONE);
                            iv_redpackage.setVisibility(View.GONE);
                            iv_video.setVisibility(View.GONE);
                            iv_voice.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.iv_canclee: //关闭弹窗
                // Imageindex is reset so the next opening of the panel starts from the first
                // image.
                Imageindex = 0;
                // Animations are cleared only under the same non-empty newacceptList condition
                // that started AnimationSetS.
                if (newacceptList != null && newacceptList.size() > 0) {
                    iv_redpackage.clearAnimation();
                    iv_pic_text.clearAnimation();
                    iv_video.clearAnimation();
                    iv_voice.clearAnimation();
                }
                // This scales iv_show from 0 to full size on both axes, pivoting on its own
                // centre, over 300 ms.
                ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.
                        RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                iv_show.setAnimation(animation);
                iv_show.setVisibility(View.VISIBLE);
                rl_select.setVisibility(View.GONE);

                break;
            // The red packet path has no red_send check, since it is the one that opens the gift
            // dialog. It writes commitType "2" and clears isCommit.
            case R.id.btn4:
                if (sp.contains("commitType")) {
                    editor.remove("commitType");
                    editor.putString("commitType", "2");
                } else {
                    editor.putString("commitType", "2");
                }
                editor.remove("isCommit");
                editor.putBoolean("isCommit", false);
                editor.commit();
                gift = new GiftMoneyDialog(context, this);
                gift.setCanceledOnTouchOutside(false);
                gift.show();
                rl_select.setVisibility(View.GONE);
                iv_show.setVisibility(View.VISIBLE);
                break;
            case R.id.btn3:   //小视频
                // With red_send 0, the gift dialog is shown in place of the video screen and no
                // preferences are written.
                if (red_send == 0) {
                    Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                } else {

                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "3");
                    } else {
                        editor.putString("commitType", "3");
                    }
                    // This commit writes commitType. The isCommit and CommunityToTensencond edits
                    // that follow are written by the chained commit().
                    editor.commit();

                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.putBoolean("CommunityToTensencond", true).commit();
                    Intent ii = new Intent(context, TenSecondVideoActivity.class);
                    startActivity(ii);
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn2:
                // With red_send 0, the gift dialog is shown in place of the text screen. Otherwise
                // commitType "4" is stored before TextActivity opens.
                if (red_send == 0) {
                    Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "4");
                    } else {
                        editor.putString("commitType", "4");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    Intent i3 = new Intent(this, TextActivity.class);
                    startActivity(i3);
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn1:
                // The photo path stores commitType "1", clears isCommit and sets tuwenfirst before
                // the picker starts.
                if (red_send == 0) {
                    Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "1");
                    } else {
                        editor.putString("commitType", "1");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.putBoolean("tuwenfirst", true);
                    editor.commit();
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setSelected(selectedPhotos)
                            .start(this);
                    rl_select.setVisibility(View.GONE);
                    iv_show.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.hang_iv: //右侧悬浮按钮
                Log.i("onclick", "onclick");
                String tag_new = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    if (tag_new.contains("task")) {
                        isCommit = true;
                        editor.putBoolean("isCommit", true);
                        editor.commit();
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {
                            editor.putString("commitType", "1");
                        }
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.circleimage:  //圈圈主图
                // This opens a new instance of this activity for the signed-in user's own page.
                // The uid falls back to "0" when no userId is stored.
                Intent adIntent = new Intent(context, HomePageActivity.class);
                adIntent.putExtra("TYPE", "Myself");
                adIntent.putExtra("ifHead", "isHead");
                adIntent.putExtra("Myself_uid", sp.getString("userId", "0"));
                startActivity(adIntent);
                break;
            case R.id.iv_wenhao:
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(this, KSYCoreWebViewActivity.class);
                    // pro_id is appended as stored, with an empty value when absent. Signed-out
                    // users go to login instead.
                    intent.putExtra("posturl","https://h5.app.example/share/preview/?vl=2&pro_id="+sp.getString("pro_id",""));
                    startActivity(intent);

                }else{
                    CommUtils.StartLoginActivity(context);

                }
                break;

            case R.id.tv_name: //修改姓名
                System.out.println("sdfsd:" + myOwn);
                // Editing is offered only on a head page or when myOwn is set. Even then the
                // stored userId must end with Myself_uid; this is a suffix match, so a userId of
                // 1023 passes for a Myself_uid of 23.
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getString("userId", "").endsWith(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_name, "请修改姓名");
                    }
                }
                break;
            case R.id.iv_red_area: //红包雨
                // Before isShowbtn is set, the red rain screen does not open and a wait message is
                // shown. The activity is started with an empty next_show_time.
                if (isShowbtn) {
                    Intent inten = new Intent(context, RedRainActivity.class);
                    inten.putExtra("next_show_time", "");
                    startActivity(inten);
                } else {
                    ToastUtil.showToast(context, "请等时间到了，就会下红包雨~");
                }
                break;
            case R.id.picture:  //照片编辑
                // Photo editing also needs the stored "edit" value to be exactly 1.
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {  //照片编辑
                    if (sp.getInt("edit", 0) == 1) {
                        doPickPhotoAction();
                    }
                }
                break;
            case R.id.description_id_new: //编辑说明
                // A new HelpPopWindow is created on each click, anchored to main_rl. introduce is
                // appended as a path to the host.
                HelpPopWindow popWindow2 = new HelpPopWindow(this, main_rl);
                System.out.println("说明：" + introduce);
                popWindow2.LoadUrl("https://h5.app.example"+introduce);
                break;
            case R.id.ll_edit_weixin: //微信号编辑
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // On one's own page the WeChat id opens for editing. On another user's page it
                    // is copied to the clipboard and a toast asks for a note when adding the
                    // friend.
                    if (sp.getString("userId", "").endsWith(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_weixin, "请修改个人微信");
                    } else {
                        ClipBoradUtil.setInfo(context, tv_weixin.getText().toString().trim());
                        showToast("复制成功，加我好友时请备注：示例应用好友");
                    }
                }
                break;
            case R.id.ll_jianjie: //个人简介编辑
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getString("userId", "").endsWith(Myself_uid)) {
                        AlertdiagUtil.showAlertdiag(this, tv_autograph, "请修改个人简介");
                    }
                }
                break;
            case R.id.logo: //圈子主图编辑
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {  //照片编辑
                    if (sp.getInt("edit", 0) == 1) {
                        // isLogo is set only here, before the picker starts. The picture case
                        // leaves it unchanged.
                        isLogo = true;
                        doPickPhotoAction();
                    }

                }
                break;

            case R.id.im_picture: /**  发任务或者上传东西~~~~****/

                // A type is allowed when acceptList contains its code. Otherwise isCommit still
                // lets the post through. The first branch clears isCommit in preferences; the
                // isCommit branch leaves it as it is.
                if (acceptList.contains("1")) {     //图文
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        // The popup is dismissed before the gift dialog shows. In the refused
                        // branch at the end the popup stays open.
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {
                            editor.putString("commitType", "1");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.putBoolean("tuwenfirst",true);
                        editor.commit();
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                        popWnd.dismiss();
                    }
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {
                            editor.putString("commitType", "1");
                        }
                        editor.putBoolean("tuwenfirst",true);
                        editor.commit();
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发图哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_video: //视频
                if (acceptList.contains("3")) { //视频
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "3");
                        } else {
                            editor.putString("commitType", "3");
                        }
                        // This commit writes only commitType. The isCommit edits after it stay
                        // pending on this editor until its next commit().
                        editor.commit();
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        Intent ii = new Intent(context, NewRecordVideoActivity.class);
                        // NewRecordVideoActivity receives a fixed "no use" url extra.
                        ii.putExtra("url", "no use");
                        startActivity(ii);
                        popWnd.dismiss();
                    }
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "3");
                        } else {
                            editor.putString("commitType", "3");
                        }
                        editor.commit();
                        Intent ii = new Intent(context, NewRecordVideoActivity.class);
                        ii.putExtra("url", "no use");
                        startActivity(ii);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发视频哦~！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_beautiful_letter: //美文美图
                // Code "8" has no isCommit fallback and writes no commitType before
                // EditArticleActivity opens.
                if (acceptList.contains("8")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        startActivity(new Intent(this, EditArticleActivity.class));
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发美文美图哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_voice: //语音
                // Voice uses commitType "4", the same value and TextActivity as btn2.
                if (acceptList.contains("2")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "4");
                        } else {
                            editor.putString("commitType", "4");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.commit();
                        Intent i3 = new Intent(this, TextActivity.class);
                        startActivity(i3);
                        popWnd.dismiss();
                    }
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "4");
                        } else {
                            editor.putString("commitType", "4");
                        }
                        editor.commit();
                        Intent i3 = new Intent(this, TextActivity.class);
                        startActivity(i3);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_red:

                // Red packets skip the red_send check. Code "4" or isCommit both lead to the gift
                // dialog, and only the first clears isCommit.
                if (acceptList.contains("4")) {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {
                        editor.putString("commitType", "2");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else if (isCommit) {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {
                        editor.putString("commitType", "2");
                    }
                    editor.commit();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发红包哦~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.im_mission: //任务
                // Tasks need code "5", with no isCommit fallback. tuwenfirst is set together with
                // commitType "5" before TextActivity opens.
                if (acceptList.contains("5")) {     //任务
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                    } else {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "5");
                        } else {
                            editor.putString("commitType", "5");
                        }
                        editor.putBoolean("tuwenfirst",true);
                        editor.commit();
                        Intent intent = new Intent(this, TextActivity.class);
                        startActivity(intent);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.im_Ad: //广告
                // The ad post sends type 7 with every content field empty; only the user fields
                // and entry_id come from preferences.
                String AdUrl = "/save/messages/";
                RequestParams ADparams = new RequestParams();
                ADparams.put("uid", sp.getString("userId", ""));
                ADparams.put("name", sp.getString("userName", ""));
                ADparams.put("portrait", sp.getString("portrait", ""));
                ADparams.put("type", 7);
                ADparams.put("entry_id", sp.getString("entry_id", ""));
                ADparams.put("content", "");
                ADparams.put("image", "");
                ADparams.put("picture", "");
                ADparams.put("material", "");
                ADparams.put("desc", "");
                // msg_id carries the stored task_msg_id only when isFromTask; otherwise it is sent
                // empty.
                if (isFromTask) {
                    ADparams.put("msg_id", sp.getString("task_msg_id", ""));
                } else {
                    ADparams.put("msg_id", "");
                }
                System.out.println("canshu:" + ADparams.toString());
                HttpUtil.post("https://api.app.example" + AdUrl, ADparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String data = new String(responseBody);
                        try {
                            JSONObject jo = new JSONObject(data);
                            // Success is judged by the "status" field in the JSON body, not the
                            // HTTP code. A body that is not JSON, or has no int status, ends in
                            // the catch and no message is sent.
                            int status = jo.getInt("status");
                            if (status == 200) {
                                System.out.println("efgdf");
                                handle.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
                // The popup closes as soon as the request is queued, without waiting for the
                // response.
                popWnd.dismiss();
                break;
            case R.id.close_popur:
                popWnd.dismiss();
                break;
            default:
                break;
        }
    }


    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    private void Gag(int type, String moblie) {


        // Type 3 deletes by mobile and also deletes bullet screens. Other types mute that mobile.
        // The two delete requests run independently, and neither waits for the other.
        if (type == 3) {
            String Url = "https://api.backend.example/api/community/delete/";
            RequestParams requestParamss = new RequestParams();
            requestParamss.put("mobile", moblie);
            HttpUtil.post(Url, requestParamss, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    Toast.makeText(getBaseContext(),"删除成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

            String Url2 = "https://api.backend.example/api/train/video/delete/bullet/screen";
            RequestParams requestParamss2 = new RequestParams();
            // The user being deleted is the page's user, named as in uploadFocusMap.
            requestParamss2.put("uid", "isHead".equals(ifHead) ? Myself_uid : myOwn);

            HttpUtil.get(Url2, requestParamss2, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    Toast.makeText(getBaseContext(),"删除弹幕成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } else {
            String Url = "https://api.backend.example/api/community/mute/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", moblie);
            requestParams.put("type", type);//1：永久禁言，2：禁言一天
            HttpUtil.post(Url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    if (type == 1) {
                        Toast.makeText(getBaseContext(), "永久禁言成功", Toast.LENGTH_SHORT).show();

                    } else if (type == 2) {
                        Toast.makeText(getBaseContext(), "禁言一天成功", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }
    void showToast(final String msg) {
        // Posting to the UI thread lets this be called from network callbacks or other background
        // threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });

    }





    public void showPopurWindow(boolean isCommint) {

        if (isCommint){
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
            im_picture=(ImageView)popView.findViewById(R.id.im_picture);
            im_mission=(ImageView)popView.findViewById(R.id.im_mission);
            im_video=(ImageView)popView.findViewById(R.id.im_video);
            im_voice=(ImageView)popView.findViewById(R.id.im_voice);
        }else {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
            im_picture=(ImageView)popView.findViewById(R.id.im_picture);
            im_mission=(ImageView)popView.findViewById(R.id.im_mission);
            im_video=(ImageView)popView.findViewById(R.id.im_video);
            im_voice=(ImageView)popView.findViewById(R.id.im_voice);
            im_beautiful_letter=(ImageView)popView.findViewById(R.id.im_beautiful_letter);
            // Only this layout has im_beautiful_letter, so its listener is set here and not with
            // the others below.
            im_beautiful_letter.setOnClickListener(this);
            // acceptList holds string codes. Each code missing from the list swaps that entry's
            // icon for its hidden variant, but its click listener is still attached below.
            if (!acceptList.contains("1")){
                im_picture.setImageDrawable(getResources().getDrawable(R.drawable.picture_hide));
            }
            if (!acceptList.contains("2")){
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.voice_hide));
            }
            if (!acceptList.contains("3")){
                im_video.setImageDrawable(getResources().getDrawable(R.drawable.video_hide));
            }
            if (!acceptList.contains("5")){
                im_mission.setImageDrawable(getResources().getDrawable(R.drawable.task_hide));
            }
            if (!acceptList.contains("8")){
                im_beautiful_letter.setImageDrawable(getResources().getDrawable(R.drawable.beautiful_lettle_copy));
            }
        }
        colse_image=(ImageView)popView.findViewById(R.id.close_popur);
        im_red=(ImageView)popView.findViewById(R.id.im_red);

        popWnd = new PopupWindow(context);

        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);

        // The window is dimmed while the popup is open. poponDismissListener restores full opacity
        // on every dismiss.
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());

        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0,0);
        // The isCommit flag is written only after the commit layout has actually been shown.
        if (isCommint){
            editor.putBoolean("isCommit", true);
            editor.commit();
        }

        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }



    @Override
  public void update2AddComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
   public void updateAddFavort() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteComment() {
        adapter.notifyDataSetChanged();
    }

	@Override
	public void updateMessage() {
		adapter.notifyDataSetChanged();
	}

    @Override
  public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig=commentConfig;
        edittextbody.setVisibility(visibility);

        // VISIBLE clears the input and opens the keyboard. GONE hides the keyboard and brings back
        // the praise bar only on the main community with a stored project id. INVISIBLE does neither.
        if(View.VISIBLE==visibility){
            editText.setText("");
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput( editText.getContext(),  editText);

        }else if(View.GONE==visibility){
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(),  editText);
            if (isMainCommunity && !(TextUtils.isEmpty(sp.getString("pro_id", "")) || "0".equals(sp.getString("pro_id", "")))) {
                rl_praise.setVisibility(View.VISIBLE);
            }

        }
    }

 /**
  * A released MediaPlayer and a cancelled Timer cannot be reused. New instances are needed before
  * playing or counting down again.
  */
 public void isToPause(){
        mPlayer.stop();
        mPlayer.release();
        timer2.cancel();
        TIME2=0;
        //循环播放动画停止
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);

    }
    @Override
   public void onCompleted() {
        // This sends the texts currently shown in the name, WeChat account and signature views,
        // whatever their state.
        RequestParams requestParams = new RequestParams();
        String url = "https://api.backend.example/app/update/ui/";
        requestParams.put("uid",sp.getString("userId",""));
        requestParams.put("name",tv_name.getText());
        requestParams.put("wx_account",tv_weixin.getText());
        requestParams.put("signature",tv_autograph.getText());
        System.out.println("水电费水电费:" + requestParams.toString());
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("asda:" + new String(bytes));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }


        });

    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back clears isLoop before finishing. The method still returns false for back, because
        // flag is only set for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLoop = false;
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Adding 0.5 rounds to the nearest pixel. For example, at density 2.75, 10dp gives 27.5 + 0.5,
     * which is 28px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * This is the reverse of dip2px with the same rounding. For example, 28px at density 2.75
     * gives 10.18 + 0.5, which is 10dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 视频源选择窗口
     */
    private void showVideoDialog(){
        // Every choice dismisses popWnd, so this dialog expects the popup to have been created
        // first.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍摄","本地视频","取消"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) { //下标从0开始

                        // 点击事件
                        if(item==0){
                            //拍摄
                            Intent ii = new Intent(context,NewRecordVideoActivity.class);
                            ii.putExtra("url","no use");
                            startActivity(ii);
                            popWnd.dismiss();
                        }else if(item==1){
                            //本地视频
                            Intent intent = new Intent();
                            intent.setType("video/*"); //选择视频
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The picked video comes back through onActivityResult under
                            // REQUEST_VIDEO_CODE (121).
                            startActivityForResult(intent, REQUEST_VIDEO_CODE);
                            popWnd.dismiss();
                        }else{
                            popWnd.dismiss();
                        }

                    }

                }).show();

    }

	private void initCommunityRed() {
		// Both cache keys include entry_id, so each activity keeps its own carousel and entry
		// image.
		CacheKey="lunbo"+sp.getString("entry_id","");
		CacheRedKey="red"+sp.getString("entry_id","");

		// The cache holds an Activityinfo under CacheKey (stored in the success handler below).
		// This lets the carousel show before the network reply arrives.
		NewRedRainBean.Activityinfo  actity=(NewRedRainBean.Activityinfo) aCache.getAsObject(CacheKey);
		   if (actity!=null){
			System.out.println("sdsds1:"+actity.carousel_img.size());
			carousel_img=actity.carousel_img;
			if (actity.carousel_img!=null&&carousel_img.size()>0){
				CarouselAdapter recyclerPagerAdapter=new CarouselAdapter(context,carousel_img,actity);
				mRecyclerViewPager.setAdapter(recyclerPagerAdapter);
				if (carousel_img.size()>0){
					initDots();
				}
				// START_PLAY is posted to handle one second after the cached carousel is set.
				handle.sendEmptyMessageDelayed(START_PLAY, 1000);
			}
		}


		String url="https://api.backend.example/api/v36/activity/activity_red_rain/";
		RequestParams requestParams = new RequestParams();
		requestParams.put("activity_id",sp.getString("entry_id",""));
		// An empty red_rain_id is stored as "0" before the request, so the server always gets a
		// value. Success with a non-"0" id and every failure remove the key, so the next call
		// starts again from "0".
		if (TextUtils.isEmpty(sp.getString("red_rain_id",""))){
			editor.putString("red_rain_id","0").commit();
		}
		requestParams.put("red_rain_id",sp.getString("red_rain_id",""));
		Log.e("dfrg", requestParams.toString());
		HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String data=new String(bytes);

				Log.e("dfrg", data );
				NewRedRainBean newRedRainBean = new Gson().fromJson(data, NewRedRainBean.class);
				if (newRedRainBean.status==200){
					try {
						JSONObject object=new JSONObject(data);
						ll_red_area.setVisibility(View.VISIBLE);

						JSONObject jsonObject=object.getJSONObject("red_rain_conf");
					if (jsonObject!=null){
						// Keys "1", "2" and "3" of touch_style fill cash_money, coupon and no_red.
						// A missing key throws JSONException, which is only logged, so the three
						// fields keep their earlier values.
						JSONObject touchStyle = jsonObject.getJSONObject("touch_style");
						cash_money=touchStyle.getString("1");
						coupon=touchStyle.getString("2");
						no_red=touchStyle.getString("3");
					}else {
						ll_red_area.setVisibility(View.GONE);
					}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					newacceptList=newRedRainBean.accept;
						// activity_info must be non-null here. Only a non-empty carousel replaces
						// the cache entry and is sent to handle as message 1.
						if (newRedRainBean.activity_info.carousel_img!=null&&newRedRainBean.activity_info.carousel_img.size()>0){

							carousel_img=newRedRainBean.activity_info.carousel_img;
							NewRedRainBean.Activityinfo activity_info=newRedRainBean.activity_info;
							aCache.remove(CacheKey);
							aCache.put(CacheKey,activity_info);
							Message message=Message.obtain();
							message.what=LOAD_IMG_SUCCESS;
							message.obj=newRedRainBean.activity_info;
							handle.sendMessage(message);
						}

					// A "0" id hides the red-rain entry. Any other id is removed at once, then
					// this response's config and schedule are applied.
					if (sp.getString("red_rain_id","").equals("0")){
						ll_red_area.setVisibility(View.GONE);
					}else {
						editor.remove("red_rain_id").commit();

						// The cached entry image for this activity is shown first. It is then
						// replaced by the image from this response, which is also cached for the
						// next launch.
						if (!TextUtils.isEmpty(aCache.getAsString(CacheRedKey))){
							System.out.println("sdsds1:"+aCache.getAsString(CacheRedKey));
							Glide.with(context).load(aCache.getAsString(CacheRedKey)).centerCrop().thumbnail(0.1f).into(iv_red_area);
						}
						count_entry_img=newRedRainBean.red_rain_config.red_rain_conf.count_entry_img;
						aCache.remove(CacheRedKey);
						aCache.put(CacheRedKey,count_entry_img);
						Glide.with(context).load(count_entry_img).centerCrop().thumbnail(0.1f).into(iv_red_area);

						NewRedRainBean.Redrainconf red_rain_conf=newRedRainBean.red_rain_config.red_rain_conf;


						// These values are saved to preferences in one commit, so they are read
						// back together. The three touch_style strings come from the JSON parse
						// above.
						editor.putString("cash_money",cash_money);
						editor.putString("coupon",coupon);
						editor.putString("no_red",no_red);
						editor.putInt("count",red_rain_conf.count);
						editor.putString("back_music",red_rain_conf.back_music);
						editor.putInt("duration",red_rain_conf.duration);
						editor.putString("lose_sound",red_rain_conf.lose_sound);
						editor.putString("win_sound",red_rain_conf.win_sound);
						editor.putString("back_img_2",red_rain_conf.back_img_2);
						editor.putString("back_img_3",red_rain_conf.back_img_3);
						editor.putString("back_img_1",red_rain_conf.back_img_1);
						editor.putString("end_url",red_rain_conf.end_url);
						editor.commit();
						remainderList=newRedRainBean.red_rain_list.lottery;
						remainder=newRedRainBean.red_rain_list.remainder;
						nextIndex=newRedRainBean.red_rain_list.nIndex;
						// remainder is split into minutes and seconds for display. For example,
						// 125 gives mm 2 and ss 5, shown as "02'05".
						long mm = remainder / 60;
						long ss = remainder % 60;

						tv_countdown.setText(String.format("%02d",mm)+"\'"+String.format("%02d",ss));
						text_main.setText("红包雨倒计时  "+tv_countdown.getText());
						// Only the first and last lottery entries bound the active window. With no
						// entries, or outside that window, the entry is hidden and the timer is not
						// started.
						boolean inDate = remainderList != null && !remainderList.isEmpty() && TimeShowUtil.isInDate(new Date(), remainderList.get(0), remainderList.get(remainderList.size() - 1));
						if (inDate){
							ll_red_area.setVisibility(View.VISIBLE);
							startTimer();
						}else {
							ll_red_area.setVisibility(View.GONE);
						}

					}


				}else {
					ll_red_area.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				// Removing the id on failure makes the next call send "0" again.
				editor.remove("red_rain_id").commit();
			}
		});

	}

    private void initTopRVP(View view) {
        mRecyclerViewPager = (RecyclerViewPager) view.findViewById(R.id.top_lunbo);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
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
            // Runs on the executor thread, so it only posts SET_CURRENT and leaves the actual page
            // turn to the thread that owns handle.
            synchronized (mRecyclerViewPager) {
                handle.sendEmptyMessage(SET_CURRENT);//轮播图翻页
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

    /**
     * Adapter that keeps one row View per list position instead of recycling rows, so each
     * position always gets back the same View once it has been built.
     *
     * Per-row values such as name, content, type, fuzzy and enter are adapter fields shared by
     * every row. They are overwritten on each bind, so they only describe the row being bound
     * right now.
     *
     * Each handler comes in a CommBean and an MtaskBean form. The CommBean forms check
     * MainActivity.isLogin first; the MtaskBean forms shown here do not.
     */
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
        /**
         * These maps are keyed by list position. The voice maps (map_voice, map_play) are filled
         * while binding voice rows, and map and lmap must already hold a view for a position
         * before that row is bound.
         */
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
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Holds the same View as map for every position. The if-check reads lmap while the cached
         * branch reads map, so both must be written together.
         */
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

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // This holder is a shared field. Each call reassigns it before setData, so it only
            // ever refers to the row for the current position.
            holder = null;
            Log.i("position", position + "");
            Log.i("循环:", mlists.size() + "");

            // Each position gets its own inflated row, cached and reused on later calls
            if (lmap.get(position) == null) {
                // The recycled convertView passed in is ignored and replaced. With a null parent,
                // the root layout's layout_* attributes are not applied.
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.ll_total = convertView.findViewById(R.id.ll_total);
                holder.portrait = convertView.findViewById(R.id.portrait);
                holder.im_vip = convertView.findViewById(R.id.im_vip);
                holder.wool_glass = convertView.findViewById(R.id.wool_glass);
                holder.name = convertView.findViewById(R.id.name);
                holder.content = convertView.findViewById(R.id.content);
                holder.tv_credit_values = convertView.findViewById(R.id.tv_credit_values);
                holder.pub_time = convertView.findViewById(R.id.pub_time);
                holder.ll_comment_praise = convertView.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = convertView.findViewById(R.id.comment_content);
                holder.btn_goTask = convertView.findViewById(R.id.btn_goTask);
                holder.gridView = convertView.findViewById(R.id.myGrid);
                holder.red_record = convertView.findViewById(R.id.red_record);
                holder.iv_money_icon = convertView.findViewById(R.id.iv_money_icon);
                holder.task_record = convertView.findViewById(R.id.task_record);
                holder.display_type = convertView.findViewById(R.id.display_type);
                holder.display_Ad = convertView.findViewById(R.id.display_Ad);
                holder.tv_more_content = convertView.findViewById(R.id.tv_more_content);
                holder.ll_show = convertView.findViewById(R.id.ll_show);
                holder.tv_show = convertView.findViewById(R.id.tv_show);
                holder.show_ll_praise = convertView.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = convertView.findViewById(R.id.show_ll_comments);
                holder.iv_via = convertView.findViewById(R.id.iv_via);
                holder.iv_top2 = convertView.findViewById(R.id.iv_top2);
                holder.iv_top1 = convertView.findViewById(R.id.iv_top1);
                holder.tv_income = convertView.findViewById(R.id.tv_income);
                // This runs only when a row is first inflated. Cached rows keep the rotation they
                // already have.
                holder.tv_income.setDegrees(18);
                holder.likes_num = convertView.findViewById(R.id.likes_num);
                holder.comment_show = convertView.findViewById(R.id.comment_show);
                holder.ll_likes = convertView.findViewById(R.id.ll_likes);
                holder.delete_own = convertView.findViewById(R.id.delete_own);
                holder.v_show_comm = convertView.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = convertView.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = convertView.findViewById(R.id.ll_task_record);
                holder.btn_share = convertView.findViewById(R.id.btn_share);
                holder.btn_good = convertView.findViewById(R.id.btn_good);
                holder.rl_heart = convertView.findViewById(R.id.rl_heart);
                // The heart starts hidden only on first inflation. A cached row keeps whatever
                // visibility setData last gave it.
                holder.rl_heart.setVisibility(View.INVISIBLE);
                holder.btn_comment = convertView.findViewById(R.id.btn_comment);
                holder.ll_minMenu = convertView.findViewById(R.id.ll_minMenu);
                holder.view_left = convertView.findViewById(R.id.view_left);
                holder.view_right = convertView.findViewById(R.id.view_right);
                holder.center_view_left = convertView.findViewById(R.id.center_view_left);
                holder.bottom_view_left = convertView.findViewById(R.id.bottom_view_left);
                holder.relativeLayout3 = convertView.findViewById(R.id.relativeLayout3);
                holder.ll_bottom = convertView.findViewById(R.id.ll_bottom);
                holder.ll_newred = convertView.findViewById(R.id.ll_newred);
                holder.new_red_head = convertView.findViewById(R.id.new_red_head);
                holder.iv_vip1 = convertView.findViewById(R.id.iv_vip1);
                holder.tv_name1 = convertView.findViewById(R.id.tv_name1);
                holder.wool_new_glass = convertView.findViewById(R.id.wool_new_glass);
                // The cached branch relies on this tag to recover the holder without calling
                // findViewById again.
                convertView.setTag(holder);
                map.put(position, convertView);
                lmap.put(position, convertView);
            } else {
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            // This runs for both new and cached rows, so the row contents always come from the
            // current data at this position.
            setData(holder, position);
            return convertView;
        }

        /**
         * Binds one list item into the row views. Task items (MtaskBean) and posts (CommBean) each
         * fill the shared fields and their type-specific body, then common code builds the likes,
         * comments, avatar, text and time.
         */
        private void setData(final VideoViewHolder mHolder, final int position){

            Log.e("positionmm", position + "");
            // The row views are reused. Every view that some type branch hides is first made
            // visible again and the colour reset, so a row that last showed a red packet does not
            // carry its hidden menu and dividers into the next item.
            holder.red_record.setTextColor(Color.parseColor("#60739a"));
            holder.view_left.setVisibility(View.VISIBLE);
            holder.iv_money_icon.setVisibility(View.VISIBLE);
            holder.view_right.setVisibility(View.VISIBLE);
            holder.ll_newred.setVisibility(View.GONE);
            holder.ll_minMenu.setVisibility(View.VISIBLE);
            holder.relativeLayout3.setVisibility(View.VISIBLE);
            holder.center_view_left.setVisibility(View.VISIBLE);
            holder.bottom_view_left.setVisibility(View.VISIBLE);
            int circlePosition = position;
            // The share button is hidden by default. Only the branches that need it set it up
            // again.
            if (mHolder.btn_share != null) {
                mHolder.btn_share.setVisibility(View.GONE);
            }

            // The exact class is compared, so only MtaskBean takes the task branch. Any other
            // item, subclasses included, is cast to CommBean.
            if (mlists.get(position).getClass().equals(MtaskBean.class)) {
                System.out.println("06700");
                final MtaskBean taskbean = (MtaskBean) mlists.get(position);
                holder.str = taskbean.getContent();
                admin = taskbean.getAdmin();
                Log.e("admin", "" + admin);
                task = taskbean.getTask();
                imageurl = taskbean.getImage();
                Log.e("imageurl--", imageurl + ",null" + position);
                holder.ll_task_record.setVisibility(View.GONE);
                // A t_type of 5 marks the main task row. Its msg_id and r_count are committed to
                // preferences here because the review buttons read them back from there, not from
                // their own row.
                if (taskbean.getT_type() == 5) {
                    holder.tv_credit_values.setVisibility(View.GONE);
                    holder.btn_goTask.setVisibility(View.VISIBLE);
                    name = taskbean.getT_name();
                    portrait = taskbean.getT_portrait();
                    content = taskbean.getT_content();
                    status = taskbean.getT_status();
                    String t_msg_id = taskbean.getMsg_id();
                    editor.putString("t_msg", t_msg_id);
                    t_r_count = taskbean.getT_r_count();
                    // r_count is stored as an int. The review clicks read it with a default of 10,
                    // and only a stored 0 stops the dialog with the "task limit reached" toast.
                    editor.putInt("r_count", t_r_count);
                    System.out.println("34535:" + t_r_count);
                    editor.commit();
                    holder.display_type.removeAllViews();
                    // 获取多张照片
                    final List<String> photos = taskbean.getT_images();
                    Log.i("photos","" + photos);
                    view = this.layoutInflater.inflate(R.layout.type_photos,
                            null);
                    MultiImageView multi = (MultiImageView) view
                            .findViewById(R.id.multiImagView);
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        multi.setList(photos);
                        // Tapping a task image opens the pager at that index with the full image
                        // list and the tapped view's measured size.
                        multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());
                                ImagePagerActivity.startImagePagerActivity(
                                        context, photos, position,
                                        imageSize);
                            }
                        });
                    } else {
                        multi.setVisibility(View.GONE);
                    }
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    enter = taskbean.getT_enter();
                    fuzzy = taskbean.getT_fuzzy();
                    r_amount = taskbean.getT_r_amount();
                    type = taskbean.getT_type();
                    praise_count = taskbean.getT_praise_count();
                    comment_count = taskbean.getT_comment_count();
                    pub_time = taskbean.getT_pub_time();
                    System.out.println("主任务的时间：" + pub_time);
                    videoUrl = taskbean.getT_material();
                    taskbean.getT_t_amount();
                    taskbean.getT_t_count();
                    taskbean.getT_r_amount();
                    taskbean.getT_r_count();
                    // On the first row, the totals header follows the "SHowHead" flag. That flag
                    // is only ever set to true (when a task card is bound), so once set the header
                    // stays visible.
                    if (position == 0) {
                        if (sp.getBoolean("SHowHead", false)) {
                            holder.ll_total.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_total.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.tv_credit_values.setVisibility(View.GONE);
                    holder.btn_goTask.setVisibility(View.GONE);
                    name = taskbean.getName();
                    portrait = taskbean.getPortrait();
                    content = taskbean.getContent();
                    enter = taskbean.getEnter();
                    fuzzy = taskbean.getFuzzy();
                    taskbean.getImage();
                    r_amount = taskbean.getR_amount();
                    type = taskbean.getType();
                    msg_id = taskbean.getMsg_id();
                    uid = taskbean.getUid();
                    praise_count = taskbean.getPraise_count();
                    comment_count = taskbean.getComment_count();
                    pub_time = taskbean.getPub_time();
                    status = taskbean.getStatus();
                    System.out.println("任务的时间：" + pub_time);
                    if (type == TYPE_Picture) {
                        List<String> images = taskbean.getImages();
                        for (int i = 0; i < images.size(); i++) {
                            System.out.println("图片的地址：" + images.get(i));
                        }
                    }
                    videoUrl = taskbean.getMaterial();
                    taskbean.getT_amount();
                    taskbean.getT_count();
                    taskbean.getR_amount();
                    taskbean.getR_count();
                }
                final String rowVideoUrl = videoUrl;
                holder.btn_goTask.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The bean is read again from mlists at click time using the captured
                        // position, not taken from the one bound above. If the list changes before
                        // the click, the item now at that position is used.
                        MtaskBean taskbendd = (MtaskBean) mlists.get(position);
                        isCommit=true;
                        final List<String> t_images =taskbendd.getT_images();
                        int type = taskbendd.getType();
                        // Voice (2) and video (3) submissions download the material on a worker
                        // thread. The progress dialog is shown first on the UI thread and handed
                        // to the download.
                        if(type==TYPE_VIDEO||type==TYPE_VOICE){
                            mm_progressDlg.show();
                            if(rowVideoUrl!=null){

                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();

                                        File file=DownloadUtils.downloadProgress(rowVideoUrl,mm_progressDlg,context);

                                        // The media-scanner broadcast lets the gallery pick up the
                                        // downloaded file without waiting for a rescan.
                                        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri=Uri.fromFile(file);
                                        intent.setData(uri);
                                        context.sendBroadcast(intent);


                                    }
                                }.start();
                            }
                        }else {

                            // For other types, the text goes to the clipboard first. An empty
                            // image list only shows a toast, and no share is started.
                            ClipBoradUtil.setInfo(context,taskbendd.getT_content());
                            if(t_images.size()==0){
                                Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                            }else {
                                showLoading();
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();

                                        Log.i("AAA", "onClick: size===" + t_images.size());
                                        Log.i("AAA", "onClick: content===" + taskbendd.getT_content());
                                        NewShareAction newShareAction = new NewShareAction(context,HomePageActivity.this);
                                        // picFilePaths is static and lazily created. Each share
                                        // appends to it, and nothing in this method clears it, so
                                        // paths pile up across clicks and across activity
                                        // instances.
                                        if (picFilePaths == null) {
                                            picFilePaths = new ArrayList<>();
                                        }
                                        picFilePaths.addAll(newShareAction.getMorePicWithBack(taskbendd.getT_content(),t_images));
                                    }
                                }.start();

                            }
                        }

                    }
                });
                String.valueOf(taskbean.getT_count());
                // Position 0 is the main task. It only shows a status badge: 1 is in progress, and
                // 3 or 4 is over. It never shows review buttons.
                if (position == 0) {
                    holder.iv_top2.setVisibility(View.GONE);
                    holder.iv_top1.setVisibility(View.GONE);

                    if (status == 1) {
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.isgoing_task);
                    } else if (status == 3 || status == 4) {
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.isover_task);
                    }

                } else {
                    Log.i("status:", status + "");
                    // Later rows are submissions. Status 1 is passed and shows the paid amount, 3
                    // is waiting for review, and 4 is rejected.
                    if (status == 1) {
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.pass_logo);
                        holder.tv_income.setVisibility(View.VISIBLE);
                        holder.tv_income.setText("¥" + taskbean.getMoney());
                    } else if (status == 3) {
                        // Only the task owner (task == 1) or an admin sees the reject (iv_top1)
                        // and approve (iv_top2) buttons. Everyone else sees the "checking" badge.
                        if (task == 1 || admin == 1) {
                            holder.iv_via.setVisibility(View.GONE);
                            holder.iv_top1.setVisibility(View.VISIBLE);
                            holder.iv_top2.setVisibility(View.VISIBLE);
                            holder.iv_top1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    final AsyncHttpClient client2 = new AsyncHttpClient();
                                    final RequestParams param2 = new RequestParams();
                                    final MtaskBean taskaa = (MtaskBean) mlists.get(position);
                                    param2.put("t_msg", sp.getString("t_msg", ""));
                                    param2.put("k_uid", sp.getString("userId", ""));
                                    param2.put("h_portrait", taskaa.getPortrait());
                                    param2.put("h_uid", taskaa.getUid());
                                    param2.put("hm_msg", taskaa.getMsg_id());
                                    param2.put("h_name", taskaa.getName());
                                    // State 4 is sent for a rejection. On success the same value
                                    // is written into the local bean, so the row shows as rejected
                                    // after updateMessage().
                                    param2.put("state", 4);
                                    System.out.println("pa:" + param2.toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
                                    // The positive slot holds "Cancel", and the negative slot
                                    // carries the action that posts to the server.
                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核不通过", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            client2.post("https://api.service.example/api/homework/state/", param2, new AsyncHttpResponseHandler() {


                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers,
                                                                      byte[] responseBody) {
                                                    String data = new String(responseBody);
                                                    System.out.println("data0:" + data);

                                                    try {
                                                        JSONObject objecnt = new JSONObject(data);
                                                        // The row only changes when the body's "status" is
                                                        // 200. Any other status, or a network failure,
                                                        // leaves the submission pending with nothing shown
                                                        // to the user.
                                                        if (objecnt.getInt("status") == 200) {
                                                            taskaa.setStatus(4);
                                                            updateMessage();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers,
                                                                      byte[] responseBody, Throwable error) {
                                                    System.out.println("www2");
                                                }
                                            });

                                        }
                                    });

                                    // If r_count was never stored it defaults to 10, so the review
                                    // dialog still opens.
                                    int r_count = sp.getInt("r_count", 10);
                                    if (r_count != 0) {
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            holder.iv_top2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    final AsyncHttpClient client1 = new AsyncHttpClient();
                                    final RequestParams param1 = new RequestParams();
                                    final MtaskBean taskaa = (MtaskBean) mlists.get(position);
                                    param1.put("k_uid", sp.getString("userId", ""));
                                    param1.put("t_msg", sp.getString("t_msg", ""));
                                    param1.put("h_portrait", taskaa.getPortrait());
                                    param1.put("h_uid", taskaa.getUid());
                                    param1.put("hm_msg", taskaa.getMsg_id());
                                    param1.put("h_name", taskaa.getName());
                                    // State 1 marks the submission as approved. The row is updated
                                    // locally only after the server confirms.
                                    param1.put("state", 1);

                                    System.out.println("pa:" + param1.toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                                    builder.setMessage(" 确定该作业“审核通过”吗？审核通过后，将向该用户支付单人赏金。");
                                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.setNegativeButton("审核通过", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            client1.post("https://api.service.example/api/homework/state/", param1, new AsyncHttpResponseHandler() {


                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers,
                                                                      byte[] responseBody) {
                                                    System.out.println("tongguo");
                                                    String data = new String(responseBody);
                                                    System.out.println("data0:" + data);
                                                    JSONObject objecnt = null;
                                                    try {
                                                        objecnt = new JSONObject(data);
                                                        if (objecnt.getInt("status") == 200) {
                                                            taskaa.setStatus(1);
                                                            // An approve response must carry "money". It is
                                                            // stored on the bean and shown as "¥" plus that
                                                            // value by the status-1 branch after the
                                                            // refresh.
                                                            taskaa.setMoney(objecnt.getString("money"));
                                                            updateMessage();
                                                        } else {
                                                            // A non-200 approve shows the server's "msg" text. A
                                                            // non-200 reject shows nothing.
                                                            Toast.makeText(context, objecnt.getString("msg"), Toast.LENGTH_SHORT).show();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers,
                                                                      byte[] responseBody, Throwable error) {
                                                    System.out.println("www2");
                                                }
                                            });

                                        }
                                    });
                                    int t_count = sp.getInt("r_count", 10);
                                    if (t_count != 0) {
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    } else {
                                        Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.ischecking);
                        }
                    } else if (status == 4) {
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.unpass_logo);
                    }
                }
                taskbean.getComments();
                if (taskbean.getRed_logs() == null) {
                    holder.red_record.setVisibility(View.GONE);
                }
                // In the task branch, type was taken from getT_type() for the main task and from
                // getType() for the other rows. A main-task row (type 5) matches no case, so the
                // photo view added above stays as its content.
                switch (type) {
                    // 图片
                    case TYPE_Picture: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_Picture", position + "");
                        // 获取多张照片
                        final List<String> photos = taskbean.getImages();
                        System.out.println("我是图片：" + photos);
                        List<String> minPhoto = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            String url = photos.get(i);
                            if (url.contains(replace)) {
                                url = url.replace(replace, prefix);
                            }
                            if (url.contains("?")) {
                                url = url + "&" + suffix;
                            } else {
                                url = url + "?" + suffix;
                            }
                            minPhoto.add(url);
                        }
                        Log.e("minPhotos", minPhoto.toString());
                        view = this.layoutInflater.inflate(R.layout.type_photos,
                                null);
                        MultiImageView multi = (MultiImageView) view
                                .findViewById(R.id.multiImagView);
                        // MAX_WIDTH is static and shared by every MultiImageView. It is set from
                        // the container width, which reads 0 until the row has been laid out.
                        MultiImageView.MAX_WIDTH = holder.display_type
                                .getWidth();
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            // A single photo is shown at its original URL and several photos use
                            // the thumbnails. Tapping always opens the pager with the original
                            // URLs.
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhoto);
                            }
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                            view.getMeasuredWidth(),
                                            view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(
                                            context, photos, position,
                                            imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }

                    // 语音
                    case TYPE_VOICE: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_VOICE", position + "");

                        view = this.layoutInflater.inflate(
                                R.layout.type_voice, null);
                        final TextView time = (TextView) view
                                .findViewById(R.id.desc_time);
                        rl_play_voice = (RelativeLayout) view
                                .findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view
                                .findViewById(R.id.voice_play);
                        animation_voice = (ImageView) view
                                .findViewById(R.id.animation_voice);

                        rl_play_voice.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                voiceUrl = taskbean.getMaterial();
                                Log.e("voiceurl", voiceUrl + "," + position + "," + String.valueOf(taskbean));
                                // The material URL must not be null, because isEmpty() is called
                                // on it directly. An empty URL skips playback but still records
                                // the position.
                                if (!voiceUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", isPlay + "");

                                    // This is the voice playback state machine. isPlay turns true
                                    // on the first play. After that, a tap on the same row toggles
                                    // pause and resume. A tap on another row stops the current
                                    // clip and plays the new one while isOther is true. If the
                                    // user paused earlier (isOther false), the tap toggles
                                    // instead, and resuming sets isOther back to true.
                                    if (!isPlay) {
                                        isTOPlay(voiceUrl, position, taskbean, false); // 播放
                                        isPlay = true;
                                    } else {
                                        // map_position holds a single entry under the key true:
                                        // the row of the last voice tap. It is written at the end
                                        // of every tap, so it is set whenever isPlay is already
                                        // true.
                                        int compare = map_position.get(true);
                                        Log.e("compare", compare + "," + position);
                                        if (compare == position) {
                                            Log.e("isPause--", isPause + "");
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;

                                            } else {
                                                isTOPlay(voiceUrl, position, taskbean, false);
                                                isPause = false;
                                            }
                                        } else {
                                            Log.e("other--", isOther + "");
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(voiceUrl, position, taskbean, false);
                                                isPause = false;
                                            } else {
                                                Log.e("isPausedd", isPause + "");
                                                if (!isPause) {
                                                    isToPause();
                                                    isPause = true;
                                                } else {
                                                    isTOPlay(voiceUrl, position, taskbean, false);
                                                    isPause = false;
                                                    isOther = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                map_position.put(true, position);
                            }
                        });
                        if (TextUtils.isEmpty(taskbean.getDesc())) {
                            time.setText("0s");
                        } else {
                            // A leading zero is dropped by keeping only the second character, so
                            // "05" shows "5s" and "12" shows "12s". A value starting with "0" must
                            // have at least two characters.
                            if (taskbean.getDesc().substring(0, 1).equals("0")) {
                                String voice_time = taskbean.getDesc().substring(1, 2);
                                time.setText(voice_time + "s");
                            } else {
                                time.setText(taskbean.getDesc() + "s");
                            }
                        }

                        // This row's voice animation and play icon are kept by position. A later
                        // bind of the same position replaces the entry.
                        map_voice.put(position, animation_voice);
                        map_play.put(position, tv_voice_play);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                    // 视频
                    case TYPE_VIDEO:
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        view = this.layoutInflater
                                .inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            // A URL containing "w=480&h=360" shows the rl_video_z layout and
                            // anything else shows rl_video_c. Both thumbnails are loaded either
                            // way, so switching layouts needs no reload.
                            if (videoUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }
                        iv = (ImageView) view.findViewById(R.id.video_Img);
                        iv_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);
                        // The thumbnail is requested by appending a frame-grab query,
                        // "vframe/jpg/offset/1", to the video URL.
                        showImage.show(videoUrl + "?vframe/jpg/offset/1", iv, false, true, 0);
                        showImage.show(videoUrl + "?vframe/jpg/offset/1", iv_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                // Before the video player opens, any voice clip still playing is
                                // stopped and released, its timer cancelled, and its animation
                                // reset. Marking it paused with isOther false makes the next voice
                                // tap take the toggle path.
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", rowVideoUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", rowVideoUrl);
                                startActivity(intent);
                            }
                        });

                        holder.display_type.addView(view);
                        break;
                    // 红包
                    case TYPE_RED: {
                        // A red packet replaces the normal body. The side dividers and the small
                        // menu are hidden, and the reset at the top of setData restores them for
                        // the next item that reuses this row.
                        holder.relativeLayout3.setVisibility(View.GONE);
                        holder.ll_newred.setVisibility(View.VISIBLE);
                        holder.red_record.setTextColor(Color.parseColor("#666666"));
                        holder.iv_money_icon.setVisibility(View.GONE);
                        holder.display_type.removeAllViews();
                        holder.ll_minMenu.setVisibility(View.GONE);
                        holder.view_left.setVisibility(View.GONE);
                        holder.view_right.setVisibility(View.GONE);
                        holder.center_view_left.setVisibility(View.GONE);
                        holder.bottom_view_left.setVisibility(View.GONE);
                        // fuzzy 0 shows a clear avatar, which links to the poster's page when
                        // enter is non-zero. A non-zero fuzzy shows the frosted overlay. That
                        // overlay only toasts when enter is 0 and otherwise opens the same page.
                        if (fuzzy == 0) {
                            holder.wool_new_glass.setVisibility(View.GONE);
                            if (enter == 0) {
                                holder.new_red_head.setEnabled(false);
                            } else {
                                holder.new_red_head.setEnabled(true);
                                holder.new_red_head.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String Myself_uid = String.valueOf(taskbean.getUid());
                                        Intent intent = new Intent(context, HomePageActivity.class);
                                        intent.putExtra("TYPE", "Myself");
                                        intent.putExtra("ifHead", "isHead");
                                        intent.putExtra("Myself_uid", Myself_uid);
                                        startActivity(intent);

                                    }
                                });
                            }
                        } else {

                            holder.wool_new_glass.setVisibility(View.VISIBLE);
                            if (enter == 0) {
                                holder.wool_new_glass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                holder.wool_new_glass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String Myself_uid = String.valueOf(taskbean.getUid());
                                        Intent intent = new Intent(context, HomePageActivity.class);
                                        intent.putExtra("TYPE", "Myself");
                                        intent.putExtra("ifHead", "isHead");
                                        intent.putExtra("Myself_uid", Myself_uid);
                                        startActivity(intent);

                                    }
                                });
                            }
                        }
                        if (vip == 1) {
                            holder.iv_vip1.setVisibility(View.VISIBLE);

                        } else {
                            holder.iv_vip1.setVisibility(View.GONE);

                        }
                        holder.tv_name1.setText(name);
                        showImage.show(portrait, holder.new_red_head, false,
                                true, 0);
                        List<RedLogs> redLogsLists1 = taskbean.getRedLogsLists();
                        String redLogs1 = "";
                        // The entries are joined with "；" and the last one ends with ".". An empty
                        // list hides the log block instead. Two entries give, for example,
                        // "A抢到+0.50元；B抢到+1.20元.".
                        if (redLogsLists1.size() == 0) {
                            holder.ll_red_logs.setVisibility(View.GONE);
                        } else {
                            holder.ll_red_logs.setVisibility(View.VISIBLE);
                            for (int i = 0; i < redLogsLists1.size(); i++) {
                                String currents = redLogsLists1.get(i).getCurrency();
                                String prices = redLogsLists1.get(i).getPrice();
                                String desc = redLogsLists1.get(i).getDesc();
                                String names = redLogsLists1.get(i).getName();
                                String redLog;
                                if (i == redLogsLists1.size() - 1) {
                                    redLog = names + desc + "+" + prices + currents + ".";
                                } else {
                                    redLog = names + desc + "+" + prices + currents + "；";
                                }
                                redLogs1 = redLogs1 + redLog;
                            }
                            // This highlights decimal amounts in the joined log. It matches an
                            // optional "+", then either a number with a non-zero leading digit and
                            // a dot ("+12.", "+12.5"), or "0." followed by digits that include a
                            // non-zero one ("+0.50"). "+0.00" and whole numbers such as "+5" are
                            // left uncoloured.
                            Pattern p = Pattern.compile("\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                            Matcher matcher = p.matcher(redLogs1);
                            SpannableStringBuilder style = new SpannableStringBuilder(redLogs1);
                            while (matcher.find()) {
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            holder.red_record.setText(style);

                        }

                        Log.e("TYPE_RED-", position + "");

                        holder.display_type.removeAllViews();
                        view = this.layoutInflater.inflate(
                                R.layout.type_red, null);
                        RelativeLayout rl_get_red_a = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        tv_descripe = (TextView) view.findViewById(R.id.tv_descripe);
                        // The count line is the number from getT_count() followed by "个". An empty
                        // content falls back to the default greeting.
                        red_desc = taskbean.getT_count() + "个";
                        tv_red_desc.setText(red_desc);

                        if (!TextUtils.isEmpty(taskbean.getContent())) {
                            tv_descripe.setText(taskbean.getContent());
                        } else {
                            tv_descripe.setText("恭喜发财，大吉大利");
                        }
                        rl_get_red_a.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only users whose "red_send" preference is 1 get the grab dialog.
                                // Anyone else is told to send a red packet first and gets the send
                                // dialog.
                                if (sp.getInt("red_send", 0) == 1) {
                                    String t_msg_id = taskbean.getMsg_id();
                                    String t_desc = taskbean.getContent();
                                    RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, t_msg_id, t_desc, taskbean, presenter, false);
                                    t_get_red.setCanceledOnTouchOutside(false);
                                    t_get_red.show();
                                } else {
                                    Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                    gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                    gift.setCanceledOnTouchOutside(false);
                                    gift.show();
                                }

                            }
                        });
                        if (holder.red_record.getVisibility() == View.GONE) {
                            holder.red_record.setVisibility(View.VISIBLE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                }
                final String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(taskbean.getUid());
                // Task items can be deleted by their author or when the item's admin flag is 1.
                // Posts use pro_Admin instead.
                if (userId.equals(itemId) || admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = taskbean.getMsg_id();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The item, its list and the "task" tag go to the presenter.
                                    // It receives the activity's mlists and hashMap, so it works
                                    // on the same list this adapter shows.
                                    presenter.deleteMessage(msg_id, mlists, taskbean, "task", hashMap, isshow);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                } else {
                    holder.delete_own.setVisibility(View.GONE);
                }
            } else {
                System.out.println("我是主页");
                final CommBean mCommBean = (CommBean) mlists
                        .get(position);
                holder.str = mCommBean.getContent();
                // The WeChat line is hidden up front. It is shown again below only when the post
                // has a WeChat id, so a reused row never keeps an old one.
                holder.tv_credit_values.setVisibility(View.GONE);
                type = mCommBean.getType();
                imageurl = mCommBean.getImage();
                final String playUrl = mCommBean.getMaterial();
                name = mCommBean.getName();
                wx = mCommBean.getWx();
                portrait = mCommBean.getPortrait();
                content = mCommBean.getContent();
                pub_time = mCommBean.getPub_time();
                fuzzy = mCommBean.getFuzzy();
                enter = mCommBean.getEnter();
                switch (type) {
                    // 图片
                    case TYPE_Picture: {
                        Log.e("TYPE_Picture", position + "");
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.GONE);
                        // 获取多张照片
                        final List<String> photos = mCommBean.getImage_picture();
                        List<String> minPhotos = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            String url = photos.get(i);
                            if (url.contains(replace)) {
                                url = url.replace(replace, prefix);
                            }
                            if (url.contains("?")) {
                                url = url + "&" + suffix;
                            } else {
                                url = url + "?" + suffix;
                            }
                            minPhotos.add(url);
                        }
                        Log.e("minPhotos", minPhotos.toString());
                        view = this.layoutInflater.inflate(R.layout.type_photos,
                                null);
                        MultiImageView multi = (MultiImageView) view
                                .findViewById(R.id.multiImagView);
                        MultiImageView.MAX_WIDTH = holder.display_type
                                .getWidth();
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            if (photos.size() == 1) {
                                multi.setList(photos);
                            } else {
                                multi.setList(minPhotos);
                            }
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                                            view.getMeasuredWidth(),
                                            view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(
                                            context, photos, position,
                                            imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        holder.btn_share.setTag(holder.str);
                        holder.btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareOnClick(v, mCommBean, photos);
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }

                    // 语音
                    case TYPE_VOICE: {
                        Log.e("TYPE_VOICE", position + "");
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = this.layoutInflater.inflate(
                                R.layout.type_voice, null);
                        final TextView time = (TextView) view
                                .findViewById(R.id.desc_time);
                        rl_play_voice = (RelativeLayout) view
                                .findViewById(R.id.rl_play_voice);
                        tv_voice_play = (ImageView) view
                                .findViewById(R.id.voice_play);
                        animation_voice = (ImageView) view
                                .findViewById(R.id.animation_voice);

                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.i("positiondd", position + "," + playUrl);
                                if (!playUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", isPlay + "");
                                    if (!isPlay) {
                                        isTOPlay(playUrl, position, mCommBean, true); // 播放
                                        isPlay = true;
                                    } else {
                                        int compare = map_position.get(true);
                                        Log.e("compare", compare + "," + position);
                                        if (compare == position) {
                                            Log.e("isPause--", isPause + "");
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;

                                            } else {
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;
                                            }
                                        } else {
                                            Log.e("other--", isOther + "");
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;
                                            } else {
                                                Log.e("isPausedd", isPause + "");
                                                if (!isPause) {
                                                    isToPause();
                                                    isPause = true;
                                                } else {
                                                    isTOPlay(playUrl, position, mCommBean, true);
                                                    isPause = false;
                                                    isOther = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                map_position.put(true, position);
                            }

                        });
                        Log.e("sdcs", "" + mCommBean.getDesc());
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            time.setText("0s");
                        } else {
                            // Same duration rule as the task branch: "07" shows "7s", and other
                            // values are shown as given with "s" appended.
                            if (mCommBean.getDesc().substring(0, 1).equals("0")) {
                                String voice_time = mCommBean.getDesc().substring(1, 2);
                                time.setText(voice_time + "s");
                            } else {
                                time.setText(mCommBean.getDesc() + "s");
                            }
                        }
                        map_voice.put(position, animation_voice);
                        map_play.put(position, tv_voice_play);
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                    // 视频
                    case TYPE_VIDEO: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        Log.e("TYPE_VIDEO-", position + "," + playUrl + ",imageurl:" + imageurl);

                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.GONE);
                        view = this.layoutInflater
                                .inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        if (!TextUtils.isEmpty(playUrl)) {
                            if (playUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }
                        final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                        final ImageView iv_video_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);

                        showImage.show(playUrl + "?vframe/jpg/offset/1", iv_video, false, true, 0);
                        showImage.show(playUrl + "?vframe/jpg/offset/1", iv_video_c, false, true, 0);
                        rl_play.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });


                        holder.btn_share.setTag(holder.str);
                        holder.btn_share
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        videoOnClick(v, playUrl);
                                    }
                                });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                    // 红包
                    case TYPE_RED: {
                        holder.relativeLayout3.setVisibility(View.GONE);
                        holder.ll_newred.setVisibility(View.VISIBLE);
                        Log.e("TYPE_RED-", position + "");
                        holder.red_record.setTextColor(Color.parseColor("#666666"));
                        holder.iv_money_icon.setVisibility(View.GONE);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.ll_minMenu.setVisibility(View.GONE);
                        holder.view_left.setVisibility(View.GONE);
                        holder.view_right.setVisibility(View.GONE);
                        holder.center_view_left.setVisibility(View.GONE);
                        holder.bottom_view_left.setVisibility(View.GONE);
                        holder.tv_name1.setText(name);
                        if (vip == 1) {
                            holder.iv_vip1.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_vip1.setVisibility(View.GONE);
                        }
                        if (fuzzy == 0) {
                            holder.wool_new_glass.setVisibility(View.GONE);
                            if (enter == 0) {
                                holder.new_red_head.setEnabled(false);
                            } else {
                                holder.new_red_head.setEnabled(true);
                                holder.new_red_head.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String Myself_uid = String.valueOf(mCommBean.getUid());
                                        Intent intent = new Intent(context, HomePageActivity.class);
                                        intent.putExtra("TYPE", "Myself");
                                        intent.putExtra("ifHead", "isHead");
                                        intent.putExtra("Myself_uid", Myself_uid);
                                        startActivity(intent);

                                    }
                                });
                            }
                        } else {

                            holder.wool_new_glass.setVisibility(View.VISIBLE);
                            if (enter == 0) {
                                holder.wool_new_glass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                holder.wool_new_glass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String Myself_uid = String.valueOf(mCommBean.getUid());
                                        Intent intent = new Intent(context, HomePageActivity.class);
                                        intent.putExtra("TYPE", "Myself");
                                        intent.putExtra("ifHead", "isHead");
                                        intent.putExtra("Myself_uid", Myself_uid);
                                        startActivity(intent);

                                    }
                                });
                            }
                        }
                        showImage.show(portrait, holder.new_red_head, false,
                                true, 0);
                        view = this.layoutInflater.inflate(
                                R.layout.type_red, null);
                        RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        tv_descripe = (TextView) view.findViewById(R.id.tv_descripe);
                        red_desc = mCommBean.getT_count() + "个";
                        tv_red_desc.setText(red_desc);

                        if (!TextUtils.isEmpty(mCommBean.getContent())) {
                            tv_descripe.setText(mCommBean.getContent());
                        } else {
                            tv_descripe.setText("恭喜发财，大吉大利");
                        }
                        rl_get_red.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On posts, grabbing also requires MainActivity.isLogin.
                                // Logged-out users go to LoginActivity with "login_register" set
                                // to "login".
                                if (MainActivity.isLogin) {
                                    if (sp.getInt("red_send", 0) == 1) {
                                        String msg_id = mCommBean.getMsg_id();
                                        String desc = mCommBean.getContent();
                                        RobGiftMoneyDialog get_red = new RobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, true);
                                        get_red.setCanceledOnTouchOutside(false);
                                        get_red.show();
                                    } else {
                                        Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                        System.out.println("dsdsd:" + isMainCommunity);
                                        // Here the send dialog only opens when isMainCommunity is
                                        // true. Otherwise the user only sees the toast.
                                        if (isMainCommunity) {
                                            gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                            gift.setCanceledOnTouchOutside(false);
                                            gift.show();
                                        }

                                    }
                                } else {
                                    Intent intent = new Intent(context,
                                            LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register", "login");
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                    // 任务
                    case TYPE_TASK: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        // This persists the flag that the task branch reads to decide whether the
                        // first task row shows its totals header.
                        sp.edit().putBoolean("SHowHead", true).commit();
                        Log.e("TYPE_TASK-", position + "");
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = this.layoutInflater.inflate(R.layout.type_task, null);
                        iv_task = (ImageView) view.findViewById(R.id.iv_task);
                        tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                        // The task card text starts with the reward from getT_amount() in yuan. An
                        // empty desc gets the default closing sentence; otherwise desc follows the
                        // comma.
                        if (TextUtils.isEmpty(mCommBean.getDesc())) {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                        } else {
                            tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                        }
                        iv_task.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (MainActivity.isLogin) {
                                    Intent intent = new Intent(context, HomePageActivity.class);
                                    // The bean is read again at click time, and its uid goes out
                                    // as an int extra while msg_id goes as a string.
                                    // HomePageActivity opens in "task" mode from these.
                                    CommBean comm = (CommBean) mlists.get(position);
                                    String msg_id = comm.getMsg_id();
                                    int uid = comm.getUid();
                                    intent.putExtra("Task_uid", uid);
                                    intent.putExtra("Task_msg_id", msg_id);
                                    intent.putExtra("TYPE", "task");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context,
                                            LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("login_register", "login");
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        holder.display_type.addView(view);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        break;
                    }

                    // 链接卡片
                    case TYPE_BEAUTIFUL_LETTLE: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        view = this.layoutInflater.inflate(R.layout.type_beautiful_little, null);
                        RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                        ImageView iv_beautiful = (ImageView) view.findViewById(R.id.iv_beautiful);
                        // Link cards (type 8) show an image and a title, and open the link in the
                        // in-app web view under the "posturl" extra.
                        showImage.show(mCommBean.getImg(), iv_beautiful, false, true, 0);
                        TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                        tv_name_title.setText(mCommBean.getText());
                        rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                                intent.putExtra("posturl", mCommBean.getLink());
                                context.startActivity(intent);
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        break;
                    }
                }
                List<RedLogs> redLogsList = mCommBean.getRedLogsList();
                String redLogs = "";
                // The same joining rule applies to posts: "；" between entries and "." after the
                // last. An empty list hides ll_red_logs.
                if (redLogsList.size() == 0) {
                    holder.ll_red_logs.setVisibility(View.GONE);
                } else {
                    holder.ll_red_logs.setVisibility(View.VISIBLE);
                    for (int i = 0; i < redLogsList.size(); i++) {
                        String currency = redLogsList.get(i).getCurrency();
                        String price = redLogsList.get(i).getPrice();
                        String desc = redLogsList.get(i).getDesc();
                        String name = redLogsList.get(i).getName();
                        String redLog;
                        if (i == redLogsList.size() - 1) {
                            redLog = name + desc + "+" + price + currency + ".";
                        } else {
                            redLog = name + desc + "+" + price + currency + "；";
                        }
                        redLogs = redLogs + redLog;
                    }
                    // Same amount pattern as the red-packet branch. In "A抢到+0.50元；B抢到+1.20元." the
                    // two spans cover "+0.50" and "+1.20".
                    Pattern p = Pattern.compile("\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                    Matcher matcher = p.matcher(redLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                    while (matcher.find()) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.red_record.setText(style);

                }
                List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
                String taskLogs = "";
                Log.i("sadda", taskLogsList.size() + "," + position + ",size");
                // Task logs put "￥" before the price rather than "+", and the highlight below
                // depends on that marker.
                if (taskLogsList.size() == 0) {
                    holder.ll_task_record.setVisibility(View.GONE);
                } else {
                    holder.ll_task_record.setVisibility(View.VISIBLE);
                    for (int i = 0; i < taskLogsList.size(); i++) {
                        String currency = taskLogsList.get(i).getCurrency();
                        String price = taskLogsList.get(i).getPrice();
                        String desc = taskLogsList.get(i).getDesc();
                        String name = taskLogsList.get(i).getName();
                        String taskLog;
                        if (i == taskLogsList.size() - 1) {
                            taskLog = name + desc + "￥" + price + currency + ".";
                        } else {
                            taskLog = name + desc + "￥" + price + currency + "；";
                        }
                        taskLogs = taskLogs + taskLog;
                    }
                    // Each "￥" is followed by its integer digits. Only that run is matched, and
                    // the highlight is then stretched.
                    Pattern pattern = Pattern.compile("￥" + "\\d+");
                    Matcher matcher = pattern.matcher(taskLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                    while (matcher.find()) {
                        // The span runs three characters past the match, so it assumes every price
                        // has a dot and two decimals. For "A完成￥12.50元." the match is "￥12", and
                        // end + 3 widens it to "￥12.50".
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, taskLogs.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.task_record.setText(style);
                }
                final String userId = sp.getString("userId", "");
                final String itemId = String.valueOf(mCommBean.getUid());
                if (userId.equals(itemId) || pro_Admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);

                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = mCommBean.getMsg_id();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Posts are deleted through the presenter with the "main" tag.
                                    // The item is only taken out of the list after the user
                                    // confirms.
                                    presenter.deleteMessage(msg_id, mlists, mCommBean, "main", hashMap, isshow);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    });
                } else {
                    holder.delete_own.setVisibility(View.GONE);
                }

            }
            final List<String> lms = new ArrayList<>();
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });
            List<Integer> uidList;
            List<String> ims;
            List<ReMark> listCs;

            // This second pass fills the praise and comment area, which both item kinds share. It
            // runs after the type switch because it reuses the name, portrait, fuzzy and enter
            // values that switch wrote into the fields.
            if (mlists.get(position).getClass().equals(MtaskBean.class)) {
                final MtaskBean taskBean = (MtaskBean) mlists.get(position);
                uidList = taskBean.getUidPraise();
                ims = taskBean.getImgPraise();
                uidPraise = taskBean.getUidPraise();
                listCs = taskBean.getReMarkList();
                Log.e("listCslistCs", listCs.size() + "");
                // isTask (false) is passed for task items and isMain (true) for posts, so showNum
                // can tell the two apart.
                showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments,
                        holder.comment_show, main_rl, holder.tv_more_content,
                        holder.tv_show, sp, taskBean, presenter, circlePosition,
                        holder.ll_show, isTask);

                // lmap must already hold a view for this position, because its context creates the
                // popup. The post branch relies on map the same way.
                holder.taskSnsPopupWindow = new TaskSnsPopupWindow(
                        lmap.get(position).getContext());
                Log.i("fuzzy---", fuzzy + "");
                if (fuzzy == 0) {
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter == 0) {
                        holder.portrait.setEnabled(false);
                    } else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Myself_uid = String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);

                            }
                        });
                    }

                } else {
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter == 0) {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Myself_uid = String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);

                            }
                        });
                    }
                }
                vip = taskBean.getVip();
                Log.i("vip_user", vip + "," + position);
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.im_vip.setVisibility(View.GONE);
                }
                // holder is a field that the next bind overwrites. Copying it into a final local
                // ties the like button to this row's heart view.
                final VideoViewHolder tempHoleder = holder;
                final List<String> list = ims;
                final List<Integer> list1 = uidList;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fourth argument is 1 for task items. Posts pass 0.
                        goodOnClick(v, taskBean, list, 1,
                                list1, tempHoleder.rl_heart);
                    }
                });
                final List<ReMark> list2 = listCs;
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentOnClick(v, taskBean, list2);
                    }
                });
            } else {
                final CommBean mainCommBean = (CommBean) mlists.get(position);
                uidList = mainCommBean.getUidPraise();
                ims = mainCommBean.getImgPraise();

                uidPraise = mainCommBean.getUidPraise();
                listCs = mainCommBean.getReMarkList();
                // The WeChat id is shown only when present. Tapping the line copies it and shows a
                // toast.
                if (!TextUtils.isEmpty(mainCommBean.getWx())) {
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    holder.tv_credit_values.setText("微信:" + mainCommBean.getWx());

                }
                holder.tv_credit_values.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipBoradUtil.setInfo(context,mainCommBean.getWx());
                        showToast("复制成功，加我好友时请备注：示例好友");
                    }
                });
                showComm.showNum(listCs, holder.ll_comment_praise,
                        holder.show_ll_comments,
                        holder.comment_show, main_rl,
                        holder.tv_more_content, holder.tv_show, sp,
                        mainCommBean, presenter, circlePosition, holder.ll_show, isMain);
                playVideoUrl = mainCommBean.getMaterial();
                holder.snsPopupWindow = new SnsPopupWindow(
                        map.get(position).getContext(), type);

                Log.i("fuzzy---", fuzzy + "");
                if (fuzzy == 0) {
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter == 0) {
                        holder.portrait.setEnabled(false);
                    } else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Myself_uid = String.valueOf(mainCommBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);

                            }
                        });
                    }

                } else {
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter == 0) {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Myself_uid = String.valueOf(mainCommBean.getUid());
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);

                            }
                        });
                    }
                }
                vip = mainCommBean.getVip();
                Log.i("vip_user", vip + "," + position);
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);

                } else {
                    holder.im_vip.setVisibility(View.GONE);

                }
                if (vip == 1) {
                    holder.iv_vip1.setVisibility(View.VISIBLE);

                } else {
                    holder.iv_vip1.setVisibility(View.GONE);

                }
                final VideoViewHolder tempHolder = holder;
                final List<String> list = ims;
                final List<Integer> list1 = uidList;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("AAA", "onClick: ---------------点赞-----------------");
                        goodOnClick(v, mainCommBean, list, 0,
                                list1, tempHolder.rl_heart);
                    }
                });
                final List<ReMark> list2 = listCs;
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentOnClick(v, mainCommBean, list2);
                    }
                });
            }
            Log.i("ims_liv:", ims.size() + "");
            // With no likes the avatar strip is hidden. Red packets (type 4) hide the whole praise
            // area even when likes exist.
            if (ims.size() == 0) {
                holder.show_ll_praise.setVisibility(View.GONE);
            } else {
                holder.ll_comment_praise.setVisibility(View.VISIBLE);
                holder.show_ll_praise.setVisibility(View.VISIBLE);
                // 红包不显示点赞区
                if (type == TYPE_RED) {
                    holder.ll_comment_praise.setVisibility(View.GONE);
                    holder.show_ll_praise.setVisibility(View.GONE);
                }
                // More than 11 likes adds a "N人" counter. Tapping it opens the full list in a
                // dialog.
                if (ims.size() > 11) {
                    holder.ll_likes.setVisibility(View.VISIBLE);
                    holder.likes_num.setText(ims.size() + "人");
                } else {
                    holder.ll_likes.setVisibility(View.GONE);
                }
                final List<String> list = ims;
                final List<Integer> list1 = uidList;
                holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, list, list1, editor);
                        showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        showGridViewDialog.show();
                    }
                });
                // The grid shows at most the first 13 avatars. Because lms is a prefix of ims,
                // grid index i still matches uidList index i in ItemClickListener.
                if (ims.size() > 13) {
                    for (int i = 0; i < 13; i++) {
                        lms.add(ims.get(i));
                    }
                    gridImageAdapter = new AlbumGridViewAdapter(context, lms);
                } else {
                    gridImageAdapter = new AlbumGridViewAdapter(context, ims);
                }
                holder.gridView.setAdapter(gridImageAdapter);

                holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

                // With more than seven avatars, the grid height is fixed to two measured rows plus
                // 26 px: 26 + height(item 0) + height(item 1).
                if (ims.size() > 7) {
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    int totalHeight = 26;
                    for (int ix = 0; ix < 2; ix++) {
                        View listItem = listAdapter.getView(ix, null, holder.gridView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);
                }
            }
            // The section is hidden only when there are neither comments nor likes. The divider
            // between the two parts needs both.
            if (listCs.size() == 0 && ims.size() == 0) {
                holder.ll_comment_praise.setVisibility(View.GONE);
            }
            if (listCs.size() == 0 || ims.size() == 0) {
                holder.v_show_comm.setVisibility(View.GONE);
            } else {
                holder.v_show_comm.setVisibility(View.VISIBLE);
            }

            // These values come from whichever branch ran above for this position. Moving this
            // tail before the branches would show the previous row's data.
            showImage
                    .show(portrait, holder.portrait, false, true, 0);
            System.out.println("content:" + content);
            // The view called name gets the formatted post text, and the view called content gets
            // the poster's name.
            if (content != null) {
                holder.name.setText(UrlUtils.formatUrlString(
                        content));
            }
            holder.content.setText(name);
            System.out.println("time：" + pub_time);
            TimeShowUtil.loadTime(pub_time, holder.pub_time);

        }
        private void shareOnClick( View share, final CommBean mCommBean, final List<String> photos ) {
            if(MainActivity.isLogin){
                netWokState=NetUtil.getNetWrokState(context);
                // A value of -1 from NetUtil is treated as having no network; any other value
                // proceeds.
                if(netWokState==-1) Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                else{
                    final List<String> imgList = mCommBean.getImage_picture();
                    // The text is copied to the clipboard before the image check, so the copy
                    // happens even when the missing-image toast is shown.
                    ClipBoradUtil.setInfo(context,mCommBean.getContent() );
                    if (imgList.size()==0) {
                        Toast.makeText(context,"该图片不存在！",Toast.LENGTH_SHORT).show();

                    }else{
                        // The tag is read on the UI thread before the worker starts. Only photos
                        // is passed for download; imgList is used only for the emptiness check.
                        final String str = (String) share.getTag();
                        final NewShareAction  newShareAction =new NewShareAction(context,HomePageActivity.this);
                        showLoading();
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                if(picFilePaths==null){
                                    picFilePaths = new ArrayList<String>();
                                }
                                // Paths from each share are added to any paths already in the
                                // list.
                                picFilePaths.addAll( newShareAction.getMorePicWithBack( str,photos ) );
                            }
                        }.start();
                    }
                }
            }else{
                // Logged-out taps open LoginActivity with login_register set to "login". The other
                // handlers do the same.
                Intent intent=new Intent( HomePageActivity.this, LoginActivity.class );
                Bundle bundle=new Bundle();
                bundle.putString("login_register","login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        public void goodOnClick(View view, CommBean mCommBean, final List<String> lists, final int control, final List<Integer> uidList, final RelativeLayout rl_heart2) {
            if (MainActivity.isLogin) {
                // Acts as a 700 ms debounce. With a tap accepted at t=1000, a tap at 1500 is
                // dropped and one at 1700 passes. mLasttime is shared by both overloads, so a like
                // on either kind of post blocks the other.
                if(System.currentTimeMillis() - mLasttime >=700){
                    Log.i( "AAA", "goodOnClick: 点赞点击" );
                    mLasttime=System.currentTimeMillis();
                    presenter.addFavort( lists,mCommBean, sp,control,uidList,rl_heart2 );
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        public void goodOnClick(View view, MtaskBean mtaskBean, final List<String> lists, final int control, final List<Integer> uidList, final RelativeLayout rl_heart2) {
            if(System.currentTimeMillis() - mLasttime >=700) {
                mLasttime=System.currentTimeMillis();
                presenter.addFavort( lists,mtaskBean, sp,control,uidList,rl_heart2 );
            }
        }
        public void commentOnClick( View comment,  CommBean mCommBean,List<ReMark> listCms){
            if (MainActivity.isLogin) {
                // A missing key reads as 0. While it is 0, commenting is blocked and the
                // red-packet dialog is shown; any other value allows commenting.
                int send_red=sp.getInt("red_send",0);
                if(send_red==0){
                    Toast.makeText(context,"亲，只要发过一次红包就可以随时评论了",Toast.LENGTH_SHORT).show();
                    gift = new GiftMoneyDialog(context,HomePageActivity.this );
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();

                }else{
                    CommentConfig config = new CommentConfig();
                    config.c_portrait = sp.getString("portrait", "");
                    config.c_name = sp.getString("userName", "");
                    config.c_lists=listCms;
                    config.setC_circleItem(mCommBean);
                    config.todo = 0;
                    config.type="public";
                    presenter.showEditTextBody(config);
                    editText.setText( "" );
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        public void commentOnClick(  View comment,  MtaskBean mtaskBean,List<ReMark> listCms){
            int send_red=sp.getInt("red_send", 0);
            if(send_red==0){
                Toast.makeText(context,"亲，只要发过一次红包就可以随时评论了",Toast.LENGTH_SHORT).show();
                gift = new GiftMoneyDialog(context,HomePageActivity.this );
                gift.setCanceledOnTouchOutside(false);
                gift.show();

            }else{
                CommentConfig config = new CommentConfig();
                config.c_portrait = sp.getString("portrait", "");
                config.c_name = sp.getString("userName", "");
                config.c_lists=listCms;
                config.setM_circleItem(mtaskBean);
                config.todo = 1;
                config.type = "public";
                presenter.showEditTextBody(config);
                editText.setText( "" );
            }
        }

        public void videoOnClick(final View view, final String playUrl) {
            if(MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // A null URL does nothing and shows no message.
                    if(playUrl!=null) {
                        mm_progressDlg.show();
                        new Thread() {
                            @Override
                            public void run() {

                                super.run();
                                Log.e("playUrldd",playUrl );
                                // The download blocks, so it runs off the UI thread. The scanner
                                // broadcast makes the saved file visible to other apps before it
                                // is shared.
                                File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                // The progress dialog and the share must be driven from the main
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i( "AAA", "run: 0" );
                                        // hide() keeps the dialog object so the next video tap can
                                        // show it again.
                                        mm_progressDlg.hide();

                                        NewShareAction share = new NewShareAction(context,HomePageActivity.this);
                                        final String str = (String) view.getTag();
                                        share.setShareStr(str);
                                        share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    }
                                });

                            }
                        }.start();

                    }
                }
            }else{
                Intent intent=new Intent( HomePageActivity.this, LoginActivity.class );
                Bundle bundle=new Bundle();
                bundle.putString("login_register","login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        /**
         * whereFrom true means object is a CommBean, and false means an MtaskBean. map_voice and
         * map_play must already hold ImageViews for position. prepare() is synchronous and waits
         * on the URL on the calling thread. Only an IOException is caught; it skips the animation
         * and timer.
         */
        public void isTOPlay(String playUrl,int position,final Object object,final boolean whereFrom) {
            try {
                if (mPlayer != null) mPlayer.release();
                mPlayer = new MediaPlayer();
                //调用setDataSource（）方法来设置要播放的声音文件的位置；
                mPlayer.setDataSource(playUrl);
                //再调用 prepare();方法
                mPlayer.prepare();
                mPlayer.start();
                mAnimation=(ImageView)map_voice.get( position );
                tv_play= (ImageView) map_play.get( position );
                tv_play.setVisibility( View.GONE );

                mAnimation.setVisibility( View.VISIBLE);

                mAnimation.setImageResource( R.drawable.voice_fc_animation );
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();
                // The first tick runs immediately, then one runs every 1000 ms. desc must be a
                // decimal integer string: "15" sends arg1 15 on every tick.
                timer2 = new Timer();
                // 每秒发送一次消息，arg1 为语音时长（默认 6）
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A fresh Message is built each tick because one already handed to the
                        // handler cannot be sent again.
                        Message message=new Message();
                        message.what=PLAY_VOICE;
                        if(whereFrom){
                            CommBean mCommBean= (CommBean) object;
                            if(TextUtils.isEmpty( mCommBean.getDesc()))
                                message.arg1=6;
                            else
                                message.arg1=Integer.parseInt( mCommBean.getDesc());
                        }else{
                            MtaskBean mtaskBean= (MtaskBean) object;
                            if(TextUtils.isEmpty( mtaskBean.getDesc()))
                                message.arg1=6;
                            else
                                message.arg1=Integer.parseInt( mtaskBean.getDesc());
                        }
                        handler.sendMessage(message );
                    }
                }, 0, 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps a tapped avatar to the uid at the same index and opens that user's page in "Myself"
         * mode.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                // position indexes uidList, so the list must line up with the rows of the clicked
                // list. This local shadows the field of the same name.
                String Myself_uid = String.valueOf(uidList.get(position));
                // Opens another HomePageActivity for the chosen uid rather than reusing this one.
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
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

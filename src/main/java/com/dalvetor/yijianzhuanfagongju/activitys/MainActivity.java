/*
 * Hosts the app's main screen. A bottom bar of four tabs swaps fragments inside the fl_change
 * container. onCreate starts a set of background HTTP calls for the user profile, app config,
 * red-rain config, view counts and device and push ids, and their callbacks write results into the
 * default SharedPreferences, the ACache disk cache, static fields and MyApplication for other
 * screens to read. The sp/editor pair is the state nearly every method and callback shares, so
 * onCreate must set it before any request is issued or init runs. Push messages arrive through a
 * receiver registered in setupNoti and become a system notification or a dialog. Permission
 * prompts, the settings round-trip and fragment results all return through
 * onRequestPermissionsResult and onActivityResult.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.WecatAddFans.AddGroupFragment;
import com.dalvetor.yijianzhuanfagongju.bean.AdsBean;
import com.dalvetor.yijianzhuanfagongju.bean.PersonCenterBean;
import com.dalvetor.yijianzhuanfagongju.bean.PhoneName;
import com.dalvetor.yijianzhuanfagongju.bean.PushMessageBean;
import com.dalvetor.yijianzhuanfagongju.bean.RedRainBean;
import com.dalvetor.yijianzhuanfagongju.bean.SideMenu;
import com.dalvetor.yijianzhuanfagongju.bottomAD.BottomAD;
import com.dalvetor.yijianzhuanfagongju.common.Constant;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.common.NetWorkUtil;
import com.dalvetor.yijianzhuanfagongju.receiver.DemoIntentService;
import com.dalvetor.yijianzhuanfagongju.receiver.DemoPushService;
import com.dalvetor.yijianzhuanfagongju.receiver.DownLoadService;
import com.dalvetor.yijianzhuanfagongju.receiver.NetBroadcastReceiver;
import com.dalvetor.yijianzhuanfagongju.receiver.PushMessageReceiver;
import com.dalvetor.yijianzhuanfagongju.redRain.util.GetBitmapUtil;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ActivityFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ActivityListFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.FindFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.FindTabThreeFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.KanHuoWebFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.MarketingFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ShopFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ToolFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.WebFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.YunJobFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment.NewTaskListFragment;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.LogUtil;
import com.dalvetor.yijianzhuanfagongju.util.StatusBarUtils;
import com.dalvetor.yijianzhuanfagongju.yunJob.CloudWorkListFragment;
import com.dalvetor.yijianzhuanfagongju.yunJob.CloudWorkMainFragment;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LoadLanSongSdk;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four bottom tabs, dispatching on view id and reading each
 * tab's Integer tag. It is also a network-change listener once onCreate adds it to
 * NetBroadcastReceiver.mListeners.
 */
public class MainActivity extends FragmentActivity
        implements View.OnClickListener, NetBroadcastReceiver.netEventHandler {
    /**
     * onNetChange compares the reported state against this value; any other value is handled as
     * connected.
     */
    private static final int NETWORK_NONE = -1;
    private TextView appName;
    private ImageView appLogo;
    private ImageView back;
    @BindView(R.id.ll_bottom_main)
    LinearLayout llbottom;
    @BindView(R.id.ll_tool)
    LinearLayout ll_tool;
    @BindView(R.id.ll_ws_bao)
    LinearLayout ll_ws_bao;
    @BindView(R.id.ll_find)
    LinearLayout ll_find;
    @BindView(R.id.ll_interesting)
    LinearLayout ll_interesting;
    /**
     * Red dots over the four tabs. init shows one at random and records its index as
     * redpointPosition, and showIndex hides it when that same tab is opened.
     */
    @BindView(R.id.iv_red_point0)
    ImageView point0;
    @BindView(R.id.iv_red_point1)
    ImageView point1;
    @BindView(R.id.iv_red_point2)
    ImageView point2;
    @BindView(R.id.iv_red_point3)
    ImageView point3;

    /**
     * Tab and page fragments are created lazily in showIndex and stay null until then. That is why
     * hideFragments, onActivityResult and onNetChange test each one for null before use.
     */
    private WebFragment webFragment;
    private FragmentManager fragmentManager;
    private ToolFragment toolFragment;
    public FindFragment findFragment;
    private FindTabThreeFragment findTabThreeFragment;
    private MarketingFragment marketingFragment;
    private NewTaskListFragment newTaskListFragment;
    //------------------微商宝Fragment
    private ActivityFragment activityFragment;
    private AddGroupFragment addGroupFragment;
    private YunJobFragment yunJobFragment;
    private CloudWorkListFragment cloudWorkListFragment;
    private CloudWorkMainFragment cloudWorkMainFragment;
    private KanHuoWebFragment kanHuoWebFragment;
    private ActivityListFragment activityListFragment;
    private ShopFragment mShopFragment;
    private RelativeLayout index_button;
    private Context context;

    /**
     * Disk cache shared by getRedRainData (bitmaps and the red-rain list) and loadUserAds
     * (bottomAdList). onCreate sets it before either request is made.
     */
    private ACache mCache;

    /**
     * Same value as Activity.RESULT_OK (-1), so the resultCode test for CODE in onActivityResult
     * behaves as the platform constant would.
     */
    public static final int RESULT_OK = -1;
    /**
     * Request code whose returned Intent carries a result string in its extras; onActivityResult
     * opens that string in KSYCoreWebViewActivity.
     */
    public final static int CODE = 34;
    public  static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Static login flag. It is true only when onCreate finds a stored userId that is neither empty
     * nor "0". mBroadcast requires it before uploading a device token.
     */
    public static boolean isLogin = false;
    /**
     * Static, so it outlives a single activity instance within one process. onStart clears it on
     * the first start with a stored uid, which limits getOutDateTime to one call per process.
     */
    public static boolean isRefreshDate = true;
    public static boolean isHomePageChange = false;
    private AlertDialog dialog;
    private Button btn_ok;
    private ImageView img_code;
    private TextView tv_title;
    private TextView tv_descption;
    private ImageView show_images;
    private TextView cancle;
    private String share_url;
    private String share_title;
    private String share_imageUrl;
    private String share_descption;
    /**
     * Default preferences opened in onCreate. Request callbacks write through editor, which is
     * created once from it.
     */
    private SharedPreferences sp;
    private String m_appNameStr;
    public String uid;
    private String userId;
    private String mark;
    private String jump_room_mark;
    public List<String> sideAction;

    private Bitmap mBitmap,mBitmap1;
    public String phone;
    /**
     * permissions[0] is the phone-state permission. It is requested with code 311 and rechecked in
     * onActivityResult case 0. permissions1 holds the contacts permission that sideItem's contact
     * queries need.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    private String[] permissions1 = new String[]{Manifest.permission.READ_CONTACTS};
    /**
     * Starts true. onCreate sets it false when it uploads a stored token, so a later
     * upload_device_token broadcast does not upload a second time.
     */
    private boolean isUpload = true;
    private String img_url;
    private String back_url;
    private String domain;
    private String service_tel;
    private String contract_time;
    private String company_name;
    private String company_pub_time;
    private String logo_url;
    private int company_id;
    private int is_owner;
    private int is_contract1;
    private int contract_type;
    private int statusNew;
    private String background;
    private int contract_id;
    private String viewCount;
    /**
     * Screen density as a multiple of the 160 dpi baseline, set in onCreate. The int form
     * truncates: 240 dpi gives 1, while the float form gives 1.5.
     */
    private  int proportions,densityDpi;
    private  float proportionsFloat;
    private  int isTwoInto;
    /**
     * Time of the last back press that showed the exit toast. It is 0 at start, so the first press
     * can never exit.
     */
    private long exitTime = 0;
    /**
     * Message code that loadUserAds posts to handler after rebuilding BottomAD.adData.
     */
    private final int LOAD_USED_BOTTOM_AD=0x85;
    private SharedPreferences.Editor editor;
    /**
     * Prompt texts. getOutDateTime appends server messages and passes this list to
     * MyApplication.setPrompts; index_top_count inserts or replaces the daily exposure line.
     */
    private List<String> prompts = new ArrayList<String>();
    /**
     * Title for the home bar. index_top_count prefixes it with the stored app_name once, and a
     * contains check guards against a second prefix.
     */
    private String index_title_bar_name="移动营销专家";
    /**
     * Static pair read by other classes. index_top_count rebuilds it as [title, view count], and
     * it stays empty until that request succeeds.
     */
    public static   List<String> index_top_msg=new ArrayList<>();
    private  SharedPreferences permissonSp;
    /**
     * Message code that initdata schedules 500 ms later so handler can run the per-user first-use
     * request.
     */
    private static final int ORDER_DEFAULT = 0x77;
    private  boolean isFirst;
    private String yingxiao_tab="yingxiao_tab";
    private String shequ_tab="shequ_tab";
    private String peixun_tab="peixun_tab";
    private String kanhuo_tab="kanhuo_tab";
    private boolean isshow = true;
    private int count;
    private List<RedRainBean> redRainList = new ArrayList<>();
    /**
     * Column indexes written by sideItem's background thread from the contacts cursor.
     */
    private int contactIdIndex;
    private int nameIndex;
    /**
     * Last push parsed in setupNoti's receiver. The dialog's view button reads it only when
     * clicked, so it uses whichever push arrived most recently.
     */
    private PushMessageBean pushMsg;
    private  String rtmp;
    public String link;
    @Override
    protected void onPause() {
        // Flags the pause in the default preferences for code that reads isRainPause. commit
        // writes synchronously, so the flag is stored when onPause returns.
        LogUtil.i("OnPause","OnPause");
        super.onPause();
        //友盟页面跳转统计
        MobclickAgent.onPause(this);
        Log.i("OnTest","onPause");
        editor.putBoolean("isRainPause",true);
        editor.commit();
    }

    @Override
    protected void onResume() {
        LogUtil.i("OnResume","OnResume");
        super.onResume();
        //友盟页面跳转统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        // onCreate has already run, so sp is set. A non-empty uid triggers getOutDateTime only
        // while the static isRefreshDate is true. A guest also gets here, because onCreate stores
        // "0" for guests and "0" is not empty.
        super.onStart();
        MyApplication.getInstance().endActivitys();
        uid = sp.getString("userId", "");
        Log.i("xie", "uid>>>>>>>>>" + uid);
        if (!uid.equals("")) {
            if (isRefreshDate) {
                isRefreshDate = false;
                Log.d("aabbcc","aabbcc");

                getOutDateTime(uid);
            } else {
                System.out.println("游客身份进入");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_main);
        // Binding must come before init, which uses the tab layouts and red-dot views injected
        // here.
        ButterKnife.bind(this);
        context = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.top_bar);
        // The native libraries are loaded before initSo starts the editor SDK with its key file
        // name.
        LoadLanSongSdk.loadLibraries();
        LanSoEditor.initSo(getApplicationContext(), "yijianzhuanfagongju_LansoSDK.key");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_Service");
        intentFilter.addAction("upload_device_token");
        // Unregistered in onDestroy. mBroadcast handles both actions.
        registerReceiver(mBroadcast, intentFilter);
        mCache=ACache.get(this);
        // Network-change callbacks from here on are delivered to onNetChange.
        NetBroadcastReceiver.mListeners.add(this);
        // sp and editor are created before getRedRainData, initdata, init and the other requests
        // below, whose callbacks all write through them.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        getRedRainData(mCache, editor);
        m_appNameStr = sp.getString("m_appNameStr", "");
        userId = sp.getString("userId", "");
        fragmentManager = getSupportFragmentManager();
       //获取上次权限存储的值
        permissonSp = getSharedPreferences("isFirstPermission", Context.MODE_PRIVATE);
        // mark is read before initdata and uploadDeviceInfo, which both send it as a request
        // parameter.
        mark = MyApplication.getInstance().getMark();
            // A stored id of "0" counts as a guest. The guest branch writes "0" back, so later
            // reads of userId in onStart, uploadCid and handler see "0" rather than an empty
            // string.
            if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
                isLogin = true;
                initdata(userId);
                //上传设备token
                String deviceToken = sp.getString("deviceToken","");
                // A token saved by an earlier run is uploaded right away. Clearing isUpload first
                // stops mBroadcast from uploading again when the token broadcast arrives.
                if (!TextUtils.isEmpty(deviceToken)){
                    isUpload = false;
                    uploadDeviceInfo(deviceToken);
                }

            } else {
                isLogin = false;
                userId = "0";
                editor.putString("userId", userId);
                editor.commit();
            }
            // Runs for guests too, since it needs only mark and the app version.
            initPersonal();
        MyApplication.getInstance().addActivity(this);
        // Sends userId, which is "0" for guests by this point.
        index_top_count();
        //友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        original_url = MyApplication.getInstance().getUrl();
        //获取屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Example: 480 dpi gives proportions 3 and proportionsFloat 3.0; 420 dpi gives 2 and
        // 2.625.
        densityDpi = metric.densityDpi;//密度

        MyApplication.getInstance().setDensityDpi(densityDpi);
        proportions = densityDpi/160;//获取渲染的倍数
        proportionsFloat = densityDpi/160f;
        final Display display =  getWindowManager().getDefaultDisplay();
        // Raw display size and density go into Constant's static fields for other classes to read.
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;
        // init runs only after sp, editor and the ButterKnife views are ready.
        init();
        // Stored so other screens can read the scale factors without recomputing them.
        editor.putInt("device_proportion",proportions);
        editor.putFloat("proportionsFloat",proportionsFloat);
        editor.commit();
        // The push SDK is initialized and its intent service registered before the client id is
        // requested.
        PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        setupNoti();
        // uploadCid sends nothing when this id is null or empty.
        String clientid = PushManager.getInstance().getClientid(context);
        uploadCid(clientid);
    }

    /**
     * 上传设备码
     * @param aTmDevice
     */
    private void uploadDeviceInfo(String aTmDevice) {
        Log.i("aTmDevice",aTmDevice);
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("os", 2);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("deviceID", aTmDevice);
        HttpUtil.post("https://api.vendor.example/api/binding/equipment/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("上传设备码:"+new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });


    }

    /**
     * Non-cancelable prompt. Its positive button asks again for the phone-state permission with
     * request code 311, which onRequestPermissionsResult handles; the negative button only closes
     * the dialog.
     */
    private void showDialogTipUserRequestPermission() {
        new AlertDialog.Builder(this)
                .setTitle("获取设备信息权限不可用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission(311);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    /**
     * requestCode is echoed back to onRequestPermissionsResult, which acts only on 311.
     */
    private void startRequestPermission(int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 被打断的权限请求会返回空数组
        if (requestCode == 311 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            // If the permission is denied and shouldShowRequestPermissionRationale is false, the
            // settings dialog is the only route left. If it is true, the activity finishes.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //用户是否勾选了不再询问
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            } else {
                // When the permission is granted, the telephony device id becomes the uploaded
                // identifier.
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = tm.getDeviceId();
                uploadDeviceInfo(tmDevice);
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Kept in the dialog field so onActivityResult case 0 can dismiss it once the permission
        // is granted in settings. Cancelling finishes the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle("获取设备信息权限不可用")
                .setMessage("请在-应用设置-权限-中，允许获取设备信息")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    //跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 0 routes the return from the settings screen to onActivityResult case 0,
        // which rechecks the permission.
        startActivityForResult(intent, 0);
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", device_id);
            }

            String mac = null;
            FileReader fstream = null;
            try {
                // wlan0 is tried first. If it is missing, eth0 is opened instead, and a missing
                // eth0 throws out to the outer catch.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read; an IOException here leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // Both readers are closed in finally, whether or not the read succeeded.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            Log.i("mac---", mac);
            // Example: without the permission device_id stays null, so it takes the MAC line; if
            // that is also empty, ANDROID_ID is used.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            Log.i("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 广播接收器接收消息
     */
    public BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("stop_Service".equals(intent.getAction())) {
                System.out.println("关闭服务");
                stopService(new Intent(getBaseContext(), DownLoadService.class));

            }else if ("upload_device_token".equals(intent.getAction()) && isUpload && isLogin){
                String deviceToken = intent.getStringExtra("deviceToken");
                uploadDeviceInfo(deviceToken);
            }
        }
    };
    /**
     * Fetches the profile for userId. On success it broadcasts the portrait with action
     * android.main.edit and caches profile and permission flags in the default preferences. The
     * request is asynchronous, so the ORDER_DEFAULT message at the end is scheduled whether or not
     * the response has arrived.
     */
    public void initdata(String userId) {
        String url = "https://api.vendor.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);
        System.out.println("参数：" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                // The body is parsed straight into PersonCenterBean. The response must contain the
                // msg, right and has_privilege objects, because they are dereferenced without
                // checks.
                PersonCenterBean personCenterBean = new Gson().fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                //往个人中心更新头像信息
                Intent intent = new Intent();
                intent.setAction("android.main.edit");
                intent.putExtra("portrait", portrait);
                sendBroadcast(intent);
                PersonCenterBean.Right right = personCenterBean.right;
                PersonCenterBean.HasPrivilege privilege = personCenterBean.has_privilege;
                editor.putString("mobile", msg.mobile);
                editor.putString("userName", msg.name);
                int is_member = right.is_company_mem;
                int top_ad_edit = right.top_ad_edit;
                int bottom_ad_edit = right.bottom_ad_edit;
                int article_edit = right.article_edit;
                int can_paste_link = right.can_paste_link;
                //红包权限
                int send = privilege.send;
                int admin = privilege.admin;
                Log.i("is_member", is_member + "");
                Log.i("top_ad_edit", top_ad_edit + "");
                Log.i("bottom_ad_edit", bottom_ad_edit + "");
                Log.i("article_edit", article_edit + "");
                Log.i("can_paste_link", can_paste_link + "");
                editor.putInt("can_paste_link", can_paste_link);
                editor.putInt("is_member", is_member);
                editor.putInt("top_ad_edit", top_ad_edit);
                editor.putInt("article_edit", article_edit);
                editor.putInt("bottom_ad_edit", bottom_ad_edit);
                editor.putInt("red_send",send);
                editor.putInt("admin",admin);
                int isPay = 0, isAuthentic = 0;
                // isPay becomes 1 when either authentication field is non-null and non-zero.
                // Example: user_authentic 0 and com_authentic 2 give isAuthentic 1, so isPay is
                // stored as 1; if both are null, 0 is stored.
                if (msg.user_authentic != null && msg.user_authentic != 0)
                    isPay = 1;
                if (msg.com_authentic != null && msg.com_authentic != 0)
                    isAuthentic = 1;
                if (isPay == 1 || isAuthentic == 1) {
                    editor.putInt("isPay", 1);
                } else {
                    editor.putInt("isPay", 0);
                }
                editor.putString("portrait", portrait);
                // One commit writes every field from this response together.
                editor.commit();
                System.out.println("ispay:" + sp.getInt("isPay", 0));
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                System.out.println("访问失败原因：" + throwable );
            }
        });
        // Runs the per-user first-use request in handler about half a second later; see the
        // ORDER_DEFAULT case there.
        handler.sendEmptyMessageDelayed(ORDER_DEFAULT, 500);
    }
    /**
     * Adds the tab's fragment to fl_change under a tag on first use and shows it on later calls.
     * It does not hide the other fragments, so onClick hides them all in a separate transaction
     * first. The red dot is hidden only if this index equals the stored redpointPosition. An index
     * outside 0 to 3 commits an empty transaction.
     */
    public  void showIndex(int index){
        int redpointPosition = sp.getInt("redpointPosition", 0);
        System.out.println("we:"+redpointPosition);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                if (redpointPosition==0) {
                    point0.setVisibility(View.GONE);
                }
                    if (findFragment == null) {
                        findFragment = new FindFragment();
                        transaction.add(R.id.fl_change, findFragment, "wsbao");
                    } else transaction.show(findFragment);
                break;
            case 1:
                if (redpointPosition==1) {
                    point1.setVisibility(View.GONE);
                }
                    if (toolFragment == null) {
                        toolFragment = new ToolFragment();
                        transaction.add(R.id.fl_change, toolFragment, "gongju");
                    } else transaction.show(toolFragment);
                    break;
            case 2:
                if (redpointPosition==2) {
                    point2.setVisibility(View.GONE);
                }
                    if (findTabThreeFragment == null) {
                        findTabThreeFragment = new FindTabThreeFragment();
                        transaction.add(R.id.fl_change, findTabThreeFragment, "faxian");
                    } else transaction.show(findTabThreeFragment);
                break;

            case 3:
                if (redpointPosition==3) {
                    point3.setVisibility(View.GONE);
                }
                    if (activityListFragment == null) {
                        activityListFragment = new ActivityListFragment();
                        transaction.add(R.id.fl_change, activityListFragment, "faxian");
                    } else transaction.show(activityListFragment);
                break;
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState. The cost is that the change is not recorded in that saved state.
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xie", "onNewIntent" + (intent == null) + "");

    }

    /**
     * Marks exactly one tab as selected for positions 0 to 3, and none for any other value.
     */
    public void updateBottomIcon(int position) {
        ll_tool.setSelected(position == 0);
        ll_ws_bao.setSelected(position == 1);
        ll_find.setSelected(position == 2);
        ll_interesting.setSelected(position == 3);

    }
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    /**
     * Finds the share-dialog views, opens a web page if the launch asked for one, picks the
     * red-dot tab, wires the tab listeners and tags, and shows tab 0.
     */
    public void init(){
        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        String portrait = sp.getString("portrait", "");
        System.out.println("pou:" + portrait);
        // A launch intent with Start_iamge true opens posturl in KSYCoreWebViewActivity on top of
        // this activity.
        boolean start_iamge = getIntent().getBooleanExtra("Start_iamge", false);
        if(start_iamge){
           String posturl = getIntent().getStringExtra("posturl");
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl",posturl);
            startActivity(intent);
        }
        // isshow starts true for each instance, so the red dot is chosen once per activity
        // instance. Example: nextInt returns 47, and 47 % 3 is 2, so point2 is shown and
        // redpointPosition 2 is stored.
        if (isshow){
            isshow = false;
            int i = new Random().nextInt(101) % 3;
            Log.e("dfghjk",i+"");
            if (i == 0){
                point0.setVisibility(View.VISIBLE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                editor.putInt("redpointPosition",0);
            }else if (i == 1){
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.VISIBLE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                editor.putInt("redpointPosition",1);
            }else if (i == 2){
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                point3.setVisibility(View.GONE);
                editor.putInt("redpointPosition",2);
            }else if (i == 3){
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.VISIBLE);
                editor.putInt("redpointPosition",3);
            }
            editor.commit();
        }
        ll_tool.setOnClickListener(this);
        ll_ws_bao.setOnClickListener(this);
        ll_find.setOnClickListener(this);
        ll_interesting.setOnClickListener(this);
        // These tags carry the position that onClick passes to showIndex and updateBottomIcon, so
        // they must match the switch cases there.
        ll_tool.setTag(0);
        ll_ws_bao.setTag(1);
        ll_find.setTag(2);
        ll_interesting.setTag(3);
        // Selects the first tab directly to match the showIndex(0) call below.
        ll_tool.setSelected(true);

        showIndex(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tool:
            case R.id.ll_ws_bao:
            case R.id.ll_find:
            case R.id.ll_interesting:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragments(fragmentTransaction);
                fragmentTransaction.commit();
                // The Integer tag set in init, 0 to 3, unboxed to an int.
                int dex = (int) v.getTag();
                showIndex(dex);
                updateBottomIcon(dex);
                break;
        }
    }

    /**
     * On Android 6.0+ it calls Context.checkSelfPermission through reflection, and any reflection
     * or invocation failure counts as not granted. On older versions it asks PackageManager
     * whether the package holds the permission. It returns true only on PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        Log.e("xie", "Mainactivity_onDestroy()");
        // The static log filled by setupNoti's receiver is emptied before super runs.
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
        super.onDestroy();
        LanSoEditor.unInitSo();//释放so库.

        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));//释放sd空间

        // Pairs with the registerReceiver call in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcast);
        Picasso.with(this).cancelTag(this);
        Log.e("xie1", "Mainactivity_onDestroy()");
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }
    /**
     * Set by initPersonal from the config response and also handed to MyApplication. It is null
     * until that request succeeds.
     */
    public static ArrayList<String> whiteUrl;
    /**
     * Copied from MyApplication.getUrl in onCreate.
     */
    private String original_url;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (kanHuoWebFragment != null)
            kanHuoWebFragment.onActivityResult(requestCode, resultCode, data);
        if (newTaskListFragment != null)
            newTaskListFragment.onActivityResult(requestCode, resultCode, data);
        if (findFragment != null)
            findFragment.onActivityResult(requestCode, resultCode, data);
        if (activityListFragment != null)
            activityListFragment.onActivityResult(requestCode, resultCode, data);
        if (findTabThreeFragment != null)
            findTabThreeFragment.onActivityResult(requestCode, resultCode, data);
        if (toolFragment != null) {
            toolFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 0:
                // Case 0 checks only on Android 6.0+. If the permission is still denied, the
                // settings dialog opens again; if it is granted, the dialog left open is
                // dismissed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查该权限是否已经获取
                    int i = ContextCompat.checkSelfPermission(this, permissions[0]);
                    //权限是否已经 授权 GRANTED---授权 DENIED---拒绝
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        //提示用户应该去应用设置界面手动开启权限
                        showDialogTipUserGoToAppSettting();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CODE:
                // data is used only when resultCode is RESULT_OK. The result string is both opened
                // in KSYCoreWebViewActivity and shown in a toast.
                if (resultCode == RESULT_OK) {
                    Log.i("test", "test");
                    Bundle bundle = data.getExtras(); //data为B中回传的Intent
                    String result = bundle.getString("result");
                    Intent intent = new Intent(this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", result);
                    startActivity(intent);


                    Toast.makeText(this, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Asks for an expiry reminder for UID. On status 200, a non-empty msg is appended to prompts
     * and the list is passed to MyApplication.setPrompts; is_new is only logged. Parse errors and
     * failures are logged and change nothing. Both this reply and index_top_count's arrive
     * asynchronously, so their order in prompts is not fixed.
     */
    public void getOutDateTime(String UID) {
        String url = "https://api.vendor.example/api/remind/expire/";
        final RequestParams params = new RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String msg = jsonObject.getString("msg");
                        int is_new = jsonObject.getInt("is_new");
                        Log.d("is_new------------", "" + is_new);
                        if (!msg.equals("")) {
                            prompts.add(msg);
                            MyApplication.getInstance().setPrompts(prompts);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException","JSONException");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 首页今日浏览量
     */
    public void index_top_count() {
        String url = "https://api.vendor.example/api/get/viewcount/";
        final RequestParams params = new RequestParams();
        params.put("uid", userId);
            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    boolean isHaveAd = false;
                    if (status == 200) {
                        viewCount = object.getString("view_count");
                        // A prompt containing the fixed exposure phrase is replaced in place by
                        // day_view_count; if there is none, the new line is appended. Example:
                        // [reminder, old exposure line] becomes [reminder, new day_view_count].
                        // Removing and then adding at j keeps the list size stable during the
                        // loop.
                        for (int j = 0;j < prompts.size(); j++){
                            if (prompts.get(j).contains("今天你的广告曝光了")){
                                isHaveAd = true;
                                prompts.remove(j);
                                prompts.add(j,object.getString("day_view_count"));
                            }
                        }
                        if (!isHaveAd){
                            prompts.add(object.getString("day_view_count"));
                        }
                    } else {
                        viewCount = object.getString("view_count");
                    }
                    index_top_msg.clear();
                        // Example: app_name X turns the default title into X followed by the
                        // title. The contains check stops a later call from adding the prefix
                        // again.
                        if (!TextUtils.isEmpty(sp.getString("app_name",""))){
                            if (!index_title_bar_name.contains(sp.getString("app_name",""))){
                                index_title_bar_name = sp.getString("app_name","")+index_title_bar_name;
                            }
                        }
                        index_top_msg.add(index_title_bar_name);
                        index_top_msg.add(viewCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

        });
    }
    /**
     * Registers an anonymous PushMessageReceiver for the push SDK's action. Bundles with action
     * 10001 are acknowledged to the SDK, appended to the static payloadData log (cleared in
     * onDestroy) and parsed into pushMsg. Action 10002 only logs the client id.
     */
    private void setupNoti() {
        Log.i("setupNoti","setupNoti");
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));
                switch (bundle.getInt("action")) {
                    case 10001:
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                            // 回发第三方回执
                            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            payloadData.append(data);
                            payloadData.append("\n");
                            pushMsg = new Gson().fromJson(data, PushMessageBean.class);
                            // In the background a system notification is posted. In the foreground
                            // a dialog is shown: its view button opens PushNewsActivity with the
                            // push URL, and its ignore button only closes it.
                            if (isApplicationBroughtToBackground(context)) { //app 切到后台

                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground YES");
                                Log.e("sendNotification","dssdds");
                                sendNotification(context,pushMsg.getTitle(),pushMsg.getContent(),pushMsg.getUrl());
                            } else { //app 切到前台
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(pushMsg.getTitle());
                                builder2.setMessage(pushMsg.getContent());
                                builder2.setPositiveButton("查看",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                Intent notificationIntent = new Intent(MainActivity.this,
                                                        PushNewsActivity.class);
                                                notificationIntent.putExtra("url",pushMsg.getUrl());
                                                startActivity(notificationIntent);

                                            }
                                        });
                                builder2.setNegativeButton("忽略",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                            }
                                        });
                                builder2.create().show();

                                // return leaves onReceive at once, skipping only the break that
                                // would follow.
                                return;

                            }
                        }
                        break;
                    case 10002:
                        // 获取ClientID(CID)
                        String cid = bundle.getString("clientid");
                        System.out.println("个推:"+cid);
                        break;
                    default:
                        break;
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.igexin.sdk.action.GETUI_APP_ID_PLACEHOLDER");
        registerReceiver(pmReceiver, filter);
    }
        /**
         * Posts a notification that opens PushNewsActivity with url. The PendingIntent uses
         * request code 11 with FLAG_UPDATE_CURRENT, and notify uses id 0. A newer push therefore
         * replaces both the shown notification and the URL an older tap would open.
         */
        private void sendNotification(Context context, String title, String content, String url) {
            NotificationManager notificationManager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            //创建一个Notification
            //点击了通知后要跳转的Intent
            Intent notificationIntent = new Intent(context, PushNewsActivity.class);
            notificationIntent.putExtra("url",url);
            PendingIntent contentItent = PendingIntent.getActivity(context, 11,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //创建一个NotificationCompat.Builer
            NotificationCompat.Builder  builder = new NotificationCompat.Builder(context);
            Notification notification = builder
                    .setContentIntent(contentItent)
                    .setSmallIcon(R.drawable.ic_launcher )//设置小图标
                    .setTicker(title)//通知首次出现在通知栏，横幅
                    .setContentTitle(title)//设置显示的标题
                    .setContentText(content)//消息的正文
                    .build();

            //设置flag
            notification.flags |= Notification.FLAG_AUTO_CANCEL;//是否自动清除
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;//激活亮灯效果,flag
            notification.flags |= Notification.FLAG_ONGOING_EVENT;//一直进行，比如音乐一直播放

            //通知效果：
            notification.defaults = Notification.DEFAULT_LIGHTS;//使用默认的灯光
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;//使用默认的声音和灯光
            notification.ledARGB = Color.BLUE;//网路指示灯的颜色
            notification.ledOnMS =5000;//指示灯亮的时间
            notificationManager.notify(0, notification);//加载到notificationManager中，并显示

        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                editor.putString("ws_train_courseId","");
                editor.commit();
                MyApplication.getInstance().onTerminate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Clears all WebView cookies. createInstance must run before CookieSyncManager.getInstance,
     * which throws otherwise, and sync flushes the removal on older platforms.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Loads the user's bottom ads with a new AsyncHttpClient rather than HttpUtil. It replaces the
     * bottomAdList cache, rebuilds BottomAD.adData and then posts LOAD_USED_BOTTOM_AD to handler.
     * adData is cleared before the items are parsed, so a missing field throws JSONException
     * partway through, leaving the list partly filled and no message posted.
     */
    public void loadUserAds() {
        Log.e("loadUserAds","loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.vendor.example/api/ad/models/";
        RequestParams params = new RequestParams();
        // This local sp shadows the field and reads the same default preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("userId",sp.getString("userId",""));
        params.put("uid", sp.getString("userId",""));
        client.get( url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd",data);
                try {
                    JSONObject jobject = new JSONObject(data);
                    String adslist = jobject.getString("data");
                    Log.d("SampleCircles","adslist:" + adslist);
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    mCache.remove("bottomAdList");
                    mCache.put("bottomAdList",jsonAr);
                    for (int i = 0; i < jsonAr.length(); i++) {
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd = new AdsBean.Ads();
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));
                        // A non-empty locAdID pins the matching ad to the front with pageIndex 0,
                        // and the others keep their response index. Example: locAdID "7" with ids
                        // [3, 7, 9] gives the order [7, 3, 9] with pageIndex 0, 0, 2. locAdID must
                        // parse as an int here.
                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0, userAd);
                            }else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        }else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }
                    // Reset so the pin applies to a single load.
                    locAdID = "";
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }

        });

    }

    /**
     * Id of an ad to pin to the front in loadUserAds; it is cleared after each load.
     */
    private String locAdID = "";
    /**
     * Created during activity construction on the main thread with that thread's looper, so
     * delayed messages such as ORDER_DEFAULT run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_DEFAULT:
                    // Uses a per-user preferences file named account plus userId. While its
                    // isFirst is false, a bookkeeping request is posted. Only a successful
                    // response sets isFirst to true, so a failed call is repeated the next time
                    // initdata runs.
                    SharedPreferences perPreferences = getSharedPreferences("account" + sp.getString("userId",""), Context.MODE_PRIVATE);
                    isFirst = perPreferences.getBoolean("isFirst", false);
                    System.out.println("isFirst:" + isFirst);
                    if (!isFirst) {
                        RequestParams parames = new RequestParams();
                        System.out.println("uid:" + sp.getString("userId", ""));
                        parames.put("uid", sp.getString("userId", ""));
                        HttpUtil.post("https://api.vendor.example/default/bookkeeping/add/", parames, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                System.out.println("s444d:" + new String(bytes));
                                isFirst = true;
                                SharedPreferences.Editor edit = perPreferences.edit();
                                edit.putBoolean("isFirst", true);
                                edit.commit();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                System.out.println("shibai:" + (bytes == null ? throwable : new String(bytes)));
                            }
                        });
                        // When isFirst is already true, the case falls through to default, which
                        // only breaks.
                        break;
                    }

                default:
                    break;
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onNetChange(int netWorkState) {
        Log.i("onNetChange", netWorkState + "");
        if (netWorkState == NETWORK_NONE) {
            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            getRedRainData(mCache,editor);
            if (webFragment != null)
                webFragment.reloadUrl();

            if (marketingFragment != null) {
            }
        }

    }

    /**
     * Hides every fragment field that is not null, including ones showIndex never creates. The
     * caller commits the transaction.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment);
        }
        if (activityListFragment != null) {
            fragmentTransaction.hide(activityListFragment);
        }
        if (findTabThreeFragment != null) {
            fragmentTransaction.hide(findTabThreeFragment);
        }
        if (toolFragment != null) {
            fragmentTransaction.hide(toolFragment);
        }
        if (yunJobFragment != null) {
            fragmentTransaction.hide(yunJobFragment);
        }
        if (cloudWorkListFragment != null) {
            fragmentTransaction.hide(cloudWorkListFragment);
        }
        if (webFragment != null) {
            fragmentTransaction.hide(webFragment);
        }
        if (newTaskListFragment != null) {
            fragmentTransaction.hide(newTaskListFragment);
        }
        if (marketingFragment != null) {
            fragmentTransaction.hide(marketingFragment);
        }
    }

    /**
     * Shows the permission popup centered on rl_main and dims the window to 0.5; the dismiss
     * listener restores full opacity. btn_ok and cancle get this activity as their click listener.
     */
    public void showPopurWindow() {

        View popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_permission_popwindow, null);
        btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        cancle = (TextView) popView.findViewById(R.id.tv_cancel);
        PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with setOutsideTouchable so that touches outside the
        // popup can dismiss it.
        popWnd.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        popWnd.showAtLocation(rl_main, Gravity.CENTER, 0, 0);
        btn_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window through its layout params; setAttributes must be
        // called for the change to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Undoes the 0.5 dimming from showPopurWindow when the popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    /**
     * Fetches app configuration for mark and the app version. wx_app_id is stored as soon as the
     * JSON parses, whatever the status. Everything else is applied only when status is the string
     * 200.
     */
    public void initPersonal() {
        Log.i("AAA", "sideItem: ok");
        String url = "https://api.vendor.example/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os",2);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                System.out.println("data:" + data);
                Gson gson = new Gson();
                String status = null;
                try {
                    JSONObject jo = new JSONObject(data);
                    status = jo.getString("status");
                    editor.putString("wx_app_id",jo.getString("appid"));
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If parsing failed, status stays null and TextUtils.isEmpty skips the block.
                if (!TextUtils.isEmpty(status) && "200".equals(status)) {
                    SideMenu sideMenu = gson.fromJson(data, SideMenu.class);
                    MainActivity.whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setWhiteUrl(MainActivity.whiteUrl);
                    String official_service = sideMenu.getMsg().getOfficial_service();
                    String app_name = sideMenu.getMsg().getName();
                    Log.i("AAA", "onSuccess: app_name=" + app_name);
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());

                    String wm_text = sideMenu.getMsg().getWm_text();
                    String wm_img = sideMenu.getMsg().getWm_img();
                    String service_tel = sideMenu.getMsg().getService_tel();
                    // A local editor shadows the field; both edit the same default preferences.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("wm_text", wm_text);
                    editor.putString("wm_img", wm_img);
                    MyApplication.getInstance().loadWm_img(context,wm_img);
                    MyApplication.getInstance().load_Video_Wm_img(context);//视频水印
                    editor.putString("app_name", app_name);
                    editor.putString("official_service", official_service);
                    editor.putString("service_tel", service_tel);

                    String pay_url = sideMenu.getMsg().getPay_url();
                    // A pay_url without the fixed h5 host is handled as a path and gets the host
                    // prepended; one that already contains the host is kept as is.
                    if (!pay_url.contains("https://h5.vendor.example")) {
                        pay_url = "https://h5.vendor.example" + pay_url;
                    }
                    // share_type and pay_type arrive as strings and are stored as ints, so they
                    // must be numeric.
                    editor.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    editor.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                    editor.putString("pay_url", pay_url);

                    editor.commit();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * On a background thread, collects the display names of contacts that have an email row equal
     * to a fixed marker string and stores them as JSON under PhoneName. Querying contacts needs
     * the contacts permission. count grows by one for every email row read, matched or not.
     */
    public void sideItem() {
        System.out.println("dsdsd");
        final ArrayList<PhoneName> list = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> phones = new ArrayList<>();
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    // Column indexes are looked up only when the cursor has rows; with none, the
                    // loop below does not run.
                    if (cursor.getCount() > 0) {
                        contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);//取得contact id 的栏位index
                        nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);//取得display name 的栏位index
                    }
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(contactIdIndex);//取得contact id
                        // One email query runs per contact, filtered by its contact id and closed
                        // after each pass.
                        Cursor emails = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
                        int emailIdx = 0;
                        if (emails.getCount() > 0) {
                            emailIdx = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        }
                        while (emails.moveToNext()) {
                            String s = emails.getString(emailIdx);
                            if ("微商粉丝数据".equals(s)) {
                                String name = cursor.getString(nameIndex);//取得联系人姓名
                                PhoneName phoneName = new PhoneName();
                                phoneName.name = name;
                                list.add(phoneName);
                            }
                            count++;
                        }
                        emails.close();
                    }
                    cursor.close();
                    // Written only when the contacts cursor is not null; an empty list is stored
                    // as [].
                    editor.putString("PhoneName", new Gson().toJson(list));
                    editor.commit();
                    System.out.println("人数3：" + list.size());
                }
            }
        }).start();

    }
    //读取红包信息
    public void getRedRainData(final ACache mCache, final SharedPreferences.Editor editor) {
        String url = "https://api.vendor.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200){
                        //红包种类数
                        JSONObject jsonObject = object.getJSONObject("red_rain_conf");
                        int count = jsonObject.getInt("count");
                        //红包雨的样式
                        String style = jsonObject.getString("style");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("touch_style");
                        // touch_style keys 1, 2 and 3 map to cash_money, coupon and no_red.
                        String cash_money = jsonObject1.getString("1");
                        String coupon = jsonObject1.getString("2");
                        String no_red = jsonObject1.getString("3");
                        String back_music = jsonObject.getString("back_music");
                        int duration = jsonObject.getInt("duration");
                        String lose_sound = jsonObject.getString("lose_sound");
                        String win_sound = jsonObject.getString("win_sound");
                        String back_img_2 = jsonObject.getString("back_img_2");
                        String back_img_3 = jsonObject.getString("back_img_3");
                        String back_img_1 = jsonObject.getString("back_img_1");
                        String end_url = jsonObject.getString("end_url");
                        //红包列表
                        final JSONArray jsonArray = object.getJSONArray("red_rain_list");

                        // Downloading and scaling run off the main thread, so this callback can
                        // cache the list and commit preferences without waiting for the image.
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                if (!TextUtils.isEmpty(style)) {
                                    mBitmap1 = GetBitmapUtil.getBitmap(style);
                                    if (mBitmap1 != null && !mBitmap1.isRecycled()) {
                                        mBitmap = GetBitmapUtil.scaleBmp(mBitmap1, 200);
                                        if (mBitmap != null & !mBitmap.isRecycled()) {
                                            mCache.put("red_rain_show", mBitmap);
                                            mCache.put("icon_red_rain", mBitmap);
                                        }
                                    }

                                }
                                recycleBmp(mBitmap);
                                recycleBmp(mBitmap1);
                            }
                        };
                        thread.start();
                        // Cached and committed right after the thread starts, without waiting for
                        // the image.
                        mCache.put("redRainList_array",jsonArray);
                        editor.putString("cash_money",cash_money);
                        editor.putString("coupon",coupon);
                        editor.putString("no_red",no_red);
                        editor.putInt("count", count);
                        editor.putString("back_music", back_music);
                        editor.putInt("duration", duration);
                        editor.putString("lose_sound", lose_sound);
                        editor.putString("win_sound", win_sound);
                        editor.putString("back_img_2", back_img_2);
                        editor.putString("back_img_3", back_img_3);
                        editor.putString("back_img_1", back_img_1);
                        editor.putString("end_url", end_url);
                        editor.putBoolean("isWrite", true);
                        editor.commit();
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
     * 回收bitmap
     *
     * @param bmp
     */
    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
    }

    //上传CID
    private void uploadCid(String clientid) {
        if (TextUtils.isEmpty(clientid)) {

            return;
        } else {
            String url = "https://api.vendor.example/api/v3.6/get/cid";
            RequestParams parm = new RequestParams();
            parm.put("uid", sp.getString("userId", "0"));
            parm.put("cid", clientid);
            HttpUtil.get(url, parm, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    if (data != null) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            Log.i("result", "msg:" + obj.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

}

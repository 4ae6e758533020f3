package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.ImageEdit.FileUtils;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.ShowComments;
import com.dalvetor.yijianzhuanfagongju.forwardVideo.RefreshLayout;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.NetUtil;
import com.dalvetor.yijianzhuanfagongju.util.SendVideoToQN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

/**
 * 社区主页
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener
{
    private static RelativeLayout rl_loading;
    /**
     * Must differ from the other request codes handled in onActivityResult (201, 203, 204).
     */
    private static int REQUEST_VIDEO_CODE = 121;
    private List mlists = new ArrayList<>();
    private List reList = new ArrayList<>();
    private MyCommListView listView;
    private CommAdapter adapter;
    private RelativeLayout comm_back;
    private RefreshLayout swipeRefreshLayout;
    private boolean isFromTask = false;
    private boolean isFresh = false;

    private boolean isshow;
    private ProgressBar bar;
    private TextView tv_progress;
    private RelativeLayout rl_progress;
    private String Url;
    private int edit;
    private LinearLayout ll_add;
    private Button btn_one;
    private Button btn_delect;
    private Button btn_forever;
    private String Operation_moblie;
    private String Myself_uid;
    private LinearLayout ll_admin;
    private int show;
    private boolean isLoop=true;
    private LinearLayout ll_head;
    private CircleImageView circleimage;
    private TextView operation_phone;
    private String ifHead;
    private ImageView iv_right_share;
    private ImageView iv_right_top2;
    private ImageView hang_iv;
    private ImageView iv_commit;
    private String myOwn;
    private RelativeLayout ll_red;
    private RelativeLayout rl_canyuactivity;
    private RelativeLayout rl_praise;
    private ShowComments showComm;
    private CirclePresenter presenter;
    private boolean isCommit=false;
    private RelativeLayout main_rl;
    private TextView text_main;
    private LinearLayout description_MyHome;
    private SendVideoToQN sendVideoToQN;
    private ImageView iv_pic_text,iv_voice,iv_video,iv_redpackage;
    private RelativeLayout rl_select;
    private ImageView iv_show;
    private ImageView iv_wenhao;
    private RelativeLayout real_main;
    private String str_entry_id;
    private ImageView iv_canclee;
    private TextView tv_prasiely,tv_wean,btn_share_priase,tv_rank;
    private RelativeLayout bodyLayout;
    private FllowerAnimation fllowerAnimation;
    /**  倒计时 */
    private RelativeLayout rl_beaginRed,rl_waitRed;
    private TextView tv_countdowntime,tv_redamount,tv_waittimer;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ACache aCache;
    private Context context;
    private int netWokState;
    public Uri mCameraImageUri;
    private String task_msg_id;
    private String tempPhotoPath;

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
    private  AlertDialog dig;
    public void showPostMenu() {
        dig = new AlertDialog.Builder(this).setItems(new String[]{"拍照",
                "相册"
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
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
                    startActivityForResult(intent, 203);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "选择照片"),
                            201);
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
        if (requestCode == 204) {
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
                case 201:
                    // data.getData 返回的是文件的Uri
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");

                    }
                    break;
                // 拍照
                case 203:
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
     * Chooses handler message 10086 when isCommit is true, and 1006 otherwise.
     */
    public void downLoadGood() {
        if (isCommit) {
            handle.sendEmptyMessage(10086);
        }else {
            handle.sendEmptyMessage(1006);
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

}

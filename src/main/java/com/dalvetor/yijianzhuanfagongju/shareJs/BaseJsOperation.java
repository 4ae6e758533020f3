/*
 * Bridges JavaScript in the app's WebView pages to native Android features: payments, photo
 * capture and upload, screenshots, sharing, video downloads and moves to other screens. Page
 * scripts call the @JavascriptInterface methods. These store their arguments in fields or in
 * default SharedPreferences, then either start an activity directly or post a numbered Message to
 * the handler. The handler's switch runs dialogs, payment objects and WebView callbacks on the
 * thread that built this object. Activity results arrive only when the host activity forwards them
 * to onActivityResult, which decodes, Base64-encodes and uploads the chosen image. Answers reach
 * the page through webView.loadUrl calls to page functions such as acceptImg, setVersion and
 * statusTips.
 */
package com.dalvetor.yijianzhuanfagongju.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.ImageEdit.FileUtils;
import com.dalvetor.yijianzhuanfagongju.NewArticleAds.AdsListActivity;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.VideoMake.OneMinuteVideoActivity;
import com.dalvetor.yijianzhuanfagongju.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.yijianzhuanfagongju.VideoMake.TenSecondVideoActivity;
import com.dalvetor.yijianzhuanfagongju.WeiShangTrain.RecordingActivity;
import com.dalvetor.yijianzhuanfagongju.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.EditTopAdActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYEditAriticleActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.TransferToFragmentActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.teacher.EditableTeacherActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.teacher.TeacherActivity;
import com.dalvetor.yijianzhuanfagongju.alipaySDK.AliPay;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.common.NetWorkUtil;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.helpDialog.NewShareHelpDialog;
import com.dalvetor.yijianzhuanfagongju.homepage.PayDialog;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.shareAction.shareActivity;
import com.dalvetor.yijianzhuanfagongju.tabFragment.admin.AdminVideoActivity;
import com.dalvetor.yijianzhuanfagongju.tabFragment.util.TutorFansUtil;
import com.dalvetor.yijianzhuanfagongju.util.BitmapUtil;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.Common;
import com.dalvetor.yijianzhuanfagongju.util.DownloadUtils;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.LiveUtil;
import com.dalvetor.yijianzhuanfagongju.util.ScreenShotView;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.dalvetor.yijianzhuanfagongju.video.play.PLVerticalPlayActivity;
import com.dalvetor.yijianzhuanfagongju.video.play.PLVideoPlayActivity;
import com.dalvetor.yijianzhuanfagongju.wxPay.WxPay;
import com.dalvetor.yijianzhuanfagongju.yunJob.LinePathActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.request.AlbumRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsOperation {

    /**
     * WX_PAY, ALIPAY and ALIPAY_MARKET are handler message codes, while TOP_EDIT and SINGACTION
     * are request codes passed to startActivityForResult. The message codes must differ from the
     * literal case labels in the handler's switch (12, 22, 23, 24, 26, 112, 120, 1122, 1212, 1213,
     * 1214), because Java rejects duplicate case labels. Crop results are routed by
     * REQ_CODE_CROPPhOTO (204), not by REQ_CODE_PHOTO_CROP.
     */
    public static final int WX_PAY = 34;
    public static final int TOP_EDIT = 13;
    public static final int ALIPAY = 50;
    public static final int ALIPAY_MARKET = 51;
    public static final int SINGACTION = 267;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    private static final int DOWN_LOAD_VIDEO = 1001;
    private Boolean showShare = false;
    private String api = "https://api.sharehub.example";
    private String base64;
    private String url;
    private Context context;
    private WebView webView;
    private String version;
    private ACache mCache;
    /**
     * Primary external storage plus /DCIM/Camera/. The trailing slash lets wholeScreen, getBitmap
     * and downloadVideoAction append a bare file name, and both constructors create the directory
     * before any of them write there.
     */
    private String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    private int data = 0;
    /**
     * Built during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that constructs this object. Bridge methods are invoked on a WebView background
     * thread, and they post here so that WebView.loadUrl, dialogs and view changes run on the
     * constructing thread instead.
     */
    private Handler handler = new Handler() {
        // Dispatches on msg.what. Cases 12 and 1122 push native values into the page. Cases 22, 23
        // and 26 open a camera-or-album chooser, and case 24 opens the header editor. The payment
        // cases build WxPay or AliPay, and the remaining cases show toasts or status tips. A code
        // with no case only reaches the superclass call.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12: {
                    // version is the field written by getVersion just before it posted 12, so this
                    // case expects that order. The build number and the version name are read from
                    // NetWorkUtil at the moment the message is handled.
                    int build = NetWorkUtil.getVersionCode(context);
                    String versionName = NetWorkUtil.getVersionName(context);
                    webView.loadUrl("javascript:setVersion('" + version + "','" + build + "','" + versionName + "')");
                    break;
                }
                case 22:
                    Log.i("AAA", "handleMessage: 22");
                    // Messages 22 and 26 lead to the same two-item chooser. Its results come back
                    // as CAMERA_WITH_DATA or START_ALBUM_REQUESTCODE and are uploaded without
                    // cropping.
                    doPickPhotoAction();
                    break;
                case 23:
                    // This is the vhome path. Its camera and gallery results return as
                    // REQ_CODE_CAMERA and REQ_CODE_GALLERY and then pass through the crop screen
                    // before any upload.
                    vhomePickPhotoAction();
                    break;
                case 24: {
                    Log.i("top_edit", "top_edit");
                    Intent intent = new Intent(context, EditTopAdActivity.class);
                    // onActivityResult lets TOP_EDIT through even when resultCode is not
                    // RESULT_OK, so the page reloads whether the editor saved or was cancelled.
                    mActivity.startActivityForResult(intent, TOP_EDIT);
                    break;
                }
                case 26:
                    doPickPhotoAction();
                    break;
                case WX_PAY: {
                    Log.i("WX_PAY", "WX_PAY");
                    // wxpayAction delivers WX_PAY with a direct handleMessage call instead of
                    // queuing it. This case therefore runs on the calling bridge thread, before
                    // wxpayAction returns.
                    WxPay wxPay = new WxPay(context);
                    wxPay.wxPay();
                    break;
                }
                case ALIPAY: {
                    // The host activity's layout must contain R.id.alipay_view. The view is made
                    // visible and then handed to AliPay together with the activity and the
                    // WebView.
                    alipay_view = mActivity.findViewById(R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay pay = new AliPay(context, alipay_view, mActivity, webView);
                    Log.i("alipaytype---", sp.getString("ali_pay_type", ""));
                    // ali_pay_type holds the type supplied by the five-argument alipay or by
                    // zfbPayAction. If the three-argument alipay removed the key, getString
                    // returns its default instead.
                    pay.get_alipay_account(sp.getString("ali_pay_type", ""));
                    break;
                }
                case ALIPAY_MARKET: {
                    alipay_view = mActivity.findViewById(R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay pay1 = new AliPay(context, alipay_view, mActivity, webView);
                    // Market payments call callPay instead of get_alipay_account. Before posting
                    // this message, zfbPayActionForMarket fixed ali_pay_type to "17" and stored
                    // the order number and the two result URLs under the Market_ keys.
                    pay1.callPay();
                    Log.i("alipaytype---", sp.getString("ali_pay_type", ""));
                    break;
                }
                case 112:
                    Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1214:
                    // Adds the ScreenShotView that the calling screenshot method created just
                    // before posting, so screenShotView must already be non-null. Every screenshot
                    // request adds one more view to the activity's content.
                    mActivity.addContentView(screenShotView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // 继续执行 120 的提示
                case 120: {
                    // downloadVideoAction also posts 120 on its own, and only after the video file
                    // has been written and scanned.
                    webView.loadUrl("javascript:statusTips('已经保存到相册')");
                    break;
                }
                case 1122:
                    // JSONObject.quote wraps the stored name in double quotes and escapes any
                    // quotes and backslashes inside it. The name therefore stays a single string
                    // argument to setUserName whatever characters it contains.
                    webView.loadUrl("javascript:setUserName(" + JSONObject.quote(sp.getString("userName", "")) + ")");
                    break;
                case 1212:
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    break;
                case 1213: {
                    Toast.makeText(context, "已存入相册中", Toast.LENGTH_SHORT).show();
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    // msg.obj carries the saved image path from downloadPictureWithVideoShare. The
                    // share starts after the toast, on the thread that called handleMessage
                    // directly.
                    newShareAction.setImgPath(msg.obj.toString());
                    newShareAction.shareAndroid();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private WebView webView_index;
    /**
     * Each of shareDirectAritcle and shareUrl overwrites all four of these fields together, so
     * they always hold the values from the latest call.
     */
    private String ShareText;//分享的句子
    private String shareImageurl;//分享图片地址
    private String shareUrl;//url
    private String shareTitle;//标题
    /**
     * Default SharedPreferences of the context. Most bridge methods write through editor and call
     * commit before posting, and commit writes synchronously, so the values are stored before the
     * handler case runs.
     */
    private SharedPreferences sp;//存取用户信息
    private SharedPreferences.Editor editor;
    /**
     * proportion is the ratio string from takePhotoForVhome, sent to the crop screen as the
     * "scale" extra. width and height are either looked up from that ratio or given explicitly by
     * the page.
     */
    private String proportion;
    private int width;
    private int height;

    /**
     * Request code for the video picker started by uploadVideo. onActivityResult has no case for
     * 10, so such a result falls to default there.
     */
    private static int REQUEST_VIDEO_CODE = 10; //上传视频回调编码

    /**
     * Address of the page this bridge serves. shareAritcle and the four-argument
     * shareDirectAritcle branch on substrings of it such as "/vhome/", "index" or "games".
     */
    private String webUrl;//用来判断当前页面链接为何

    private View alipay_view;

    /**
     * Variant for hosts that also have an index WebView. Both constructors load the default
     * preferences, keep a single editor for the whole object, and create cameraDir.
     */
    public BaseJsOperation(Activity activity, Context context, WebView webView,
                           WebView webView_index, String webUrl) {
        this.context = context;
        this.webView = webView;
        this.webView_index = webView_index;
        this.webUrl = webUrl;
        this.mActivity = activity;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        new File(cameraDir).mkdirs();
    }

    /**
     * Same as the five-argument constructor, except that webView_index stays null.
     */
    public BaseJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        this.mActivity = activity;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        new File(cameraDir).mkdirs();
    }

    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Extra key under which readLocalImage sends the source uri to KSYCropPhotoActivity. The crop
     * screen has to read the uri under this exact spelling.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Same value as Activity.RESULT_OK. onActivityResult compares resultCode against it.
     */
    public static final int RESULT_OK = -1;


    /**
     * Stores the three order fields and removes ali_pay_type and ali_attach, so a type or attach
     * value left by an earlier zfbPayAction or market payment does not carry into this order. The
     * ALIPAY case then passes getString's default type to get_alipay_account.
     */
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price) {
        Log.i("222", "222");
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.remove("ali_pay_type").remove("ali_attach");
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);
    }


    private String tempPhotoPath;
    public Uri mCameraImageUri;

    /**
     * Same flow as the three-argument version, but with a page-supplied return url under
     * alipay_url and a type. Only ali_attach is cleared, because this call sets the type itself.
     */
    @JavascriptInterface
    public void alipay(String ali_subject, String ali_body, String ali_price, String url, String type) {
        editor.putString("ali_price", ali_price);
        editor.putString("ali_subject", ali_subject);
        editor.putString("ali_body", ali_body);
        editor.putString("alipay_url", url);
        editor.putString("ali_pay_type", type);
        editor.remove("ali_attach");
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);
    }

    /**
     * Fixes the type to "17" and stores attach, the order number and the success and error URLs.
     * It then posts ALIPAY_MARKET, whose case calls callPay rather than looking up an account.
     */
    @JavascriptInterface
    public void zfbPayActionForMarket(String attach, String OrderNo, String SuccessUrl, String ErrorUrl) {

        System.out.println("fdfdf:" + attach);
        System.out.println("fdfdf:" + SuccessUrl);
        System.out.println("fdfdf:" + ErrorUrl);

        this.attachs = attach;
        editor.putString("ali_pay_type", "17");
        editor.putString("ali_attach", attach);
        editor.putString("Market_order", OrderNo);
        editor.putString("Market_success", SuccessUrl);
        editor.putString("Market_error", ErrorUrl);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY_MARKET;
        handler.sendMessage(message);
    }

    private String attachs;

    /**
     * Writes all five values, including attach, and reuses the ALIPAY case. Log.i rejects a null
     * message, so every argument must be a non-null string or this method throws before posting.
     */
    @JavascriptInterface
    public void zfbPayAction(String subject, String body, String price, String type, String attach) {
        this.attachs = attach;
        Log.i("subject---", subject);
        Log.i("body---", body);
        Log.i("price---", price);
        Log.i("type---", type);
        Log.i("attach---", attach);
        editor.putString("ali_subject", subject);
        editor.putString("ali_body", body);
        editor.putString("ali_price", price);
        editor.putString("ali_pay_type", type);
        editor.putString("ali_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = ALIPAY;
        handler.sendMessage(message);
    }

    /**
     * Stores the order under the wx_ keys and commits. It then calls handleMessage directly
     * instead of sendMessage, so WxPay is built and started synchronously on the calling thread.
     */
    @JavascriptInterface
    public void wxpayAction(String subject, String body, String price, String type, String attach) {
        editor.putString("wx_subject", subject);
        editor.putString("wx_body", body);
        editor.putString("wx_price", price);
        editor.putString("wx_pay_type", type);
        editor.putString("wx_attach", attach);
        Log.i("wx_subject", subject);
        Log.i("wx_body", body);
        Log.i("wx_price", price);
        Log.i("wx_pay_type", type);
        Log.i("wx_attach", attach);
        editor.commit();
        Message message = new Message();
        message.what = WX_PAY;
        handler.handleMessage(message);
    }

    private static int editRequestCode = 1;
    /**
     * Public DCIM/Camera directory with no trailing slash, unlike cameraDir.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    /**
     * 选择图片并上传到JS
     */
    @JavascriptInterface
    public void takePhoto() {
        Log.e("takePhoto", "takePhoto");
        // Posting 22 moves the chooser dialog off the WebView's bridge thread and onto the
        // handler's thread.
        Message message = new Message();
        message.what = 22;
        handler.sendMessage(message);
    }

    /**
     * Maps the ratio string to a pixel size: "1" gives 400x400, "2" gives 400x200, "0.5" gives
     * 200x400, and anything else gives 200x200. scale must be non-null because equals is called on
     * it. It is kept in the field that readLocalImage later reads and also in preferences.
     */
    @JavascriptInterface
    public void takePhotoForVhome(String scale) {
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        if (proportion.equals("1")) {
            width = 400;
            height = 400;
        } else if (proportion.equals("2")) {
            width = 400;
            height = 200;
        } else if (proportion.equals("0.5")) {
            width = 200;
            height = 400;
        } else {
            width = 200;
            height = 200;
        }
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    /**
     * Takes the size from the page instead of the ratio table. widthStr and heightStr must be
     * decimal integer strings, or parseInt throws before message 23 is posted.
     */
    @JavascriptInterface
    public void takePhotoForVhome(String scale, String widthStr, String heightStr) {
        Log.e("takePhotoForVhome", "takePhtoForVhome");
        Log.i("scale---", scale);
        Log.i("width---", widthStr);
        Log.i("height---", heightStr);
        proportion = scale;
        editor.putString("proportion", scale);
        editor.commit();
        width = Integer.parseInt(widthStr);
        height = Integer.parseInt(heightStr);
        Message message = new Message();
        message.what = 23;
        handler.sendMessage(message);
    }

    /**
     * 没有限制的选择照片
     */
    @JavascriptInterface
    public void takePhotoNOperssion() {
        Log.e("takePhoto", "没有限制的选择照片");
        Message message = new Message();
        message.what = 26;
        handler.sendMessage(message);
    }

    /**
     * 分享文章内容
     *
     * @param url
     * @param title
     * @param descption
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareAritcle(final String url, final String title, final String descption, String imageUrl) {
        Log.i("shareAritcle", "shareAritcle");
        System.out.println("YANGMENG:" + url);
        Log.i("url", url);
        Log.i("title", title);
        Log.i("descption", descption);
        Log.i("imageUrl", imageUrl);
        // Cuts the query string off before sharing, so "pic.jpg?w=200" becomes "pic.jpg". A url
        // without "?" is used unchanged, and imageUrl must be non-null.
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
            //分享时将图片参数删除
        }
        Log.i("imageUrl", imageUrl);
        // Title, description and link are placed on the clipboard through ClipBoradUtil before
        // NewShareAction builds the share image.
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 0");
        // Pages whose webUrl contains "/vhome/" pass code 1002 to getPicWithBlurAndMinor, and all
        // other pages pass 1000. The five-argument overload always passes 1000, whatever type
        // holds.
        if (webUrl.contains("/vhome/")) {
            Log.i("AAA", "shareAritcle: vhome");
            shareAction.getPicWithBlurAndMinor(1002, imageUrl, url, title, descption);
        } else {
            Log.i("AAA", "shareAritcle: other");
            shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
        }
    }

    /**
     * 分享文章内容
     *
     * @param url
     * @param title
     * @param descption
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareAritcle(final String url, final String title, final String descption, String imageUrl, String type) {
        Log.d("shareAritcle", "shareAritcle");
        if (imageUrl.contains("?")) {
            imageUrl = imageUrl.substring(0, imageUrl.indexOf("?"));
            //分享时将图片参数删除
        }
        Log.i("imageUrl", imageUrl);
        ClipBoradUtil.setInfo(context, title, descption, url);
        NewShareAction shareAction = new NewShareAction(context, mActivity);
        Log.i("AAA", "shareAritcle: 1");
        shareAction.getPicWithBlurAndMinor(1000, imageUrl, url, title, descption);
    }

    /**
     * 分享文章内容
     *
     * @param url
     * @param title
     * @param descption
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl) {
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        // Only pages whose webUrl contains "index" or "games" open shareActivity at once, with the
        // four values as extras. On every other page the values are only recorded in the share
        // fields, and nothing is shared here.
        if (webUrl.contains("index") || webUrl.contains("games")) {
            Intent intent = new Intent(context, shareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("descption", descption);
            intent.putExtra("imageUrl", imageUrl);
            mActivity.startActivity(intent);

        } else {
            shareUrl = url;
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
        }
    }

    /**
     * 直接跳转页面
     */
    @JavascriptInterface
    public void intoWebView(String url) {
        Log.i("into_url--", url);
        // KSYCoreWebViewActivity receives the address under "posturl", the same key that
        // intoIndiana and useStystemBrowser use.
        Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", url);
        mActivity.startActivity(intent);
    }

    /**
     * 保存要分享的文章内容
     *
     * @param url
     * @param title
     * @param descption
     * @param imageUrl
     */
    @JavascriptInterface
    public void shareDirectAritcle(String url, String title, String descption, String imageUrl, String type) {
        // Always records the four values and never opens shareActivity, whatever webUrl holds.
        Log.d("shareDirectAritcle", "shareDirectAritcle");
        shareUrl = url;
        ShareText = descption;
        shareImageurl = imageUrl;
        shareTitle = title;
        Log.i("descption", ShareText);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);
    }

    /**
     * 商品分享，直接出图
     */
    @JavascriptInterface
    public void goodsFxShare(String link, String _uid, String id) {
        // The loading indicator appears only when the context is a KSYCoreWebViewActivity.
        // startShareAction hides it again in both its success and failure callbacks.
        if (context instanceof KSYCoreWebViewActivity) {
            ((KSYCoreWebViewActivity) context).showLoading();
        }
        this.startShareAction(link, _uid, id);
    }

    /**
     * Asks the goods share endpoint for a poster layout. On status 200 it reads share_info, which
     * holds the picture, the text and the QR code's size and position, plus share_url. It copies
     * the text and link to the clipboard and lets NewShareAction draw the poster with the QR code.
     * Any other status, or a missing key that makes a JSON getter throw, shares nothing and at
     * most prints a stack trace.
     */
    public void startShareAction(String link, String uid, String id) {
        String url = "https://api.goodsview.example/api/share/fx_goods/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("mark", id);
        params.put("url", link);
        Log.i("share_uid", uid);
        Log.i("mark", id);
        Log.i("url", link);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (context instanceof KSYCoreWebViewActivity) ((KSYCoreWebViewActivity) context).hideLoading();
                System.out.println("status-------" + statusCode);
                String data = new String(responseBody);
                Log.i("share_datas", data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        JSONObject jsonObject = object.getJSONObject("share_info");
                        String qrcode_size = jsonObject.getString("qrcode_size");
                        String share_pic = jsonObject.getString("share_pic");
                        String qrcode_y = jsonObject.getString("qrcode_y");
                        String qrcode_x = jsonObject.getString("qrcode_x");
                        String share_doc = jsonObject.getString("share_doc");
                        // share_url is read from the outer response object, not from share_info.
                        String share_url = object.getString("share_url");
                        ClipBoradUtil.setInfo(context, share_doc, share_url);
                        NewShareAction newShareAction = new NewShareAction(context, mActivity);
                        // The share text is share_doc followed directly by share_url, with no
                        // separator between them.
                        newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (context instanceof KSYCoreWebViewActivity) ((KSYCoreWebViewActivity) context).hideLoading();
                error.printStackTrace();
            }
        });
    }

    /**
     * Only replaces the four share fields; nothing is shown or sent here.
     */
    @JavascriptInterface
    public void shareUrl(String url, String title, String descption, String imageUrl) {
        ShareText = descption;
        shareImageurl = imageUrl;
        shareTitle = title;
        shareUrl = url;
        Log.i("shareUrl descption", descption);
        Log.i("shareImageurl", shareImageurl);
        Log.i("shareTitle", shareTitle);
        Log.i("shareUrl", shareUrl);
    }

    /**
     * 页面头部功能的编辑
     */
    @JavascriptInterface
    public void top_edit() {
        Log.i("top_photo", "top_photo");
        Message message = new Message();
        message.what = 24;
        handler.sendMessage(message);

        Log.e("top_edit", "top_edit");
    }

    /**
     * 进入夺宝
     */
    @JavascriptInterface
    public void intoIndiana(String url, String id) {
        Log.i("into_url--", url);
        Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
        // url is appended to a fixed H5 host, so the page passes a path. For example, "/p/1"
        // yields that host followed by "/p/1".
        String str = "https://h5.m.sharehub.example" + url;
        intent.putExtra("posturl", str);
        mActivity.startActivity(intent);

    }

    /**
     * Stores the mark before posting 12, so the handler case reads the value from this call. Log.e
     * on version requires it to be non-null.
     */
    @JavascriptInterface
    public void getVersion() {
        version = MyApplication.getInstance().getMark();
        System.out.println("JS调我 :" + version);
        Message message = new Message();
        message.what = 12;
        handler.sendMessage(message);

        Log.e("getversion", "getversion");
        Log.e("version", version);
        Log.i("top_edit", "top_edit");
    }

    /**
     * The answer is asynchronous: the page receives the name later through its setUserName
     * function, not as a return value.
     */
    @JavascriptInterface
    public void getUserName() {
        Message message = new Message();
        message.what = 1122;
        handler.sendMessage(message);
    }

    /**
     * Reports a failed fetch to the record endpoint with the user id, app and system version,
     * device model and network type. url is always sent empty and type is always 2. A local
     * SharedPreferences hides the field but reads the same default file. A 200 status is only
     * logged, and failures print a stack trace.
     */
    public void share_fail(int reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);

        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", version + "");
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", reason + "");
        Log.i("url---", "");

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        Log.i("success", "200");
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
     * Host activity set by both constructors. Every startActivityForResult call goes through it,
     * so that activity's own onActivityResult must forward its results to this class's
     * onActivityResult.
     */
    Activity mActivity;

    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * Item 0 starts the camera with CAMERA_WITH_DATA, and any other item opens the album with
     * START_ALBUM_REQUESTCODE. Both results are encoded without cropping and uploaded along the
     * route chosen by takePhotoType.
     */
    public void showPostMenu() {
        Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 0) {
                            startCapture();
                        } else {
                            startAlbum();
                        }
                    }
                }).show();
    }

    /**
     * Same chooser and same two actions as showPostMenu.
     */
    public void KsyshowPostMenu() {
        Log.i("AAA", "showPostMenu: 第一步吊起相册弹窗");
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 0) {
                            startCapture();
                        } else {
                            startAlbum();
                        }
                    }
                }).show();
    }

    /**
     * Request codes 64 for the album and 2 for the camera. They must stay distinct from the other
     * codes routed through onActivityResult: 4, 13, 201, 203 and 204.
     */
    private static final int START_ALBUM_REQUESTCODE = 0x40;
    private static final int CAMERA_WITH_DATA = 0x2;
    private final static int CROP_RESULT_CODE = 3;

    /**
     * 照相获取图片
     */
    private void startCapture() {
        // The camera writes to TMP_PATH at the external storage root, and the CAMERA_WITH_DATA
        // branch reads that same path back. Each capture replaces the previous file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));//指定调用相机拍照后照片的储存路径
        mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 选择图片库图片
     */
    private void startAlbum() {
        // Tries ACTION_GET_CONTENT first. If no activity handles it, ACTION_PICK on the external
        // images collection is tried with the same request code, and a second failure is only
        // printed.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * File name relative to the external storage root, shared by startCapture and the
     * CAMERA_WITH_DATA branch.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    /**
     * Crop results are handled before the switch. The request code then selects the camera,
     * gallery, vhome camera, album or header-edit branch. Codes such as REQUEST_VIDEO_CODE and
     * SINGACTION fall to default and are left to the host activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("requestCode--", requestCode + "");
        Log.i("reqsultCode---", resultCode + "");
        Log.i("data", data + "");
        // Results that are not RESULT_OK stop here, except TOP_EDIT. For example, requestCode 13
        // with resultCode 0 carries on to the reload, while requestCode 2 with resultCode 0
        // returns at once.
        if (resultCode != RESULT_OK && requestCode != TOP_EDIT) return;
        // The crop screen returns image bytes in the "bitmap" extra. They are decoded, prefixed as
        // a data URL and uploaded. A null extra or bytes that fail to decode end the branch
        // without an upload. Code 204 then also enters the switch, where no case matches it.
        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", getBitmapsize(bitmap) + "");
                    base64 = bitmapToBase64(bitmap);
                    // bitmapToBase64 always re-encodes as PNG, so the image/png prefix matches the
                    // encoded bytes whatever format the crop screen returned.
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);
                }
            }
        }
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                // Reads the photo that startCapture asked the camera to write at TMP_PATH. This
                // branch does not look at data.
                String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;

                BitmapFactory.Options ops = new BitmapFactory.Options();
                // This full-size decode only measures memory use. The second decode, with options,
                // builds the bitmap that is uploaded.
                Bitmap omap = BitmapFactory.decodeFile(paths, ops);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                // getBitmapsize is row bytes times height. A 4000x3000 photo at 4 bytes per pixel
                // is 16000 x 3000 = 48,000,000 bytes, which is over 10,000,000, so it is decoded
                // again at inSampleSize 4 as 1000x750. A 1500x1500 photo is 9,000,000 bytes and
                // stays at 1.
                if (getBitmapsize(omap) > 10 * 1000 * 1000) {//若超过10M的运存，则压缩当前的比例
                    options.inSampleSize = 4;
                    Log.d("big", getBitmapsize(omap) + "");
                } else {
                    options.inSampleSize = 1;
                    Log.d("small", getBitmapsize(omap) + "");
                }
                // Gives the decoder a 5120-byte scratch buffer.
                options.inTempStorage = new byte[5 * 1024];
                Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                String base64 = this.bitmapToBase64(bitMap);/*将Bitmap转换成字符串*/
                base64 = "data:image/png;base64," + base64;
                Log.d("base64", "base64:" + base64);
                // In this branch the captured image is uploaded only when takePhotoType is 1.
                if (takePhotoType == 1) {
                    uploadEditImg(base64);
                } else if (takePhotoType == 3) {
                }

                Log.e("CAMERA_WITH_DATA", "end");
                break;
            case REQ_CODE_GALLERY:
                // Gallery picks from the vhome chooser go to the crop screen with the marker
                // "isGallery" in place of the file path that the camera branch passes.
                Uri uri = data.getData();
                if (uri != null) {
                    readLocalImage(uri, "isGallery");
                }

                break;
            case REQ_CODE_CAMERA:
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                // mCameraImageUri and tempPhotoPath were set when the vhome chooser started the
                // camera. Both are instance fields, so this same object must receive the result.
                readLocalImage(mCameraImageUri, tempPhotoPath);
                break;

            case 4: // KsytakePhoto's album pick, for the page
            case START_ALBUM_REQUESTCODE:
                Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                // data and its uri must be non-null for these codes. decodeUri opens the uri
                // through the content resolver.
                decodeUri(data.getData());
                break;
            case TOP_EDIT:
                // Reloading lets the page show the header after the editor closes.
                webView.reload();
                break;
            default:
                break;
        }
    }


    /**
     * Bytes held by the pixel rows, computed as row stride times height. For example, 1080x1920 at
     * 4 bytes per pixel gives 4320 x 1920 = 8,294,400.
     */
    public long getBitmapsize(Bitmap bitmap) {

        return bitmap.getRowBytes() * bitmap.getHeight();

    }

    /**
     * <p>将图片转换成Base64编码的字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        // Returns null for a null bitmap. Otherwise the bitmap is compressed to PNG in memory and
        // encoded with Base64.DEFAULT, which inserts line breaks into the output. Callers add the
        // data-URL prefix afterwards.
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                // The stream is closed here and again in finally. Closing a ByteArrayOutputStream
                // does not affect toByteArray, so the bytes are still readable on the next line.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 上传Base64图片并把返回地址传给页面
     *
     * @param base64img
     */
    public void uploadEditImg(String base64img) {
        // POSTs the data URL as the form field base64. On success the response's msg goes to the
        // page function acceptImg, quoted with JSONObject.quote so it forms one string argument. A
        // response that is not JSON or has no msg is only printed, and a network failure never
        // reaches the page.
        String url = api + "/api/android/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64img);
        Log.i("base64img", base64img);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                }
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    webView.loadUrl("javascript:acceptImg(" + JSONObject.quote(msg) + ")");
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
     * 相册选择照片后对照片进行压缩
     */
    // 解析文件uri，取出文件，做处理
    public void decodeUri(Uri uri) {

        // Opens the uri as a read-only file descriptor and reuses it for every decode below. The
        // descriptor is closed in finally. A uri that cannot be opened ends in the IOException
        // handler.
        ParcelFileDescriptor pfDescriptor = null;
        try {
            pfDescriptor = context.getContentResolver().openFileDescriptor(uri,
                    "r");

            FileDescriptor fileDescriptor = pfDescriptor.getFileDescriptor();
            final int THUMBNAIL_SIZE = 1024;

            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                if (width_tmp < THUMBNAIL_SIZE && height_tmp < THUMBNAIL_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            Bitmap omap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, ops);
            // Same 10,000,000-byte threshold as the camera branch: above it the final decode uses
            // inSampleSize 4, and at or below it uses 1.
            if (getBitmapsize(omap) > 10 * 1000 * 1000) {//若超过10M的运存，则压缩当前的比例
                o2.inSampleSize = 4;
                Log.d("big", getBitmapsize(omap) + "");
            } else {
                o2.inSampleSize = 1;
                Log.d("small", getBitmapsize(omap) + "");
            }
            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o2);

            Log.d("size:", getBitmapsize(bitmap) + "");
            String base64 = this.bitmapToBase64(bitmap);/*将Bitmap转换成字符串*/
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            // takePhotoType 1 sends the image to uploadEditImg, whose page callback is acceptImg.
            // Type 3 sends it to uploadEditImageByAsyncHttpClientGet, whose page callback is
            // acceptImage.
            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
                uploadEditImageByAsyncHttpClientGet(base64);
            }

            Log.e("START_ALBUM_REQUESTCODE", "end");


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (pfDescriptor != null) {
                    pfDescriptor.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * 拍照或从相册选择图片
     */
    private void vhomePickPhotoAction() {
        // The camera choice builds a new file name under FileUtils.DCIMCamera_PATH, keeps its path
        // and file uri both in fields and in preferences, and starts the camera with
        // REQ_CODE_CAMERA. The album choice wraps ACTION_GET_CONTENT in a chooser and uses
        // REQ_CODE_GALLERY. readLocalImage sends both results to the crop screen.
        new AlertDialog.Builder(context).setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == 0) {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            tempPhotoPath = FileUtils.DCIMCamera_PATH
                                    + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);//指定调用相机拍照后照片的储存路径
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            editor.putString("web_card_camera_uri", mCameraImageUri + "");
                            editor.putString("tempPhotoPath", tempPhotoPath);
                            editor.commit();

                            mActivity.startActivityForResult(captureIntent, REQ_CODE_CAMERA);

                        } else {
                            Intent pickIntent = new Intent();
                            pickIntent.setType("image/*");
                            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                            mActivity.startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).show();
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param path
     */

    private void readLocalImage(Uri uri, String path) {
        Log.i("uri--", uri + "");
        // A null uri ends the flow silently. The crop screen receives the uri under IMAGE_URI, the
        // fixed type 3, the file path or "isGallery" marker, and proportion. Only
        // takePhotoForVhome sets proportion, so one of those calls must come first, and Log.i
        // needs it non-null. The result returns as REQ_CODE_CROPPhOTO.
        if (uri != null) {
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
            intent.putExtra("path", path);
            intent.putExtra("scale", proportion);
            Log.i("scale", proportion);
            mActivity.startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * 上传图片并把返回地址传给页面
     */

    public void uploadEditImageByAsyncHttpClientGet(String base64) {
        // The request is a POST, sent with its own AsyncHttpClient rather than HttpUtil, to the
        // post-image endpoint. The returned msg goes to acceptImage, a different page function
        // from the acceptImg that uploadEditImg calls.
        Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/post/img/";
        RequestParams params = new RequestParams();
        params.put("base64", base64);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    webView.loadUrl("javascript:acceptImage(" + JSONObject.quote(msg) + ")");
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
     * Upload route read by the camera branch and by decodeUri: 1 selects uploadEditImg and 3
     * selects uploadEditImageByAsyncHttpClientGet. It starts at 1.
     */
    private int takePhotoType = 1;

    // h5调用的方法
    @JavascriptInterface
    public void useStystemBrowser(String url) {
        // Opens the address inside KSYCoreWebViewActivity, not in an external browser app.
        Log.i("url---", url);
        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void useVideoShare(String url) {
        // The dialog is shown straight from this bridge call, without going through the handler.
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, url);
        dialog.show();
    }

    /**
     * 保存图片到相册
     */
    @JavascriptInterface
    public void downloadPic(String urlString, String type) {
        // Builds the bitmap with BitmapUtil.returnBitmap, saves it, scans it, and then runs case
        // 1212 through a direct handleMessage call rather than the queue. All of this happens on
        // the calling thread.
        Bitmap bitmap = BitmapUtil.returnBitmap(urlString);
        String file = BitmapUtil.savePicture(bitmap);
        scannerScanFile(file);

        Message msg = new Message();
        msg.what = 1212;
        handler.handleMessage(msg);
    }

    /**
     * 保存图片到相册并分享
     */
    @JavascriptInterface
    public void downloadPictureWithVideoShare(String urlString) {
        // Same save steps as downloadPic. The saved path travels in msg.obj to case 1213, which
        // shows a toast and shares that image.
        Log.i("AAA", "downloadPic: 1");
        Bitmap bitmap = BitmapUtil.returnBitmap(urlString);
        String file = BitmapUtil.savePicture(bitmap);
        scannerScanFile(file);

        Message msg = new Message();
        msg.what = 1213;
        msg.obj = file;
        handler.handleMessage(msg);
    }

    /**
     * 分享截屏
     */
    @JavascriptInterface
    public void screenShot(String url, String title, String description, String x, String y, String w, String h) {

        Log.i("screenShot", "BJscreenShot");
        Log.i("url", url);
        Log.i("title", title);
        Log.i("description", description);
        Log.i("x", x);
        Log.i("y", y);
        Log.i("w", w);
        Log.i("h", h);


        // The link, title and description go to the clipboard first. Message 1214 is then queued
        // to add the overlay and show the saved tip, and a worker thread captures and shares the
        // region.
        ClipBoradUtil.setInfo(context, title, description, url);
        screenShotView = new ScreenShotView(context);
        Message msg = new Message();
        msg.what = 1214;
        handler.sendMessage(msg);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // x, y, w and h must be decimal integer strings, or parseInt throws inside the
                // worker. getBitmap takes width and height before x and y.
                String fileName = getBitmap(mActivity, Integer.parseInt(w), Integer.parseInt(h), Integer.parseInt(x), Integer.parseInt(y));
                shareStart(fileName);
            }
        }).start();
    }

    /**
     * 分享截屏（分享类型）
     */
    @JavascriptInterface
    public void screenShotType(String url, String title, String description, String x, String y, String w, String h, final int type) {
        Log.i("screenShot", "BJscreenShot");
        Log.i("url", url);
        Log.i("title", title);
        Log.i("description", description);
        Log.i("x", x);
        Log.i("y", y);
        Log.i("w", w);
        Log.i("h", h);
        Log.i("type", type + "");

        ClipBoradUtil.setInfo(context, title, description, url);
        screenShotView = new ScreenShotView(context);
        Message msg = new Message();
        msg.what = 1214;
        handler.sendMessage(msg);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = getBitmap(mActivity, Integer.parseInt(w), Integer.parseInt(h), Integer.parseInt(x), Integer.parseInt(y));
                NewShareAction newShareAction = new NewShareAction(context, mActivity);
                newShareAction.setShareStr(description);
                ArrayList<String> strList = new ArrayList<>();
                strList.add(fileName);
                // Type 0 shares with code 1006 and type 1 with code 1005, the same codes used by
                // shareGoodFriends and shareFriendCircle. Any other type still captures and saves
                // the image but shares nothing.
                if (type == 0) {
                    newShareAction.sharePicture(strList, 1006);
                } else if (type == 1) {
                    newShareAction.sharePicture(strList, 1005);
                }

            }
        }).start();
    }

    /**
     * Hands the saved file to NewShareAction and then broadcasts a media scan for it.
     */
    public void shareStart(String fileName) {

        NewShareAction newShareAction = new NewShareAction(context, mActivity);
        newShareAction.setImgPath(fileName);
        newShareAction.shareAndroid();
        scannerScanFile(fileName);

    }

    /**
     * Unlike screenShot, this capture runs synchronously on the bridge thread. The saved file is
     * scanned, and a help dialog is shown with an android.resource uri built from the package name
     * and the share_qt drawable id.
     */
    @JavascriptInterface
    public void ShotWholeScreen() {
        screenShotView = new ScreenShotView(context);
        Message msg = new Message();
        msg.what = 1214;
        handler.sendMessage(msg);

        String file = wholeScreen(mActivity);
        scannerScanFile(file);
        String uri = "android.resource://" + context.getPackageName() + "/" + R.drawable.share_qt;
        NewShareHelpDialog dialog = new NewShareHelpDialog(context, uri);
        dialog.show();
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file uri so that gallery apps see the saved
     * image or video. file must be a non-null path, because new File(null) throws.
     */
    public void scannerScanFile(String file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Log.i("f---", f + "");
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 截屏
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public String wholeScreen(Activity activity) {
        // Always writes screenShoot.png in cameraDir, replacing the previous capture. The decor
        // view's drawing cache is cropped from the top-left corner to the display size that
        // WindowManager reports, and that size must fit inside the cached bitmap or createBitmap
        // throws. The cropped bitmap is recycled after saving, so only the path is returned.
        String file = cameraDir + "screenShoot.png";
        //View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Log.i("width", wm.getDefaultDisplay().getWidth() + "");
        Log.i("height", wm.getDefaultDisplay().getHeight() + "");
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        try {
            FileOutputStream Fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, Fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle(); // 回收bitmap空间
        }

        return file;
    }

    /**
     * 截屏
     *
     * @return
     */
    private String getBitmap(Activity activity, int width, int height, int x, int y) {
        // Captures a page-relative region into invite_friend.png. Page values are scaled by the
        // stored float proportionsFloat (default 3.0), the top is moved down by the status bar
        // height frame.top plus 50dp, and the height loses half the status bar. For example, p2
        // 3.0, x 10, y 20, w 300, h 400 and frame.top 72 give left 30, top 60 + 72 + the 50dp
        // offset, width 900 and height 1200 - 36 = 1164.
        String file = cameraDir + "invite_friend.png";
        //View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int toHeight = frame.top;
        int p = sp.getInt("device_proportion", 3);
        float p2 = sp.getFloat("proportionsFloat", 3.0f);
        Log.i("AAA", "getBitmap: p= " + p + " p2= " + p2);
        Log.i("AAA", "getBitmap: bitmapHight" + bitmap.getHeight() + " y=" + y + " p=" + p + " toHeight=" + toHeight + "   dip2px = " + BitmapUtil.dip2px(context, 50.0f) + " calculateDpToPx(50)=" + calculateDpToPx(50) + "  " + "height * p = " + height * p);
        // toHeight / 2 is integer division, so an odd status bar height rounds down. The rectangle
        // must lie inside the drawing-cache bitmap, or createBitmap throws
        // IllegalArgumentException in the caller's thread.
        bitmap = Bitmap.createBitmap(bitmap, (int) (x * p2), (int) ((y * p2) + toHeight + BitmapUtil.dip2px(context, 50.0f)), (int) (width * p2), (int) (height * p2 - toHeight / 2));
        // showImage.wordBitmap draws the stored wm_text onto the cropped image before it is saved.
        bitmap = showImage.wordBitmap(context, bitmap, sp.getString("wm_text", ""));
        try {
            FileOutputStream Fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, Fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle(); // 回收bitmap空间
        }


        return file;
    }

    private ScreenShotView screenShotView;

    private int calculateDpToPx(int padding_in_dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    /**
     * Starts a thread that loops forever, posting message 99 every 5 seconds. An interrupt is
     * printed and the loop carries on, so the thread never ends on its own.
     */
    private void threadTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Message msg = Message.obtain();
                    try {
                        Thread.sleep(5000);
                        msg.what = 99;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    @JavascriptInterface
    public void toastPayDialog() {
        PayDialog catDialog = new PayDialog(context);
        catDialog.show();
    }

    /**
     * Shows the same PayDialog as toastPayDialog. When the context is an AdsListActivity, it also
     * hides that activity's loading indicator.
     */
    @JavascriptInterface
    public void tip_authentic() {
        PayDialog catDialog = new PayDialog(context);
        catDialog.show();

        if (context instanceof AdsListActivity) {
            AdsListActivity activity = (AdsListActivity) context;
            activity.hideLoading();
        }
    }

    /**
     * 下载视频
     *
     * @param url
     */
    @JavascriptInterface
    public void downloadVideoAction(String url) {
        // Downloads synchronously on the calling thread. The saved name is the url's last path
        // segment plus the subtype of the server's content type, so ".../clip" served as video/mp4
        // becomes clip.mp4 in cameraDir.
        Log.i("download", "download");
        URL fileUrl = null;
        try {
            fileUrl = new URL(url);
            Log.i("content---", fileUrl.getContent().toString());
            Log.i("content---", fileUrl.openConnection().getContentType().toString());
            String contentType = fileUrl.openConnection().getContentType().toString();
            String name = url.substring(url.lastIndexOf("/") + 1);
            File file = new File(cameraDir + name + "." + contentType.substring(contentType.indexOf("/") + 1));
            String basePath = new File(cameraDir).getCanonicalPath();
            // The content type's subtype may itself contain path separators, so the combined name
            // is checked. Its canonical path must lie inside cameraDir, otherwise IOException is
            // thrown, the catch below prints it, and nothing is written.
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Invalid file name: " + file);
            }
            DataInputStream dis = new DataInputStream(fileUrl.openStream());
            Log.i("file---", file + "");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read stops returning data.
            while ((length = dis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            dis.close();
            fos.close();
            scannerScanFile(file + "");
            // Posted only after the file is written and scanned. Any exception above skips it, and
            // the page then receives no status.
            handler.sendEmptyMessage(120);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens LoginActivity with login_register set to "login", the same bundle the share methods
     * send when MainActivity.isLogin is false. Unlike those methods, it leaves the current
     * activity open.
     */
    @JavascriptInterface
    public void loginAndRegistAction() {
        System.out.println("Js调我");
        Intent intent = new Intent(mActivity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 创建直播
     */
    @JavascriptInterface
    public void createLiveRoom(){
        // createLiveRoom passes false and liveAudio passes true to the same
        // LiveUtil.startLiveActivity. intoLive and intoAudioRoom differ in the same way when they
        // call startIntoLiveActivity.
        LiveUtil liveUtil=new LiveUtil(context,mActivity);
        liveUtil.startLiveActivity(false);
    }
    /**
     * 根据直播间id进入直播间
     */
    @JavascriptInterface
    public void intoLive(String roomMark){
        Log.i("intoLive", roomMark);
        LiveUtil liveUtil=new LiveUtil(context,mActivity);
        liveUtil.startIntoLiveActivity(roomMark,false);
    }
    @JavascriptInterface
    public void goIntoFinish() {
        // goFinish is called only when the context is a KSYCoreWebViewActivity; otherwise nothing
        // happens.
        if (context instanceof KSYCoreWebViewActivity) {
            ((KSYCoreWebViewActivity) context).goFinish();
        }
    }
    /**
     * 创建音频房间
     */
    @JavascriptInterface
    public void liveAudio(){
        Log.i("roomMark", "cac");
        LiveUtil liveUtil=new LiveUtil(context,mActivity);
        liveUtil.startLiveActivity(true);
    }


    /**
     * 根据音频房间id进入音频房间
     */
    @JavascriptInterface
    public void intoAudioRoom(String roomMark){
        Log.d("roomMark:",roomMark);
        LiveUtil liveUtil=new LiveUtil(context,mActivity);
        liveUtil.startIntoLiveActivity(roomMark,true);
    }
    /**
     * 上传视频
     */
    @JavascriptInterface
    public void uploadVideo() {
        Log.i("uploadVideo", "uploadVideo");
        // The picked video returns with REQUEST_VIDEO_CODE. This class's onActivityResult has no
        // branch for that code, so the host activity processes the result.
        Intent intent = new Intent();
        intent.setType("video/*"); // 选择视频
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    /**
     * 下载视频
     *
     * @param videoUrl
     */
    @JavascriptInterface
    public void downLoadVideo(String videoUrl, String waterWord) {
        // Commits the source url under downLoad_url before calling getWaterWordUrl, which reads it
        // back as the vurl parameter.
        Log.i("downLoadVideo", videoUrl + "," + waterWord);
        editor.putString("downLoad_url", videoUrl).commit();
        getWaterWordUrl(waterWord);
    }

    @JavascriptInterface
    public void IntoTaskInterface(String msg_id) {
        Intent intent = new Intent(context, HomePageActivity.class);
        // Starts HomePageActivity from the context rather than from mActivity, with the message id
        // and TYPE set to "task".
        intent.putExtra("Task_msg_id", msg_id);
        intent.putExtra("TYPE", "task");
        context.startActivity(intent);
    }

    private ProgressDialog dialog;//弹出进度条

    /**
     * 进入社区
     *
     * @param adId
     */
    @JavascriptInterface
    public void enterCommunity(String adId) {
        // The community id is stored in preferences as entry_id, not as an intent extra, and
        // HomePageActivity starts with no extras.
        Log.d("JsOperation", "adId:" + adId);
        editor.putString("entry_id", adId).commit();
        Intent adIntent = new Intent(context, HomePageActivity.class);
        context.startActivity(adIntent);


    }

    private void getWaterWordUrl(String waterWord) {

        // Asks the watermark endpoint for a copy of the video carrying the given text. On status
        // 200 the info field holds the new address, which is then downloaded. Any other status
        // shows the server's msg as a toast. JSON errors and network failures are only printed.
        String url = api + "/api/customer/videowm/";
        RequestParams params = new RequestParams();
        params.put("text", waterWord);
        params.put("vurl", sp.getString("downLoad_url", ""));
        params.put("uid", sp.getString("userId", ""));
        Log.i("text", waterWord + "/is");
        Log.i("vurl", sp.getString("downLoad_url", ""));
        Log.i("uid", sp.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);

                Log.i("data_video", data);

                try {
                    JSONObject object = new JSONObject(data);

                    int status = object.getInt("status");
                    String msg = object.getString("msg");

                    if (status == 200) {
                        String newUrl = object.getString("info");
                        Log.i("newUrl", newUrl);
                        // replace changes every occurrence of "https" in the string, not only the
                        // scheme. A url that contains "https" twice has both occurrences changed
                        // to "http".
                        if (newUrl.contains("https")) {
                            String newInfo = newUrl.replace("https", "http");
                            downLoadMovie(newInfo);
                        } else {
                            downLoadMovie(newUrl);
                        }

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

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

    //下载视频
    private void downLoadMovie(String newUrl) {
        // Shows a horizontal ProgressDialog and hands it, with the url, to
        // DownloadUtils.downProgresses. The dialog field keeps only the most recent dialog.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        DownloadUtils down = new DownloadUtils();
        down.downProgresses(newUrl, context, dialog);

    }

    @JavascriptInterface
    public void intoModifyCourseRoom(String courserId) {
        Intent intent = new Intent(context, RecordingActivity.class);
        intent.putExtra("courserId", courserId);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void intoCourseRoom(String courserId, String teachId) {
        Intent intent = new Intent(context, ShowTrainActivity.class);
        intent.putExtra("teachId", teachId);
        intent.putExtra("courserId", courserId);
        context.startActivity(intent);
    }

    /**
     * 复制信息到剪切板
     *
     * @param info
     */
    @JavascriptInterface
    public void setInfoToClipBorad(String info) {
        ClipBoradUtil.setInfo(context, info);
        Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意分享截屏
     *
     * @param share_url
     * @param share_pic
     * @param qrcode_y
     * @param qrcode_x
     * @param qrcode_size
     * @param share_doc
     */
    @JavascriptInterface
    public void anywhereShare(final String share_doc, final String share_pic, final String share_url, final String qrcode_size, final String qrcode_x, final String qrcode_y) {
        // Gated by the static MainActivity.isLogin. When logged in, the poster is built on a new
        // thread with the text share_doc + share_url. Otherwise LoginActivity opens with
        // login_register "login" and the current activity is finished.
        if (MainActivity.isLogin == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBack(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity,LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register","login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    /**
     * 任意分享截屏
     *
     * @param share_url
     * @param share_pic
     * @param qrcode_y
     * @param qrcode_x
     * @param qrcode_size
     * @param share_doc
     */
    @JavascriptInterface
    public void anywhereShareNotDialog(final String share_doc, final String share_pic, final String share_url, final String qrcode_size, final String qrcode_x, final String qrcode_y) {
        if (MainActivity.isLogin == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Same as anywhereShare, except that it calls getPicWithBackNotVideo.
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity,LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register","login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    //多张图片分享
    private ArrayList<String> list2;

    @JavascriptInterface
    public void shareGoodFriends(final String filePaths, final String desc) {
        Log.i("shareGoodFriends", "filePaths:" + filePaths.toString() + ",");
        Log.i("shareGoodFriends", "desc:" + desc);
        try {
            // A fresh list is created before parsing. If filePaths is not a JSON array, the error
            // is printed and list2 keeps only the entries added before the failure, possibly none.
            // Each element is converted with String.valueOf.
            list2 = new ArrayList<>();
            JSONArray jsonArray1 = new JSONArray(filePaths);
            for (int i = 0; i < jsonArray1.length(); i++) {
                list2.add(String.valueOf(jsonArray1.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (MainActivity.isLogin == true) {
            // The worker reads the field list2 when it runs, not a copy taken at call time. A
            // later multi-image call that replaces list2 first therefore changes what this thread
            // sends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction shareAction = new NewShareAction(context, mActivity);
                    shareAction.sharePictrueToWechat(desc, list2, 1006);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity,LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register","login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void shareFriendCircle(final String filePaths, final String desc) {
        try {
            list2 = new ArrayList<>();
            JSONArray jsonArray1 = new JSONArray(filePaths);
            for (int i = 0; i < jsonArray1.length(); i++) {
                list2.add(String.valueOf(jsonArray1.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (MainActivity.isLogin == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Code 1005 here, against 1006 in shareGoodFriends, is the only difference
                    // between the two methods besides logging.
                    NewShareAction shareAction = new NewShareAction(context, mActivity);
                    shareAction.sharePictrueToWechat(desc, list2, 1005);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity,LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register","login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    /**
     * 一分钟视频
     */
    @JavascriptInterface
    public void openOneMinuteActivity() {
        Intent intent1 = new Intent(context, OneMinuteVideoActivity.class);
        context.startActivity(intent1);
    }

    /**
     * 10秒视频模板
     */
    @JavascriptInterface
    public void openTenSecondTemplateActivity() {
        Intent intent1 = new Intent(context, TenSecondTemplateActivity.class);
        context.startActivity(intent1);
    }

    /**
     * 10秒视频拍摄
     */
    @JavascriptInterface
    public void openTenSecondCameraActivity() {
        Intent intent1 = new Intent(context, TenSecondVideoActivity.class);
        context.startActivity(intent1);

    }
    @JavascriptInterface
    public void meipianShare(final String share_pic, final String share_url, final String firsturl, final String title, final String time, final String content) {
        if (MainActivity.isLogin == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AAA", "美篇分享");
                    Log.e("meipianshare", "share_pic:" + share_pic
                            + ",share_url:" + share_url + ",firsturl:"
                            + firsturl + ",title:" + title + ",time:" + time
                            + ",content:" + content);
                    // Passes code 1004 and all six page values to the seven-argument
                    // getPicWithBlurAndMinor.
                    NewShareAction newShareAction = new NewShareAction(context, mActivity);
                    newShareAction.getPicWithBlurAndMinor(1004, share_pic, share_url, firsturl, title, time, content);
                }
            }).start();
        } else {
            Intent in = new Intent(mActivity,LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register","login");
            in.putExtras(bundle);
            mActivity.startActivity(in);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void exitInWeb() {
        Common.exit(context,mActivity);
    }

    /**
     * 跳转到第三方(微博，QQ,微信)
     */
    @JavascriptInterface
    public void toThirdPlatform(String url) {
        // Chooses a package by substring of url: "weibo" first, then "mobileqq", and otherwise
        // com.tencent.mm. getLaunchIntentForPackage returns null for an uninstalled package,
        // startActivity then throws, and the catch shows the matching install toast.
        if (url.contains("weibo")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请安装微博", Toast.LENGTH_SHORT).show();
            }

        } else if (url.contains("mobileqq")) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请安装最新的QQ", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {

                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "请安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 跳转到视播放页面
     */
    @JavascriptInterface
    public void videoToPlay(String videoId, String type) {
        System.out.println("Sdsd:");
        Log.d("CCC", "-----" + videoId);
        Log.d("CCC", "-----" + type);
        // type must be a decimal integer string, or Integer.valueOf throws. A value of 1 opens
        // PLVerticalPlayActivity, and every other number opens PLVideoPlayActivity, both with
        // videoId.
        if (Integer.valueOf(type) == 1) {
            Intent toPlay = new Intent(mActivity, PLVerticalPlayActivity.class);
            toPlay.putExtra("videoId", videoId);
            mActivity.startActivity(toPlay);
        } else {
            Intent toPlay = new Intent(mActivity, PLVideoPlayActivity.class);
            toPlay.putExtra("videoId", videoId);
            mActivity.startActivity(toPlay);
        }
    }

    /**
     * 开启签名
     */
    @JavascriptInterface
    public void signAction() {
        // The result returns with SINGACTION (267), which onActivityResult leaves to its default
        // branch.
        Intent intent = new Intent(context, LinePathActivity.class);
        mActivity.startActivityForResult(intent, SINGACTION);
    }


    /**
     * 分享多张截屏
     *
     * @param shareStr
     * @param paths
     * @param share_url
     * @param qrcode_size
     * @param qrX
     * @param qrY
     */
    @JavascriptInterface
    public void share_morepicture(final String shareStr, final String paths, final String share_url, final String qrcode_size, final String qrX, final String qrY) {
        // Parses paths the same way as the other multi-image methods, but has no login check.
        // NewShareAction is built on the calling thread before the worker starts.
        try {
            list2 = new ArrayList<>();
            JSONArray jsonArray1 = new JSONArray(paths);
            for (int i = 0; i < jsonArray1.length(); i++) {
                list2.add(String.valueOf(jsonArray1.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewShareAction newShareAction = new NewShareAction(context, mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                newShareAction.getMorePicWithFirstBack(shareStr, list2, share_url, qrcode_size, qrX, qrY);
            }
        }).start();

    }

    /**
     * 最新选择相册
     */
    @JavascriptInterface
    public void KsytakePhoto() {
        // Clears the static KSYEditAriticleActivity.isEditArtticle flag and opens the picker with
        // request code 4. onActivityResult passes that result to decodeUri.
        KSYEditAriticleActivity.isEditArtticle = false;
        Log.i("AAAA", "最新的相册选择");
        MediaPicker.startRequest(new AlbumRequest.Builder(mActivity, 4)
                .needCrop(false)          // 需要裁剪
                .asSystem(false)          // 使用系统相册
                .asSingle(true)           // 是否单选
                .showCameraIndex(true)   // 是否展示顶端弹出相机
                .setCheckLimit(9)        // 设置最多选择9张
                .showVideoContent(false)  // 是否显示视频资源
                .build());
    }

    @JavascriptInterface
    public void goTodayWork(int company_id, int isowner) {
        System.out.println("parms:" + company_id + "," + isowner);
        // Reloads sp and editor into the shared fields and stores is_owner. It passes company_id
        // as an int extra, then finishes the current activity after starting
        // TransferToFragmentActivity.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        Intent show = new Intent(mActivity, TransferToFragmentActivity.class);
        show.putExtra("company_id", company_id);
        editor.putInt("is_owner", isowner).commit();
        mActivity.startActivity(show);
        mActivity.finish();
    }

    @JavascriptInterface
    public void JumpTutorDetial(final String link, int tutor_id, String pro_id, String pic, String price_free, int vip, String fy_fx_free, String fy_fx_vip, String fy_sell_free, String fy_sell_vip, int praise, String default_img) {
        Log.e("cscscsffd", default_img + "--l");
        // All twelve values go unchanged to TutorFansUtil.JumpLink.
        TutorFansUtil.JumpLink(link, context, tutor_id, pro_id, pic, price_free, vip, fy_fx_free, fy_fx_vip, fy_sell_free, fy_sell_vip, praise, default_img);
    }

    @JavascriptInterface
    public void editUserInfo(String name, String wx, String portrait) {
        Log.i("BJ-editUserInfo", "name:" + name + ",wx:" + wx + ",portrait:" + portrait);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // The userName written here is what getUserName later sends to the page through message
        // 1122.
        editor.putString("userName", name);
        editor.putString("wx_number", wx);
        editor.putString("portrait", portrait);
        editor.commit();
    }

    @JavascriptInterface
    public void toTeacherInfo(String uid) {
        Log.i("BJ-toTeacherInfo", "uid" + uid);
        Intent intent = new Intent();

        // Compares uid with the stored userId: a match opens EditableTeacherActivity and anything
        // else opens TeacherActivity, both with the uid as the tuid extra.
        if (sp.getString("userId", "").equals(uid)) {
            intent.setClass(context, EditableTeacherActivity.class);
        } else {
            intent.setClass(context, TeacherActivity.class);
        }
        intent.putExtra("tuid", uid);
        context.startActivity(intent);
    }

    /**
     * 跳转到视频管理
     *
     * @param uid
     */
    @JavascriptInterface
    public void toVideoAdmin(String uid) {
        Log.i("BJ-toVideoAdmin", "uid" + uid);
        Intent toAdmin = new Intent(context, AdminVideoActivity.class);
        toAdmin.putExtra("uid", uid);
        context.startActivity(toAdmin);
    }

    @JavascriptInterface
    public void dimissVC() {
        System.out.println("szdssdsdasdfrqwretyuk");
        // Broadcasts the action android.updata.web_qunliao to any registered receiver, then
        // finishes the host activity.
        Intent intent = new Intent();
        intent.setAction("android.updata.web_qunliao");
        context.sendBroadcast(intent);
        mActivity.finish();
    }
}

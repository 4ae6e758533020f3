package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.VideoMake.TenSecondVideoActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;
import com.dalvetor.yijianzhuanfagongju.beautyArticle.EditArticleActivity;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.widgets.HelpPopWindow;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.redRain.RedRainActivity;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.ToastUtil;
import com.dalvetor.yijianzhuanfagongju.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements
        View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private ImageView iv_commit;
    private ImageView hang_iv;
    private PLVideoTextureView mVideoView;
    private CircleImageView circleimage;
    private RelativeLayout comm_back;
    private RelativeLayout rl_canyuactivity;
    private RelativeLayout rl_select;
    private RelativeLayout main_rl;
    private TextView tv_name;
    private TextView tv_autograph;
    private TextView tv_weixin;
    private ImageView iv_wenhao;
    private ImageView picture;
    private ImageView logo;
    private LinearLayout ll_jianjie;
    private LinearLayout ll_edit_weixin;
    private ImageView iv_right_share;
    private ImageView iv_right_top2;
    private ImageView iv_red_area;

    private GiftMoneyDialog gift;
    private ImageView iv_show;
    private ImageView iv_canclee;
    private Button btn_one;
    private Button btn_delect;
    private Button btn_forever;
    private ImageView iv_pic_text;
    private ImageView iv_redpackage;
    private ImageView iv_video;
    private ImageView iv_voice;
    private ImageView im_picture;
    private ImageView im_video;
    private ImageView im_red;
    private ImageView im_mission;
    private ImageView im_beautiful_letter;
    private List<String> newacceptList;
    private ImageView im_voice;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;
    private String Operation_moblie;
    private String Myself_uid;
    private String myOwn;
    private String ifHead;
    private boolean isFromTask = false;
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    private List<String> acceptList = new ArrayList<String>();
    private boolean isCommit = false;
    private PopupWindow popWnd;
    private String share_title, share_desc, share_logo, share_link, share_qrcode_size, share_x, share_y;
    private int show,online;
    private boolean isLogo = false;
    private boolean isShowbtn = false;
    private int Imageindex = 0;
    private String introduce,start;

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
                    showLogin();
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
}

package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.MovieRecorder.PlayVideosActivity;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.bean.TaskLogs;
import com.dalvetor.yijianzhuanfagongju.bean.UnderTakingBean;
import com.dalvetor.yijianzhuanfagongju.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.ShowComments;
import com.dalvetor.yijianzhuanfagongju.community.utils.UrlUtils;
import com.dalvetor.yijianzhuanfagongju.community.widgets.MultiImageView;
import com.dalvetor.yijianzhuanfagongju.community.widgets.SnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.helpDialog.ShowGridViewDialog;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.DownloadUtils;
import com.dalvetor.yijianzhuanfagongju.util.TimeShowUtil;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community page activity. It shows a mixed list of task items and posts, and handles review,
 * red-packet, voice and delete actions on them.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    private CirclePresenter presenter;
    private List mlists = new ArrayList();
    private GiftMoneyDialog gift;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ShowComments showComm;
    /**
     * Static, so collected share paths are shared by all instances and outlive a single activity.
     */
    private static ArrayList<String> picFilePaths;
    private Context context;
    private int pro_Admin;
    private String content;
    private ImageView iv_video;
    private int edit;
    private String start;
    private int show;
    private String end;
    private String prefix;
    private boolean isshow;
    private String suffix;
    private String replace;
    private Timer timer2;
    private int TIME2;
    private LinearLayout ll_minMenu;
    private RelativeLayout main_rl;
    private ProgressDialog mm_progressDlg;
    private ImageView mAnimation;
    private AnimationDrawable animationDrawable;
    private ImageView tv_play;
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    /**
     * Passed to the presenter on delete together with mlists and isshow.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();
    private int height;
    private boolean isMainCommunity = false;
    private List<UnderTakingBean.Msg> list;
    private String Myself_uid;
    private boolean isCommit = false;

    /**
     * Per-row values such as name, content, type, fuzzy and enter are adapter fields shared by
     * every row. They are overwritten on each bind, so they only describe the row being bound
     * right now.
     */
    class CommAdapter extends BaseAdapter {
        String portrait;
        String name;
        String wx;
        String content;
        int enter;
        int fuzzy;
        int uid;
        int praise_count;
        int comment_count;
        String videoUrl;
        String voiceUrl;
        String msg_id;
        String pub_time;
        List<Integer> uidPraise;
        ImageView iv;
        ImageView iv_c;
        TextView tv_descripe;
        TextView tv_red_desc;
        TextView tv_task_desc;
        private ImageView animation_voice;
        private ImageView tv_voice_play;
        String red_desc;
        private RelativeLayout rl_play_voice;
        RelativeLayout rl_video_z;
        RelativeLayout rl_video_c;
        private String playVideoUrl;
        private AlbumGridViewAdapter gridImageAdapter;
        private VideoViewHolder holder;
        View view;
        RelativeLayout rl_play;
        RelativeLayout rl_play_c;
        /**
         * These maps are keyed by list position. The voice maps (map_voice, map_play) are filled
         * while binding voice rows, and map and lmap must already hold a view for a position
         * before that row is bound.
         */
        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        private Context context;
        ImageView iv_task;
        boolean isMain = true;
        HashMap<Integer, View> lmap = new HashMap<>();
        private LayoutInflater layoutInflater;
        boolean isTask = false;
        int admin;
        String r_amount;
        int task;
        int type;
        int status;
        String imageurl;
        int t_r_count;
        int vip;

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
                // preferences here because the review buttons at 373, 421, 438 and 489 read them
                // back from there, not from their own row.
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
                    Log.i("photos",photos.toString());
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
                    // is only ever set to true (1269, when a task card is bound), so once set the
                    // header stays visible.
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
                    if (type == 1) {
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
                        if(type==3||type==2){
                            mm_progressDlg.show();
                            if(videoUrl!=null){

                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();

                                        File file=new DownloadUtils().downloadProgress(videoUrl,mm_progressDlg,context);

                                        // The media-scanner broadcast lets the gallery pick up the
                                        // downloaded file without waiting for a rescan.
                                        Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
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
                                showLogin();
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
                                                            // value by the status-1 branch at 359 after the
                                                            // refresh.
                                                            taskaa.setMoney(objecnt.getString("money"));
                                                            updateMessage();
                                                        } else {
                                                            // A non-200 approve shows the server's "msg" text. A
                                                            // non-200 reject, at 401, shows nothing.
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
                // photo view added at 231 stays as its content.
                switch (type) {
                    // 图片
                    case 1: {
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
                    case 2: {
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
                    case 3:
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
                                intent.putExtra("url", videoUrl);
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
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);
                            }
                        });

                        holder.display_type.addView(view);
                        break;
                    // 红包
                    case 4: {
                        // A red packet replaces the normal body. The side dividers and the small
                        // menu are hidden, and the reset at 168 restores them for the next item
                        // that reuses this row.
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
                // Posts at 1393 use pro_Admin instead.
                if (userId.equals(itemId) || admin == 1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = taskbean.getMsg_id();
                            mlists.remove(taskbean);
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
                final CommBean mCommBean = (CommBean) HomePageActivity.this.mlists
                        .get(position);
                holder.str = mCommBean.getContent();
                // The WeChat line is hidden up front. It is shown again at 1527 only when the post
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
                    case 1: {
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
                    case 2: {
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
                        Log.e("sdcs", mCommBean.getDesc());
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
                    case 3: {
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
                    case 4: {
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
                    case 5: {
                        holder.relativeLayout3.setVisibility(View.VISIBLE);
                        // This persists the flag that 246 reads to decide whether the first task
                        // row shows its totals header.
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
                        if (mCommBean.getDesc().equals("")) {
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
                    case 8: {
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
                // Task logs put "￥" before the price rather than "+", and the highlight at 1383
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
                    // the highlight is then stretched at 1387.
                    Pattern pattern = Pattern.compile("￥" + "\\d+");
                    Matcher matcher = pattern.matcher(taskLogs);
                    SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                    while (matcher.find()) {
                        // The span runs three characters past the match, so it assumes every price
                        // has a dot and two decimals. For "A完成￥12.50元." the match is "￥12", and
                        // end + 3 widens it to "￥12.50".
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher.start(), matcher.end() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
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
                // popup. The post branch relies on map the same way at 1544.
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
                        // The fourth argument is 1 for task items. Posts pass 0 at 1615.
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
                if (type == 4) {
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
                        (content)));
            }
            holder.content.setText(name);
            System.out.println("time：" + pub_time);
            TimeShowUtil.loadTime(pub_time, holder.pub_time);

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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // uidList and the grid's image list must be the same length and order, or a tap
                // opens the wrong user or goes out of range.
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

    }
}

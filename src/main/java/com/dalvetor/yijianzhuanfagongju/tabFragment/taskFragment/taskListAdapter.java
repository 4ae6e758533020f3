/*
 * Binds a list of task entries to a RecyclerView as one of two row layouts: an entry whose nested
 * task_type.task_type is 4 gets the red-packet row, and every other entry gets the normal task
 * row. setListData must supply the list before the view asks for its count. getItemViewType picks
 * the layout, onCreateViewHolder inflates it, and onBindViewHolder fills the matching holder and
 * wires its clicks. Clicks open dialogs or activities, pass fixed message codes to the shared
 * Handler, or go to shareOnClick and deleteMessage, which call the server and then change the list
 * or signal the Handler. The user's id and flags are read from default SharedPreferences at bind
 * and click time, not cached.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.common.NetWorkUtil;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.community.utils.UrlUtils;
import com.dalvetor.yijianzhuanfagongju.community.widgets.ExpandTextView;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.ui.RoundImageview;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.TimeShowUtil;
import com.dalvetor.yijianzhuanfagongju.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class taskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct and all three methods must agree on
     * them.
     */
    private static final int TYPE_DEFAULT = 1;//普通
    private static final int TYPE_RED = 2; //红包
    private int type=TYPE_DEFAULT;
    private Activity mActivity;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller by reference, because setListData only assigns it; deleteMessage
     * removes entries from this same list object, so the caller sees those removals too.
     */
    private List<NewTaskBean.Data> list;
    private ArrayList<String> picFilePaths;
    /**
     * Receives fixed codes from this adapter: 128 with the poster_info in obj on avatar clicks,
     * 124 when forwarding starts, and 123 when share work ends. The adapter itself never reads
     * what the handler does with them.
     */
    private Handler mhandler;
    /**
     * Holds the gift dialog most recently opened from a red-packet row so HideRed can dismiss it
     * later; it stays null until the first such click.
     */
    private GiftMoneyDialog giftMoneyDialog;
    private SharedPreferences sp;
    /**
     * Created once in the constructor and reused for every commit of entry_id, so edits from
     * different clicks all go through this one editor.
     */
    private SharedPreferences.Editor edit;
    private String welcome;
    /**
     * Replaced by a new adapter on every normal-row bind, so it refers to the photo adapter of the
     * most recently bound row.
     */
    private taskPhotoListAdapter photoListAdapter;

    public taskListAdapter(Context context,  Activity activity, Handler mhandler) {
        this.context=context;
        this.mActivity=activity;
        this.mhandler=mhandler;
        inflater= LayoutInflater.from(context);
        // Preferences come from the app-wide default file, the same store the binding code later
        // reads for userId, admin and red_send.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        edit = sp.edit();
    }
    /**
     * Only stores the reference and does not notify observers, so the caller must trigger a
     * refresh itself after setting new data.
     */
    public void setListData(List<NewTaskBean.Data> list) {
        this.list=list;
    }
    @Override
    public int getItemCount() {
        // Reads list directly, so setListData must have been called before the RecyclerView asks
        // for the count.
        return list.size();
    }
    @Override//创建holder
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View view;
        // Only the two codes produced by getItemViewType reach this switch, so holder is set in
        // every case that actually occurs.
        switch (viewType){
            case TYPE_DEFAULT:
                view = inflater.inflate(R.layout.list_task_normal_item, parent, false);
                holder = new MyHolder1(view);
                break;
            case TYPE_RED:
                view = inflater.inflate(R.layout.task_item_red, parent, false);
                holder = new MyHolder2(view);
                break;
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position) {
        // For example, an entry whose task_type.task_type is 4 yields TYPE_RED (2), while 51 or
        // any other value yields TYPE_DEFAULT (1).
        return list.get(position).task_type.task_type==4?TYPE_RED:TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type from the data instead of asking the holder; the casts below depend
        // on the holder having been created for this same type.
        switch (getItemViewType(position)) {
            case TYPE_DEFAULT:
                MyHolder1 myHolder1 = (MyHolder1) holder;
                final NewTaskBean.Data data = list.get(position);
                final int uid = data.poster_info.uid;
                // A null or empty description leaves tv_desc as it is; otherwise the text is first
                // run through UrlUtils.formatUrlString.
                if(!TextUtils.isEmpty(data.task_info.task_desc)){
                    myHolder1.tv_desc.setText(UrlUtils.formatUrlString(data.task_info.task_desc));
                }
                myHolder1.iv_portical.setRoundRadius(10);
                //时间显示
                TimeShowUtil.loadTime(data.task_info.pub_time,myHolder1.tv_show);
                myHolder1.tv_top.setText(data.poster_info.name);
                myHolder1.tv_bottom.setText("已兑换"+data.poster_info.exchange_money+"元");
                myHolder1.tv_finish.setText(data.finish_nums+"人已完成");
                myHolder1.tv_amount.setText(""+data.reward_info.t_amount);
                // Compares the stored userId string with the poster's uid as text. For example,
                // userId "42" and uid 42 give "42".equals("42"), so the poster sees the examine
                // icon and everyone else the operation icon.
                if((sp.getString("userId","")).equals(""+uid)){
                    myHolder1.iv_commint.setImageDrawable(context.getResources().getDrawable(R.drawable.examine));
                }else{
                    myHolder1.iv_commint.setImageDrawable(context.getResources().getDrawable(R.drawable.operation));
                }
                // Both branches set visibility because rows are recycled, so a badge made visible
                // for one VIP poster must be hidden again for the next row.
                if (data.poster_info.vip == 1){
                    myHolder1.task_vip.setVisibility(View.VISIBLE);
                }else{
                    myHolder1.task_vip.setVisibility(View.GONE);
                }
                //点击头像查看个人详情
                myHolder1.iv_portical.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Message.obtain takes a message from the pool. handleMessage is called
                        // directly rather than through sendMessage, so the handler code runs at
                        // once on the click's thread instead of being queued.
                        Message obtain = Message.obtain();
                        obtain.obj = data.poster_info;
                        obtain.what=128;
                        mhandler.handleMessage(obtain);
                    }
                });
                // Loads the avatar center-cropped, showing a thumbnail at 10% of full size while
                // the full image arrives.
                Glide.with(context).load(data.poster_info.avatar).centerCrop().thumbnail(0.1f).into(myHolder1.iv_portical);
                List<NewTaskBean.Actor_info> actor_info = data.actor_info;
                // Builds one segment per actor in the form name+price元；. For example, actors A at
                // 1.50 and B at 0.05 give "A+1.50元；B+0.05元；".
                if(actor_info!=null&&actor_info.size()>0){
                    myHolder1.ll_finsh.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder=new StringBuilder();
                    for (int y = 0; y < actor_info.size(); y++) {
                        stringBuilder.append(actor_info.get(y).actor_name+"+"+actor_info.get(y).price+"元；");
                    }
                    // Matches an optional plus sign and a number with a decimal point, either
                    // starting with 1-9 or of the form 0.x with at least one nonzero digit. In the
                    // example it finds "+1.50" and "+0.05"; a whole price such as "+2" or a zero
                    // such as "+0.00" has no match and stays uncoloured.
                    Pattern pattern=Pattern.compile( "\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                    Matcher matcher2=pattern.matcher(stringBuilder);
                    SpannableStringBuilder style1=new SpannableStringBuilder(stringBuilder);
                    // Each match is coloured with task_logs; SPAN_EXCLUSIVE_INCLUSIVE means text
                    // inserted right after a match would take on its colour.
                    while (matcher2.find()){
                        style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)),matcher2.start(),matcher2.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    myHolder1.tv_comment.setText(style1);
                }else{
                    // Hiding the container is needed for recycled rows that showed actor lines for
                    // an earlier entry.
                    myHolder1.ll_finsh.setVisibility(View.GONE);
                }
                List<String> task_imag = data.task_info.task_img;
                // A new horizontal layout manager and photo adapter are attached on every bind, so
                // the nested list always shows this entry's task_img and never a recycled row's
                // images.
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                myHolder1.rv_photo_list.setLayoutManager(linearLayoutManager);
                photoListAdapter = new taskPhotoListAdapter(context,task_imag);
                myHolder1.rv_photo_list.setAdapter(photoListAdapter);
                final String is_time_task = data.task_type.is_time_task;
                int task_type = data.task_type.task_type;
                // Type 51 rows hide the forward button and show step instructions; every other
                // type shows the forward button and the repost prompt.
                if(task_type==51){
                    myHolder1.iv_forward.setVisibility(View.GONE);
                    myHolder1.tv_type.setText("请按以下步骤完成");
                }else{
                    myHolder1.iv_forward.setVisibility(View.VISIBLE);
                    myHolder1.tv_type.setText("请转发以下内容");
                }
                // is_time_task doubles as the start-time text: an empty value hides the time bar,
                // otherwise the value is shown followed by 开始.
                if(TextUtils.isEmpty(is_time_task)){
                    myHolder1.rl_order_time.setVisibility(View.GONE);
                }else{
                    myHolder1.rl_order_time.setVisibility(View.VISIBLE);
                    myHolder1.iv_tasktime.setText(is_time_task+ "开始");
                }
                //条目删除,是否具备删除权限...
                int admin = sp.getInt("admin", 0);
                final String userId = sp.getString("userId", "");
                final String itemId=String.valueOf(data.poster_info.uid);
                Log.i("delete---",""+admin);
                Log.i("delete---",userId+","+itemId);
                if (userId.equals(itemId)||admin==1){
                    myHolder1.delete_logo.setVisibility(View.VISIBLE);
                    myHolder1.delete_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("delete---",userId+","+itemId);
                            // msg_id is read when the button is clicked; deleteMessage finds the
                            // row by this id, not by position.
                            final String msg_id = data.msg_id;
                            AlertDialog.Builder builder=new AlertDialog.Builder(context);
                            builder.setMessage("确认删除吗？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMessage(msg_id);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });
                }else{
                    // The else branch matters for recycled rows, which may still show a delete
                    // button that was enabled for a previous owner's entry.
                    myHolder1.delete_logo.setVisibility(View.GONE);
                }
                //分享
                myHolder1.iv_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the description to the clipboard and sends 124 before sharing.
                        // shareOnClick later sends 123 when its work ends, whether because of an
                        // empty photo list, a finished share thread, a non-200 status or a network
                        // failure.
                        ClipBoradUtil.setInfo(context,data.task_info.task_desc);
                        ToastUtil.showToast(context,"内容复制到剪切版");
                         mhandler.sendEmptyMessage(124);
                        shareOnClick(data.task_info.task_desc,data.task_info.task_img,data);

                    }
                });
                myHolder1.iv_commint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // MainActivity.isLogin is a static flag read at click time; logged-out users are
                // sent to LoginActivity with login_register set to login instead.
                if(MainActivity.isLogin){
                    // Stores SHowHead as false and entry_id as "8" before opening
                    // HomePageActivity, which receives the task through the Task_uid, Task_msg_id
                    // and TYPE extras.
                    sp.edit().putBoolean("SHowHead",false).commit();
                    edit.putString("entry_id","8").commit();
                    Intent intent = new Intent(context, HomePageActivity.class);
                    String msg_id = data.msg_id;
                    int uid = data.poster_info.uid;
                    System.out.println("sds:"+msg_id);
                    System.out.println("sds:"+uid);
                    intent.putExtra("Task_uid",uid);
                    intent.putExtra("Task_msg_id",msg_id);
                    intent.putExtra("TYPE","task");
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register","login");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
                break;

            case TYPE_RED:
                MyHolder2 myHolder2 = (MyHolder2) holder;

                 NewTaskBean.Data data1 = list.get(position);
                 // Red rows show only the packet count, VIP badge, avatar, name and actor lines;
                 // they have no description, photos or time bar.
                 myHolder2.tv_count.setText(data1.reward_info.red_count+"个");
                if(data1.poster_info.vip ==1 ){
                    myHolder2.iv_vip.setVisibility(View.VISIBLE);
                }else{
                    myHolder2.iv_vip.setVisibility(View.GONE);
                }
                 Glide.with(context).load(data1.poster_info.avatar).centerCrop().thumbnail(0.1f).into(myHolder2.iv_head_red);
                myHolder2.tv_name.setText(data1.poster_info.name);
                // Builds and colours the actor lines exactly as normal rows do, but writes them
                // into tv_red and toggles ll_red_record.
                List<NewTaskBean.Actor_info> actor_info1 = data1.actor_info;
                if(actor_info1!=null&&actor_info1.size()>0){
                    myHolder2.ll_red_record.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder=new StringBuilder();
                    for (int y = 0; y < actor_info1.size(); y++) {
                        stringBuilder.append(actor_info1.get(y).actor_name+"+"+actor_info1.get(y).price+"元；");
                    }
                    Pattern pattern=Pattern.compile( "\\+?[1-9]\\d*\\.\\d*|\\+?0\\.\\d*[1-9]\\d*");
                    Matcher matcher2=pattern.matcher(stringBuilder);
                    SpannableStringBuilder style1=new SpannableStringBuilder(stringBuilder);
                    while (matcher2.find()){
                        style1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)),matcher2.start(),matcher2.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    myHolder2.tv_red.setText(style1);
                }else{
                    myHolder2.ll_red_record.setVisibility(View.GONE);
                }
                //抢红包准确点击
                myHolder2.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // red_send 1 opens RobGiftMoneyDialog for this message. Any other value,
                        // including the unset default 0, stores entry_id "8", shows a toast and
                        // opens a GiftMoneyDialog kept in giftMoneyDialog for HideRed. Neither
                        // dialog closes on an outside tap.
                        if (sp.getInt("red_send",0) == 1){
                            final String msg_id = data1.msg_id;
                            RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, msg_id, 51);
                            t_get_red.setCanceledOnTouchOutside(false);
                            t_get_red.show();
                        }else{
                            edit.putString("entry_id","8").commit();
                            ToastUtil.showToast(context,"亲,新用户请先发红包，以后就能抢红包了哦～");
                            giftMoneyDialog = new GiftMoneyDialog(context,mActivity);
                            giftMoneyDialog.setCanceledOnTouchOutside(false);
                            giftMoneyDialog.show();

                        }

                    }
                });

                break;
        }
    }
    @Override
    public void onClick(View v) {
        // No ids are handled here; every click falls to default and returns, since row clicks are
        // wired in onBindViewHolder.
        switch (v.getId()){
            default:
                return;
        }
    }

    /**
     * 红包记录条目
     */
    class MyHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener{
        private CircleImageView iv_head_red;//头像
        private TextView tv_name;//用户名
        private TextView tv_count;//红包数量
        private TextView tv_red;//抢红包记录
        private ImageView iv_pic;//红包
        private ImageView iv_vip;//VIP
        private LinearLayout ll_red_record;//显示抢记录容器
        public MyHolder2(View itemView) {
            super(itemView);
            iv_head_red  = (CircleImageView) itemView.findViewById(R.id.task_red_head);
            iv_pic = (ImageView)itemView.findViewById(R.id.iv_pic);
            iv_vip = (ImageView)itemView.findViewById(R.id.iv_vip);
            ll_red_record = (LinearLayout) itemView.findViewById(R.id.ll_red_record);
            tv_count = (TextView)itemView.findViewById(R.id.tv_count);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_red = (TextView)itemView.findViewById(R.id.tv_red);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    }

    /**
     * 普通条目
     */
    class MyHolder1 extends RecyclerView.ViewHolder{
       private LinearLayout ll_delect;
       private TextView tv_top;
       private TextView tv_bottom;
       private TextView tv_amount;
       private TextView delete_logo;
       private TextView tv_type;//请按以下步骤完成||请转发以下内容
       private ImageView iv_forward;//转发
       private ImageView iv_commint ;//评价
       private RecyclerView rv_iv_list;//图集
       private RecyclerView rv_photo_list;//图集
    private ExpandTextView tv_desc;//说明文字
    private RoundImageview iv_portical;//头像
    private TextView tv_comment;//评论
    private TextView tv_show;//时间
    private LinearLayout ll_finsh;//带+的
    private Button iv_tasktime;//任务时间
    private RelativeLayout rl_order_time;//任务时间父容器
    private ImageView task_vip;
    private TextView tv_finish;

    public MyHolder1(View itemView) {
        super(itemView);
        tv_top = (TextView)itemView.findViewById(R.id.tv_top);
        tv_bottom = (TextView)itemView.findViewById(R.id.tv_bottom);
        tv_amount = (TextView)itemView.findViewById(R.id.tv_amount);
        delete_logo= (TextView) itemView.findViewById(R.id.delete_logo);
        iv_commint = (ImageView) itemView.findViewById(R.id.iv_commint);
        iv_forward = (ImageView) itemView.findViewById(R.id.iv_forward);
        rv_iv_list = (RecyclerView)itemView.findViewById(R.id.rv_iv_list);
        rv_photo_list = (RecyclerView)itemView.findViewById(R.id.rv_photo_list);
        tv_desc = (ExpandTextView) itemView.findViewById(R.id.tv_desc);
        iv_portical = (RoundImageview) itemView.findViewById(R.id.iv_portical);
        tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        tv_show = (TextView)itemView.findViewById(R.id.tv_show);
        ll_finsh = (LinearLayout) itemView.findViewById(R.id.ll_finsh);
        rl_order_time = (RelativeLayout) itemView.findViewById(R.id.rl_order_time);
        iv_tasktime = (Button) itemView.findViewById(R.id.iv_tasktime);
        task_vip = (ImageView) itemView.findViewById(R.id.task_vip);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        tv_finish = (TextView) itemView.findViewById(R.id.tv_finish);
    }
    }
    /**
     * 删除这条动态
     */
    private void DelectTask(String uid, int task_id) {
        String url="https://api.backend.example/api/cloud/work/delete/";
        RequestParams params=new RequestParams();
        params.put("uid",uid);
        params.put("task_id",task_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data=new String(responseBody);
                System.out.println("sdsd:"+data);
                if(data!=null){
                    try {
                        JSONObject object=new JSONObject(data);
                        String msg=object.getString("msg");
                        int status=object.getInt("status");
                        if(status==200){
                            notifyDataSetChanged();
                            context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                        }else{
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 删除确认框
     * @param task_id
     */
    private void showDeleteTaskDialog( final int task_id) {
        AlertDialog alertDialog=new AlertDialog.Builder(context)
                .setTitle("确定删除？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DelectTask(sp.getString("userId",""), task_id);
                    }
                })
                .show();

    }
    /**
     * 普通的任务分享
     */
    private void shareOnClick(final String str, final List<String> photos, final NewTaskBean.Data data) {
        // photos must be non-null; an empty list ends sharing at once but still sends 123 so the
        // Handler is not left waiting.
        if(photos.size() == 0){
            Toast.makeText(context,"该图片不存在！",Toast.LENGTH_SHORT).show();
            mhandler.sendEmptyMessage(123);

        }else{
            final NewShareAction newShareAction = new NewShareAction(context, mActivity);
            System.out.println("dsdsdsfffgre:"+data.has_share_url);
            if(data.has_share_url == (0)){
                // The picture work runs off the main thread, and 123 is sent only after
                // getMorePicWithBack returns; sendEmptyMessage queues it onto the Handler's own
                // looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newShareAction.getMorePicWithBack(str,photos);
                        mhandler.sendEmptyMessage(123);
                    }
                }).start();
            }else{
                String url = "https://api.backend.example/api/get/task_share_v36/";
                Log.i("AAA", "shareOnClick: url="+url);
                RequestParams params = new RequestParams();
                // Sends the stored userId, the entry's msg_id as task_id, the app's mark and the
                // installed version name.
                params.put("uid",sp.getString("userId",""));
                params.put("task_id",data.msg_id);
                params.put("oem_mark", MyApplication.getInstance().getMark());
                params.put("version", NetWorkUtil.getVersionName(mActivity));
                HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String data = new String(responseBody);
                            Log.i("AAA", "onSuccess: onSuccess:"+data);
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            // Only a 200 status carries share_info; its five fields are read as
                            // strings and copied into final locals so the worker thread can use
                            // them.
                            if(status == 200){
                                JSONObject share_info = jsonObject.getJSONObject("share_info");
                                final String back_url = share_info.getString("share_pic");
                                final String share_url = share_info.getString("share_url");
                                final String qrcode_size = share_info.getString("qrcode_size");
                                final String qrX = share_info.getString("qrcode_x");
                                final String qrY = share_info.getString("qrcode_y");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on a new thread because the picture work is done in
                                        // the same call, and 123 follows only once it has
                                        // returned.
                                        newShareAction.getMorePicWithLastBack(str,back_url,photos,share_url,qrcode_size,qrX,qrY);
                                        mhandler.sendEmptyMessage(123);
                                    }
                                }).start();
                            }else{
                                // A non-200 status ends sharing quietly with just the 123 signal
                                // and no toast.
                                mhandler.sendEmptyMessage(123);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.i("AAA", "onFailure: aaa");
                        // Sends 123 first so the Handler is signalled, then shows the
                        // network-failure toast.
                        mhandler.sendEmptyMessage(123);
                        Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


    }
    public void HideRed() {
        System.out.println("sdsds34567");
        // Dismisses only a gift dialog opened by a red-packet click; before any such click the
        // field is null and nothing happens.
        if(giftMoneyDialog!=null){
            giftMoneyDialog.dismiss();
        }
    }
    public void WeChatShare(final int Position){
        // Casts the entry's task_img list to ArrayList for sharePictrueToWechat, and reads the
        // entry by Position when the method is called.
        final ArrayList<String> task_img = (ArrayList<String>) list.get(Position).task_info.task_img;
        // The share starts only if isWeixinAvilible finds the package; otherwise a toast asks the
        // user to install the app.
        if(isWeixinAvilible(mActivity)) {
            final int pyq = 1006;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread that reads list.get(Position) again, so Position
                    // must still point at the same entry when the thread starts; 1006 is passed
                    // through as the share mode.
                    NewShareAction shareAction = new NewShareAction(context, mActivity);
                    shareAction.sharePictrueToWechat(list.get(Position).task_info.task_desc,task_img, pyq);
                }
            }).start();
        } else {
            ToastUtil.showToast(mActivity, "请您安装最新的微信");
        }

    }
    /**
     * 判断是否安装了微信
     */
    public boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact package-name match and returns at the first
        // hit; a null package list or no match returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    //删除消息，参数: uid, msg_id
    public void deleteMessage(final String msg_id){
        String url="https://api.backend.example/api/delete/message/";
        RequestParams requestParams=new RequestParams();
        requestParams.put("msg_id",msg_id);
        requestParams.put("uid",sp.getString("userId",""));
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                   String data=new String(responseBody);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                     int status=jsonObject.getInt("status");
                     String msg=jsonObject.getString("msg");
                    if(status==200){
                        // Found by its msg_id: the rows may have moved since the delete was confirmed.
                        for (int i = 0; i < list.size(); i++) {
                            if (msg_id.equals(list.get(i).msg_id)) {
                                list.remove(i);
                                break;
                            }
                        }
                        // Runs even when no entry matched, so every visible row is rebound from
                        // the current list.
                        notifyDataSetChanged();
                    }else{
                        ToastUtil.showToast(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

}

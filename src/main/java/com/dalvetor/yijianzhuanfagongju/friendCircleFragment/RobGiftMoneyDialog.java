/*
 * Claims a red packet (a money gift) from one of several screens by posting a claim to a server,
 * then shows the result. Each constructor stores the ids one entry path needs, makes the window
 * transparent and centred, and opens the default shared preferences. Those preferences supply the
 * user id, name and portrait for every request. A tap on the gift image is routed by the type of
 * the hosting context and by flags to one of four request methods. Each method parses the JSON
 * reply, swaps the gift image for the second image, plays a sound and shows a toast; dismissal and
 * list-refresh broadcasts pass through a Handler the dialog owns.
 */
package com.dalvetor.yijianzhuanfagongju.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.LiveAudio.LiveAudioActivity;
import com.dalvetor.yijianzhuanfagongju.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor fills only the fields its path needs and leaves the rest null or default, so
 * each request method depends on having been built through the matching constructor.
 */
public class RobGiftMoneyDialog extends Dialog implements View.OnClickListener {
    private ImageView robGift;
    private ImageView robGift2;
    private RelativeLayout close;
    private TextView text, text2, text3;
    private GiftMoneyDialog gift;
    /**
     * Message id sent by robGiftMoney; only the (context, msg_id, from) constructor and the
     * six-argument constructor set it.
     */
    private String msg_id;
    private Context context;
    /**
     * Message 1 dismisses the dialog, 345 broadcasts the cloud-job list refresh, and
     * REDPACKAGE_TYPE has no branch action of its own.
     */
    private Handler handler;
    /**
     * Read for userId, userName, portrait and red_send; a missing string key is sent to the server
     * as an empty string.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String live_id;
    private String redpack_id;
    /**
     * When this is 51, a successful feed claim posts REDPACKAGE_TYPE instead of calling
     * refreshRedLogs and resets it to 0, so only the first success in the dialog takes that path.
     */
    private int from = 0;
    /**
     * Tells refreshRedLogs how to cast object: true for CommBean, false for MtaskBean.
     */
    private boolean isChange;
    /**
     * Feed item whose red-packet log list gains an entry after a successful claim; its runtime
     * type must match isChange, or the cast in refreshRedLogs throws ClassCastException.
     */
    private Object object;
    private List<RedLogs> redLogsList;
    private RedLogs redLogs;
    private String followup_id;
    private String content;
    private MtaskBean mtaskBean;
    private CommBean commBean;
    private Activity mactivity;
    /**
     * Amount from the last successful cloud-job claim, stored by RobRed.
     */
    private String qian;
    private CirclePresenter circlePresenter;

    /**
     * When true, and the context is neither a live room nor a topic page, a tap calls RobRed
     * instead of robGiftMoney.
     */
    private boolean isyunJob = false;
    private String yunjobmsg_id;
    private String yunjobtask_id;

    /**
     * Feed entry point keyed by message id; content stays null here, so onCreate leaves the
     * caption views as the layout defines them.
     */
    public RobGiftMoneyDialog(Context context, String msg_id, int from) {
        super(context);
        // The no-argument Handler binds to the calling thread's Looper, so every constructor must
        // run on a thread that has one, normally the main thread; all six constructors build the
        // same handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    // Lets receivers of this action reload the cloud job list; only a successful
                    // RobRed claim sends 345.
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {
                }

                // The base Handler.handleMessage does nothing, so this call adds no behaviour for
                // any what code.
                super.handleMessage(msg);
            }
        };
        this.context = context;

        this.msg_id = msg_id;
        this.from = from;
        // The window exists as soon as super(context) returns, so styling it here takes effect
        // before show(); the transparent drawable replaces the default dialog background.
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The attributes are read and written back unchanged; the centring comes from setGravity
        // alone.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Topic-page entry point: followup_id becomes the msg_id of topicRedWard's request, and
     * content becomes the caption.
     */
    public RobGiftMoneyDialog(Context context, String followup_id, String content) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {
                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        this.followup_id = followup_id;
        this.content = content;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    /**
     * Feed entry point for items the adapter must redraw: object and circlePresenter must be
     * non-null for the refreshRedLogs call after a successful claim; from stays 0.
     */
    public RobGiftMoneyDialog(Context context, String msg_id, String content, Object object, CirclePresenter circlePresenter, boolean isChange) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {
                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        this.msg_id = msg_id;
        this.content = content;
        this.object = object;
        this.circlePresenter = circlePresenter;
        this.isChange = isChange;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    /**
     * Live-room entry point: redpack_id and live_id are the parameters LiveRedGiftMoney posts.
     */
    public RobGiftMoneyDialog(Context context, String redpack_id, String content, String live_id) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {
                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        this.redpack_id = redpack_id;
        this.content = content;
        this.live_id = live_id;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Same as the live-room constructor, but it also stores the activity in mactivity.
     */
    public RobGiftMoneyDialog(Context context, String redpack_id, String content, String live_id, Activity activity) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {

                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        mactivity = activity;
        this.redpack_id = redpack_id;
        this.content = content;
        this.live_id = live_id;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    /**
     * Cloud-job entry point: msg_id and task_id are kept under separate yunjob fields, and
     * isyunJob decides whether a tap reaches RobRed.
     */
    public RobGiftMoneyDialog(Context context, String msg_id, String task_id, boolean isyunJob) {
        super(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1)
                    dismiss();
                else if (msg.what == 345) {
                    RobGiftMoneyDialog.this.context.sendBroadcast(new Intent("android.yunjob_list_updata"));
                } else if (msg.what == REDPACKAGE_TYPE) {
                }

                super.handleMessage(msg);
            }
        };
        this.context = context;
        this.yunjobmsg_id = msg_id;
        this.isyunJob = isyunJob;
        this.yunjobtask_id = task_id;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound only here, so the request methods that toggle robGift and robGift2
        // depend on onCreate having run; a tap can only come after it.
        setContentView(R.layout.dialog_rob_gift_money);
        text = (TextView) findViewById(R.id.edit);
        text2 = (TextView) findViewById(R.id.edit2);
        robGift = (ImageView) findViewById(R.id.rob_gift);
        robGift2 = (ImageView) findViewById(R.id.rob_gift2);
        close = (RelativeLayout) findViewById(R.id.close);
        text3 = (TextView) findViewById(R.id.edit3);
        // Only robGift and close get this listener; robGift2 is the image shown after an attempt
        // and gets none here.
        robGift.setOnClickListener(this);
        close.setOnClickListener(this);
        // When content is null, all three caption views keep their layout state.
        if (content != null) {
            // Captions over five characters are split over two lines: a seven-character caption
            // puts characters 0–4 in text and 5–6 in text2 and hides text3. Five characters or
            // fewer go in text3 alone.
            if (content.length() > 5) {
                text.setText(content.substring(0, 5));
                text2.setText(content.substring(5, content.length()));
                text3.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.VISIBLE);
                text3.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.rob_gift:
                // Live video and live audio rooms come before every other check; a claim there
                // needs a login and a red_send preference equal to 1.
                if (context instanceof NewStreamingBaseActivity || context instanceof LiveAudioActivity) {
                    if (MainActivity.isLogin) {
                        // Any value other than 1, including the default 0 when the key is absent,
                        // blocks the claim: a toast is shown and the android.xinyonghu action is
                        // broadcast.
                        if (sp.getInt("red_send", 0) == 1) {
                            LiveRedGiftMoney();
                        } else {
                            Toast.makeText(context, "亲，先发一个红包就能抢所有的红包了哦~", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent();
                            intent1.setAction("android.xinyonghu");
                            context.sendBroadcast(intent1);
                        }
                    } else {
                        // When not logged in, LoginActivity opens with login_register set to
                        // login, and the dialog stays open.
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else if (context instanceof TopicDetailActivity) {
                    topicRedWard();
                } else {
                    if (isyunJob) {
                        System.out.println("sdsdsdgrh5yh");
                        RobRed(yunjobmsg_id, yunjobtask_id);
                    } else {
                        robGiftMoney();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Claims a feed red packet for msg_id and sends the user's id, name and portrait from
     * preferences. The reply holds status, then money on 200 or msg otherwise.
     */
    public void robGiftMoney() {
        String url = "https://api.redpack.example/api/get/red/pack/";
        final RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("msg_id", msg_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("rob_statusCode----------" + statusCode);
                // new String(bytes) decodes the body with the platform default charset before JSON
                // parsing.
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    Log.i("status------", "" + object.getInt("status"));
                    if (object.getInt("status") == 200) {
                        String money = object.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();
                        Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                        // Any value of from other than 51 leads to refreshRedLogs, which needs
                        // object and circlePresenter; only the six-argument constructor sets them.
                        if (from == 51) {
                            from = 0;
                            handler.sendEmptyMessage(REDPACKAGE_TYPE);
                        } else
                            refreshRedLogs(money);
                    } else {
                        String msg = object.getString("msg");
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissal waits 200 ms on both outcomes, so the swapped image is visible
                    // briefly. A JSONException skips this line and leaves the dialog open.
                    handler.sendEmptyMessageDelayed(1, 200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(RobGiftMoneyDialog.this.context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds a log entry from the current user name and the claimed money, inserts it at index 0
     * so the newest claim lists first, writes the list back and asks the presenter to redraw. The
     * bean's getter must return a non-null, modifiable list, because add is called on it directly.
     */
    public void refreshRedLogs(String money) {
        if (isChange) {
            commBean = (CommBean) object;
            redLogsList = commBean.getRedLogsList();
            redLogs = new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName", ""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0, redLogs);
            commBean.setRedLogsList(redLogsList);
            circlePresenter.upDateAdapter();
        } else {
            mtaskBean = (MtaskBean) object;
            redLogsList = mtaskBean.getRedLogsLists();
            redLogs = new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName", ""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0, redLogs);
            mtaskBean.setRedLogsLists(redLogsList);
            circlePresenter.upDateAdapter();
        }
    }

    /**
     * Claims a live-room red packet by live_id and redpack_id. msg is read before status, so a
     * reply without msg goes to the JSONException path even when it succeeds, and the dialog then
     * stays open.
     */
    private void LiveRedGiftMoney() {
        String url = "https://api.redpack.example/api/live/grab_redpack/";
        RequestParams params = new RequestParams();
        params.put("live_id", live_id);
        params.put("uid", sp.getString("userId", ""));
        params.put("redpack_id", redpack_id);
        Log.i("live_param:", params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    System.out.println("object_red:" + object.toString());
                    String msg = object.getString("msg");
                    if (object.getInt("status") == 200) {
                        String money = object.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        // Live audio rooms play no sound on either outcome; live video rooms play
                        // the same clips as the feed claim.
                        if (!(context instanceof LiveAudioActivity)) {
                            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                            mediaPlayer.start();
                        }
                        Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!(context instanceof LiveAudioActivity)) {
                            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                            mediaPlayer.start();
                        }
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Dismisses immediately, unlike the 200 ms delay in robGiftMoney.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts to the same endpoint as robGiftMoney, with action=topic added and followup_id sent as
     * msg_id.
     */
    public void topicRedWard() {
        String url = "https://api.redpack.example/api/get/red/pack/";
        final RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", followup_id);
        params.put("action", "topic");
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        String money = object.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);

                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();

                        Toast.makeText(context, "成功抢到" + money + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                        // The reply's log field is itself a JSON string and is parsed again. Its
                        // six fields are rebroadcast under android.topic.hongbao for the topic
                        // page, and any missing field throws before the broadcast, which skips
                        // dismissal.
                        JSONObject object1 = new JSONObject(object.getString("log"));
                        String currency = object1.getString("currency");
                        String price = object1.getString("price");
                        String desc = object1.getString("desc");
                        String name = object1.getString("name");
                        String uid = object1.getString("uid");
                        String type = object1.getString("type");

                        Intent intent = new Intent("android.topic.hongbao");
                        intent.putExtra("currency", currency);
                        intent.putExtra("price", price);
                        intent.putExtra("desc", desc);
                        intent.putExtra("name", name);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", type);
                        context.sendBroadcast(intent);

                    } else {
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        ToastUtil.showToast(context, object.getString("msg"));
                    }
                    // Has the same effect as sendEmptyMessage(1): the dialog is dismissed with no
                    // delay.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * what code posted after a successful feed claim when from is 51.
     */
    private static final int REDPACKAGE_TYPE = 768;

    /**
     * Claims a cloud-job red packet and sends msg_id and task_id along with the user fields from
     * preferences.
     */
    private void RobRed(String msg_id, String task_id) {
        String url = "https://api.redpack.example/api/cloud/get_cloud_red_pack/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("name", sp.getString("userName", ""));
        requestParams.put("portrait", sp.getString("portrait", ""));
        requestParams.put("msg_id", msg_id);
        requestParams.put("task_id", task_id);
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                System.out.println("fdfd:" + s);
                JSONObject object;
                try {
                    object = new JSONObject(s);
                    // On success the images are not swapped. Message 345 is queued first and
                    // message 1 after it on the same handler, so the list-refresh broadcast goes
                    // out before the dialog is dismissed.
                    if (object.getInt("status") == 200) {
                        qian = object.getString("money");
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.redrain);
                        mediaPlayer.start();
                        handler.sendEmptyMessage(345);
                        Toast.makeText(context, "成功抢到" + qian + "元，已存入你的钱包", Toast.LENGTH_SHORT).show();
                    } else {
                        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.no_red);
                        mediaPlayer.start();
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        ToastUtil.showToast(context, object.getString("msg"));
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}

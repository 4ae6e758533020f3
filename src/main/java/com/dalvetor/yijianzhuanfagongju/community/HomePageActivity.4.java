package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.IndexTopicBean;
import com.dalvetor.yijianzhuanfagongju.ui.CircleImageView;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,
		CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

	private Message msg;
	private View mLine;
	private IndexTopicBean indexTopicBean;
	private Button sendIv;
	private EditText editText;
	private String myOwn;
	private int width;
	private String start;
	private boolean isLoop = true;
	private TextView tv_name;
	private LinearLayout ll_jianjie;
	private LinearLayout ll_weixin;
	private LinearLayout ll_dongtai;
	private LinearLayout ll_edit_weixin;
	private TextView tv_weixin;
	private ImageView iv_copy;
	private TextView tv_autograph;
	private TextView tv_hint_1;
	private TextView tv_hint_2;
	private TextView tv_dongtai;
	private ProgressDialog mm_progressDlg;
	private ImageView iv_dongtai;
	private ImageView logo;
	private ImageView iv_red_area;
	private ImageView picture;
	private String ifHead;
	private boolean isMainCommunity = false;
	private RelativeLayout edittextbody;
	private int height;
	private SharedPreferences sp;
	private TextView text_main;
	private ImageView iv_pen1;
	private ImageView iv_pen2;
	private Context context;
	private LinearLayout description_MyHome;
	private LinearLayout descriptionLayout;
	private SharedPreferences.Editor editor;
	private String str_entry_id;
	private boolean firstInto = false;
	private MyCommListView listView;
	private RelativeLayout view_pager_box;
	private ACache aCache;
	private CommAdapter adapter;
	private String content;
	private CommentConfig mCommentConfig;
	private CirclePresenter presenter;
	private int show;

	private ImageView addVip;// 官方认证加V标签
	private TextView tv_countdown;
	private List<IndexTopicBean.InfoBean> topicList = new ArrayList<IndexTopicBean.InfoBean>();

	private RelativeLayout rl_praise;
	private RelativeLayout rl_canyuactivity;
	private RelativeLayout rl_headlayout;
	private RelativeLayout ll_red_area;
	private RelativeLayout rl_logo;
    private LinearLayout ll_text;
	private boolean isshow;

	private class MyTextWatcher implements TextWatcher {
		private StringBuffer sb;
		private TextView textView;
		private TextView texthint;
		private boolean isAdd;

		public MyTextWatcher(TextView textView, TextView textView2) {
			this.textView = textView;
			this.texthint = textView2;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			// Only a single inserted character counts as an addition. A paste of several
			// characters or a deletion sets it to false.
			isAdd = i2 == 1;
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			System.out.println("is:" + isAdd);
			// Reads the watched view, which holds the same text as the Editable, and shows the
			// hint only while the field is empty.
			if (TextUtils.isEmpty(textView.getText())) {
				texthint.setVisibility(View.VISIBLE);
			} else
				texthint.setVisibility(View.GONE);
		}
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
			choiceIntent.putExtra("iamge_uri", selectedImage);
			choiceIntent.putExtra("type", 1);
			choiceIntent.putExtra("path", path);
			// The cropped result comes back through onActivityResult with request code 204.
			startActivityForResult(choiceIntent, 204);
		}
	}

	private boolean isLogo = false;
	private String Myself_uid;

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
						msg.what = 0;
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

		String pict = aCache.getAsString(myOwn + "origin");
		String login = aCache.getAsString(myOwn + "pict");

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
				getSharedPreferences(str_entry_id, 0);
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
}

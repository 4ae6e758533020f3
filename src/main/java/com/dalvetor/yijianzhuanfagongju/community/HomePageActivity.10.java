package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.bean.NewRedRainBean;
import com.dalvetor.yijianzhuanfagongju.community.adapter.CarouselAdapter;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.utils.CommonUtils;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.TimeShowUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View,AlertdiagUtil.OnAlertDiagListener {
    private RelativeLayout main_rl;

    private int show;
    private CommAdapter adapter;
    private View popView;
    private PopupWindow popWnd;
    private ImageView im_picture,im_mission,colse_image,im_beautiful_letter,im_voice,im_red,im_video;

    private  String coupon;
    private String cash_money;
    private String no_red;
    private ImageView tv_play;
    private TextView text_main;
    private long remainder;
    private List<String> remainderList;

    private AnimationDrawable animationDrawable;
    private Timer timer2;
    private int nextIndex;
    private int TIME2;
    private android.widget.TextView tv_countdown;
    private android.widget.RelativeLayout ll_red_area;
    private android.widget.ImageView iv_red_area;

    private String count_entry_img;

    private static int REQUEST_VIDEO_CODE=121;

    private SharedPreferences sp;

    private List<String> acceptList = new ArrayList<String>();


    private MediaPlayer mPlayer = null;
    private boolean isLoop = true;
    private SharedPreferences.Editor editor;
    private ImageView mAnimation;

    private  TextView tv_weixin;
    private  TextView tv_autograph;
    private String CacheKey;
    private String CacheRedKey;
    private String Url;
    private TextView tv_name;
    private Context context;
    private android.widget.RelativeLayout edittextbody;
    private RelativeLayout rl_praise;
    private android.widget.EditText editText;
    private CommentConfig mCommentConfig;
    private ACache aCache;
    private List<String> carousel_img;
    private boolean isMainCommunity = false;
    private RecyclerViewPager mRecyclerViewPager;
    private List<String> newacceptList;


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
            // This request sends the userId from preferences, not the moblie argument.
            requestParamss2.put("uid", sp.getString("userId",""));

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
        // the praise bar only on the main community. INVISIBLE does neither.
        if(View.VISIBLE==visibility){
            editText.setText("");
            editText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput( editText.getContext(),  editText);

        }else if(View.GONE==visibility){
            //隐藏键盘
            CommonUtils.hideSoftInput(editText.getContext(),  editText);
            if (isMainCommunity) {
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
				// Message 65 is posted to handle one second after the cached carousel is set.
				handle.sendEmptyMessageDelayed(65, 1000);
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
							message.what=1;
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
						// Only the first and last lottery entries bound the active window, so the
						// list must hold at least one entry. Outside that window the entry is
						// hidden and the timer is not started.
						boolean inDate = TimeShowUtil.isInDate(new Date(), remainderList.get(0), remainderList.get(remainderList.size() - 1));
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

}

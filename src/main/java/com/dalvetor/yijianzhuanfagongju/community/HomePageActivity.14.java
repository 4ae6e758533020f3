package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.shareAction.NewShareAction;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;
import com.dalvetor.yijianzhuanfagongju.util.DownloadUtils;
import com.dalvetor.yijianzhuanfagongju.util.NetUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Community feed screen that acts as the presenter's view and hosts the adapter's click handlers
 * for two post types, CommBean and MtaskBean.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View
        , AlertdiagUtil.OnAlertDiagListener{
    private Context context;
    private SharedPreferences sp;
    private EditText editText;
    /**
     * Static, so it outlives any single activity instance. It is created lazily and appended to on
     * a worker thread in shareOnClick.
     */
    private static ArrayList<String> picFilePaths;//分享朋友圈转发photoList
    private long mLasttime;
    private int netWokState;
    private String Myself_uid;
    private CirclePresenter presenter;
    private int show;
    private ImageView mAnimation;
    private GiftMoneyDialog gift;
    private AnimationDrawable animationDrawable;
    private ProgressDialog mm_progressDlg;
    private String start;
    private Timer timer2;
    private ImageView tv_play;
    private MediaPlayer mPlayer = null;

    /**
     * Each handler comes in a CommBean and an MtaskBean form. The CommBean forms check
     * MainActivity.isLogin first; the MtaskBean forms shown here do not.
     */
    class CommAdapter extends BaseAdapter {

        int type;
        private Context context;
        private HashMap<Integer,View> map_voice = new HashMap<>();
        private HashMap<Integer,View> map_play = new HashMap<>();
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
                        showLogin();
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
                                new DownloadUtils();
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
                        message.what=112;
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

}

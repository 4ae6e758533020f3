/*
 * Fills a horizontal pager at the top of the screen from two chained requests, first carousel
 * images and then recommended videos, each falling back on the last cached reply. onCreateView
 * binds views, selects the recommend label, sets up the pager and starts getImgList. Each
 * request's callback posts a message to mHandler. The image messages store the list in mTrainBean
 * and start getVideoList. The video messages store the videos and attach a RecommendTopVPAdapter
 * built from mTrainBean. Two labels, each with an underline, track the pager: a scroll that
 * settles on position 0 or 1 selects one, and so does a tap on a label.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.PicBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.TrainBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.VideoBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.adapter.RecommendTopVPAdapter;
import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainFragment extends BaseFragment {

    /**
     * What codes for mHandler: 1 and 2 both lead on to the video request, 3 and 4 both build the
     * pager adapter.
     */
    private static final int LOAD_IMG_SUCCESS = 1;
    private static final int NO_IMG_DATA = 2;
    private static final int LOAD_VIDEO_SUCCESS = 3;
    private static final int NO_VIDEO_DATA = 4;

    /**
     * These five fields are filled by TrainFragment_ViewBinding during ButterKnife.bind, so they
     * must not be private.
     */
    @BindView(R.id.top_rvp)
    RecyclerViewPager mTopRvp;
    @BindView(R.id.recommendTv)
    TextView mRecommendTv;
    @BindView(R.id.selected_line)
    View mSelectedLine;
    @BindView(R.id.teacherTeamTv)
    TextView mTeacherTeamTv;
    @BindView(R.id.selected_line1)
    View mSelectedLine1;

    private RecommendTopVPAdapter mVPAdapter;
    /**
     * Keeps the last status-200 replies as JSON under "imgs" and "videos" for use when a request
     * fails.
     */
    private ACache aCache;
    /**
     * Collects images, then videos, across the two requests; the same object is passed to the
     * adapter.
     */
    private TrainBean mTrainBean = new TrainBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train, container, false);
        ButterKnife.bind(this, view);
        // Starts with the recommend label selected, to match pager position 0.
        mRecommendTv.setSelected(true);
        // Must be set before getImgList, because both request callbacks read and write the cache.
        aCache = ACache.get(getActivity());
        initTopVP();
        getImgList();

        return view;
    }

    private void initTopVP() {
        mTopRvp.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTopRvp.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Labels change only when scrolling stops; position 0 selects recommend, 1
                    // selects teacher team, and any other position changes nothing.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        switch (mTopRvp.getCurrentPosition()) {
                            case 0:
                                setRecommendSelected();
                                break;
                            case 1:
                                setTeacherTeamSelected();
                                break;
                        }
                        break;
                }
            }
        });
    }


    @OnClick({R.id.recommendTv, R.id.teacherTeamTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recommendTv:
                setRecommendSelected();
                break;
            case R.id.teacherTeamTv:
                setTeacherTeamSelected();
                break;
        }
    }

    /**
     * Exactly one label is selected and only its underline is shown; setTeacherTeamSelected is the
     * mirror image.
     */
    private void setRecommendSelected() {
        mRecommendTv.setSelected(true);
        mTeacherTeamTv.setSelected(false);
        mSelectedLine.setVisibility(View.VISIBLE);
        mSelectedLine1.setVisibility(View.GONE);

    }

    private void setTeacherTeamSelected() {
        mRecommendTv.setSelected(false);
        mTeacherTeamTv.setSelected(true);
        mSelectedLine.setVisibility(View.GONE);
        mSelectedLine1.setVisibility(View.VISIBLE);
    }

    //加载上方轮播图片
    private Handler mHandler = new Handler(){
        // Both request callbacks post here, which moves their results onto the handler's looper
        // before the bean or the adapter is touched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_IMG_SUCCESS :
                    // The object is a list of PicBean.DataBean, from the live reply or rebuilt
                    // from the cache.
                    mTrainBean.setDataBeen((List<PicBean.DataBean>) msg.obj);
                    getVideoList();
                    break;
                case NO_IMG_DATA :
                    getVideoList();
                    break;
                case LOAD_VIDEO_SUCCESS :
                    mTrainBean.setVideoBean((VideoBean) msg.obj);
                    // Built with the screen height from CommUtils; with NO_VIDEO_DATA the bean
                    // keeps whatever video data it already had.
                    mVPAdapter = new RecommendTopVPAdapter(getActivity(), mTrainBean, getFragmentManager(),
                            CommUtils.getphoneheight(getActivity()));
                    mTopRvp.setAdapter(mVPAdapter);
                    break;
                case NO_VIDEO_DATA :
                    mVPAdapter = new RecommendTopVPAdapter(getActivity(), mTrainBean, getFragmentManager(),
                            CommUtils.getphoneheight(getActivity()));
                    mTopRvp.setAdapter(mVPAdapter);
                    break;
            }
        }
    };

    private void getImgList() {
        // The image request sends no parameters.
        String url = "https://api.backend.example/api/train/video/home_info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i("TrainFragment", response);
                PicBean picBean = new Gson().fromJson(response, PicBean.class);
                // Only a status-200 reply is cached and forwarded; any other status posts
                // NO_IMG_DATA, which still starts the video request.
                if (picBean.getStatus() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Remove then put replaces the older copy under the same key.
                        aCache.remove("imgs");
                        aCache.put("imgs", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_IMG_SUCCESS;
                    message.obj = picBean.getData();
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_IMG_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_IMG_DATA);
                if (aCache.getAsJSONObject("imgs") != null) {
                    JSONObject jsonObject = aCache.getAsJSONObject("imgs");
                    if (jsonObject != null) {
                        try {
                            List<PicBean.DataBean> dataBeen = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Each cached entry is rebuilt from pic_url and link_b only; a missing
                            // key throws JSONException, and that list is not sent.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                PicBean.DataBean dataBean = new PicBean.DataBean();
                                dataBean.setPic_url(object.getString("pic_url"));
                                dataBean.setLink_b(object.getString("link_b"));
                                dataBeen.add(dataBean);
                            }
                            Message message = new Message();
                            message.what = LOAD_IMG_SUCCESS;
                            message.obj = dataBeen;
                            mHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //加载推荐视频列表
    private void getVideoList() {
        String url = "https://api.backend.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        // The video list is requested with type "2".
        params.put("type", "2");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.i("TrainFragment",response);
                VideoBean videoBean = new Gson().fromJson(response, VideoBean.class);
                // Same rule as the images: only status 200 is cached and sent as
                // LOAD_VIDEO_SUCCESS.
                if (videoBean.getStatus() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        aCache.remove("videos");
                        aCache.put("videos", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Rebuilds video entries from the last cached copy.
                if (aCache.getAsJSONObject("videos") != null) {
                    JSONObject jsonObject = aCache.getAsJSONObject("videos");
                    if (jsonObject != null) {
                        try {
                            List<VideoBean.DataBean> dataBeen = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // Five fields are read per entry, vip as an int; a missing or
                                // mistyped key throws JSONException and no message is posted.
                                JSONObject object = array.getJSONObject(i);
                                VideoBean.DataBean dataBean = new VideoBean.DataBean();
                                dataBean.setPic_url(object.getString("pic_url"));
                                dataBean.setVideo_id(object.getString("video_id"));
                                dataBean.setRead_num(object.getString("read_num"));
                                dataBean.setTitle(object.getString("title"));
                                dataBean.setVip(object.getInt("vip"));
                                dataBeen.add(dataBean);
                            }
                            // The rebuilt VideoBean carries only the data list; its status is not
                            // set.
                            VideoBean videoBean = new VideoBean();
                            videoBean.setData(dataBeen);
                            Message message = new Message();
                            message.what = LOAD_VIDEO_SUCCESS;
                            message.obj = videoBean;
                            mHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // No cached copy: the pager is still built, with the images alone.
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }
        });
    }
}

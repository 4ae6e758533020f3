/*
 * Builds a three-page tabbed screen, but only after a server reply decides what the middle page
 * is. onCreateView inflates the layout, fills the tab titles, shows a loading GIF and starts
 * getToFlag. The HTTP callback stores either mMarketBean or urlNotMarket, then posts message 1 to
 * handler. handler hides the GIF and calls setFragment, which reads those two fields to choose the
 * middle page, attaches the pager adapter and calls initTab to bind the title bar and open the
 * middle page. An analytics event is logged on each resume and each pause.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.VideoMake.CustomVideo_List_Fragment;
import com.dalvetor.yijianzhuanfagongju.WecatAddFans.AddGroupFragmentCopy;
import com.dalvetor.yijianzhuanfagongju.bean.MarketBean;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.common.NetWorkUtil;
import com.dalvetor.yijianzhuanfagongju.tabFragment.adapter.TrainAdapter;
import com.dalvetor.yijianzhuanfagongju.tabFragment.weishangbao.BoutiqueFriendCircleFragment;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.apache.http.Header;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ToolFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Analytics event id, logged by both onResume and onPause.
     */
    private String gongju = "gongju";

    /**
     * Root view from onCreateView; setFragment and initTab look up the pager and title bar in it,
     * so they only work after inflation.
     */
    private View v;
    private Context context;
    /**
     * Stays null until setFragment runs on the server reply, so initTab and the title click
     * listeners depend on setFragment having run first.
     */
    private ViewPager mViewPager;

    private String mParam1;
    private String mParam2;


    private TrainAdapter mTrainAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Tab titles; initTab makes one title view per entry, by index.
     */
    private ArrayList<String> mDataList = new ArrayList<>();

    MagicIndicator magicIndicator;
    /**
     * Set only when the reply has status 200 and to_url is 0; otherwise it stays null and
     * MarketFragment is given null.
     */
    private MarketBean mMarketBean;
    private SharedPreferences sp;
    private ImageView iv_loading;
    /**
     * Set when to_url is non-zero; a non-empty value makes setFragment use AddGroupFragmentCopy
     * instead of MarketFragment.
     */
    private String urlNotMarket;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parameters go into the arguments Bundle rather than fields, so the system can restore them
     * when it recreates the fragment.
     */
    public static ToolFragment newInstance(String param1, String param2) {
        ToolFragment fragment = new ToolFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here because getToFlag reads userId from it, and onCreate runs before
        // onCreateView.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = View.inflate(getActivity(), R.layout.fragment_tool, null);
        // Used for Glide, the request's version name, the analytics calls and the title bar.
        context = getActivity();

        // Title order must match the order pages are added in setFragment: 0 video, 1 middle page,
        // 2 circle library. Cleared first: a recreated view adds them again.
        mDataList.clear();
        mDataList.add("视频DIY");
        mDataList.add("微商宝");
        mDataList.add("发圈库");

        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        // The GIF request is made only on the main thread; the image is hidden by handler once the
        // pages exist.
        if (Util.isOnMainThread()) {
            Glide.with(context).load(R.drawable.clear_loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_loading);

        }

        // Pages are not built here; they are built when the reply, or its failure, reaches
        // handler.
        getToFlag();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same event id as onResume, so one visible period records two events.
        MobclickAgent.onEvent(context, gongju);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, gongju);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // No id has a case, so every click falls through to default and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    // 初始化tab栏
    private void initTab(View v) {
        magicIndicator = (MagicIndicator) v.findViewById(R.id.train_tab_tool);
        CommonNavigator commonNavigator = new CommonNavigator(context);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title per entry in mDataList, zero if the list is null.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are both white, so only the indicator line shows the
                // current tab.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index here is the title position; it selects the right page only while
                        // titles and pages are added in the same order.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.white));
                // A 2 dp line, converted to pixels for this screen.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws the divider only between titles, not at the two ends.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Only the width is overridden, so the divider acts as a 15 dp gap between
                // neighbouring titles.
                return UIUtil.dip2px(context, 15);
            }
        });
        // Binding makes swipes on the pager move the indicator as well as title taps.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // Opens on index 1, the market or web page, not the first tab; this needs the adapter
        // already set.
        mViewPager.setCurrentItem(1);
    }

    //得到跳转的标志
    private void getToFlag() {

        String url = "https://api.backend.example/api/weishangbao36/info/";
        RequestParams params = new RequestParams();
        // uid falls back to an empty string when no userId is stored.
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("version", NetWorkUtil.getVersionName(context));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                Log.i("getToFlag", response);

                MarketBean bean = new Gson().fromJson(response, MarketBean.class);
                if (bean.getStatus() == 200) {
                    // to_url 0 keeps the whole bean for MarketFragment; any other value keeps only
                    // the link, e.g. to_url 1 with a link gives urlNotMarket that link.
                    if (bean.getData().getOem_info().getTo_url() == 0) {  //跳转到Market
                        mMarketBean = bean;
                    } else {
                        urlNotMarket = bean.getData().getOem_info().getLink();
                    }
                }

                // Sent whatever the status, so the pages are built even for a non-200 reply.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("teacher", "error");
                // As for a reply without status 200: the pages are built, MarketFragment gets null data.
                handler.sendEmptyMessage(1);
            }
        });

    }


    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that built the fragment; what 1 is the only handled case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iv_loading.setVisibility(View.GONE);
                    setFragment();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the three pages in the same order as mDataList; clearing first keeps a repeat call
     * from adding duplicates.
     */
    private void setFragment() {
        //发圈库
        BoutiqueFriendCircleFragment btFragment = new BoutiqueFriendCircleFragment();
        Bundle bundle = new Bundle();
        // BoutiqueFriendCircleFragment gets the FIRENDS_CIRCLE flag set to true.
        bundle.putBoolean("FIRENDS_CIRCLE", true);
        btFragment.setArguments(bundle);


        mFragments.clear();
        mFragments.add(new CustomVideo_List_Fragment());
        // Null or empty urlNotMarket selects MarketFragment. For example, after a failed request
        // neither field is set, so MarketFragment gets a null "data".
        if (TextUtils.isEmpty(urlNotMarket)) {
            MarketFragment marketFragment = new MarketFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("data", mMarketBean);
            marketFragment.setArguments(bundle1);
            mFragments.add(marketFragment);
        } else {  //跳转到url
            AddGroupFragmentCopy addGroupFragmentCopy = new AddGroupFragmentCopy();
            Bundle bundle1 = new Bundle();
            bundle1.putString("url", urlNotMarket);
            addGroupFragmentCopy.setArguments(bundle1);
            mFragments.add(addGroupFragmentCopy);
        }
        mFragments.add(btFragment);

        // Looked up here, not in onCreateView, which is why mViewPager is null until the reply
        // arrives.
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager_tool);
        // The pages are this fragment's children, so they go and come back with its view.
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mTrainAdapter);
        // Must follow setAdapter, since initTab binds the indicator and jumps to page 1.
        initTab(v);
    }

}

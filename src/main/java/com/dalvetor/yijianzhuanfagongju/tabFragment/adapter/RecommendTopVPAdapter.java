/*
 * Supplies a two-item RecyclerView adapter whose pages are vertical scroll views of the height
 * passed in. Page 0 is filled from the TrainBean with banner pictures and then video rows, and any
 * other position is left empty. Pages are built bare in onCreateViewHolder and refilled in
 * onBindViewHolder each time they are bound.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.PicBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.TrainBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.VideoBean;

/**
 * The training pager's two pages, one screen high: 0 recommend (the banners, then the videos with
 * their read count and a VIP mark), 1 teacher team.
 */
public class RecommendTopVPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final TrainBean trainBean;
    /**
     * Page height in px; it also sets each banner to a quarter of it.
     */
    private final int height;

    public RecommendTopVPAdapter(Context context, TrainBean trainBean, FragmentManager fragmentManager, int height) {
        this.context = context;
        this.trainBean = trainBean;
        this.height = height;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScrollView page = new ScrollView(context);
        // Each page takes the parent's current width and the given height, so the parent must
        // already be laid out when holders are made.
        page.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), height));
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        page.addView(list);
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout list = (LinearLayout) ((ScrollView) holder.itemView).getChildAt(0);
        // Holders are reused across positions, so the old rows are cleared first; without this a
        // rebound page would keep the previous content.
        list.removeAllViews();
        if (position != 0) {
            return;
        }
        if (trainBean.getDataBeen() != null) {
            for (PicBean.DataBean banner : trainBean.getDataBeen()) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Banner height is a quarter of the page: with height 1600 each banner is 400 px
                // tall, fills the width and is cropped from the centre.
                list.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 4));
                Glide.with(context).load(banner.getPic_url()).into(image);
            }
        }
        if (trainBean.getVideoBean() != null && trainBean.getVideoBean().getData() != null) {
            for (VideoBean.DataBean video : trainBean.getVideoBean().getData()) {
                TextView row = new TextView(context);
                row.setPadding(24, 24, 24, 24);
                // A row reads title, read count with "次播放", then "  VIP" only when vip equals 1; a
                // title "A" with 30 reads and vip 1 gives "A  30次播放  VIP".
                row.setText(video.getTitle() + "  " + video.getRead_num() + "次播放" + (video.getVip() == 1 ? "  VIP" : ""));
                list.addView(row);
            }
        }
    }
}

/*
 * Supplies a RecyclerView with one full-size, center-cropped image view per url. The holders only
 * wrap that view, and each bind loads the url at its position.
 */
package com.dalvetor.yijianzhuanfagongju.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvetor.yijianzhuanfagongju.bean.NewRedRainBean;
import com.dalvetor.yijianzhuanfagongju.util.showImage;

import java.util.List;

/**
 * The pictures of the community's top carousel (one full-width page each).
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.Holder> {

    private final Context context;
    private final List<String> images;

    /**
     * The images list is kept as given, so changes to it appear only after a notify call.
     */
    public CarouselAdapter(Context context, List<String> images, NewRedRainBean.Activityinfo activityinfo) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        // MATCH_PARENT in both directions makes each item fill the RecyclerView as one page.
        iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // itemView is always the ImageView built in onCreateViewHolder, so the cast holds.
        showImage.show(images.get(position), (ImageView) holder.itemView, false, true, 0);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty carousel.
        return images == null ? 0 : images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}

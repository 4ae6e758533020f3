/*
 * Shows a list of picture URLs as fixed-size square images, loading each one with Glide into an
 * ImageView built in code.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** A task row's strip of pictures, each a square thumbnail. */
public class taskPhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> photos;

    public taskPhotoListAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pictures, so a task without images shows an empty strip.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 80 dp in px: at density 2 the side is 160 px, and the gap to the next picture is 16 px.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = size / 10;
        image.setLayoutParams(params);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Glide reuses the recycled ImageView, replacing the previous load with this position's
        // picture.
        Glide.with(context).load(photos.get(position)).into((ImageView) holder.itemView);
    }
}

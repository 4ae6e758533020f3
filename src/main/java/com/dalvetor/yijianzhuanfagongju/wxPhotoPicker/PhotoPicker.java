/*
 * Fluent builder that collects a photo limit, a camera flag and an optional preselected list.
 * start packs them into intent extras and opens TextActivity with startActivity. Without setters
 * the defaults are nine photos, camera shown and no preselection.
 */
package com.dalvetor.yijianzhuanfagongju.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;

import java.util.ArrayList;

/**
 * Picks photos for a post: builder().setPhotoCount(n).setShowCamera(b).setSelected(list).start(a)
 * opens the post editor (TextActivity), which lets the user pick up to n photos first (the system
 * image chooser, result REQUEST_CODE) and then saves them with the post.
 */
public class PhotoPicker {

    /**
     * Request code for the image chooser result. start does not pass it, because it uses plain
     * startActivity.
     */
    public static final int REQUEST_CODE = 233;
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private int photoCount = 9;
    private boolean showCamera = true;
    private ArrayList<String> selected;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        return this;
    }

    public PhotoPicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PhotoPicker setSelected(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, TextActivity.class);
        intent.putExtra("photo_count", photoCount);
        intent.putExtra("show_camera", showCamera);
        // Without a list no extra is set, so the receiver sees null rather than an empty list.
        if (selected != null) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected);
        }
        activity.startActivity(intent);
    }
}

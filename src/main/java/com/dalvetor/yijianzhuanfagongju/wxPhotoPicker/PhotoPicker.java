package com.dalvetor.yijianzhuanfagongju.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks photos for a post: builder().setPhotoCount(n).setShowCamera(b).setSelected(list).start(a)
 * opens the system image chooser for result REQUEST_CODE (several images allowed when n > 1).
 */
public class PhotoPicker {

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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
        if (selected != null) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected);
        }
        activity.startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_CODE);
    }
}

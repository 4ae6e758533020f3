/*
 * Opens a full-screen viewer for one picture from a list of urls. The static starter packs the
 * list, the tapped index and the thumbnail size into the intent. onCreate reads the list and index
 * back and loads that single picture into a fit-centered image view.
 */
package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalvetor.yijianzhuanfagongju.util.showImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a post's picture large: the one tapped (extra position) of its list (extra imgurls).
 */
public class ImagePagerActivity extends Activity {

    /**
     * These extra keys are shared by the starter and onCreate, so both sides must use the same
     * names.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_IMAGESIZE = "imagesize";

    /** The size of the tapped thumbnail. */
    public static class ImageSize implements Serializable {
        /**
         * The thumbnail size travels with the intent, which is why ImageSize is Serializable.
         */
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra needs that type, so
        // callers can pass any List.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image view is the entire content, with no layout file.
        setContentView(image);
        List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // A missing position extra defaults to 0, which selects the first picture.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // A missing list, or an index at or past its end, leaves the screen blank instead of
        // throwing.
        if (urls != null && position < urls.size()) {
            showImage.show(urls.get(position), image, false, false, 0);
        }
    }
}

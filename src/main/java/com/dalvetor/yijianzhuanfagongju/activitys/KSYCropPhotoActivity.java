/*
 * Has no screen of its own. onCreate reads the photo, cuts the largest centred square from it,
 * PNG-encodes it and finishes at once, with RESULT_OK, or with RESULT_CANCELED when no photo could
 * be read.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Crops a picked or taken photo to a centred square and returns it as encoded bytes in the result
 * extra "bitmap". The photo comes from extra "iamge_uri" (a Uri), or from the file in extra "path"
 * when that is not "isGallery". The result Intent is always set, without "bitmap" when the photo
 * could not be read.
 */
public class KSYCropPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        Bitmap photo = read(getIntent());
        if (photo != null) {
            // E.g. a 4000x3000 photo gives side 3000, x offset (4000-3000)/2 = 500 and y offset 0;
            // an odd difference rounds the offset down.
            int side = Math.min(photo.getWidth(), photo.getHeight());
            Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
            data.putExtra("bitmap", out.toByteArray());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    private Bitmap read(Intent intent) {
        String path = intent.getStringExtra("path");
        // A path that cannot be decoded falls through to the Uri, so either source may supply the
        // photo.
        if (path != null && !"isGallery".equals(path)) {
            Bitmap b = BitmapFactory.decodeFile(path);
            if (b != null) {
                return b;
            }
        }
        Uri uri = intent.getParcelableExtra("iamge_uri");
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

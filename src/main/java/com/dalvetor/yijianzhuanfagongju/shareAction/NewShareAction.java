/*
 * Every picture share goes through shareUrls and then share. shareUrls turns each url into a local
 * path: http ones are downloaded into the external cache, others are used as given, and failures
 * are dropped. share then moves to the UI thread, hides HomePageActivity's loading overlay when
 * the activity is one, and copies the text to the clipboard. It then builds the send Intent from
 * the path count and the type code. The async forms run shareUrls on a new thread and drop its
 * result. shareStr and imgPath must be set before calling the methods that read them.
 */
package com.dalvetor.yijianzhuanfagongju.shareAction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.util.ClipBoradUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares texts, pictures and videos to WeChat (or the system chooser). Pictures given by url are
 * downloaded first, so the get...() forms block and are called off the main thread; the text goes
 * with the share and onto the clipboard. Share types: 1005 a WeChat chat, 1006 WeChat Moments,
 * anything else the system chooser. The community page's loading overlay, shown while the pictures
 * download, is hidden when the share starts.
 */
public class NewShareAction {

    /**
     * Used to build explicit ComponentNames; shareVideoWithAndroid takes one of the two screen
     * names as its className.
     */
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String WX_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String WX_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Context context;
    private final Activity activity;
    private String shareStr;
    private String imgPath;

    public NewShareAction(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /** Shares the local picture set with setImgPath through the system chooser. */
    public void shareAndroid() {
        // A one-element list so the chooser path in share is reused; type 0 falls to the chooser
        // branch there.
        List<String> paths = new ArrayList<>();
        paths.add(imgPath);
        share(paths, shareStr, 0);
    }

    /** One picture (the background) with text, to Moments. */
    public void getPicWithBack(String text, String backUrl, String link, String qrSize, String x, String y) {
        shareUrls(text, list(backUrl), 1006);
    }

    public void getPicWithBackNotVideo(String text, String backUrl, String link, String qrSize, String x, String y) {
        shareUrls(text, list(backUrl), 1006);
    }

    /** Several pictures with text, to Moments; returns the downloaded files' paths. */
    public List<String> getMorePicWithBack(String text, List<String> urls) {
        return shareUrls(text, urls, 1006);
    }

    public List<String> getMorePicWithFirstBack(String text, ArrayList<String> urls, String link, String qrSize, String x, String y) {
        return shareUrls(text, urls, 1006);
    }

    /** The pictures followed by the background picture. */
    public List<String> getMorePicWithLastBack(String text, String backUrl, List<String> urls, String link, String qrSize, String x, String y) {
        // Copied so the caller's list is left unchanged when the background url is appended after
        // the pictures.
        List<String> all = new ArrayList<>(urls);
        all.add(backUrl);
        return shareUrls(text, all, 1006);
    }

    public void getPicWithBlurAndMinor(final int type, final String imageUrl, final String url, final String title, final String desc) {
        // The text is three lines, title, desc and url, so title T and desc D give "T\nD\n"
        // followed by the url; the download and share run on a new thread.
        async(title + "\n" + desc + "\n" + url, list(imageUrl), type);
    }

    public void getPicWithBlurAndMinor(int type, String imageUrl, String url, String first, String title, String time, String content) {
        async(title + "\n" + time + "\n" + content + "\n" + url, list(imageUrl), type);
    }

    public void sharePicture(ArrayList<String> urls, int type) {
        // shareStr is read here, when the thread starts, so a later setShareStr does not change
        // this share.
        async(shareStr, urls, type);
    }

    public void sharePictrueToWechat(String text, ArrayList<String> urls, int type) {
        async(text, urls, type);
    }

    /** Shares a local video to the given WeChat screen. */
    public void shareVideoWithAndroid(String className, Uri uri) {
        // Calls start directly instead of going through runOnUiThread, so call it on the main
        // thread, where the failure toast can be shown.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The text is attached only when non-empty and, unlike share, is not copied to the
        // clipboard here.
        if (!TextUtils.isEmpty(shareStr)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareStr);
        }
        intent.setComponent(new ComponentName(WX_PACKAGE, className));
        start(intent);
    }

    private static List<String> list(String url) {
        List<String> l = new ArrayList<>();
        l.add(url);
        return l;
    }

    private void async(final String text, final List<String> urls, final int type) {
        // One new thread per call; share itself posts back to the UI thread, so nothing here
        // touches views.
        new Thread() {
            @Override
            public void run() {
                shareUrls(text, urls, type);
            }
        }.start();
    }

    private List<String> shareUrls(String text, List<String> urls, int type) {
        List<String> paths = new ArrayList<>();
        for (String url : urls) {
            String path = download(url);
            // Failed downloads are skipped, so paths can be shorter than urls; if every one fails,
            // the share goes as text only.
            if (path != null) {
                paths.add(path);
            }
        }
        share(paths, text, type);
        return paths;
    }

    private String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything not starting with "http" is taken as a local file path and returned unchanged,
        // without checking that it exists.
        if (!url.startsWith("http")) {
            return url;
        }
        try {
            File dir = new File(context.getExternalCacheDir(), "share");
            dir.mkdirs();
            // The name comes from the url's hash, so the same url always writes to the same file
            // and overwrites the earlier copy.
            File file = new File(dir, Math.abs(url.hashCode()) + ".jpg");
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void share(final List<String> paths, final String text, final int type) {
        // Posted to the UI thread because share is reached from background threads and it touches
        // the loading overlay and may show a toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof HomePageActivity) {
                    HomePageActivity.hideLoading();
                }
                if (!TextUtils.isEmpty(text)) {
                    ClipBoradUtil.setInfo(context, text);
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (String p : paths) {
                    uris.add(Uri.fromFile(new File(p)));
                }
                Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                intent.setType(uris.isEmpty() ? "text/plain" : "image/*");
                if (uris.size() > 1) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra("Kdescription", text);
                if (type == 1005 || type == 1006) {
                    intent.setComponent(new ComponentName(WX_PACKAGE, type == 1005 ? WX_CHAT : WX_MOMENTS));
                    start(intent);
                } else {
                    start(Intent.createChooser(intent, "分享到"));
                }
            }
        });
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast names WeChat whatever the target, the chooser path included.
            Toast.makeText(context, "请您安装最新的微信", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Drives the app inside Robolectric as a user would: it seeds preferences, opens MainActivity,
 * plays the steps given in a system property and records each result. Screens live on a stack of
 * activity controllers. settle is the only place that advances the main looper, pushes newly
 * started screens, collects requests for results and pops finished screens. Results flow back
 * through answer, which matches a request by its intent, so both pick and a finishing app screen
 * reach the screen that asked. record writes a picture and a text dump after every step.
 */
package com.dalvetor.yijianzhuanfagongju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The app's start on this machine: opens the launcher screen and plays a user's steps.
 * The stand-in backend (stubs/server) is started first. Run with: mvn -B test -Dtest=HostExample -Dsteps="tap:ll_ws_bao;wait:2000" -Dprefs="userId=1".
 * Steps (separated by ';'): tap:ID, type:ID=TEXT, back, wait:MS,
 * broadcast:ACTION[,KEY=VALUE...] (a value "i:N" is an int, "b:TEXT" bytes, true/false a boolean),
 * js:METHOD[,ARG...] (calls the web view's JavaScript interface "js" as the page would),
 * open:CLASS[,KEY=VALUE...] (starts a screen as its caller would; values as for broadcast),
 * fragment:CLASS[,KEY=VALUE...] (shows a fragment with those arguments in the current screen's fl_change, as a tab is shown),
 * dialog:CLASS[,ARG...] (shows a dialog made with the current screen and ARGs: "i:N" an int, true/false,
 * "activity" the current screen, else a String),
 * pick:FILE (answers the current screen's latest request for a result with RESULT_OK, as the camera,
 * gallery or album app would hand FILE back: written to the request's MediaStore.EXTRA_OUTPUT uri,
 * else as the result's data uri). A screen of the app that was asked for a result hands it back when it finishes.
 * After each step: target/run/NN-step.png and target/run/NN-step.txt (the visible views).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostExample {
    /**
     * Controllers of the open screens, top first; current() reads the top one, and settle never
     * pops the bottom one.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The requests for a result not yet answered, the latest first. */
    private final Deque<ShadowActivity.IntentForResult> asked = new ArrayDeque<>();
    private final File out = new File("target/run");
    /** Splits "ACTION,KEY=VALUE,KEY=VALUE" only before a KEY=, so a value may hold commas. */
    private static final String EXTRA = ",(?=[A-Za-z_][A-Za-z0-9_]*=)";

    @Test
    public void run() throws Exception {
        // Old pictures and dumps are removed so the folder holds only this run's steps.
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        StubBackend.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a default MediaInfo, so the app's media players can be
        // prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Registers MediaScanner under the media store authority, so calls to that provider reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // For example, -Dprefs="userId=1,mode=a" stores two String preferences; only the first '='
        // splits, and commit writes them before MainActivity is created.
        for (String pref : System.getProperty("prefs", "").split(",")) {
            if (pref.contains("=")) {
                String[] kv = pref.split("=", 2);
                PreferenceManager.getDefaultSharedPreferences(app).edit().putString(kv[0], kv[1]).commit();
            }
        }
        // setup runs create, start and resume, making MainActivity the bottom screen.
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle(1000);
        record(0, "start");
        // Step numbers follow positions in the list, so a blank entry leaves a gap in the file
        // numbers.
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (!step.isEmpty()) {
                play(step);
                record(i + 1, step);
            }
        }
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void play(String step) throws Exception {
        // "back" has no colon, so the whole step is the verb and arg is empty; "tap:ll_ws_bao"
        // gives verb tap and arg ll_ws_bao.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap": {
                View v = view(arg);
                // Clicking the row view itself would not run the list's item-click listener, so
                // the list performs the item click for the row's position.
                if (v.getParent() instanceof AdapterView) {  // a row of a list, e.g. a dialog's item
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int at = list.getPositionForView(v);
                    list.performItemClick(v, at, list.getItemIdAtPosition(at));
                } else {
                    v.performClick();
                }
                break;
            }
            case "type": {
                // Only the first '=' splits, so the text may itself contain '='.
                String[] kv = arg.split("=", 2);
                ((TextView) view(kv[0])).setText(kv[1]);
                break;
            }
            case "back":
                // A real key press sends down and then up; the activity handles back on the up
                // event.
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle(Long.parseLong(arg));
                // Returns instead of breaking, so no extra 300 ms settle follows a wait.
                return;
            case "broadcast": {
                // For example, "broadcast:com.a.B,n=i:5,t=x,y" gives action com.a.B, int extra n=5
                // and String extra t="x,y".
                String[] parts = arg.split(EXTRA);
                Intent intent = extras(new Intent(parts[0]), parts);
                current().sendBroadcast(intent);
                break;
            }
            case "open": {
                String[] parts = arg.split(EXTRA);
                Intent intent = extras(new Intent(current(), app(parts[0])), parts);
                // Robolectric only records this start; the next settle builds and pushes the new
                // screen.
                current().startActivity(intent);
                break;
            }
            case "fragment": {
                String[] parts = arg.split(EXTRA);
                Fragment fragment = (Fragment) app(parts[0]).newInstance();
                fragment.setArguments(extras(new Intent(), parts).getExtras());
                FragmentManager fm = ((FragmentActivity) current()).getSupportFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                // Fragments already in fl_change are hidden, not removed, as switching tabs would
                // do; commitNow adds the new one at once.
                for (Fragment shown : fm.getFragments()) {
                    if (shown != null && shown.getId() == R.id.fl_change) t.hide(shown);
                }
                t.add(R.id.fl_change, fragment).commitNow();
                break;
            }
            case "dialog": {
                // Plain commas split here, so dialog arguments cannot contain commas; the class
                // name fills the first slot, which always receives the current screen.
                String[] parts = arg.split(",");
                for (Constructor<?> c : app(parts[0]).getConstructors()) {
                    Object[] args = new Object[c.getParameterCount()];
                    // A constructor is tried only when its parameter count equals the number of
                    // parts, and value returns null for a part that does not fit, which rules the
                    // constructor out. For example, ".ui.TipDialog,Hi,i:3" fits (Context, String,
                    // int).
                    for (int k = 0; k < args.length && args.length == parts.length; k++) {
                        args[k] = k == 0 ? current() : value(c.getParameterTypes()[k], parts[k]);
                    }
                    if (args.length == parts.length && !Arrays.asList(args).contains(null)) {
                        ((Dialog) c.newInstance(args)).show();
                        // This leaves only the constructor loop; if no constructor fits, nothing
                        // is shown.
                        break;
                    }
                }
                break;
            }
            case "js": {
                String[] parts = arg.split(",");
                // Uses the first WebView found depth-first in the screen's window.
                View web = find(current().getWindow().getDecorView(), android.webkit.WebView.class);
                Object bridge = ((ShadowWebView) shadowOf((android.webkit.WebView) web)).getJavascriptInterface("js");
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(parts[0]) && m.getParameterCount() == parts.length - 1) {
                        Object[] args = new Object[parts.length - 1];
                        for (int a = 0; a < args.length; a++) {
                            Class<?> type = m.getParameterTypes()[a];
                            // Unlike broadcast values, int arguments here are plain numbers such
                            // as 5 with no "i:" prefix; the first public method with that name and
                            // argument count is called.
                            args[a] = type == int.class ? Integer.valueOf(parts[a + 1])
                                    : type == boolean.class ? Boolean.valueOf(parts[a + 1]) : parts[a + 1];
                        }
                        m.invoke(bridge, args);
                        break;
                    }
                }
                break;
            }
            case "pick": {
                // The newest request still waiting, as collected by settle.
                ShadowActivity.IntentForResult request = asked.peek();
                if (request == null) throw new IllegalStateException("no request for a result to answer");
                File picked = new File(arg).getAbsoluteFile();
                Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Intent data = null;
                if (output != null) {
                    // The uri's path is taken as a file path, as it is for a file: uri, and the
                    // picked file is copied there, so the result carries no data.
                    File to = new File(output.getPath());
                    to.getParentFile().mkdirs();
                    Files.copy(picked.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    // Without EXTRA_OUTPUT, the picked file's uri comes back as the result's data.
                    data = new Intent().setData(Uri.fromFile(picked));
                }
                answer(request.intent, Activity.RESULT_OK, data);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        // Every step except wait lets the app run for 300 ms before it is recorded.
        settle(300);
    }

    /** A class by name; a name that starts with "." is in the app's package. */
    private static Class<?> app(String name) throws ClassNotFoundException {
        // For example, ".activitys.MainActivity" becomes
        // com.dalvetor.yijianzhuanfagongju.activitys.MainActivity.
        return Class.forName(name.startsWith(".") ? "com.dalvetor.yijianzhuanfagongju" + name : name);
    }

    private static Intent extras(Intent intent, String[] parts) {
        // parts[0] is the action or class name, so extras start at index 1; "b:hi" becomes the
        // bytes of "hi" in the platform's default charset.
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv[1].startsWith("i:")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(2)));
            } else if (kv[1].startsWith("b:")) {
                intent.putExtra(kv[0], kv[1].substring(2).getBytes());
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    private Object value(Class<?> type, String s) {
        // Returns null to reject a part for that parameter type. A String parameter takes any text
        // not shaped like another type's token, so "true", "i:3" and "activity" can never be
        // passed as Strings.
        boolean bool = s.equals("true") || s.equals("false");
        if (type == int.class) return s.startsWith("i:") ? Integer.valueOf(s.substring(2)) : null;
        if (type == boolean.class) return bool ? Boolean.valueOf(s) : null;
        if (type == Activity.class) return s.equals("activity") ? current() : null;
        return type == String.class && !bool && !s.startsWith("i:") && !s.equals("activity") ? s : null;
    }

    /** Lets the app work for up to ms: the loopers run, started screens open, finished ones close. */
    private void settle(long ms) throws InterruptedException {
        // Runs at least one pass, even for 0 ms. Each pass advances the main looper's clock by 50
        // ms and then sleeps 50 ms of real time, so the looper never runs ahead of the wall clock.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Requests for a result made by the current screen are drained from its shadow and
            // pushed, so the newest comes first in asked.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
                asked.push(r);
            }
            // At most one started screen is taken per pass; an intent with no component, such as a
            // camera or gallery request, is only logged.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("started elsewhere: " + next);
                }
            } else if (next != null) {
                System.out.println("sent to another app: " + next);
            }
            // A finished screen is paused and stopped, its result goes to the screen below, and
            // only then is that screen resumed, so it sees the result before resuming, as on a
            // device.
            while (screens.size() > 1 && current().isFinishing()) {
                Activity done = screens.pop().pause().stop().get();
                answer(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                screens.peek().resume();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * This host's media scanner, as far as starting a camera needs it: Android asks it for a content
     * uri of a file given as EXTRA_OUTPUT; here a file is known under its own uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any call with the file uri of the given path under EXTRA_STREAM, whatever the
         * method name.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Hands the result to the current screen for its latest request of that intent, if it asked for one. */
    private void answer(Intent request, int code, Intent data) {
        for (ShadowActivity.IntentForResult r : asked) {
            // Requests are compared by filterEquals, which ignores extras; a screen started
            // without a request for a result finds no match, so nothing is delivered.
            if (r.intent.filterEquals(request)) {
                // The loop returns right after the removal, so the deque's iterator is not used
                // again after the change.
                asked.remove(r);
                shadowOf(current()).receiveResult(r.intent, code, data);
                return;
            }
        }
    }

    private View view(String idName) {
        // The name is looked up among the app's ids first, then among the platform's own ids.
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        if (id == 0) {
            id = current().getResources().getIdentifier(idName, "id", "android");
        }
        // A showing dialog is searched first, then a showing popup window, then the current
        // screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (v == null && popup != null && popup.isShowing()) v = popup.getContentView().findViewById(id);
        return v != null ? v : current().findViewById(id);
    }

    private static View find(View v, Class<?> type) {
        // Pre-order depth-first search in which the first match wins.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void record(int n, String step) throws Exception {
        // For example, step 3 "tap:ll_ws_bao" becomes 03-tap_ll_ws_bao; each run of other
        // characters becomes one underscore, and the name is cut to 40 characters.
        String name = String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9_]+", "_").replaceAll("(.{40}).*", "$1"));
        View root = current().getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        // At least 1x1, so a window not yet laid out still gives a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogShown) {
            View dv = dialog.getWindow().getDecorView();
            // A dialog has its own window outside the screen's decor view, so it is drawn on top,
            // centred.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            txt.println("screen: " + current().getClass().getName());
            dump(txt, root, "");
            if (dialogShown) {
                txt.println("dialog:");
                dump(txt, dialog.getWindow().getDecorView(), "");
            }
            txt.println("prefs: " + PreferenceManager.getDefaultSharedPreferences(current()).getAll());
            View web = find(root, android.webkit.WebView.class);
            if (web != null) {
                txt.println("web view last loaded: " + shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
            }
            txt.println("latest toast: " + ShadowToast.getTextOfLatestToast());
            txt.print("ACache:");
            // Cache file names are URL-decoded to get the key, and only values of at most 100
            // characters are printed.
            String[] keys = new File(current().getCacheDir(), "ACache").list();
            for (String key : keys == null ? new String[0] : keys) {  // a short value with its key
                String value = ACache.get(current()).getAsString(URLDecoder.decode(key, "UTF-8"));
                txt.print(" " + key + (value != null && value.length() <= 100 ? "=" + value : ""));
            }
            txt.println();
            txt.println("home title: " + MainActivity.index_top_msg + ", prompts: " + MyApplication.getInstance().getPrompts());
        }
        System.out.println("step " + name + " -> " + current().getClass().getSimpleName());
    }

    private static void dump(PrintWriter txt, View v, String indent) {
        // Hidden views are left out together with their whole subtree.
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            // Ids with no resource entry, such as generated ones, throw here and are printed
            // without a name.
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        txt.println(indent + v.getClass().getSimpleName() + id + text + (v.isSelected() ? " [selected]" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(txt, ((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}

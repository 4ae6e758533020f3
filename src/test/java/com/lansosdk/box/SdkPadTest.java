/*
 * Robolectric tests that run LanSong pads and layers on the JVM, each test against a fresh
 * temporary folder. setUp points the SDK's temp dir at that folder, loads the native libraries
 * through LoadLanSongSdk and writes a 64-byte file of zeros as the input path that every test
 * opens. The pad test checks that starting fails without leaving output and pins three bitrate
 * values. The layer tests check transforms and filter switching, and that waitInit returns once
 * init has run.
 */
package com.lansosdk.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.videoeditor.LoadLanSongSdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * Pads, layers and filters and the bitrate rule. The layer tests play the pad's render thread:
 * init, drawFBO and draw in its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private String video;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LanSoEditorBox.setTempFileDir(tmp.getRoot().getPath());
        LoadLanSongSdk.loadLibraries();
        video = tmp.newFile("in.mp4").getPath();
        java.nio.file.Files.write(new File(video).toPath(), new byte[64]);
    }

    @Test
    public void padsStopAtTheUnlicensedProbe() throws Exception {
        String out = tmp.getRoot() + "/out.mp4";
        DrawPadVideoRunnable pad = new DrawPadVideoRunnable(context, video, 480, 480, 0, new LanSongDenoiseFilter(), out);
        // Both pads must refuse to start on this input: startDrawPad returns false and the pad
        // reports that it is not running.
        assertFalse(pad.startDrawPad());
        assertFalse(pad.isRunning());
        // Release and stop are still called on pads that never started, so these calls must not
        // throw in that state.
        pad.releaseDrawPad();
        DrawPadTwoVideoExecute two = new DrawPadTwoVideoExecute(context, video, video, 480, 480, 1000000, out);
        assertFalse(two.startDrawPad(true));
        two.stopDrawPad();
        // A failed start leaves no output file behind at the given path.
        assertFalse(new File(out).exists());
        // The pad's bitrate floor: raised to the suggestion, never lowered.
        assertEquals(3072000, DrawPadVideoRunnable.checkSuggestBitRate(1920 * 1080, 2000000));
        assertEquals(5000000, DrawPadVideoRunnable.checkSuggestBitRate(1920 * 1080, 5000000));
        // Worked numbers: 1920×1080 is 2073600 pixels and suggests 3072000, so 2000000 is raised
        // and 5000000 is kept. 1280×720 is 921600 pixels and suggests 2560000.
        assertEquals(2560000, DrawPadVideoRunnable.getSuggestBitRate(1280 * 720));
    }

    @Test
    public void videoLayerTransformsBlurAndFilters() {
        VideoLayer layer = new VideoLayer(context, null, video, 640, 360, 480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY);
        layer.init();
        layer.setPosition(100, 50);
        assertEquals(100, layer.getPositionX(), 0.01);
        assertEquals(50, layer.getPositionY(), 0.01);
        layer.setScale(0.5f);
        // getScaleX and getScaleY return pixel sizes, not factors: the 640×360 video fitted to the
        // 480-wide pad is 480×270, and half of that gives 240×135.
        assertEquals(240, layer.getScaleX(), 0.01);
        assertEquals(135, layer.getScaleY(), 0.01);
        layer.setRotate90();
        // Signals a frame on the layer's own texture before the first drawFBO, as the pad's
        // decoding side would.
        layer.onFrameAvailable(layer.getVideoTexture());
        layer.drawFBO();
        // The filter id with no filter list set, which the later asserts compare against.
        int plain = layer.getLastFilterID();
        layer.switchFilterList(new ArrayList(Arrays.asList(new LanSongDenoiseFilter(), new LanSongSkinDetectFilter())));
        layer.setBackgroundBlurFactor(2f);
        layer.drawFBO();
        layer.draw();
        // With the two-filter list and the blur set, the last filter drawn is a different one.
        assertNotEquals(plain, layer.getLastFilterID());
        layer.switchFilterList(null);
        layer.drawFBO();
        // A null list drops the filters and brings back the same id as before, so switching can be
        // undone.
        assertEquals(plain, layer.getLastFilterID());
        layer.release();
    }

    @Test
    public void overlayLayersInitWithoutMissingTheirSignal() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Layer[] layers = {
                new BitmapLayer(bmp, 480, 480, new GPUImageFilter(), DrawPadUpdateMode.ALL_VIDEO_READY),
                new YUVLayer(context, 4, 2, 480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new ViewLayer(480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new TwoVideoLayer(context, null, video, video, 640, 360, 480, 480, DrawPadUpdateMode.ALL_VIDEO_READY),
                new CanvasLayer(480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new DataLayer(16, 16, 480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new MVLayer(video, video, true, false, 480, 480, DrawPadUpdateMode.ALL_VIDEO_READY),
                new CameraLayer(context, false, 480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
                new GifLayer(video, 480, 480, null, DrawPadUpdateMode.ALL_VIDEO_READY),
        };
        for (Layer layer : layers) {
            layer.init();
            // waitInit runs on its own thread, so a layer that never signals its init hangs only
            // that thread and not the test.
            Thread waiter = new Thread(layer::waitInit);
            waiter.start();
            // The two-second join bounds the wait. A waiter that is still alive means waitInit
            // missed the signal sent by init, and the assert fails with the layer's class name.
            waiter.join(2000);
            assertFalse(layer.getClass().getSimpleName(), waiter.isAlive());
            // Each layer must then also take a scale, one drawFBO and draw pass, and a release
            // without throwing, even with null filters and the 64-byte file as its media.
            layer.setScale(0.5f);
            layer.drawFBO();
            layer.draw();
            layer.release();
        }
    }
}

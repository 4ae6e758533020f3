/*
 * Runs the video SDK end to end as an app would and prints each step's result with show() instead
 * of asserting. It prepares an output directory, loads and starts the SDK, runs device checks and
 * a bitrate suggestion, then runs audio concat, insert, line recording, frame info and two draw
 * pads. It then stops the SDK and removes its temp directory. The input files are generated by
 * audio(), and the order of calls matters: libraries are loaded before initSo, and unInitSo comes
 * before the temp dir is deleted.
 */
package com.lansosdk;

import android.app.Application;
import android.content.Context;
import android.media.MediaFormat;

import com.lansosdk.box.AudioInsertManager;
import com.lansosdk.box.AudioLine;
import com.lansosdk.box.DrawPadTwoVideoExecute;
import com.lansosdk.box.DrawPadVideoRunnable;
import com.lansosdk.box.FrameInfo;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.box.LanSongDenoiseFilter;
import com.lansosdk.videoeditor.AudioConcat;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LoadLanSongSdk;
import com.lansosdk.videoeditor.SDKFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Example run of the video SDK as an app would call it (mvn -B test -Dtest=SdkExample). Audio
 * files are raw samples that Robolectric's extractor serves as one AAC track; the native engine
 * is the unlicensed stand-in, so its steps report a refusal. Output goes to target/sdk-example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {

    private static String audio(File dir, String name, int rate, int channels, int ms) throws Exception {
        File f = new File(dir, name);
        // The size is rate × channels × 2 bytes × ms / 1000. For 500 ms that is 22,050 bytes mono
        // at 22050 Hz and 88,200 bytes stereo at 44100 Hz.
        byte[] samples = new byte[rate * channels * 2 * ms / 1000];
        for (int i = 0; i < samples.length; i += 2) {
            // Every 16-bit sample gets a high byte ramping 0 to 63 and a low byte of 0, so the
            // data is not silent.
            samples[i + 1] = (byte) (i / 2 % 64);
        }
        Files.write(f.toPath(), samples);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels);
        // The duration is set directly from ms, in microseconds.
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), format, samples);
        return f.getPath();
    }

    private static void show(String step, Object result) {
        System.out.println("[SdkExample] " + step + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File("target/sdk-example").getAbsoluteFile();
        // Output from an earlier run is removed before the directory is made again.
        SDKFileUtils.deleteDir(dir);
        dir.mkdirs();
        LanSoEditorBox.setTempFileDir(dir.getPath() + "/tmp");

        LoadLanSongSdk.loadLibraries();
        LanSoEditor.initSo(context, "yijianzhuanfagongju_LansoSDK.key");
        show("temp dir", LanSoEditorBox.getTempFileDir());
        show("camera usable", LanSoEditorBox.cameraIsCanUse());
        show("microphone usable", LanSoEditorBox.checkMicPermission(context));
        // The first argument is the pixel count, 1280 × 720 = 921,600, and the second is 1,000,000
        // bit/s.
        show("bitrate for 1280x720 at 1 Mbit/s", DrawPadVideoRunnable.checkSuggestBitRate(1280 * 720, 1000000));

        String mono = audio(dir, "mono.m4a", 22050, 1, 500);
        String stereo = audio(dir, "stereo.m4a", 44100, 2, 500);
        AudioConcat concat = new AudioConcat(context);
        concat.addAudio(mono);
        concat.addAudio(stereo);
        String joined = concat.executeAudioConcat();
        show("audio concat (decoded, re-encoded)", joined + ", " + new File(joined).length() + " bytes");
        concat.release();

        AudioInsertManager insert = new AudioInsertManager(context);
        insert.addMainAudio(stereo, false);
        insert.addSubAudio(mono, 100, -1, 1.0f, 0.5f);
        String mixed = insert.start();
        // The mix is refused by the engine, so this prints whether the returned path exists, not a
        // file size.
        show("audio insert (engine mix)", mixed + " exists: " + new File(mixed).exists());
        insert.release();

        AudioLine line = new AudioLine(2, 44100, 64000);
        line.start();
        // Twenty full frames are pushed, so the printed length is 20 × 4096 = 81,920 bytes if each
        // frame adds 4096 bytes as SdkAudioTest checks.
        for (int i = 0; i < 20; i++) {
            line.pushAudioData(new byte[line.getFrameSize()]);
        }
        String recorded = line.stop();
        show("audio line", recorded + ", " + new File(recorded).length() + " bytes");

        show("frame info prepare", new FrameInfo(stereo).prepare());

        // The "video" input is a 100 ms stereo audio track under an .mp4 name. Both pads are given
        // this same file and the same output path.
        String video = audio(dir, "video.mp4", 44100, 2, 100);
        String out = dir + "/out.mp4";
        DrawPadVideoRunnable pad = new DrawPadVideoRunnable(context, video, 480, 480, 0, new LanSongDenoiseFilter(), out);
        show("video pad start", pad.startDrawPad());
        pad.releaseDrawPad();
        DrawPadTwoVideoExecute two = new DrawPadTwoVideoExecute(context, video, video, 480, 480, 1000000, out);
        show("two-video pad start", two.startDrawPad());
        two.releaseDrawPad();

        LanSoEditor.unInitSo();
        // The temp dir path is read back from the SDK, so this removes exactly the directory set
        // at the start.
        show("temp dir removed", SDKFileUtils.deleteDir(new File(LanSoEditorBox.getTempFileDir())));
    }
}

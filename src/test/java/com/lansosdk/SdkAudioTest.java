/*
 * Checks the video SDK's Java side against a native engine that refuses its work: start and stop,
 * temp-dir and file helpers, camera and microphone checks, AudioConcat, AudioInsertManager,
 * AudioLine and FrameInfo. Before each test, setUp points the SDK temp dir at a fresh
 * TemporaryFolder and loads the libraries. audio() writes raw 16-bit samples to a file and
 * registers them with Robolectric's MediaExtractor as one track, so the SDK can decode them.
 */
package com.lansosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;

import com.lansosdk.box.AudioInsertManager;
import com.lansosdk.box.AudioLine;
import com.lansosdk.box.BoxVideoEditor;
import com.lansosdk.box.FrameInfo;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.videoeditor.AudioConcat;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LoadLanSongSdk;
import com.lansosdk.videoeditor.SDKFileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Video SDK start, utilities, audio jobs and frame info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp() {
        dir = tmp.getRoot().getPath();
        LanSoEditorBox.setTempFileDir(dir);
        LoadLanSongSdk.loadLibraries();
    }

    /** An audio file as Robolectric's extractor serves it: one track of raw samples. */
    static String audio(String path, int rate, int channels, byte[] samples) throws IOException {
        Files.write(new File(path).toPath(), samples);
        MediaFormat f = MediaFormat.createAudioFormat("audio/mp4a-latm", rate, channels);
        // Duration in microseconds for 16-bit samples: bytes × 1,000,000 / (rate × channels × 2).
        // For example, 4 bytes at 8000 Hz mono gives 4,000,000 / 16,000 = 250.
        f.setLong(MediaFormat.KEY_DURATION, samples.length * 1000000L / (rate * channels * 2));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), f, samples);
        return path;
    }

    @Test
    public void startStaysUnlicensedAndTempDirIsRemoved() throws Exception {
        LanSoEditor.initSo(RuntimeEnvironment.getApplication(), "yijianzhuanfagongju_LansoSDK.key");
        // After initSo with the key file, the engine still returns -1 for "-version".
        assertEquals(-1, new BoxVideoEditor().executeVideoEditor(new String[]{"-version"}));
        LanSoEditor.unInitSo();
        new File(dir, "a/b").mkdirs();
        new FileOutputStream(new File(dir, "a/b/x.pcm")).close();
        // deleteDir removes nested directories and files and returns true. On a directory that no
        // longer exists it returns false.
        assertTrue(SDKFileUtils.deleteDir(new File(dir)));
        assertFalse(new File(dir).exists());
        assertFalse(SDKFileUtils.deleteDir(new File(dir)));
    }

    @Test
    public void utilitiesAndDeviceChecks() throws Exception {
        LanSoEditorBox.setTempFileDir(dir + "/box");
        // getTempFileDir adds a trailing slash, and setting the directory also creates it.
        assertEquals(dir + "/box/", LanSoEditorBox.getTempFileDir());
        assertTrue(new File(dir, "box").isDirectory());
        String empty = tmp.newFile("e").getPath();
        String full = audio(dir + "/f.m4a", 8000, 1, new byte[4]);
        assertTrue(LanSoEditorBox.fileExist(full));
        // fileExist accepts the written file. One empty file among the paths makes filesExist
        // false.
        assertFalse(LanSoEditorBox.filesExist(new String[]{full, empty}));
        assertTrue(LanSoEditorBox.cameraIsCanUse());
        assertTrue(LanSoEditorBox.checkMicPermission(null));
        // By default the microphone check passes. A source whose reads return 0 bytes makes it
        // fail.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                return 0;
            }
        });
        assertFalse(LanSoEditorBox.checkMicPermission(null));
    }

    @Test
    public void audioConcatDecodesMixedFormatsAndEncodes() throws Exception {
        AudioConcat concat = new AudioConcat(null);
        // addAudio returns true for a file the extractor serves and false for a missing one, which
        // is not added.
        assertTrue(concat.addAudio(audio(dir + "/a.m4a", 22050, 1, new byte[]{1, 0, 2, 0})));
        assertTrue(concat.addAudio(audio(dir + "/b.m4a", 44100, 2, new byte[]{3, 0, 4, 0})));
        assertFalse(concat.addAudio(dir + "/none.m4a"));
        String out = concat.executeAudioConcat();
        // 2 mono samples at 22050 Hz become 4 stereo frames at 44100 Hz, then the stereo frame.
        assertArrayEquals(new byte[]{1, 0, 1, 0, 1, 0, 1, 0, 2, 0, 2, 0, 2, 0, 2, 0, 3, 0, 4, 0},
                Files.readAllBytes(new File(out).toPath()));
        concat.release();

        AudioConcat same = new AudioConcat(null);
        same.addAudio(audio(dir + "/c.m4a", 44100, 2, new byte[4]));
        same.addAudio(audio(dir + "/d.m4a", 44100, 2, new byte[4]));
        // Two inputs already in the same format go to the engine, and its refusal leaves no output
        // file.
        assertFalse(new File(same.executeAudioConcat()).exists()); // the engine's concat refused

        // A temp dir whose parent is missing is not made, so the joined pcm cannot be written.
        LanSoEditorBox.setTempFileDir(dir + "/no/such");
        AudioConcat failed = new AudioConcat(null);
        // a.m4a and b.m4a were registered with the extractor earlier in this test, so they are
        // still accepted.
        assertTrue(failed.addAudio(dir + "/a.m4a"));
        assertTrue(failed.addAudio(dir + "/b.m4a"));
        assertNull(failed.executeAudioConcat());
    }

    @Test
    public void audioInsertEndsAtTheEngineAndAudioLineWritesItsFile() throws Exception {
        AudioInsertManager aim = new AudioInsertManager(null);
        // The main track is 2000 bytes at 1000 Hz mono, which is 1,000,000 µs long. On its own it
        // cannot start, and start returns null.
        assertTrue(aim.addMainAudio(audio(dir + "/main.m4a", 1000, 1, new byte[2000]), false));
        assertFalse(aim.canStart());
        assertNull(aim.start());
        assertTrue(aim.addSubAudio(audio(dir + "/sub.m4a", 1000, 1, new byte[400]), 500, -1, 1f, 1f));
        // The 200 ms sub track is accepted at 500 and refused at 1500, the main track being 1 s
        // long.
        assertFalse(aim.addSubAudio(dir + "/sub.m4a", 1500, -1, 1f, 1f));
        // start returns an output path even though the engine's refusal means no file is written
        // there.
        String out = aim.start();
        assertNotNull(out);
        assertFalse(new File(out).exists()); // the engine's mix and encode refused
        aim.release();

        AudioLine line = new AudioLine(2, 44100, 64000);
        line.start();
        // Pushes shorter than getFrameSize are dropped. Each full frame adds 4096 bytes to the
        // file, so three frames give 12,288 bytes.
        line.pushAudioData(new byte[100]);  // not a frame: dropped
        for (int i = 0; i < 3; i++) {
            line.pushAudioData(new byte[line.getFrameSize()]);
        }
        String m4a = line.stop();
        assertEquals(3 * 4096, new File(m4a).length());
        // A start after stop records to a new path and leaves the first file at its length.
        line.start(); // a second recording after stop goes to a new file
        line.pushAudioData(new byte[line.getFrameSize()]);
        String again = line.stop();
        assertNotEquals(m4a, again);
        assertEquals(4096, new File(again).length());
        assertEquals(3 * 4096, new File(m4a).length());
    }

    @Test
    public void frameInfoReachesTheEngineAndIsRefused() throws Exception {
        // The source holds only an audio track, and prepare fails with a frame size of 0. A path
        // that does not exist also fails.
        FrameInfo info = new FrameInfo(audio(dir + "/v.mp4", 8000, 1, new byte[8]));
        assertFalse(info.prepare());
        assertEquals(0, info.getVideoFrameSize());
        assertFalse(new FrameInfo(dir + "/none.mp4").prepare());
    }
}

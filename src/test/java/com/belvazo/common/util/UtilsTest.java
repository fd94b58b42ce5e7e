/*
 * Tests three helpers. ChannelUtil reads the channel from a marker entry in the APK zip, AudioUtil
 * takes transient music focus and gives it back with the same listener, and LogUtil writes under
 * the sqsdk tag only while isShowLog is on.
 */
package com.belvazo.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a zip in the temporary folder with empty entries, since only entry names matter, and
     * returns its path to use as sourceDir.
     */
    private String apk(String... entries) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.closeEntry();
            }
        }
        return f.getAbsolutePath();
    }

    @Test
    public void channelFromApkMarkerEntry() throws Exception {
        // From the marker META-INF/info-sdk-12-34 the channel sdk-12-34 is read; without a marker
        // the result is empty.
        app.getApplicationInfo().sourceDir = apk("classes.dex", "META-INF/info-sdk-12-34");
        assertEquals("sdk-12-34", ChannelUtil.getChannelFromApk(app));
        app.getApplicationInfo().sourceDir = apk("classes.dex");
        assertEquals("", ChannelUtil.getChannelFromApk(app));
    }

    @Test
    public void audioFocusTakenAndGivenBack() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioUtil util = new AudioUtil(app);
        // false requests AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC; true abandons focus with the
        // same listener object.
        util.controlMusic(false);
        ShadowAudioManager.AudioFocusRequest r = shadowOf(am).getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, r.durationHint);
        assertEquals(AudioManager.STREAM_MUSIC, r.streamType);
        util.controlMusic(true);
        assertSame(util.listener, shadowOf(am).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void logsOnlyWhenSwitchedOn() {
        LogUtil.isShowLog = true;
        LogUtil.e("on");
        LogUtil.isShowLog = false;
        LogUtil.e("off");
        // isShowLog is restored before asserting because it is static and other tests log too.
        LogUtil.isShowLog = true;
        assertEquals(1, ShadowLog.getLogsForTag("sqsdk").size());
        assertEquals("on", ShadowLog.getLogsForTag("sqsdk").get(0).msg);
    }
}

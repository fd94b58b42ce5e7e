/*
 * Robolectric tests of YSDKCore as the host drives it. They cover starting the shell and its
 * reports, an init that waits for an activity, and cold and warm launch tracking by
 * AppLifecycleMonitor. They also check the getters for app ids, URLs, installed platforms and the
 * secret key. Each test begins from reset(). Some tests clear singletons or static fields by
 * reflection with set() to stage a state, such as time already spent in the background.
 */
package com.tencent.ysdk.shell.framework;

import static com.tencent.ysdk.shell.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.LoginUiImpl;
import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.MsgBox;
import com.tencent.ysdk.shell.SandboxConfig;
import com.tencent.ysdk.shell.SharedPrefs;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import stubs.YsdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class YSDKCoreTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void hostStartsTheShell() throws Exception {
        startShell();
        YSDKCore core = YSDKCore.getInstance();
        assertTrue(core.isSdkInitialized());
        assertEquals(1, core.getAntiAddictionSwitch());
        assertTrue(ModuleManager.getInstance().getModule("msgBox") instanceof MsgBox);
        assertTrue(YSDKLoginManager.getInstance().getLoginUi() instanceof LoginUiImpl);
        waitForReport("YSDK_System_Init");
        Map<String, String> init = YsdkEndpoints.reportsOf("YSDK_System_Init").get(0);
        assertNotNull(init.get("init_time_7"));
        assertEquals("2.0.9", init.get("sdk_version"));
        waitForReport("YSDK_Plugin_Report");
        // The browser manager is awaited before QbSdk is checked, so the minimum core version and
        // the private-classloader setting must already have been handed over by then.
        waitFor(WebBrowserManager::isReady);
        assertEquals(45912, QbSdk.coreMinVersion);
        assertEquals(true, QbSdk.settings.get("use_private_classloader"));
    }

    @Test
    public void initWithoutActivityWaitsForOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YSDKCore core = YSDKCore.getInstance();
        // No activity is known yet, so init(true) must not complete initialization.
        core.initWithPlugin(app, null);
        core.init(true);
        assertFalse(core.isSdkInitialized());
        // The first activity created afterwards becomes current, and a second init(true) then
        // completes.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(act, core.getCurrentActivity());
        core.init(true);
        assertTrue(core.isSdkInitialized());
    }

    /** A cold start is reported cold, later, and starts no session; a minute away is a warm launch. */
    @Test
    public void warmLaunchAfterAMinuteAway() throws Exception {
        String before = AppLifecycleMonitor.getSessionId();
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        // init() runs before any activity exists and onCreate supplies one afterwards, an order
        // YSDKApi accepts.
        YSDKApi.init();
        YSDKApi.onCreate(c.get());
        drainPool();
        c.start().resume();
        assertTrue(AppLifecycleMonitor.isForeground());
        // The first foreground after a cold start keeps the session id it had before.
        assertEquals(before, AppLifecycleMonitor.getSessionId());
        // The launch report, typed cold, is sent only once DelayReport.DELAY_MS of looper time has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DelayReport.DELAY_MS));
        waitForReport("YSDK_System_Launch");
        assertEquals("cold", YsdkEndpoints.reportsOf("YSDK_System_Launch").get(0).get("launchType"));
        String session = AppLifecycleMonitor.getSessionId();
        c.pause().stop();
        assertFalse(AppLifecycleMonitor.isForeground());
        set(AppLifecycleMonitor.class, "lastBackgroundTime", System.currentTimeMillis() - 61_000);
        c.start().resume();
        assertTrue(AppLifecycleMonitor.isForeground());
        assertNotEquals(session, AppLifecycleMonitor.getSessionId());
        assertEquals(32, AppLifecycleMonitor.getSessionId().length());
        waitFor(() -> YsdkEndpoints.reportsOf("YSDK_System_Launch").stream().anyMatch(r -> "warm".equals(r.get("launchType"))));
    }

    @Test
    public void shortAbsenceIsNoWarmLaunch() throws Exception {
        ActivityController<Activity> c = startShell();
        String session = AppLifecycleMonitor.getSessionId();
        c.pause().stop();
        set(AppLifecycleMonitor.class, "lastBackgroundTime", System.currentTimeMillis() - 30_000);
        c.start().resume();
        assertEquals(session, AppLifecycleMonitor.getSessionId());
    }

    @Test
    public void gettersAnswerFromConfigManifestAndPackages() throws Exception {
        startShell();
        YSDKCore core = YSDKCore.getInstance();
        // The ids and URL are expected from the test setup's configuration.
        assertEquals("1000001", core.getQqAppId());
        assertEquals("wx0000000000000001", core.getWxAppId());
        assertEquals("1000001", core.getOfferId());
        assertEquals("http://ysdk.gamesdk.example", core.getSdkUrl());
        assertFalse(core.isTestEnvironment());
        assertEquals("com.belvazo", core.getPackageName());
        // WeChat counts as installed only once a com.tencent.mm package is added to the shadow
        // package manager.
        assertFalse(core.isPlatformInstalled(ePlatform.WX));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        assertTrue(core.isPlatformInstalled(ePlatform.WX));
        // The version is that package's versionName; QQ, with no package, gives an empty string
        // rather than null.
        assertEquals("8.0.1", core.getPlatformAppVersion(ePlatform.WX));
        assertEquals("", core.getPlatformAppVersion(ePlatform.QQ));
        SandboxConfig.setSecretKey("sk");
        assertEquals("sk", core.getSecretKey());
    }

    @Test
    public void storedTestDomainWinsAndMeansTestEnvironment() throws Exception {
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // A stored ysdktest.qq.com domain overrides the configured URL and marks the test
        // environment.
        SharedPrefs.put("key_debug_http_domain", "https://ysdktest.qq.com");
        assertEquals("https://ysdktest.qq.com", YSDKCore.getInstance().getSdkUrl());
        assertTrue(YSDKCore.getInstance().isTestEnvironment());
        SharedPrefs.put("key_debug_http_domain", "https://elsewhere.example");
        set(YSDKCore.class, "instance", null);
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        assertEquals("http://ysdk.gamesdk.example", YSDKCore.getInstance().getSdkUrl());
    }
}

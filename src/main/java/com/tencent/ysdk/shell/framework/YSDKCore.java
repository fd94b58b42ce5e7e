/*
 * Central singleton holding the SDK's Application, current activity, config values and init state,
 * and forwarding activity lifecycle events to the SDK managers. Calls come in order:
 * setApplication (through AppLifecycleMonitor or initWithPlugin), then onCreate from the first
 * created activity to load config once, then onResume to track the visible activity. init then
 * runs the timed initCore sequence and sets sdkInitialized. Until that flag is set, handleIntent,
 * onPause and onDestroy do nothing and onResume only records the activity. Most identifiers and
 * tokens are delegated to ConfigReader and SdkConfigManager.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.nativeinfo.NativeSoInfo;
import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.AdManager;
import com.tencent.ysdk.shell.ActivityLifecycleDispatcher;
import com.tencent.ysdk.shell.BackgroundTaskExecutor;
import com.tencent.ysdk.shell.CloudSettingsManager;
import com.tencent.ysdk.shell.ConfigReader;
import com.tencent.ysdk.shell.DeviceInfoUtils;
import com.tencent.ysdk.shell.SdkStateDispatcher;
import com.tencent.ysdk.shell.LoginInfo;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.LoginReporter;
import com.tencent.ysdk.shell.LoginUiImpl;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.ModuleManager;
import com.tencent.ysdk.shell.PackageUtils;
import com.tencent.ysdk.shell.SdkBootstrap;
import com.tencent.ysdk.shell.SdkStateEvent;
import com.tencent.ysdk.shell.SharedPrefs;
import com.tencent.ysdk.shell.ThreadPool;
import com.tencent.ysdk.shell.UserTipsManager;
import com.tencent.ysdk.shell.WXApiHelper;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class YSDKCore
{
  /**
   * volatile lets getInstance's double-checked lock publish a fully built instance to other
   * threads.
   */
  private static volatile YSDKCore instance = null;
  /**
   * Static so the thread-pool report in initCore sends the same start time that init_time_7 is
   * measured from.
   */
  private static long initStartTime = 0;
  private       String              customPackageName;
  private       boolean             sdkUiEnabled = true;
  /**
   * 是否初始化完成
   */
  private       boolean             sdkInitialized = false;
  
  private       boolean             debugMode = false;
  private       boolean             debugLogEnabled = false;
  /**
   * Set by onCreate and onResume; init refuses to run while it is null, and the QbSdk setup passes
   * it as its activity.
   */
  private       Activity            currentActivity = null;
  private Application application = null;
  
  private String qqAppId  = "";
  private String wxAppId  = "";
  private String offerId  = "";
  
  /**
   * Makes onCreate read config only for the first activity of the process.
   */
  private       boolean             propertiesLoaded = false;
  /**
   * -1 until init reaches its end, then 1 or 0 from YSDK_ANTIADDICTION_SWITCH.
   */
  private       int                 antiAddictionSwitch = -1;
  /**
   * Stored even before init; initCore passes a true value on to DeviceInfoUtils once
   * sdkInitialized is set.
   */
  private       boolean             cloudPullEnabled = true;
  /**
   * Cached only when non-empty, so an empty result is worked out again on every getSdkUrl call.
   */
  private       String              cachedDomain;
  /**
   * Set by initWithPlugin; getPluginContext prefers its context over the Application.
   */
  private LoadedPluginInfo pluginInfo = null;
  public static final int pluginHostVersion = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
  
  private String iconGameActivityName;
  private String mainActivityName;

  private YSDKCore() {
  }
  
  /**
   * Only a test domain turns on debug mode, loads the debug config and shows the test-environment
   * tip. Debug logging then follows YSDK_DEBUG unless it is already on.
   */
  private void initDebugConfig() {
    String domain = this.getSdkUrl();
    if (this.isTestEnvironment()){
      ConfigReader.loadDebugConfig();
      this.debugMode = true;
      UserTipsManager.showTestEnvTip(domain);
      if (!this.debugLogEnabled) {
        this.debugLogEnabled = ConfigReader.getBoolean("YSDK_DEBUG", false);
      }
    }
  }
  
  /**
   * Reads one key from a properties file in the app's assets and returns it trimmed, closing the
   * stream in finally on every path. defaultValue is returned only when there is no context; a
   * missing or empty key, or an IOException, yields "".
   */
  private String readConfigFromAssets(String fileName, String key, String defaultValue) {
    Context ctx = this.getContext();
    if (ctx == null) {
      Logger.error("YSDK","readConfigFromFile context is null");
      return defaultValue;
    }
    InputStream is = null;
    try {
      String value = "";
      is = ctx.getResources().getAssets().open(fileName);
      Properties properties = new Properties();
      properties.load(is);
      value = properties.getProperty(key, "");
      if (value == null || 0 == value.length()) {
        Logger.debug("YSDK", "no key: " + key);
      } else {
        return value.trim();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return "";
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return "";
  }
  
  private void initLogger(Context ctx) {
    String level = this.readConfigFromAssets("ysdkconf.ini","YSDK_LOG_LEVEL",String.valueOf(1));
    String qqAppId = this.readConfigFromAssets("ysdkconf.ini","QQ_APP_ID","");
    Logger.init(ctx,qqAppId,level);
  }
  
  /**
   * Runs the init steps in a fixed order and records stage times in the stats map as init_time_1
   * to init_time_7. Each stage is the gap between two consecutive timestamps, and init_time_7 is
   * the total since initStartTime. Any throw goes up to initSdk and leaves sdkInitialized false if
   * it happens before the flag is set.
   */
  private void initCore(final Activity initActivity) {
    Logger.debug("YSDK_DOCTOR", "initInner");
    final Map<String, String> stats = new HashMap();
    long initTimeStart = System.currentTimeMillis();
    initStartTime = initTimeStart;
    this.initLogger(this.application);
    // 初始化耗时1
    long hotEnd = System.currentTimeMillis();
    long initTimeHot = hotEnd - initTimeStart;
    // Example: logger setup starting at 1,000 ms and ending at 1,012 ms records init_time_1 as
    // "12".
    stats.put("init_time_1", String.valueOf(initTimeHot));
    this.logDebug("STAT_INIT_TIME_HOT: " + String.valueOf(initTimeHot));
    // 初始化耗时2
    long configEnd = System.currentTimeMillis();
    long initTimeConfig = configEnd - hotEnd;
    stats.put("init_time_2", String.valueOf(initTimeConfig));
    this.logDebug("STAT_INIT_TIME_CONFIG: " + initTimeConfig);
    // readChannel sits between configEnd and serverGameEnd, so its cost is what init_time_3
    // records.
    SdkConfigManager.getInstance().readChannel(initActivity);
    // 初始化耗时3
    long serverGameEnd = System.currentTimeMillis();
    long initTimeServerGame = serverGameEnd - configEnd;
    stats.put("init_time_3", String.valueOf(initTimeServerGame));
    this.logDebug("STAT_INIT_TIME_SERVER_GAME: " + initTimeServerGame);
    // 初始化耗时4
    long permissionEnd = System.currentTimeMillis();
    long initTimePermission = permissionEnd - serverGameEnd;
    stats.put("init_time_4", String.valueOf(initTimePermission));
    this.logDebug("STAT_INIT_TIME_PERMISSION: " + initTimePermission);
    ModuleManager.getInstance().initModules();
    long moduleInitEnd = System.currentTimeMillis();
    logDebug("模块管理初始化: " + (moduleInitEnd - permissionEnd));
    // init_time_5 covers this config check, measured from moduleInitEnd.
    ModuleManager.getInstance().checkModuleConfig();
    // 初始化耗时5
    long moduleCheckEnd = System.currentTimeMillis();
    long initTimeModuleCheck = moduleCheckEnd - moduleInitEnd;
    stats.put("init_time_5", String.valueOf(initTimeModuleCheck));
    this.logDebug("各模块配置检查: " + initTimeModuleCheck);
    CloudSettingsManager.getInstance().pullCloudSettings(0);
    // Set after modules and the first cloud pull but before the background executor starts; from
    // here lifecycle callbacks treat the SDK as ready, and init can no longer be repeated.
    this.sdkInitialized = true;
    // setCloudPullEnabled passes the value to DeviceInfoUtils only once initialized, so calling it
    // now pushes a true value stored earlier.
    if (cloudPullEnabled)
      this.setCloudPullEnabled(true);
    BackgroundTaskExecutor.getInstance().start();
    // 初始化耗时6
    long cloudEnd = System.currentTimeMillis();
    long initTimeCloud = cloudEnd - moduleCheckEnd;
    stats.put("init_time_6", String.valueOf(initTimeCloud));
    this.logDebug("STAT_INIT_TIME_CLOUD: " + initTimeCloud);
    // 初始化耗时7
    stats.put("init_time_7", String.valueOf(System.currentTimeMillis() - YSDKCore.initStartTime));
    // Every stats entry, init_time_7 included, is written before this runnable is queued, so the
    // init report carries all seven values with the login result as it stands when the runnable
    // runs.
    ThreadPool.getInstance().runOnThreadPool(new Runnable() {
      @Override
      public void run()
      {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        LoginReporter.report("YSDK_System_Init", 0, ret.msg, ret.platform, ret.open_id, stats, YSDKCore.initStartTime, true);
      }
    });
    long uploadEnd = System.currentTimeMillis();
    logDebug("data upload: " + (uploadEnd - cloudEnd));
    // Fetches the device id at this point, timed into the debug log under the getOAID label.
    DeviceInfoUtils.getDeviceId();
    long oaidEnd = System.currentTimeMillis();
    logDebug("getOAID: " + (oaidEnd - uploadEnd));
    AdManager.getInstance().start();
    logDebug("ADManager: " + (System.currentTimeMillis() - oaidEnd));
    
    this.reportHotfixVersion();
    // Browser-core setup runs on the thread pool; an exception here is only logged and does not
    // affect sdkInitialized.
    ThreadPool.getInstance().runOnThreadPool(new Runnable()
    {
      public void run()
      {
        try
        {
          final int TBS_MIN_VERSION = 45912;
          QbSdk.setCoreMinVersion(TBS_MIN_VERSION);
          
          Bundle info = new Bundle();
          // 向TBS上报设备型号
          info.putString("model", DeviceInfoUtils.getModel());
          QbSdk.setUserID(YSDKCore.this.getContext(), info);
          HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("use_private_classloader", true);
          QbSdk.initTbsSettings(map);
          // onViewInitFinished notifies WebBrowserManager whether success is true or false.
          QbSdk.initX5Environment(YSDKCore.getInstance().getCurrentActivity(), new QbSdk.PreInitCallback()
          {
            public void onCoreInitFinished()
            {
            }
            
            public void onViewInitFinished(boolean success)
            {
              Logger.debug("YSDK_DOCTOR", "TBS X% init end");
              WebBrowserManager.onEngineReady();
            }
          });
          Logger.debug("YSDK_DOCTOR", "TBS X5 init");
        }
        catch (Exception e)
        {
          Logger.debug("TBS init err");
        }
      }
    });
  }
  
  private void logDebug(String message) {
    if (this.isDebugLogEnabled()) {
      Logger.debug("YSDK_INIT", message);
    }
  }

  // accessed only from within itself
  private synchronized void initSdk(Activity initActivity) {
    Logger.debug("YSDK_DOCTOR", "initSDK");
    // Catches every Throwable from initCore, logs it with its stack trace and returns normally, so
    // init goes on with its remaining steps after a failed setup. synchronized makes concurrent
    // callers on this instance wait their turn.
    try {
      this.initCore(initActivity);
    } catch (Throwable e) {
      Logger.error("YSDK_LOGIN", "YSDK初始化失败!!\n " + Log.getStackTraceString(e));
    }
  }

  /**
   * The unlocked null check is the fast path; the re-check under the class lock stops two threads
   * from each creating an instance.
   */
  public static YSDKCore getInstance() {
    if (instance == null) {
      synchronized (YSDKCore.class) {
        if (instance == null)
        {
          instance = new YSDKCore();
        }
      }
    }
    return instance;
  }
  
  /**
   * 上报热修复版本号
   */
  private void reportHotfixVersion()
  {
    // Sends the loaded plugin version with a fixed "ext" value as a YSDK_Plugin_Report event;
    // initCore calls it once, near its end.
    String plugin_ver = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
    String plugin_ext = "ext";
    Logger.debug("YSDK_PLUGIN", "reportHotfixEvent ver = " + plugin_ver + " , ext = " + plugin_ext);
    Map<String, String> map = new HashMap<String, String>();
    map.put("plugin_version", plugin_ver);
    map.put("plugin_ext", plugin_ext);
    LoginReporter.reportEvent("YSDK_Plugin_Report", 0, "report hotfix msg", map);
  }
  
  public void refreshCloudSettings()
  {
    CloudSettingsManager.getInstance().pullCloudSettings(0);
  }
  
  /**
   * type selects which ThreadPool looper is returned; getLooper and getHandlerLooper return the
   * same thing.
   */
  public Looper getLooper(int type)
  {
    return getHandlerLooper(type);
  }

  public Context getAppContext()
  {
    return getContext();
  }

  /**
   * Returns the same value as getSessionToken, the channel held by SdkConfigManager.
   */
  public String getChannel()
  {
    return getSessionToken();
  }

  public Looper getHandlerLooper(int type)
  {
    return ThreadPool.getInstance().getLooper(type);
  }
  
  /**
   * Maps WX, QQ and MyApp to their client package names and returns that package's installed
   * version. Any other platform, or a missing context, yields "".
   */
  public String getPlatformAppVersion(ePlatform platform)
  {
    Context ctx = this.getContext();
    if (ctx == null) {
      return "";
    }
    String packageName;
    if (platform == ePlatform.WX) {
      packageName = "com.tencent.mm";
    } else if (platform == ePlatform.QQ) {
      packageName = "com.tencent.mobileqq";
    } else {
      if (platform != ePlatform.MyApp) {
        return "";
      }
      packageName = "com.tencent.android.qqdownloader";
    }
    return PackageUtils.getInstalledVersion(ctx, packageName);
  }
  /**
   * Only logs; activity results are not passed on from here.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Logger.debug("YSDK_DOCTOR", "onActivityResult");
  }
  
  public void setApplication(Application app) {
    this.application = app;
  }

  /**
   * Registers the lifecycle monitor, which does nothing if it is already registered, and keeps the
   * plugin info for getPluginContext.
   */
  public void initWithPlugin(Application app, LoadedPluginInfo pInfo) {
    this.setApplication(app);
    AppLifecycleMonitor.registerLifecycle(app);
    this.pluginInfo = pInfo;
    Logger.error("YSDK_PLUGIN","init信息: com.tencent.ysdk.shell");
  }

  /**
   * Returns at once before init. Intents that WXApiHelper recognises as its callback stop there;
   * all others, including null, go to LoginManager.
   */
  public void handleIntent(Intent data)
  {
    if (!this.sdkInitialized){
      return;
    }
    Logger.debug("YSDK_DOCTOR", "handleIntent");
    boolean wxCallBack = WXApiHelper.getInstance().checkWXCallBack(data);
    if (!wxCallBack)
    {
      Logger.debug("YSDK_LOGIN_CORE", "handleIntent " + (data == null));
      LoginManager.getInstance().handleIntent(data);
    } else {
      Logger.debug("YSDK_LOGIN_CORE", "handleIntent wx share");
    }
  }

  /**
   * After a successful init, further calls only log. preInit and DeviceInfoUtils.init come before
   * the activity check, so they run on every call, including one that returns early because no
   * activity has been created or resumed yet.
   */
  public void init(boolean useDefaultUI){
    if (this.sdkInitialized){
      Logger.error("YSDK_INIT", "ysdk had init");
      return;
    }
    SdkBootstrap.getInstance().preInit();
    DeviceInfoUtils.init(this.application);
    if (this.currentActivity == null) {
      Logger.error("YSDK_DOCTOR", "YSDK init : activity is null");
      return;
    }
    this.sdkUiEnabled = useDefaultUI;
    YSDKLoginManager.getInstance().configLoginUi(new LoginUiImpl());
    // initSdk swallows failures, so the steps below still run when sdkInitialized is still false.
    this.initSdk(this.currentActivity);
    long tipsStart = System.currentTimeMillis();
    SdkStateDispatcher.getInstance().dispatch(new SdkStateEvent());
    if (this.isDebugLogEnabled()){
      UserTipsManager.showDebugLogTip();
    }
    UserTipsManager.fetchUserTips();
    this.logDebug("UserTips : " + (System.currentTimeMillis() - tipsStart));
    // The only place the switch is set, turning the -1 placeholder into 1 or 0.
    this.antiAddictionSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_SWITCH", false) ? 1 : 0;
    Log.d("YSDK", "onCreate end");
  }

  /**
   * Compares the fully qualified class name with the MAIN_ACTIVITY meta-data value; an empty name
   * matches no activity.
   */
  public boolean isMainActivity(Activity activity)
  {
    if (activity == null || TextUtils.isEmpty(mainActivityName))
      return false;
    return activity.getClass().getName().equals(mainActivityName);
  }
  
  public boolean isTokenValid(String token)
  {
    return SdkConfigManager.getInstance().isTokenValid(token);
  }
  
  /**
   * soName must be the full file name, because System.load needs an absolute path. For example,
   * "libfoo.so" loads nativeLibraryDir + "/libfoo.so".
   */
  public void loadNativeLibrary(String soName)
  {
    ApplicationInfo applicationInfo = getContext().getApplicationInfo();
    String soPath = applicationInfo.nativeLibraryDir + File.separator + soName;
    Logger.debug("YSDK", "soPath = " + soPath);
    System.load(soPath);
  }
  
  public void setCloudPullEnabled(boolean enable)
  {
    this.cloudPullEnabled = enable;
    if (this.sdkInitialized)
      DeviceInfoUtils.setCloudPullEnabled(enable);
  }

  public boolean isCurrentActivityAllowed() {
    Activity activity = this.currentActivity;
    if (activity == null) {
      return false;
    } else {
      return this.isActivityAllowed(activity);
    }
  }
  
  /**
   * With neither an icon-game nor a main activity name configured, every activity passes, null
   * included. Otherwise the class name must equal one of them: with main "com.a.Main" and no icon
   * name, only com.a.Main is allowed.
   */
  public boolean isActivityAllowed(Activity activity) {
    if (TextUtils.isEmpty(this.iconGameActivityName) && TextUtils.isEmpty(this.mainActivityName))
      return true;
    if (activity == null) {
      return false;
    }
    String name = activity.getClass().getName();
    if (name.equals(this.iconGameActivityName)) {
      return true;
    } else {
      return this.isMainActivity(activity);
    }
  }
  
  /**
   * Uses the same platform-to-package mapping as getPlatformAppVersion to report whether the
   * client is installed; unknown platforms and a missing context give false.
   */
  public boolean isPlatformInstalled(ePlatform platform)
  {
    Context ctx = getContext();
    if (ctx == null) {
      return false;
    }
    String packageName;
    if (platform == ePlatform.WX) {
      packageName = "com.tencent.mm";
    } else if (platform == ePlatform.QQ) {
      packageName = "com.tencent.mobileqq";
    } else {
      if (platform != ePlatform.MyApp) {
        return false;
      }
      packageName = "com.tencent.android.qqdownloader";
    }
    return PackageUtils.isInstalled(ctx, packageName);
  }
  
  public Activity getCurrentActivity()
  {
    return currentActivity;
  }
  
  public int getAntiAddictionSwitch()
  {
    return antiAddictionSwitch;
  }
  
  /**
   * An empty name is logged as an error but still stored, which makes isMainActivity false for
   * every activity.
   */
  public void setMainActivity(String mainActivity)
  {
    Logger.debug("YSDK", "mainActivity " + this.mainActivityName);
    if (TextUtils.isEmpty(mainActivity)) {
      Logger.error("YSDK", "setMainActivity null");
    }
    this.mainActivityName = mainActivity;
  }
  
  /**
   * Falls back to the Application's package name when no custom name is set.
   */
  public String getPackageName()
  {
    if (!TextUtils.isEmpty(customPackageName))
      return customPackageName;
    return getInstance().getContext().getPackageName();
  }
  
  /**
   * Always records the activity; config is loaded, and the app ids, offer id and icon-game
   * activity are read, only on the first call. ConfigReader.loadConfig must run before
   * initDebugConfig, because getSdkUrl may fall back to YSDK_URL from that config.
   */
  public void onCreate(Activity activity)
  {
    Logger.debug("YSDK_DOCTOR", "onCreate start");
    this.currentActivity = activity;
    Logger.debug("YSDK", activity.toString());
    if (!this.propertiesLoaded) {
      ConfigReader.loadConfig();
      final int flags = this.application.getApplicationInfo().flags;
      qqAppId = ConfigReader.getValue("QQ_APP_ID", "");
      wxAppId = ConfigReader.getValue("WX_APP_ID", "");
      offerId = ConfigReader.getValue("OFFER_ID", "");
      iconGameActivityName = ConfigReader.getValue("YSDK_ICON_GAME_ACTIVITY", "");
      initDebugConfig();

      Logger.debug("YSDK", "YSDK Version:" + this.getSdkVersion());
      Logger.debug("YSDK", "YSDK Host Version:" + pluginHostVersion);
      Logger.debug("YSDK", "YSDK TAG:" + this.getSdkTag());
      Logger.debug("YSDK", "YSDK SO:" + NativeSoInfo.e());
      this.propertiesLoaded = true;
    }
  }
  
  public Application getApplication()
  {
    return application;
  }
  
  public void onDestroy(Activity activity)
  {
    if (!this.sdkInitialized) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());
    ActivityLifecycleDispatcher.getInstance().onDestroy(activity);
  }
  
  public Context getContext()
  {
    return this.application;
  }
  
  /**
   * Ignored before init; after it, login, lifecycle listeners and the web browser are paused in
   * that order.
   */
  public void onPause(Activity activity)
  {
    if (!this.sdkInitialized) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "onPause:" + activity.toString());
    LoginManager.getInstance().onPause(activity);
    ActivityLifecycleDispatcher.getInstance().onPause(activity);
    WebBrowserManager.onPause();
  }
  
  public String getSessionToken()
  {
    return SdkConfigManager.getInstance().getChannel();
  }
  
  public void onResume(Activity activity)
  {
    // Recorded before the init check, so init() can find an activity while the SDK is not yet
    // ready.
    this.currentActivity = activity;
    if (!this.sdkInitialized) {
      return;
    }
    Logger.debug("YSDK_DOCTOR", "onResume:" + activity.toString());
    LoginManager.getInstance().onResume(activity);
    ActivityLifecycleDispatcher.getInstance().onResume(activity);
    WebBrowserManager.onResume();
  }
  
  /**
   * A debug domain from SharedPrefs is kept only if it equals one of the two fixed hosts checked
   * below. Anything else, including an empty value, is replaced by YSDK_URL from config, and the
   * result is cached once non-empty.
   */
  public String getSdkUrl()
  {
    if (!TextUtils.isEmpty(cachedDomain))
    {
        return cachedDomain;
    }
    Object domain = SharedPrefs.get("key_debug_http_domain", "");
    if (domain instanceof String)
    {
        cachedDomain = (String)domain;
    }
    if (!cachedDomain.equals("https://ysdk.qq.com") && !cachedDomain.equals("https://ysdktest.qq.com"))
        cachedDomain = ConfigReader.getValue("YSDK_URL", "");
    return cachedDomain;
  }
  
  public LoginInfo getLoginInfo()
  {
    return SdkConfigManager.getInstance().getLoginInfo();
  }
  
  public int getLoginType()
  {
    return SdkConfigManager.getInstance().getLoginType();
  }
  
  public String getPayToken()
  {
    return SdkConfigManager.getInstance().getPayToken();
  }
  
  public String getOfferId()
  {
    return this.offerId;
  }
  
  /**
   * Returns the plugin's own context when initWithPlugin supplied one that has a context,
   * otherwise the Application.
   */
  public Context getPluginContext()
  {
    if (pluginInfo != null && pluginInfo.mPluginContext != null){
        return pluginInfo.mPluginContext;
    }
    return getContext();
  }
  
  public String getQqAppId()
  {
    return qqAppId;
  }
  
  public String getSecretKey()
  {
    return SdkConfigManager.getInstance().getSecretKey();
  }
  
  public String getSdkTag()
  {
    return "Tag_YSDK_1.3.0.11_100";
  }
  
  public String getSdkVersion()
  {
    return "2.0.9";
  }
  
  public String getWxAppId()
  {
    return wxAppId;
  }
  
  public boolean isSdkUiEnabled()
  {
    return sdkUiEnabled;
  }
  
  public boolean isDebugLogEnabled()
  {
    return debugLogEnabled;
  }
  
  public boolean isDebugMode()
  {
    return debugMode;
  }
  
  public boolean isSdkInitialized()
  {
    return sdkInitialized;
  }
  
  /**
   * Any SDK url containing "test" counts as a test environment, which is what makes
   * initDebugConfig turn on debug mode.
   */
  public boolean isTestEnvironment() {
    String domain = this.getSdkUrl();
    return !TextUtils.isEmpty(domain) && domain.contains("test");
  }

}

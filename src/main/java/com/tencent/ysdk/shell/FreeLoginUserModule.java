/*
 * Runs the cloud-game login flow. At construction it registers an event listener with CgSdk and
 * initializes the SDK once. login(), loginWithLocalRecord() and loginInBackground() post messages
 * to handlers on two YSDKCore loopers, and each handler calls loginAsync. loginAsync routes
 * cgInfo's login mode through LoginModeRouter, and the outcome arrives on loginCallback. The
 * callback marks loginState finished, builds a FreeLoginRet and hands it to notifyLoginResult,
 * which stores it as the login record and forwards a copy to the UserListener. launch and
 * setCgInfo replace cgInfo and loginState, so they should run before a login is queued; most
 * getters read system properties reflectively and cache what they read.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 云游戏免登录模块实现
 */
public class FreeLoginUserModule extends BaseUserModule implements LoginService, LoginServiceExt {
    /**
     * Message codes for the two handlers; both end in loginAsync and differ only in which looper
     * runs it.
     */
    private static final int MSG_LOGIN = 1;
    private static final int MSG_LOGIN_IN_BACKGROUND = 2;
    /**
     * Created lazily on the first loginWith call that gets past the SDK init check.
     */
    private CgLoginChecker cgLoginChecker;
    private CgInfo cgInfo = new CgInfo();
    /**
     * Always built from the current cgInfo; launch and setCgInfo replace both together, swapping
     * loginState under the class lock that logout also uses.
     */
    private CgLoginState loginState = new CgLoginState(cgInfo); //云游戏登录态
    private CgEventParser cgEventParser = new CgEventParser();
    /**
     * Set to true only after register succeeds and init has been attempted, so a failed register
     * lets a later initCgSdkOnce call retry.
     */
    private AtomicBoolean cgRegistered = new AtomicBoolean(false);
    /**
     * Result of CgSdk init; loginWith and sendGameEvent refuse to call into the SDK while it is
     * false.
     */
    private AtomicBoolean cgSdkInitOk = new AtomicBoolean(false);
    /**
     * One worker thread, so parsed client-event tasks run one at a time in arrival order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private Handler loginHandler;
    private Handler bgLoginHandler;
    /**
     * Last result passed to notifyLoginResult; logout clears it and getLoginRecord then
     * substitutes a placeholder.
     */
    private UserLoginRet loginRet;
    private UserListener userListener;
    /**
     * Property values cached on first nonempty read; an empty read is retried on the next call.
     */
    private String platformId;
    private String cloudBizId;
    private String clientOpenId;
    private String clientOfferId;
    private String linkId;

    /**
     * Listener handed to CgSdk.register; only client events lead to work, while cloud and device
     * info are just logged.
     */
    protected CgSdkEvent cgEventListener = new CgSdkEvent() {
        @Override
        public void onClientEvent(String event) {
            Logger.debug("YSDK_CG_LOGIN",
                    "onClientEvent event is null " + (null == event));
            try {
                // Parsing happens on the SDK callback thread, so a parse exception is logged here
                // and nothing is queued; an exception from task.execute occurs later on the
                // executor thread, outside this try.
                CgEventTask task = cgEventParser.parse(event);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.execute();
                    }
                });
            } catch (Exception e) {
                Logger.error("YSDK_CG_LOGIN", e.getMessage());
            }
        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            Logger.debug("YSDK_CG_LOGIN",
                    "onCloudInfo cloudInfo is null " + (null == cloudInfo));
            // A null payload is ignored after logging.
            if (null == cloudInfo) {
                return;
            }

            String deviceId = cloudInfo.deviceId;
            String identity = cloudInfo.identity;
            Logger.debug("YSDK_CG_LOGIN", "onDeviceInfo: " + "deviceId= " + deviceId + "identity= " + identity);
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            Logger.debug("YSDK_CG_LOGIN",
                    "onDeviceInfo deviceInfo is null " + (null == deviceInfo));
            if (null == deviceInfo) {
                return;
            }

            String qimei = deviceInfo.qimei;
            String imei = deviceInfo.imei;
            String type = deviceInfo.type;
            String uevent = deviceInfo.uevent;
            String extra = deviceInfo.extra;
            Logger.debug("YSDK_CG_LOGIN", "onDeviceInfo: " + "qimei= " + qimei + "imei= " + imei + "type= " + type + "uevent= " + uevent + "extra= " + extra);
        }
    };

    /**
     * Runs on looper 0 and ignores any code other than MSG_LOGIN.
     */
    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_LOGIN) {
                Logger.debug("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    /**
     * Runs on looper 1 and ignores any code other than MSG_LOGIN_IN_BACKGROUND.
     */
    private class BgLoginHandler extends Handler {
        public BgLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_LOGIN_IN_BACKGROUND) {
                Logger.debug("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }

    /**
     * Receives the outcome of the routed login; both paths mark loginState finished before
     * notifying.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginFail(int flag, String msg) {
            loginState.setLoginFinished(true);
            // Failure results carry ret -1 and the caller's flag and message.
            FreeLoginRet freeLoginRet = new FreeLoginRet();
            freeLoginRet.ret = -1;
            freeLoginRet.flag = flag;
            freeLoginRet.msg = msg;
            notifyLoginResult(freeLoginRet);

            //上报登录失败
            Map<String, String> reserve = new HashMap<>();
            reserve.put("isCloudEnv", "1");
            LoginReporter.reportLogin(freeLoginRet.ret, "login fail", ePlatform.FreeLogin.val(),
                    freeLoginRet.open_id, reserve, System.currentTimeMillis() / 1000, true, LoginType.Default, "");
        }

        @Override
        public void onLoginSucc(CgLoginResult result) {
            Logger.info("onLoginSucc loginMode= " + result.getLoginMode() + " , cgInfo= " + result.getCgInfo().toString());
            loginState.setLoginFinished(true);
            // A success is still rejected when loginState is no longer valid; it becomes failure
            // 103102 and no success is notified.
            if (!loginState.isValid()) {
                onLoginFail(103102, "cgInfo is invalid");
                return;
            }

            FreeLoginRet freeLoginRet;
            // Branches on cgInfo's login mode, not on result.getLoginMode().
            if (PlatformSupport.isFreeLogin(cgInfo.getLoginMode())) {
                freeLoginRet = FreeLoginRet.fromFreeLoginInfo(result);
                Logger.debug("YSDK_CG_LOGIN", "freeLoginRet= " + freeLoginRet.toString());
                notifyLoginResult(freeLoginRet);
            } else if (PlatformSupport.isPlatformLogin(cgInfo.getLoginMode())) {
                FreeLoginRet platformLoginRet = new FreeLoginRet();
                platformLoginRet.ret = 0;
                // flag copies ret, so it is 0 here; this branch returns early and so skips
                // reportFreeLoginEvent.
                platformLoginRet.flag = platformLoginRet.ret;
                platformLoginRet.msg = "platform free login succ!";
                notifyLoginResult(platformLoginRet);
                return;
            } else {
                // For an unsupported mode, onLoginFail notifies and reports the failure, then a
                // ret -1, flag 8004 result also goes to reportFreeLoginEvent below.
                Logger.error("YSDK_CG_LOGIN", "not support this login mode " + cgInfo.getLoginMode());
                onLoginFail(8004, "not support this login mode " + cgInfo.getLoginMode());
                freeLoginRet = new FreeLoginRet();
                freeLoginRet.ret = -1;
                freeLoginRet.flag = 8004;
            }
            reportFreeLoginEvent(freeLoginRet, result.getBeginTime());
        }
    };

    public FreeLoginUserModule() {
        // Base module setup runs first. Both handlers must exist before any login() call, because
        // login only posts messages to them.
        super.initModule();
        Logger.debug("FreeLoginUserModule init start");
        Looper loginLooper = YSDKCore.getInstance().getLooper(0);
        loginHandler = new LoginHandler(loginLooper);
        loginLooper = YSDKCore.getInstance().getLooper(1);
        bgLoginHandler = new BgLoginHandler(loginLooper);
        initCgSdkOnce();
        Logger.debug("FreeLoginUserModule init finish");
    }

    /**
     * Returns "" when the property is missing (null) or the read throws; called only from
     * getCloudChannelId inside a cloud environment.
     */
    private String readCloudChannelId() {
        String result = "";
        try {
            String cloudChannelId = getSystemProperty("vendor.ysdk.channel", null);
            Logger.debug("YSDK_CG_LOGIN", "cloudChannelId= " + cloudChannelId);
            result = (null == cloudChannelId) ? result : cloudChannelId;
        } catch (Exception e) {
            Logger.error("YSDK_CG_LOGIN", "getCloudChannelIdInner exception " + e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * The default is "", so an unset property leaves platformId empty and the cache check reads
     * again on each call.
     */
    private String readCloudPlatformId() {
        String result = "";
        Logger.debug("YSDK_CG_LOGIN", "getCloudPlatformIdInner");
        if (!TextUtils.isEmpty(platformId)) {
            return platformId;
        }

        try {
            platformId = getSystemProperty("javaprop.platformid", "");
            Logger.debug("YSDK_CG_LOGIN", "platformId= " + platformId);
            result = (null == platformId) ? result : platformId;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Catches linkage errors as well as exceptions, since the SDK's native code may fail to load;
     * any failure yields false rather than propagating.
     */
    private synchronized boolean initCgSdk() {
        boolean initRet = true;
        try {
            CgSdk.getInstance().init();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            initRet = false;
            Logger.info("initCgSdk " + e.getMessage());
        }
        return initRet;
    }

    /**
     * 云游戏初始化注册
     */
    public void initCgSdkOnce() {
        Logger.debug("initCGSdk");
        // This is a plain read, not compareAndSet, and the flag is set only inside registerCgEvent
        // after register succeeds.
        if (cgRegistered.get()) {
            Logger.info("cgsdk had init");
            return;
        }
        registerCgEvent();
    }

    /**
     * 登录接口
     */
    private void loginAsync() {
        // Runs on a handler looper thread.
        Logger.debug("free login OK-loginAsync");
        Map<String, String> reserve = new HashMap<>();
        // With no cgInfo, result ret 1, flag 103102 is notified and no route is attempted.
        if (null == cgInfo) {
            Logger.error("YSDK_LOGIN", "cgInfo is null");
            FreeLoginRet freeLoginRet = new FreeLoginRet();
            freeLoginRet.ret = 1;
            freeLoginRet.flag = 103102;
            freeLoginRet.msg = "cgInfo is null";
            notifyLoginResult(freeLoginRet);
            return;
        } else {
            reserve.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        }

        ePlatform platform = cgInfo.getPlatform();

        //登录
        LoginModeRouter.route(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

        // This monitoring report runs as soon as login() returns, before the outcome arrives, and
        // only for free-login platforms.
        if (PlatformSupport.isFreeLogin(platform.val())) {
            //免登平台监控上报
            PlatformReporter.report(0, "1", platform);
        }
    }

    /**
     * 注册云游戏自定义事件
     */
    private void registerCgEvent() {
        Logger.debug("YSDK_CG_LOGIN", "registerCgEvent");
        // The listener is registered before init. If register throws, init is skipped and both
        // flags stay false. An init failure is caught inside initCgSdk, so cgRegistered still
        // becomes true and the init-result event is still sent.
        try {
            CgSdk.getInstance().register(cgEventListener);
            boolean initRet = initCgSdk();
            cgSdkInitOk.set(initRet);
            cgRegistered.set(true);
            sendCgInitResultEvent();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            Logger.info("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * ysdk初始化结果通知
     */
    private void sendCgInitResultEvent() {
        Logger.debug("YSDK_CG_LOGIN", "sendYsdkCgInitResultRemoteEvent");
        try {
            // The event carries the SDK version and the loaded plugin version; send failures are
            // only logged.
            BaseRemoteEvent remoteEvent = new GameEventMessageFactory.Builder()
                    .setSdkVersion(YSDKCore.getInstance().getSdkVersion())
                    .setPluginVersion(String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()))
                    .build();
            CgSdk.getInstance().sendGameEvent(remoteEvent.getContent());
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            Logger.info("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * 获取系统属性
     *
     * @param key          属性key
     * @param defaultValue key-value默认值
     * @return 系统属性实际值或默认值
     */
    private static String getSystemProperty(String key, String defaultValue) {
        // Calls android.os.SystemProperties.get(key, default) through reflection; any failure,
        // including the class being unavailable, returns defaultValue.
        String value;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class<?>[]{String.class, String.class});
            value = (String) method.invoke(cls, new Object[]{key, defaultValue});
        } catch (Exception e) {
            value = defaultValue;
            Logger.error("YSDK_CG_LOGIN", "getSysProperty fail " + e.getMessage());
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通知登录结果的方法
     *
     * @param loginRet：登录结果
     */
    private void notifyLoginResult(FreeLoginRet loginRet) {
        // A null result is replaced by ret 1, flag 3104, so the listener always gets an object.
        if (loginRet == null) { //异常防护
            loginRet = new FreeLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3104;
            loginRet.msg = "notify game login ret is null";
        }

        // Every notified result is forced to login type 0.
        loginRet.setLoginType(0);

        // The FreeLoginRet itself becomes the login record, while the listener gets a UserLoginRet
        // copy.
        this.loginRet = loginRet;
        UserLoginRet ret = new UserLoginRet();
        ret.copy(this.loginRet);

        ret.platform = loginRet.platform;

        int tokenType;

        // Token slot 6 gets type 3 when the platform value equals ePlatform.WX.val() and type 1
        // otherwise; for example, a platform of ePlatform.QQ.val() gives 1.
        if (ret.platform == ePlatform.WX.val()) {
            tokenType = 3;
        } else {
            tokenType = 1;
        }

        ret.getTokenByType(6).type = tokenType;

        // With no listener, the result is only stored.
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /**
     * 上报登录事件
     *
     * @param loginRet  登录数据
     * @param beginTime 登录开始时间
     */
    public static void reportFreeLoginEvent(FreeLoginRet loginRet, long beginTime) {
        // loginRet must be non-null: the try covers only the map, and loginRet.flag is read
        // outside it. If one put throws, the entries added before it are still reported.
        Logger.debug("reportFreeLoginEvent");
        Map<String, String> reserve = new HashMap<String, String>();
        try {
            reserve.put("isCloudEnv", "1");
            reserve.put("isFirst", String.valueOf(loginRet.getUserType()));
            reserve.put("channel", YSDKCore.getInstance().getChannel());
            reserve.put("regChannel", loginRet.getRegChannel());
            reserve.put("offerid", YSDKCore.getInstance().getOfferId());
        } catch (Exception e) {
            Logger.debug("sandbox", e);
        }

        LoginReporter.reportEvent(
                "YSDK_User_Login_LocalLogin_FREELOGIN",
                loginRet.flag, loginRet.msg, 7,
                loginRet.open_id,
                reserve, beginTime, true);
    }

    /**
     * Not supported here: logs a warning and returns null.
     */
    @Override
    public UserLoginRet getLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");

        return null;
    }

    /**
     * Not supported here: logs a warning and returns null.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");

        return null;
    }

    @Override
    public void logout() {
        Logger.debug("YSDK", "Free logout!");

        // The record is cleared outside the lock; the logged-out flag is set under the same class
        // lock that launch and setCgInfo use to replace loginState.
        this.loginRet = null;
        synchronized (FreeLoginUserModule.class) {
            loginState.setLoggedOut(true);
        }
    }

    @Override
    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");

        // Answers with null relation data; a null listener is skipped.
        if (listener != null) {
            listener.OnRelationNotify(null);
        }
    }

    @Override
    public void launch(CgInfo cgInfo) {
        // Replaces cgInfo and its state, then queues a login on the main login looper.
        this.cgInfo = cgInfo;
        synchronized (FreeLoginUserModule.class) {
            loginState = new CgLoginState(cgInfo);
        }
        Logger.info("launch cgInfo= " + cgInfo.toString());
        login();
    }

    @Override
    public boolean loginWith(ePlatform platform) {
        // Maps QQ, WX and Phone to checker type strings. Any other platform is notified as failure
        // 8002 and returns false. Returns true only when the SDK initialized and isSupportCgLogin
        // returns true; this method only runs the support check.
        boolean isLoginOk = false;
        Logger.debug("YSDK_CG_LOGIN", "loginWith " + platform.pfStr());

        String loginType = "";
        if (platform == ePlatform.QQ) {
            loginType = "qq";
        } else if (platform == ePlatform.WX) {
            loginType = "wechat";
        } else if (platform == ePlatform.Phone) {
            loginType = "phone";
        } else {
            FreeLoginRet loginRet = new FreeLoginRet();
            loginRet.ret = -1;
            loginRet.flag = 8002;
            loginRet.msg = "暂不支持此" + platform.pfStr() + "类型的平台登录";
            notifyLoginResult(loginRet);

            return isLoginOk;
        }

        try {
            if (!cgSdkInitOk.get()) {
                isLoginOk = false;
                Logger.error("YSDK_CG_LOGIN", "loginWith but cgSdk not init succ");
                return isLoginOk;
            }

            if (null == this.cgLoginChecker) {
                cgLoginChecker = new CgLoginChecker();
            }

            isLoginOk = this.cgLoginChecker.isSupportCgLogin(loginType);
            Logger.debug("YSDK_CG_LOGIN", "loginWith finish isSupportCgLogin= " + isLoginOk);
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            isLoginOk = false;
            Logger.error("loginWith " + e.getMessage());
        }
        return isLoginOk;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger.debug("YSDK", "Free login getLoginRecord");

        // A placeholder record with platform 8 is created and kept, so later calls return the same
        // object until the next notify.
        if (this.loginRet == null) { //没有登录过或者已经logout
            this.loginRet = new UserLoginRet();
            this.loginRet.platform = 8;
        }

        return this.loginRet;
    }

    /**
     * Not supported here; only logs a warning.
     */
    @Override
    public void loginWithCloudRecord(UserLoginRet record) {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    /**
     * Not supported here; only logs a warning.
     */
    @Override
    public void loginWithLaunchRecord() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void setCgInfo(CgInfo cgInfo) {
        // Same replacement as launch, without queuing a login.
        this.cgInfo = cgInfo;
        synchronized (FreeLoginUserModule.class) {
            loginState = new CgLoginState(cgInfo);
        }
    }

    @Override
    public void loginWithLocalRecord(boolean h5Flag) {
        Logger.debug("YSDK_LOGIN", "Free login loginWithLocalRecord");
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        loginHandler.sendMessage(msg);
    }

    @Override
    public boolean canUseH5Pay() {
        // The default is "true", so an unset property enables H5 pay, while any other value, such
        // as "1", disables it.
        String result = DeviceInfoUtils.getProperty("javaprop.ysdk.canuseh5pay", "true");
        Logger.debug("YSDK_CG_LOGIN", "canUseH5Pay= " + result);
        return "true".equals(result);
    }

    @Override
    public String getClientOfferId() {
        String result = "";
        Logger.debug("YSDK_CG_LOGIN", "getClientOfferId");
        // Cached once nonempty; an empty property value is read again on every call.
        if (!TextUtils.isEmpty(clientOfferId)) {
            return clientOfferId;
        }

        try {
            clientOfferId = getSystemProperty("javaprop.client_offerid", "");
            Logger.debug("YSDK_CG_LOGIN", "clientOfferId= " + clientOfferId);
            result = (null == clientOfferId) ? result : clientOfferId;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String getClientOpenId() {
        String result = "";
        Logger.debug("YSDK_CG_LOGIN", "getClientOpenId");
        // Same caching as getClientOfferId, using the client openid property.
        if (!TextUtils.isEmpty(clientOpenId)) {
            return clientOpenId;
        }

        try {
            clientOpenId = getSystemProperty("javaprop.client_openid", "");
            Logger.debug("YSDK_CG_LOGIN", "clientOfferId= " + clientOfferId);
            result = (null == clientOpenId) ? result : clientOpenId;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String getCloudBizId() {
        String result = "";
        Logger.debug("YSDK_CG_LOGIN", "getCloudBizId");
        // Same caching rule: an empty value is not treated as cached.
        if (!TextUtils.isEmpty(cloudBizId)) {
            return cloudBizId;
        }

        try {
            cloudBizId = getSystemProperty("javaprop.gamematrix.bizid", "");
            Logger.debug("YSDK_CG_LOGIN", "getCloudBizId= " + cloudBizId);
            result = (null == cloudBizId) ? result : cloudBizId;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String getCloudChannelId() {
        try {
            CgSdk instance = CgSdk.getInstance();
            // Returns "" outside a cloud environment or on any SDK error; the channel id is read
            // fresh each time, not cached.
            if ((null != instance) && (instance.isCloudGameEnv())) {
                return readCloudChannelId();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
        }

        return "";
    }

    @Override
    public String getCloudPlatformId() {
        try {
            // Outside a cloud environment, or if the SDK cannot load, returns "" without touching
            // the cached platformId.
            if (CgSdk.getInstance().isCloudGameEnv()) {
                return readCloudPlatformId();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
        }

        return "";
    }

    @Override
    public String getLinkId() {
        String result = "";
        // linkId is read only inside a cloud environment, so outside one this returns "" and
        // caches nothing.
        if (!TextUtils.isEmpty(linkId)) {
            return linkId;
        }

        try {
            if (CgSdk.getInstance().isCloudGameEnv()) {
                linkId = getSystemProperty("javaprop.linkid", "");
                result = (null == linkId) ? result : linkId;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
        }

        return result;
    }

    @Override
    public int getSupportLoginPlatforms() {
        // Parses the property as an integer; for example "3" gives 3, while an empty or
        // non-numeric value throws NumberFormatException, which is caught and leaves 0.
        int loginPlatforms = 0;
        try {
            String loginPlatformsStr = getSystemProperty("javaprop.ysdk.loginplatforms", "");
            loginPlatforms = Integer.parseInt(loginPlatformsStr);
        } catch (Exception e) {
            Logger.error("YSDK_CG_LOGIN", "getLoginPlatforms fail " + e.getMessage());
        }

        Logger.debug("YSDK_CG_LOGIN", "getLoginPlatforms loginPlatforms " + loginPlatforms);
        return loginPlatforms;
    }

    @Override
    public boolean isCloudEnv() {
        // Any error, including a failed native load, counts as not a cloud environment.
        try {
            return CgSdk.getInstance().isCloudGameEnv();
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            return false;
        }
    }

    @Override
    public void loginInBackground() {
        Logger.debug("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = MSG_LOGIN_IN_BACKGROUND;
        bgLoginHandler.sendMessage(msg);
    }

    @Override
    public void sendGameEvent(String info) {
        Logger.debug("sendGameEvent");
        try {
            // Events are dropped after logging when SDK init did not succeed.
            if (!cgSdkInitOk.get()) {
                Logger.error("YSDK_CG_LOGIN", "cgSdk init fail");
                return;
            }

            CgSdk.getInstance().sendGameEvent(info);
            Logger.debug("sendGameEvent finish");
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            Logger.info("sendGameEvent " + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
        Logger.debug("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + responseCode + ", data=" + data);

        // Always returns false, whatever the request and result codes.
        return false;
    }

    /**
     * Not supported here: logs a warning and returns null.
     */
    @Override
    public Object getPlatformObject() {
        Logger.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public void login() {
        // Posts MSG_LOGIN, so loginAsync runs later on looper 0 rather than on the caller's
        // thread.
        Logger.debug("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        loginHandler.sendMessage(msg);
    }
}

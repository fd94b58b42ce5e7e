/*
 * Bridges Java code and a native library: the static block loads the library, where a failure is
 * only logged, and most public methods pass straight to a static native method. init() must run
 * first; it fills the command-to-handler map and gives native code a JavaNotifier, whose onNotify
 * queues each JSON string onto a single worker thread. There handleMessage parses the string into
 * a Message and either hands its data to the handler mapped to its cmd or, for an unmapped cmd,
 * passes the raw string to every listener's onEvent. Handlers turn payloads into typed objects or
 * strings and call the matching method on every registered CgSdkEvent.
 */
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.gamematrixsdk.msg.Event;
import com.tencent.gamematrixsdk.msg.Message;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CgSdk {
  private static final String TAG = "CgSdk";
  /**
   * Iteration works on a snapshot, so a register() call during a dispatch on the worker thread
   * takes effect from the next message and causes no ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<CgSdkEvent> mEvents = new CopyOnWriteArrayList<>();

  /**
   * Stays empty until init() runs initHandlers; handleMessage reads it on the worker thread.
   */
  private HashMap<String, ProtoHandler> mHandlers = new HashMap<>();
  private ProtoHandler handleCloudInfoNotify = new ProtoHandler() {
      @Override
      public void handle(JSONObject data) {
          android.util.Log.d(CgSdk.TAG, "handle cloud info");
          // One CloudInfo is parsed per message, and that same instance is passed to every
          // listener.
          CloudInfo cloudInfo = new CloudInfo();
          cloudInfo.parseFromJson(data);

          Iterator<CgSdkEvent> it = CgSdk.this.mEvents.iterator();
          while (it.hasNext()) {
            it.next().onCloudInfo(cloudInfo);
          }
      }
  };

  private ProtoHandler handleDeviceInfoNotify = new ProtoHandler() {
          @Override
          public void handle(JSONObject data) {
              DeviceInfo deviceInfo = new DeviceInfo();
              deviceInfo.parseFromJson(data);

              Iterator<CgSdkEvent> it = CgSdk.this.mEvents.iterator();
              while (it.hasNext()) {
                  it.next().onDeviceInfo(deviceInfo);
              }

          }
      };

    private ProtoHandler handleClientEventNotify = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            Event event = new Event();
            event.parseFromJson(data);

            Iterator<CgSdkEvent> it = CgSdk.this.mEvents.iterator();
            while (it.hasNext()) {
                // Listeners get only the event field of the parsed Event, not the whole payload.
                it.next().onClientEvent(event.event);
            }
        }
    };


    private ProtoHandler handleLoginRet = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            // Neither the login nor the pay handler parses the payload; listeners get it
            // re-serialized by JSONObject.toString, so its whitespace may differ from the text the
            // native side sent.
            Iterator<CgSdkEvent> it = CgSdk.this.mEvents.iterator();
            while (it.hasNext()) {
                it.next().onLoginRet(data.toString());
            }
        }
    };

    private ProtoHandler handleMidasPayResult = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            Iterator<CgSdkEvent> it = CgSdk.this.mEvents.iterator();
            while (it.hasNext()) {
                it.next().onMidasPayRet(data.toString());
            }
        }
    };

  /**
   * With a single thread, messages are handled one at a time in the order onNotify queued them,
   * and listener callbacks run on this worker thread, not on the thread that called onNotify.
   */
  private Executor mExecutor = Executors.newFixedThreadPool(1);

  static {
    // Catching UnsatisfiedLinkError lets the class load without the library, but any later native
    // call then throws UnsatisfiedLinkError.
    try {
      System.loadLibrary("cgsdk-loader");
    } catch (Exception | UnsatisfiedLinkError exception) {
      android.util.Log.d(TAG, "load libcgsdk-loader failed: " + exception);
    }
  }

  /**
   * The holder is initialized only on the first getInstance call, and JVM class initialization
   * makes that creation happen once across threads.
   */
  private static class Holder {
    private static CgSdk INSTANCE = new CgSdk();
  }

  public static CgSdk getInstance() {
    return Holder.INSTANCE;
  }

  private CgSdk() {
  }

  /**
   * Receives the whole message text, cmd included, not only its data part.
   */
  private void handleEvent(String data) {
    Iterator<CgSdkEvent> it = mEvents.iterator();
    while (it.hasNext()){
      it.next().onEvent(data.toString());
    }
  }
  private void handleMessage(String data) {
    Message message = new Message();
    message.parseFromJson(data);
      android.util.Log.d(TAG, "cmd: " + message.cmd + ", data: " + message.data);

    // An unmapped command, including any command received before initHandlers ran, falls back to
    // onEvent instead of being dropped.
    if (this.mHandlers.containsKey(message.cmd)) {
        ProtoHandler handler = this.mHandlers.get(message.cmd);
        handler.handle(message.data);
    } else {
        android.util.Log.w(TAG, "no handlers for " + message.cmd);
        handleEvent(data);
    }
  }

  private void initHandlers() {
      mHandlers.put("CGSDK_NOTIFY_CLOUD_INFO", handleCloudInfoNotify);
      mHandlers.put("CGSDK_GET_DEVICE_INFO_RESPONSE", handleDeviceInfoNotify);
      mHandlers.put("CGSDK_NOTIFY_CLIENT_EVENT", handleClientEventNotify);
      mHandlers.put("CGSDK_LOGIN_RESPONSE", handleLoginRet);
      mHandlers.put("CGSDK_MIDAS_PAY_RESPONSE", handleMidasPayResult);
  }

  public void init() {
    // The handlers go in before nativeInit, so any notification the native side sends right after
    // registration finds the map filled.
    initHandlers();
    nativeInit(new JavaNotifier());
  }

  public void unInit() {
    // Only the native side is torn down; listeners, handlers and the worker thread stay as they
    // are.
    nativeUnInit();
  }

  public void setProp(String key, String value) {
    nativeSetProp(key, value);
  }

  public String getProp(String key) {
    return nativeGetProp(key);
  }

  public void register(CgSdkEvent event) {
      // Null is ignored; the same listener registered twice is stored twice and so called twice
      // per message.
      if (null != event) {
          mEvents.add(event);
      }
  }

  public String getVersion() {
    return nativeGetVersion();
  }

  public boolean isCloudGameEnv() {
    return nativeIsCloudGameEnv();
  }

  public void sendMessage(String data) {
    nativeSendMessage(data);
  }

  public void getDeviceInfoAsync() {
      // Returns nothing here; device info reaches listeners through onDeviceInfo when a
      // CGSDK_GET_DEVICE_INFO_RESPONSE message is handled.
      nativeGetDeviceInfoAsync();
  }

  public boolean loginWith(String data) {
    return nativeLoginWith(data);
  }

  public void sendGameEvent(String data) {
    nativeSendGameEvent(data);
  }

  private class JavaNotifier {
    /**
     * Called from native code on the object passed to nativeInit; it only logs and queues, so it
     * returns without waiting for listeners.
     */
    public void onNotify(final String json) {
      android.util.Log.d(CgSdk.TAG, "onNotify: " + json);
      mExecutor.execute(
          new Runnable() {
              public void run() {
                  handleMessage(json);
              }
          });
    }

    public void onRawDataNotify(ByteBuffer data, int length) {
      android.util.Log.d(CgSdk.TAG, "onRawDataNotify");
    }
  }

  /**
   * Handlers get the data part already parsed by Message, not the raw string.
   */
  private interface ProtoHandler {
    void handle(JSONObject data);
  }

  public void initMidasPay(String userId, String userKey, String zoneId, String acctType, String env) {
      nativeInitMidasPay(userId, userKey, zoneId, acctType, env);
  }

  public void startMidasPay(String param) {
      nativeStartMidasPay(param);
  }

  public void launchMidasPay(String host_addr, String serv_addr) {
      nativeLaunchMidasPay(host_addr, serv_addr);
  }

    public void launchMidasNet(String net) {
        nativeLaunchMidasNet(net);
    }

  private static native void nativeInit(JavaNotifier notifier);
  private static native void nativeUnInit();
  private static native void nativeSetProp(String key, String value);
  private static native String nativeGetProp(String key);
  private static native String nativeGetVersion();
  private static native boolean nativeIsCloudGameEnv();
  private static native void nativeSendMessage(String data);
  private static native void nativeGetDeviceInfoAsync();
  private static native boolean nativeLoginWith(String data);
  private static native void nativeSendGameEvent(String data);
  private static native void nativeInitMidasPay(String userId, String userKey, String zoneId, String acctType, String env);
  private static native void nativeStartMidasPay(String param);
  private static native void nativeLaunchMidasPay(String host_addr, String serv_addr);
  private static native void nativeLaunchMidasNet(String net_type);
}

/*
 * Builds analytics events and hands them to ThinkingDataManager. One lazily created instance keeps
 * the application context and an on/off switch, and every public overload funnels into the
 * four-argument trackAction. The non-force overloads pass the switch, while the force overloads
 * pass true. The base method stops unless init has run and an action is given, then merges the
 * event name, params and a JSON-encoded ext map.
 */
package com.belvazo.data.track;

import android.content.Context;
import android.text.TextUtils;

import com.belvazo.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报数据的管理类
 */

public class SqTrackActionManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SqTrackActionManager sInstance;
    private Context mContext;
    private static String TAG = "sqsdk-SqTrackActionManager";
    /**
     * 是否开启上报功能
     */
    private boolean enable;

    private SqTrackActionManager() {

    }

    // 单例模式
    public static SqTrackActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqTrackActionManager();
        }
        return sInstance;
    }

    // 供同包回调类读取日志标签
    static String getTag() {
        return TAG;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's, so a passed Activity is not
        // held; until this runs, trackAction returns early.
        mContext = context.getApplicationContext();
    }

    // 设置是否开启上报
    public void setEnable(boolean enabled) {
        this.enable = enabled;
    }


    // 强制触发上报（三参数，第二个参数尽量使用 SqTrackKey 中定义的常量）
    public void trackActionForce(SqTrackAction action, HashMap<String, String> params, HashMap<String, String> extParams) {
        trackAction(action, true, params, extParams);
    }

    // 强制触发上报（两参数）
    public void trackActionForce(SqTrackAction action, HashMap<String, String> params) {
        trackAction(action, true, params, null);
    }

    // 强制触发上报（仅 ext 参数）
    public void trackActionForceExt(SqTrackAction action, HashMap<String, String> extParams) {
        trackAction(action, true, null, extParams);
    }

    // 触发上报（三参数，第二个参数尽量使用 SqTrackKey 中定义的常量）
    public void trackAction(SqTrackAction action, HashMap<String, String> params, HashMap<String, String> extParams) {
        // Passes the field rather than true, so these calls are dropped until setEnable(true),
        // since a boolean field starts false.
        trackAction(action, enable, params, extParams);
    }

    // 触发上报（一参数）
    public void trackAction(SqTrackAction action) {
        trackAction(action, null, null);
    }

    // 触发上报（两参数）
    public void trackAction(SqTrackAction action, HashMap<String, String> params) {
        trackAction(action, params, null);
    }

    // 触发上报（仅 ext 参数）
    public void trackActionExt(SqTrackAction action, HashMap<String, String> extParams) {
        trackAction(action, null, extParams);
    }


    // 最底层埋点上报方法
    public void trackAction(SqTrackAction action, boolean enable, HashMap<String, String> params, HashMap<String, String> extParams) {

        // 未开启上报
        if (!enable) {
            LogUtil.d(TAG, "未开启上报功能！不上报");
            return;
        }

        if (mContext == null) {
            LogUtil.d(TAG, "please call init first!");
            return;
        }

        // 参数--行为对象为空
        if (action == null) {
            LogUtil.d(TAG, "the track action is null");
            return;
        }

        // A fresh map per call leaves the caller's maps unchanged. "event" goes in first, so a
        // params entry keyed "event" replaces it, though ThinkingDataManager still gets the
        // action's own event as its first argument.
        HashMap<String, String> netParams = new HashMap<>();

        // 上报 event
        netParams.put("event", action.getEvent());

        // 上报 其他参数
        if (params != null && !params.isEmpty()) {
            netParams.putAll(params);
        }

        // 上报 ext，转成 JSON 字符串
        if (extParams != null && !extParams.isEmpty()) {
            // Ext entries are nested as one JSON string under "ext", skipping empty or null keys
            // and turning empty or null values into "", e.g. {a=1, ""=2, b=null} gives
            // {"a":"1","b":""}.
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                String k = entry.getKey();
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                String v = entry.getValue();
                if(TextUtils.isEmpty(v)){
                    v = "";
                }
                try {
                    jsonObject.put(k, v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            netParams.put("ext", jsonObject.toString());

        }
        ThinkingDataManager.getInstance().track(action.getEvent(), netParams);
    }


}

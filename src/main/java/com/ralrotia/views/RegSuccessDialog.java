/*
 * Shows a post-registration dialog listing the new account name and password, and turns the user's
 * choice into either a login-success or a cancel report to an SQResultListener. Callers construct
 * it with the credentials, call builder() to inflate and wire the views, call LoginControl() to
 * supply the listener and the server's registration response, then call show(). Pressing the
 * go-game view sets isGoInGame and parses the response: it stores the account fields, writes the
 * account to file, requests the anti-addiction config, and passes uid, name, token, nurl and beta
 * to onSuccess before dismissing. Any other dismissal, with isGoInGame still false, stores the
 * name and password and reports code 205 instead. When the auto-save flag is "1", a snapshot of
 * the dialog view is saved half a second after building.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.AntiManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.belvazo.msdk.utils.ZipString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册成功后弹出提示框
 */
public class RegSuccessDialog {

    private Context context;// 相应的activity
    private Dialog dialog;// 此注册的dialog
    private View view;// 布局
    private TextView auto_regs_title,auto_regs_account,auto_regs_pwd,auto_regs_msg,auto_regs_ssuccess,auto_regs_gogame;
    private ImageView auto_regs_sqlogo;
    private String uname;//用户名
    private String pwd;//密码
    /**
     * Shared between the click handler and the dismiss listener; it decides whether dismissing
     * reports a cancel or nothing.
     */
    private boolean isGoInGame = false;
    private SQResultListener listener;// 回调监听器
    /**
     * Raw JSON response supplied through LoginControl; handleLoginSuccess needs a "data" object
     * with uid, uname, token, bp, bm and nurl, since getString throws JSONException when any of
     * them is missing.
     */
    private String content;

    public RegSuccessDialog(Context context,String uname,String pwd) {
        this.context = context;
        this.uname = uname;
        this.pwd = pwd;
    }

    /**
     * 初始化注册成功对话框
     */
    public RegSuccessDialog builder() {
        // The layout, ids and style are all resolved by name at runtime against the host package,
        // so each must exist there or the lookups in this method fail.
        view = LayoutInflater.from(context).inflate(
                Util.getIdByName("sy37_reg_success", "layout", context.getPackageName(), context), null);
        auto_regs_title = view.findViewById(
                Util.getIdByName("auto_regs_title", "id", context.getPackageName(), context));
        auto_regs_account = view.findViewById(
                Util.getIdByName("auto_regs_account", "id", context.getPackageName(), context));
        auto_regs_pwd = view.findViewById(
                Util.getIdByName("auto_regs_pwd", "id", context.getPackageName(), context));
        auto_regs_msg = view.findViewById(
                Util.getIdByName("auto_regs_msg", "id", context.getPackageName(), context));
        auto_regs_ssuccess = view.findViewById(
                Util.getIdByName("auto_regs_ssuccess", "id", context.getPackageName(), context));
        auto_regs_gogame = view.findViewById(
                Util.getIdByName("auto_regs_gogame", "id", context.getPackageName(), context));
        auto_regs_sqlogo = view.findViewById(
                Util.getIdByName("auto_regs_sqlogo", "id", context.getPackageName(), context));

        if (Util.getIsSpecialSDK(context)) {// 特殊渠道开关
            auto_regs_sqlogo.setVisibility(View.INVISIBLE);
        }
        //显示文字
        auto_regs_title.setText(IConfig.autoTitle);
        auto_regs_msg.setText(IConfig.autoMsg);
        auto_regs_ssuccess.setText(IConfig.autoSuccess);
        auto_regs_account.setText("帐号："+uname);
        auto_regs_pwd.setText("密码："+pwd);

        dialog = new Dialog(context,
                Util.getIdByName("Mdialog", "style", context.getPackageName(), context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Only the exact string "1" enables the snapshot; message 0 is the one popupHandler acts
        // on.
        if("1".equals(Util.getAutoIsSave(context))) {
            popupHandler.sendEmptyMessageDelayed(0, 500);
        }

        auto_regs_gogame.setOnClickListener(onClickListener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The success path sets isGoInGame before dismissing, so this cancel branch runs
                // only for other dismissals.
                if(!isGoInGame){
                    Util.setUsername(context,uname);
                    // The password is stored compressed through ZipString, the same form the
                    // success path saves.
                    Util.setPassword(context, ZipString.json2ZipString(pwd));
                    listener.onFailture(205,"取消登录");
                }
            }
        });
        return this;
    }

    /**
     * 账户登陆控制动作
     */
    public void LoginControl(SQResultListener listener, String content){
        this.listener = listener;
        this.content = content;
    }

    public void show(){
        dialog.show();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sets the flag first so the dismiss triggered inside handleLoginSuccess skips the
            // cancel callback.
            if(v == auto_regs_gogame){
                isGoInGame = true;
                handleLoginSuccess(content,pwd);
            }
        }
    };

    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // For uname "abc" the snapshot is saved as "37_abc.png".
                AppUtils.saveView(context, view, "37_" + uname + ".png");
            }
        }
    };

    /**登陆成功后的操作
     * 1. 保存用户的信息
     * 2. 利用回调通用函数，进行数据传递
     */
    private void handleLoginSuccess(String content,final String pwd) {
        try {
            JSONObject jsonobject = new JSONObject(content);
            jsonobject = jsonobject.getJSONObject("data");
			/* 保存用户的信息 */
            Util.setUserid(context,jsonobject.getString("uid"));// uid
            Util.setUsername(context,jsonobject.getString("uname"));
            Util.setToken(context,jsonobject.getString("token"));
            Util.setPassword(context, ZipString.json2ZipString(pwd));
            //用户绑定信息
            Util.setUserBindPhone(context,jsonobject.getString("bp"));
            Util.setUserBindEmail(context,jsonobject.getString("bm"));
            String nurl=jsonobject.getString("nurl");
            String beta=null;
            // isNull is true for a missing key as well as a JSON null, so beta stays null in both
            // cases and the bundle carries null.
            if(!jsonobject.isNull("beta")) {
                beta = jsonobject.getJSONObject("beta").toString();
            }
            //调查问卷信息
            if(jsonobject.has("red")){
                LoginInfoUtil.checkTimeToPopwindow(jsonobject.getString("red"), context.getApplicationContext());
            }
            //附加窗口信息
            if(jsonobject.has("window")){
                LoginInfoUtil.checkUrlToPopwindow(jsonobject.getString("window"), context.getApplicationContext());

            }
            // 实名验证
            if (jsonobject.has("auth")) {
                LoginInfoUtil.checkPersonalName(jsonobject.getString("auth"), context.getApplicationContext());
            } else {
                // Without an auth entry the four real-name values are reset to empty, so values
                // left from an earlier account are not reused.
                PersonalUtil.setPersonalCode(context.getApplicationContext(), "");
                PersonalUtil.setPersonalUrl(context.getApplicationContext(), "");
                PersonalUtil.setPersonalDurl(context.getApplicationContext(),"");
                PersonalUtil.setPersonalPayCode(context.getApplicationContext(), "");
            }

            //保存帐号数据
            UserInfo userInfo = new UserInfo();
            // Reads the values back from Util rather than using the local variables, so the saved
            // account holds the stored uname and the compressed password.
            userInfo.setUname(Util.getUsername(context));
            userInfo.setUpwd(Util.getPassword(context));
            AccountTools.setAccountToFile(context, userInfo);
            LogUtil.e("账号注册成功");
            //防沉迷配置请求
            LogUtil.d("请求防沉迷配置");
            // The login callback below does not wait for this response; request errors are
            // ignored.
            new RequestManager(context).userConfigRequest(Util.getToken(context), new RequestCallBack() {
                @Override
                public void onRequestSuccess(String response) {
                    try{
                        JSONObject jsonObject=new JSONObject(response);
                        // A missing state counts as 0, so the anti-addiction manager starts only
                        // on an explicit state of 1 with non-empty data.
                        int state = jsonObject.has("state") ? jsonObject.getInt("state") : 0;//返回状态
                        if (state == 1) {
                            String data = jsonObject.has("data") ? jsonObject.getString("data") : "";
                            if(!TextUtils.isEmpty(data)){
                                AntiManager.getInstance().startAnti(context, data);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String error) {

                }
            });
            //回调登录成功
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", Util.getUserid(context));
                bundle.putString("username", Util.getUsername(context));
                bundle.putString("token", Util.getToken(context));
                bundle.putString("nurl",nurl);
                bundle.putString("beta", beta);
                listener.onSuccess(bundle);
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isGoInGame = false;//关闭时仍回调取消并保存帐号
        } catch (Exception e) {
            // Exceptions other than JSONException leave isGoInGame true and the dialog open, so a
            // later dismissal reports nothing to the listener.
            e.printStackTrace();
        }
    }
}

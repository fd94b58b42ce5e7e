/*
 * Dialog that sends an SMS code to a phone number and verifies what the user types. On create it
 * posts a send and starts the countdown button. Send and verify results come back through this
 * object, which implements both callbacks. A successful send stores the SmsSendInfo whose token
 * and session id the verify step needs. Typing exactly six characters submits once, guarded by the
 * submitting flag. Success notifies the listener and dismisses; failure re-enables input and shows
 * the error mapped from SmsErrorCode. UI updates from callbacks go through a main-looper handler.
 */
package com.tencent.ysdk.shell;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.libware.ui.view.CountdownButton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmsVerifyDialog extends BaseDialog implements SmsSendCallback, SmsVerifyCallback {
    /**
     * Main-looper handler used by runOnUiThread so callbacks can touch views. It is set to null
     * once the dialog leaves the window.
     */
    private Handler mainHandler;
    private String phoneNumber;
    private TextView tipsView;
    private CountdownButton countdownButton;
    private EditText codeInput;
    private TextView errorTipsView;
    private String sessionId;
    private SmsVerifier smsVerifier;
    /**
     * Null until onSendSuccess; each later successful send replaces it with the newest token and
     * session.
     */
    private SmsSendInfo sendInfo;
    private SmsSender smsSender;
    /**
     * True while a six-character code is being verified, which stops the same input from being
     * submitted again. It is cleared on verify failure, on resend and when no send info exists
     * yet.
     */
    private AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * sessionId is passed to the sender. The dialog attaches to
     * the current activity, so one must be in the foreground.
     */
    public SmsVerifyDialog(String phoneNumber, String sessionId, GameEventListener gameEventListener) {
        super(YSDKCore.getInstance().getCurrentActivity(), gameEventListener);
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.smsVerifier = new SmsVerifierImpl(this);
        this.smsSender = new SmsSenderImpl(this);
        // Cancels the countdown when the dialog is dismissed, then removes itself, so it runs for
        // the first dismiss only.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (SmsVerifyDialog.this.countdownButton != null) {
                    SmsVerifyDialog.this.countdownButton.cancel();
                }
                SmsVerifyDialog.this.setOnDismissListener(null);
            }
        });
    }

    /**
     * Verify failures carry only a flag, so -1 stands in as the errorCode passed on for the toast
     * text.
     */
    private void showSendError(int status) {
        handleSendSmsFail(status, -1);
    }

    /**
     * status is mapped to SmsErrorCode, and errorCode feeds the toast text. INVISIBLE hides the
     * error line while keeping its space. Exceptions are only logged, so a bad code
     * never crashes the dialog.
     */
    private void handleSendSmsFail(int status, int errorCode) {
        try {
            Logger.info("YSDK.SmsVerifyDialog", "handleSendSmsFail status= " + status + " ,errorCode= " + errorCode);
            SmsErrorCode smsError = SmsErrorCode.fromCode(status);
            // The busy case stops the countdown and hides the error line. The phone-number error
            // also shows the message and disables code input. Any other code restores the "sent
            // to" tip and shows its message under it.
            if (smsError == SmsErrorCode.VERIFY_CODE_BUSY) {
                this.tipsView.setText(smsError.getMessage());
                this.errorTipsView.setVisibility(View.INVISIBLE);
                this.countdownButton.stop();
            } else if (smsError == SmsErrorCode.PHONE_NUM_ERROR) {
                this.tipsView.setText(smsError.getMessage());
                this.errorTipsView.setVisibility(View.VISIBLE);
                this.errorTipsView.setText(smsError.getMessage());
                this.countdownButton.stop();
                this.codeInput.setEnabled(false);
            } else {
                this.tipsView.setText("验证码已发送至：" + this.phoneNumber);
                this.errorTipsView.setVisibility(View.VISIBLE);
                this.errorTipsView.setText(smsError.getMessage());
            }
            if (smsError.needToast()) {
                ToastUtils.show(smsError.getToastMessage(errorCode));
            }
        } catch (Exception e) {
            Logger.warn("YSDK.SmsVerifyDialog", "handleSendSmsFail exception " + e.getMessage());
        }
    }

    /**
     * A null runnable is ignored. After onDetachedFromWindow the handler is null, so post throws;
     * this is caught and logged, and the update is dropped.
     */
    private void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            try {
                this.mainHandler.post(runnable);
            } catch (Exception e) {
                Logger.warn("YSDK.SmsVerifyDialog", "runOnUiThread fail " + e.getMessage());
            }
        }
    }

    private void verifySmsCode(String code) {
        Logger.info("YSDK.SmsVerifyDialog", "verifySmsCode");
        // Verification needs the token from a successful send. Without it nothing is sent, and
        // 104011 goes to the send-failure UI as both status and errorCode.
        if (this.sendInfo == null) {
            // Nothing was verified, so the user may type the code again.
            this.submitting.set(false);
            this.codeInput.setEnabled(true);
            reportSendFail(104011, 104011);
            return;
        }
        // This loading indicator is dismissed by showVerifyError when verification fails.
        LoadingManager.getInstance().showLoading();
        this.errorTipsView.setVisibility(View.INVISIBLE);
        // Uses the session id returned by the send, not the one given to the constructor; that one
        // only goes to the sender.
        this.smsVerifier.verify(this.phoneNumber, code, this.sendInfo.getSmsToken(), this.sendInfo.getSessionId());
    }

    /**
     * Attaches the current login's platform and open id and the current time to each report.
     */
    private void reportEvent(String event, int code, String msg, Map params) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        LoginReporter.report(event, code, msg, loginRet.platform, loginRet.open_id, params, System.currentTimeMillis(), true, LoginType.Default, "");
    }

    private void showVerifyError(final int flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingManager.getInstance().dismissLoading();
                SmsVerifyDialog.this.codeInput.setEnabled(true);
                SmsVerifyDialog.this.codeInput.requestFocus();
                // Selecting the whole code lets the user's next keystrokes replace it rather than
                // append to it.
                SmsVerifyDialog.this.codeInput.setSelection(0, SmsVerifyDialog.this.codeInput.getText().toString().length());
                SmsVerifyDialog.this.showSendError(flag);
            }
        });
    }

    private void reportSendFail(final int status, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingManager.getInstance().dismissLoading();
                Logger.info("YSDK.SmsVerifyDialog", "sendSms status " + status + " ,errorCode= " + errorCode);
                SmsVerifyDialog.this.handleSendSmsFail(status, errorCode);
            }
        });
    }

    /**
     * Sets the "sent to" tip before the result is known. The loading indicator shown here is
     * dismissed by onSendSuccess or by the failure path. The request event is reported whatever
     * the outcome.
     */
    private void sendSms() {
        LoadingManager.getInstance().showLoading();
        this.errorTipsView.setVisibility(View.INVISIBLE);
        this.tipsView.setText("验证码已发送至：" + this.phoneNumber);
        this.smsSender.send(this.phoneNumber, this.sessionId);
        reportEvent("YSDK_User_SendSMS_Request", 0, "phone send sms", null);
    }

    /**
     * Posted rather than run inline, so the first send and the countdown start on a later
     * main-loop turn after onCreate returns.
     */
    private void sendSmsOnCreate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SmsVerifyDialog.this.sendSms();
                SmsVerifyDialog.this.countdownButton.start();
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "com_tencent_ysdk_phone_verify";
    }

    /**
     * ret, status and errorCode are all joined into error_code. Only status and errorCode drive the UI.
     */
    @Override
    public void onSendFail(int ret, int status, int errorCode) {
        reportSendFail(status, errorCode);
        HashMap hashMap = new HashMap();
        // request_status is "0" here as in onSendSuccess; the outcome is told apart by the event
        // code, -1 versus 0.
        hashMap.put("request_status", String.valueOf(0));
        hashMap.put("error_code", ret + "_" + status + "_" + errorCode);
        reportEvent("YSDK_User_SendSMS_Result", -1, "send sms fail", hashMap);
    }

    @Override
    public void onVerifySuccess(AuthResult authResult) {
        Logger.info("YSDK.SmsVerifyDialog", "verify succ");
        // The listener is notified before dismiss, and dismiss then triggers the countdown cancel.
        notifySuccess(authResult);
        dismiss();
    }

    @Override
    public void onSendSuccess(SmsSendInfo smsSendInfo) {
        Logger.info("YSDK.SmsVerifyDialog", "send succ");
        // Storing the send info is what lets verifySmsCode proceed instead of taking its
        // no-send-info path.
        this.sendInfo = smsSendInfo;
        LoadingManager.getInstance().dismissLoading();
        HashMap hashMap = new HashMap();
        hashMap.put("request_status", String.valueOf(0));
        reportEvent("YSDK_User_SendSMS_Result", 0, "send sms succ", hashMap);
    }

    @Override
    public void onVerifyFail(int ret, int flag, String msg) {
        Logger.info("YSDK.SmsVerifyDialog", "verify fail ret= " + ret + " ,flag= " + flag + " ,msg= " + msg);
        // Cleared first so a corrected six-character code can be submitted after the error is
        // shown.
        this.submitting.set(false);
        notifyError(ret, flag, msg);
        showVerifyError(flag);
    }

    @Override
    protected void setupBackListener() {
        // Back opens LoginBackPage and dismisses without release; close dismisses and then calls
        // release.
        setButtonListener(new BaseDialog.ButtonListener() {
            @Override
            public void onBackClick(View view) {
                Logger.info("YSDK.SmsVerifyDialog", "onBackClick");
                PageRouter.open(new LoginBackPage(SmsVerifyDialog.this.context));
                SmsVerifyDialog.this.dismiss();
            }

            @Override
            public void onCloseClick(View view) {
                Logger.info("YSDK.SmsVerifyDialog", "onCloseClick");
                SmsVerifyDialog.this.dismiss();
                SmsVerifyDialog.this.release();
            }
        });
    }

    @Override
    protected void initViews() {
        this.countdownButton = (CountdownButton) findViewById(ResourceUtils.getId("com_tencent_ysdk_retry_send_sms"));
        this.countdownButton.setClickListener(new CountdownButton.OnCountdownClickListener() {
            @Override
            public void onClick(View view) {
                // A resend re-enables input and clears the submitting flag so a new code can be
                // submitted. Clicks during the countdown are only logged.
                SmsVerifyDialog.this.codeInput.setEnabled(true);
                SmsVerifyDialog.this.submitting.set(false);
                SmsVerifyDialog.this.sendSms();
            }

            @Override
            public void onClickWhenCountdown(View view) {
                Logger.info("YSDK.SmsVerifyDialog", "onClickWhenCountdown");
            }
        });
        this.tipsView = (TextView) findViewById(ResourceUtils.getId("com_tencent_ysdk_sms_tips"));
        this.codeInput = (EditText) findViewById(ResourceUtils.getId("com_tencent_ysdk_sms_verify_code"));
        this.errorTipsView = (TextView) findViewById(ResourceUtils.getId("com_tencent_ysdk_sms_code_err_tips"));
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the exact length six submits. The flag and the disabled input stop repeats
                // while verifying. Any other length just hides a visible error line, e.g. deleting
                // the sixth digit clears the last error.
                if (charSequence.length() == 6) {
                    if (!SmsVerifyDialog.this.submitting.get()) {
                        SmsVerifyDialog.this.submitting.set(true);
                        SmsVerifyDialog.this.codeInput.setEnabled(false);
                        SmsVerifyDialog.this.verifySmsCode(charSequence.toString());
                    }
                } else if (SmsVerifyDialog.this.errorTipsView != null && SmsVerifyDialog.this.errorTipsView.getVisibility() == View.VISIBLE) {
                    SmsVerifyDialog.this.errorTipsView.setVisibility(View.INVISIBLE);
                }
            }
        });
        setBackEnabled(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after the base setup so the posted send and countdown start with this dialog
        // created.
        sendSmsOnCreate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the handler makes any later runOnUiThread call fail and be logged instead of
        // posting to a detached dialog.
        if (this.mainHandler != null) {
            this.mainHandler = null;
        }
    }
}

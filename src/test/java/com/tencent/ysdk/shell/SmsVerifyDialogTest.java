/*
 * Robolectric tests of the SMS code dialog, with the test class acting as the GameEventListener
 * that records each success and error as a string in events. open() shows the dialog for a phone
 * number and waits for either outcome of sending: sendInfo set, or the code field disabled. The
 * tests then type a code and check the callbacks and the on-screen tips.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.YsdkLoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyDialogTest implements GameEventListener {
    /**
     * A CopyOnWriteArrayList lets waitFor read the list while a callback adds to it from another
     * thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records "error:code/msg"; extMsg is dropped.
     */
    public void onError(int code, int msg, String extMsg) {
        events.add("error:" + code + "/" + msg);
    }

    public void onTimeout() {
    }

    /**
     * Records "ok:" plus the open id.
     */
    public void onSuccess(AuthResult ret) {
        events.add("ok:" + ret.openId);
    }

    public void onRetry() {
    }

    public void onComplete() {
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    private SmsVerifyDialog open(String phone) throws Exception {
        SmsVerifyDialog dialog = new SmsVerifyDialog(phone, "s1", this);
        dialog.show();
        waitFor(() -> field(SmsVerifyDialog.class, "sendInfo").get(dialog) != null
                || !view(dialog, "com_tencent_ysdk_sms_verify_code").isEnabled());
        return dialog;
    }

    private <T extends View> T view(SmsVerifyDialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getId(name));
    }

    @Test
    public void textedCodeVerifies() throws Exception {
        SmsVerifyDialog dialog = open("13800000000");
        assertEquals("验证码已发送至：13800000000", ((TextView) view(dialog, "com_tencent_ysdk_sms_tips")).getText().toString());
        ((EditText) view(dialog, "com_tencent_ysdk_sms_verify_code")).setText(YsdkLoginEndpoints.textedCodes.get("13800000000"));
        waitFor(() -> !events.isEmpty());
        // The expected open id is "ph" followed by the hex of the phone string's hashCode.
        assertEquals("ok:ph" + Integer.toHexString("13800000000".hashCode()), events.get(0));
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void wrongCodeOrNumber() throws Exception {
        SmsVerifyDialog dialog = open("13800000000");
        EditText code = view(dialog, "com_tencent_ysdk_sms_verify_code");
        // Picks a code sure to differ from the texted one: 111111 if the texted code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(YsdkLoginEndpoints.textedCodes.get("13800000000")) ? "111111" : "000000");
        TextView error = view(dialog, "com_tencent_ysdk_sms_code_err_tips");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(SmsErrorCode.VERIFY_CODE_ERROR.getMessage(), error.getText().toString());
        // A wrong code reports error 1/104014 and leaves the field enabled for another try.
        assertEquals("error:1/104014", events.get(0));
        assertTrue(code.isEnabled());

        // A three-digit number fails the phone check, so the tips line shows PHONE_NUM_ERROR's
        // message in place of the sent notice.
        TextView tips = view(open("123"), "com_tencent_ysdk_sms_tips");
        assertEquals(SmsErrorCode.PHONE_NUM_ERROR.getMessage(), tips.getText().toString());
    }
}

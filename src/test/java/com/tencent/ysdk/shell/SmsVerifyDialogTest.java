package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.YsdkLoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyDialogTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final GameEventListener listener = new GameEventListener() {
        @Override
        public void onError(int code, int msg, String extMsg) {
            events.add("error:" + code + "/" + msg);
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onSuccess(AuthResult ret) {
            events.add("ok:" + ret.openId);
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onComplete() {
        }
    };

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.fresh();
    }

    private SmsVerifyDialog open(String phone) throws Exception {
        final SmsVerifyDialog dialog = new SmsVerifyDialog(phone, "s1", listener);
        dialog.show();
        return dialog;
    }

    private <T extends View> T view(SmsVerifyDialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getId(name));
    }

    @Test
    public void theTextedCodeSignsIn() throws Exception {
        final SmsVerifyDialog dialog = open("13800000000");
        waitFor(() -> LoginTestSupport.field(dialog, "sendInfo") != null);
        assertEquals("验证码已发送至：13800000000", ((TextView) view(dialog, "com_tencent_ysdk_sms_tips")).getText().toString());
        ((EditText) view(dialog, "com_tencent_ysdk_sms_verify_code")).setText(YsdkLoginEndpoints.textedCodes.get("13800000000"));
        waitFor(() -> !events.isEmpty());
        assertEquals("ok:ph" + Integer.toHexString("13800000000".hashCode()), events.get(0));
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void aWrongCodeOrNumberShowsTheError() throws Exception {
        final SmsVerifyDialog dialog = open("13800000000");
        waitFor(() -> LoginTestSupport.field(dialog, "sendInfo") != null);
        EditText code = view(dialog, "com_tencent_ysdk_sms_verify_code");
        code.setText("000000".equals(YsdkLoginEndpoints.textedCodes.get("13800000000")) ? "111111" : "000000");
        TextView error = view(dialog, "com_tencent_ysdk_sms_code_err_tips");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(SmsErrorCode.VERIFY_CODE_ERROR.getMessage(), error.getText().toString());
        assertEquals("error:1/104014", events.get(0));
        assertEquals(true, code.isEnabled());

        final SmsVerifyDialog wrongNumber = open("123");
        TextView tips = view(wrongNumber, "com_tencent_ysdk_sms_tips");
        waitFor(() -> SmsErrorCode.PHONE_NUM_ERROR.getMessage().equals(tips.getText().toString()));
        assertFalse(((EditText) view(wrongNumber, "com_tencent_ysdk_sms_verify_code")).isEnabled());
    }
}

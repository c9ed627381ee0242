/*
 * Tests the phone panel on the login screen: requesting a code, the resend countdown, the login
 * button becoming ready, and the results of right, wrong, short and failing logins. openPanel
 * stores the panel's views in fields, so it must run before sendCode or any check. The code to
 * type is read back from the test server for the fixed phone number.
 */
package com.evrarel.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrarel.campus.view.LoginActivity;
import com.evrarel.campus.view.MainActivity;

import org.junit.Test;

/** SMS login on the phone panel. */
public class SmsLoginTest extends AppTestBase {

    private static final String PHONE = "13900000002";
    /**
     * Set by openPanel on each test; the fields keep pointing at the same views when the panel is
     * closed and reopened.
     */
    private LoginActivity login;
    private EditText num, code;
    private TextView time;

    private void openPanel() {
        login = start(LoginActivity.class);
        login.findViewById(R.id.login_phone_btn).performClick();
        num = login.findViewById(R.id.login_phone_num);
        code = login.findViewById(R.id.login_phone_code);
        time = login.findViewById(R.id.login_phone_time);
    }

    private void sendCode() {
        num.setText(PHONE);
        time.performClick();
        // The code field is enabled only once a code has been sent, so its state signals that the
        // request finished.
        waitFor("the code", code::isEnabled);
    }

    @Test
    public void rightCodeLogsIn() {
        openPanel();
        sendCode();
        // The countdown starts at 120 and drops by one each second, shown as the number followed
        // by S重新发送.
        waitFor("120S", () -> "120S重新发送".equals(time.getText().toString()));
        waitFor("119S", () -> "119S重新发送".equals(time.getText().toString()));
        code.setText(server.lastSmsCode(PHONE));
        TextView loginTx = login.findViewById(R.id.login_phone_login_tx);
        // White text marks the login button as ready once the full sent code is typed.
        assertEquals(Color.WHITE, loginTx.getCurrentTextColor());
        login.findViewById(R.id.login_phone_login_bt).performClick();
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void failedUserInfoAfterLoginKeepsTheLoginScreen() throws Exception {
        openPanel();
        sendCode();
        // Only the user-info answer is replaced with a status 500 error, after the code was sent.
        // The code check therefore passes, but the profile load fails, its message is toasted and
        // the login screen stays open.
        editAnswers("app-api/user-info", j -> JSON.parseObject("{\"status\":500,\"message\":\"服务器繁忙\"}"));
        code.setText(server.lastSmsCode(PHONE));
        login.findViewById(R.id.login_phone_login_bt).performClick();
        waitFor("the failure", () -> "服务器繁忙".equals(lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortNumberBackWrongCodeAndShortCode() {
        openPanel();
        // Ten digits are one short of a full number, so no code is sent and the number field stays
        // editable.
        num.setText("1390000000");
        time.performClick();
        assertTrue(num.isEnabled());

        sendCode();
        login.findViewById(R.id.head_back).performClick();
        // Waits 1100 ms after back before checking that the panel is hidden, the number and
        // countdown are cleared, the number field is editable again and the code field is
        // disabled.
        idle(1100);
        assertEquals(View.GONE, login.findViewById(R.id.login_phone).getVisibility());
        assertEquals("", num.getText().toString() + time.getText());
        assertTrue(num.isEnabled());
        assertFalse(code.isEnabled());

        login.findViewById(R.id.login_phone_btn).performClick();
        sendCode();
        TextView loginTx = login.findViewById(R.id.login_phone_login_tx);
        code.setText("12345");
        // Five digits keep the button out of its ready colour.
        assertNotEquals(Color.WHITE, loginTx.getCurrentTextColor());
        String sent = server.lastSmsCode(PHONE);
        // Changes only the first digit of the real code, 1 to 2 and anything else to 1. The code
        // keeps the right length, so it reaches the server, which answers 验证码错误.
        code.setText((sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        login.findViewById(R.id.login_phone_login_bt).performClick();
        waitFor("the server's message", () -> "验证码错误".equals(lastToast()));
        // Two digits are rejected with 请输入验证码.
        code.setText("12");
        login.findViewById(R.id.login_phone_login_bt).performClick();
        waitFor("请输入验证码", () -> "请输入验证码".equals(lastToast()));
    }
}

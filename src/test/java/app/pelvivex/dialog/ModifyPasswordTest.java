/*
 * Drives the change-password dialog from a room session. openDialog reaches it through the user
 * popup, keys types digits on its pad, ok clicks OK and returns the alert's text, and login asks
 * the stub server's /user/login whether a password works.
 */
package app.pelvivex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.pelvivex.song.R;
import app.pelvivex.song.RoomCase;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** Changing the clerk's password on the pad. */
public class ModifyPasswordTest extends RoomCase {

    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    private void openDialog() throws Exception {
        open("R101", "1001", "123456");
        click(R.id.layoutUser);
        assertTrue(shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.btnXiuGaiMiMa).performClick());
        waitFor(ModifyPasswordActivity.class);
    }

    private void keys(String digits) {
        for (char c : digits.toCharArray()) {
            // Each character picks its button by its offset from '0', so '7' clicks btn7; only the
            // digits 0 to 9 index into DIGITS.
            click(DIGITS[c - '0']);
        }
    }

    private String field(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** OK on the dialog (taps closer than 500 ms apart count once) and the alert it brings. */
    private String ok() {
        host.run(600);
        click(R.id.btnOk);
        return alert();
    }

    private String login(String password) throws Exception {
        // The answer's err field is "0" when the password is accepted and, as the second test
        // shows, "1" when it is refused.
        return JSON.parseObject(post("/user/login", "{\"UserID\":\"1001\",\"Password\":\"" + password + "\"}")).getString("err");
    }

    @Test
    public void padEditsTheFieldsAndEachMissingEntryIsAskedFor() throws Exception {
        openDialog();
        assertEquals("请输入当前密码！", ok());
        // Eleven digits leave ten stars, so the field holds at most ten characters; Del then
        // removes one star and Clear empties the field.
        keys("12345678901");
        assertEquals("**********", field(R.id.txtPassword1));
        click(R.id.btnDel);
        assertEquals("*********", field(R.id.txtPassword1));
        click(R.id.btnClear);
        assertEquals("", field(R.id.txtPassword1));

        keys("123456");
        assertEquals("请输入新密码！", ok());
        // After each missing-entry alert, typing lands in the next field: these digits fill
        // txtPassword2 while txtPassword1 keeps its six stars.
        keys("654321");
        assertEquals("******", field(R.id.txtPassword1));
        assertEquals("******", field(R.id.txtPassword2));
        assertEquals("请输入重复密码！", ok());
        keys("65432");
        assertEquals("*****", field(R.id.txtPassword3));
        assertEquals("新密码2次输入不一致！", ok());
        // The mismatch changed nothing, so the old password still logs in.
        assertEquals("0", login("123456"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheNewOneLogsIn() throws Exception {
        openDialog();
        keys("111111");
        // Tapping a field moves the pad's input to that field.
        click(R.id.txtPassword2);
        keys("654321");
        click(R.id.txtPassword3);
        keys("654321");
        assertEquals("当前密码不正确", ok());
        // A refusal comes as alert type 2, and the success below as type 1.
        assertEquals(2, alertType);

        click(R.id.txtPassword1);
        click(R.id.btnClear);
        keys("123456");
        assertEquals("密码已经修改！", ok());
        assertEquals(1, alertType);
        assertNull(host.find(ModifyPasswordActivity.class));
        assertEquals("0", login("654321"));
        assertEquals("1", login("123456"));
    }
}

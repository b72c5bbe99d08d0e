/*
 * Tests the user popup and the logo on the room screen. menu() opens the popup by clicking the
 * user area and takes the latest popup window from Robolectric's shadow, and pick clicks one item
 * and requires the popup to close. The tests cover the device and version rows, the tips page, the
 * password dialog, the logo that goes home without logging off, re-login that logs off, and the
 * exit.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.pelvivex.dialog.ModifyPasswordActivity;

import org.junit.Test;

/** The user menu (我的打赏, 修改密码, 重新登录, 退出程序) and the logo. */
public class UserMenuTest extends RoomCase {

    /**
     * Each call clicks the user area, and a click while the popup shows closes it, so call this
     * only while it is closed.
     */
    private PopupWindow menu() {
        click(R.id.layoutUser);
        return shadowOf(host.app).getLatestPopupWindow();
    }

    private void pick(PopupWindow menu, int id) {
        // performClick returns true only if the item has a click listener.
        assertTrue(menu.getContentView().findViewById(id).performClick());
        assertFalse(menu.isShowing());
        host.step();
    }

    @Test
    public void menuShowsTheDeviceAndOpensTipsAndPassword() throws Exception {
        open("R101", "1001", "123456");
        PopupWindow menu = menu();
        assertTrue(menu.isShowing());
        View v = menu.getContentView();
        assertEquals("本机Mac 00:11:22:33:44:55", ((TextView) v.findViewById(R.id.txtMac)).getText().toString());
        // The expected version is read from the package manager rather than written into the test.
        String ver = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName;
        assertEquals("软件版本 v" + ver, ((TextView) v.findViewById(R.id.txtVer)).getText().toString());
        click(R.id.layoutUser);
        assertFalse(menu.isShowing());

        pick(menu(), R.id.btnWoDeDaShang);
        waitFor(MainActivity.class);
        assertEquals("/web/dashanglist", lastCall("web").getString("page"));
        // The tips page gets empty params, not an empty JSON object.
        assertEquals("", lastCall("web").getString("params"));

        // Logs in again because the tips page left the room screen.
        login("1001", "123456");
        pick(menu(), R.id.btnXiuGaiMiMa);
        waitFor(ModifyPasswordActivity.class);
    }

    @Test
    public void logoGoesHomeAndReLoginAlsoLogsOff() throws Exception {
        open("R101", "1001", "123456");
        click(R.id.imgLogo);
        waitFor(VodHomeActivity.class);
        String js = lastJs();
        // lastJs may be null when no script has run yet, and that also counts as no log-off.
        assertFalse(js, js != null && js.contains("LogOffUser"));

        login("1001", "123456");
        pick(menu(), R.id.btnChongXinDengLu);
        waitFor(VodHomeActivity.class);
        // Only re-login sends LogOffUser, with an empty object as its params.
        assertEquals("{}", lastCall("LogOffUser").getString("params"));
    }

    @Test
    public void exitEndsTheApp() throws Exception {
        open("R101", "1001", "123456");
        // Set only here, after open, so that startup runs without the exit catch.
        noExit();
        View item = menu().getContentView().findViewById(R.id.btnTuiChuChengXu);
        try {
            item.performClick();
            host.run(2000);
            // fail throws an AssertionError, not a SecurityException, so it is not caught and the
            // test fails if the app did not exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(screen().isFinishing());
    }
}

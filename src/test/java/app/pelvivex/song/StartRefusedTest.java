/*
 * Starts the app against a stub device that is set up to fail and checks the alert it shows or the
 * code it exits with. noExit in @Before turns System.exit into a SecurityException whose message,
 * such as "exit 0", exitOf returns.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.dialog.ScanRegDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Starts that end in the app's exit, none after a successful device login: the device login's error branches, going to the background, closing the bind dialog, System.exit. */
public class StartRefusedTest extends AppCase {
    @Before
    public void catchExit() {
        noExit();
    }

    @After
    public void endApp() {
        // Clears the exit catch that noExit set, so later tests in the same JVM are not affected.
        System.setSecurityManager(null);
        closeScreens();
    }

    @Test
    public void refusedDeviceShowsTheServersMessageAndExitsOnOk() {
        // The stub's Refuse text reaches the alert unchanged.
        stub.device(MAC).put("Refuse", "该设备已停用，请联系管理员");
        assertEquals("该设备已停用，请联系管理员", exitAlert());
        assertEquals("exit 0", exitOf(() -> click(R.id.btnOk)));
    }

    @Test
    public void setTopBoxTypeIsRefused() {
        // A device of type "-1" is refused even though it is bound to a room.
        stub.addDevice(MAC, "-1", "R101");
        assertEquals("该设备类型为包房机顶盒，不能用于包房IPad！", exitAlert());
    }

    @Test
    public void roomWithoutSetTopBoxIpIsRefused() {
        // R108 has no set-top box IP; the message names the venue and the room.
        stub.addDevice(MAC, "7", "R108");
        assertEquals("<示例KTV-V09>房台机顶盒IP为空,无法使用播控功能", exitAlert());
    }

    @Test
    public void goingToTheBackgroundBeforeLoginExits() {
        stub.removeDevice(MAC);
        host.start(MainActivity.class);
        waitFor(ScanRegDeviceActivity.class);
        assertEquals("exit 0", exitOf(this::toBackground));
    }

    @Test
    public void closingTheBindDialogExits() {
        // An empty room id leaves the device unbound, so the bind dialog comes up.
        stub.addDevice(MAC, "7", "");
        host.start(MainActivity.class);
        waitFor(BoundRoomActivity.class);
        assertEquals("exit 0", exitOf(() -> click(R.id.btnClose)));
    }

    private String exitAlert() {
        host.start(MainActivity.class);
        return ((TextView) waitFor(AlertActivity.class).findViewById(R.id.txtMsg)).getText().toString();
    }

    /** What System.exit was called with after the action, or "no exit". */
    private String exitOf(Runnable action) {
        // An exit raised by the action itself, or within the following 3 s of the host's run, ends
        // up in the catch; if neither happens, the result is "no exit".
        try {
            action.run();
            host.run(3000);
        } catch (SecurityException e) {
            return e.getMessage();
        }
        return "no exit";
    }
}

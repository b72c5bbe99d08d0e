/*
 * Tests the two dialog screens. AlertActivity is reached either through Tools.alertExitApp from a
 * started app or built directly from an Intent with type, message and remainTime extras.
 * ConfirmActivity is built from head and title extras. Each test reads the dialog's views, then
 * advances the main looper by hand or clicks a button, and checks the text, colour, finishing
 * state or result code; end() closes whatever screens a test left open.
 */
package app.pelvivex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.song.R;
import app.pelvivex.song.VodHomeActivity;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.utils.PubVariable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The alert and confirm dialogs every screen uses. */
public class DialogTest extends AppCase {

    @After
    public void end() {
        closeScreens();
    }

    @Test
    public void exitAlertCountsDownThenExitsAfterFiveSeconds() {
        VodHomeActivity home = startApp();
        Tools.alertExitApp(home, "设备已停用");
        AlertActivity alert = waitFor(AlertActivity.class);
        assertEquals("设备已停用", text(alert, R.id.txtMsg));
        assertEquals(Utils.parseColor(PubVariable.rootColor.mainColor), ((TextView) alert.findViewById(R.id.txtMsg)).getCurrentTextColor());
        // The countdown starts at five seconds. After 4900 ms of looper time it reads 1秒 and the
        // alert is still open, so the exit is due just past the 5000 ms mark.
        assertEquals("我知道了(5秒)", text(alert, R.id.btnOk));
        idle(4900);
        assertEquals("我知道了(1秒)", text(alert, R.id.btnOk));
        assertFalse(alert.isFinishing());

        // From here the exit is expected to surface as a SecurityException carrying "exit 0".
        // Another 200 ms takes the clock to 5100 ms, past the five seconds; reaching fail means
        // the exit never came.
        noExit();
        try {
            idle(200);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(alert.isFinishing());
    }

    @Test
    public void tapClosesInfoAlert() {
        Intent intent = new Intent().putExtra("type", 0).putExtra("message", "操作成功!").putExtra("remainTime", 5);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        // Type 0 draws the message in subColor, where the exit alert above uses mainColor.
        assertEquals(Utils.parseColor(PubVariable.rootColor.subColor), ((TextView) alert.findViewById(R.id.txtMsg)).getCurrentTextColor());
        alert.findViewById(R.id.btnOk).performClick();
        // The check waits 10 ms of looper time so that anything the click posted to the main
        // looper has run.
        idle(10);
        assertTrue(alert.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as it is drawn
    public void longMessageShowsWhole() {
        // Twelve repeats make a message far longer than three lines at screen width.
        String msg = "局域网内不允许有多个场所的设备同时使用：" + "别家KTV（演示路店）".repeat(12);
        Intent intent = new Intent().putExtra("type", 2).putExtra("message", msg);
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        View decor = alert.getWindow().getDecorView();
        int w = alert.getResources().getDisplayMetrics().widthPixels;
        int h = alert.getResources().getDisplayMetrics().heightPixels;
        // The window is measured and laid out at exactly the screen size, as Host.png does, so the
        // line count and heights below are real ones.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        TextView txt = alert.findViewById(R.id.txtMsg);
        assertTrue(txt.getLineCount() > 3);
        // The view must be at least as tall as its text layout, or the last lines are cut off; the
        // failure message shows both heights.
        assertTrue(txt.getLayout().getHeight() + " in " + txt.getHeight(), txt.getHeight() >= txt.getLayout().getHeight());
    }

    @Test
    public void confirmReturnsOkOnlyOnOk() {
        ConfirmActivity confirm = confirm(new Intent().putExtra("title", "是否确认清台?"));
        // With no head extra the header falls back to 提示.
        assertEquals("提示", text(confirm, R.id.txtHead));
        assertEquals("是否确认清台?", text(confirm, R.id.txtTitle));
        confirm.findViewById(R.id.btnOk).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        confirm = confirm(new Intent().putExtra("head", "清台").putExtra("title", "是否确认清台?"));
        assertEquals("清台", text(confirm, R.id.txtHead));
        confirm.findViewById(R.id.btnCancel).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }

    /**
     * setup takes the activity through create, start and resume, so its views can be found on
     * return.
     */
    private static ConfirmActivity confirm(Intent intent) {
        return Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

/*
 * Base of the room screen tests: the device bound to a room of the stand-in, the app started and a
 * clerk logged in, then the buttons as the grid shows them, taps, the confirm and alert dialogs,
 * and the stand-in's room state.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.ConfirmActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomCase extends AppCase {
    /** Kind of the last alert read: 0 info, 1 success, 2 error. */
    protected int alertType;

    /** Binds the device to the room, starts the app and logs the clerk in. */
    protected RoomStatusActivity open(String rId, String user, String password) throws Exception {
        stub.addDevice(MAC, "7", rId);
        startApp();
        return login(user, password);
    }

    /**
     * Logs the clerk in (again) as the web page does, the room screen first left by its logo, and
     * waits for the new room screen that shows its room or an alert (which may come up before the
     * screen is seen on top).
     */
    protected RoomStatusActivity login(String user, String password) throws Exception {
        Activity before = host.find(RoomStatusActivity.class);
        if (before != null) {
            before.findViewById(R.id.imgLogo).performClick();
            assertTrue("song home", host.until(() -> host.find(RoomStatusActivity.class) == null, 5000));
        }
        webLogin(user, password);
        assertTrue("room screen", host.until(() -> host.find(RoomStatusActivity.class) != null, 10000));
        RoomStatusActivity a = host.find(RoomStatusActivity.class);
        TextView title = a.findViewById(R.id.txtRoomBtnRoomName);
        host.until(() -> title.getText().length() > 0 || host.top() instanceof AlertActivity, 5000);
        return a;
    }

    protected RoomStatusActivity screen() {
        return host.find(RoomStatusActivity.class);
    }

    protected String roomTitle() {
        return ((TextView) screen().findViewById(R.id.txtRoomBtnRoomName)).getText().toString();
    }

    /** The button titles as the grid draws them. */
    protected List<String> buttons() {
        GridView grid = screen().findViewById(R.id.gridViewRoomBtn);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            out.add(((TextView) v.findViewById(R.id.txtRoomBtn)).getText().toString());
        }
        return out;
    }

    protected void tap(String title) {
        int i = buttons().indexOf(title);
        assertTrue("button " + title + " in " + buttons(), i >= 0);
        GridView grid = screen().findViewById(R.id.gridViewRoomBtn);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        host.step();
    }

    /** The question of the confirm dialog that comes up. */
    protected String confirmText() {
        return ((TextView) waitFor(ConfirmActivity.class).findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The message of the alert that comes up; the alert is then closed. */
    protected String alert() {
        AlertActivity a = waitFor(AlertActivity.class);
        alertType = a.getIntent().getIntExtra("type", -1);
        String msg = ((TextView) a.findViewById(R.id.txtMsg)).getText().toString();
        click(R.id.btnOk);
        host.until(() -> !(host.top() instanceof AlertActivity), 3000);
        return msg;
    }

    /** The room's state as the stand-in reports it ("0" free ... "7" cleaning). */
    protected String standInState(String rId) throws Exception {
        return JSON.parseObject(post("/room/info", "{\"R_ID\":\"" + rId + "\"}")).getJSONArray("data").getJSONObject(0).getString("State");
    }
}

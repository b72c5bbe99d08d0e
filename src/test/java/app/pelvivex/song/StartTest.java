/*
 * Starts a registered device with startApp and follows what runs afterwards: the first screen, the
 * ping counted in the stub device's Pings field, the return from the background, and a room change
 * pushed from the stub. host.until polls the app's loop until a condition holds or a time in ms
 * runs out.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

/** The start of a registered pad and what runs on it afterwards: the foreground watch, the ping, the room push. */
public class StartTest extends AppCase {
    @After
    public void endApp() {
        closeScreens();
    }

    @Test
    public void deviceLoginLeadsToSongHomeOfItsRoom() {
        VodHomeActivity home = startApp();
        assertEquals("V01", ((TextView) home.findViewById(R.id.vodHomeRoomName)).getText().toString());
    }

    @Test
    public void pingReachesTheServerAtStartAndAgainWhenThePageSetsTheToken() {
        startApp();
        // The start alone must ping within 5 s.
        assertTrue("start-up ping", host.until(() -> pings() > 0, 5000));
        // The count is taken first, so the check below needs a further ping caused by setToken.
        int before = pings();
        MainActivity.INSTANCE.get().setToken("user-token");
        assertTrue("ping after setToken", host.until(() -> pings() > before, 5000));
    }

    @Test
    public void backInTheForegroundAfterLoginShowsTheSongHome() throws Exception {
        startApp();
        clerkLogin("1001", "123456");
        // A cart item is added beforehand, so the test can show that returning to the foreground
        // empties the cart.
        PubVariable.cartFoodItemList.add(new CartFoodItem());
        toBackground();
        host.run(300);
        // 300 ms in the background must not close the room screen; only coming back replaces it
        // with the song home.
        assertTrue("still running in the background", host.find(RoomStatusActivity.class) != null);
        toForeground();
        waitFor(VodHomeActivity.class);
        assertNull(host.find(RoomStatusActivity.class));
        assertTrue("cart cleared", PubVariable.cartFoodItemList.isEmpty());
    }

    @Test
    public void roomChangeAtTheServerShowsOnRoomStatus() throws Exception {
        startApp();
        RoomStatusActivity status = clerkLogin("1001", "123456");
        host.run(2500); // the app subscribes /room/<CS_ID> 2 s after the device login
        // The current RowVer is read first so that the settle request is not refused as stale.
        JSONObject room = JSON.parseObject(post("/room/info", "{\"R_ID\":\"R101\"}")).getJSONArray("data").getJSONObject(0);
        post("/bill/requiresettle", "{\"MT_ID\":\"MT1001\",\"RowVer\":\"" + room.getString("RowVer") + "\"}");
        TextView name = status.findViewById(R.id.txtRoomBtnRoomName);
        // Up to 10 s for the stub's push to turn the title into 结账中.
        assertTrue(name.getText().toString(), host.until(() -> name.getText().toString().equals("V01[结账中]"), 10000));
    }

    private int pings() {
        return stub.device(MAC).getIntValue("Pings");
    }
}

/*
 * Drives the room screen's action buttons end to end. Each test binds the device to a room through
 * open, taps a grid button, answers the confirm dialog through confirm, reads the resulting alert,
 * then reads the room's state back from the stub with standInState. The web-hosted actions are
 * checked by the page and params that MainActivity receives, and by a return to the same room
 * screen afterwards.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Open, clear, request checkout, the web-hosted actions; a stale row version. */
public class RoomActionsTest extends RoomCase {

    /**
     * Checks the exact question before pressing OK, so a tap that reached the wrong action fails
     * here rather than on the later state check.
     */
    private void confirm(String question) {
        assertEquals(question, confirmText());
        click(R.id.btnOk);
    }

    @Test
    public void openRoomThenClearIt() throws Exception {
        open("R106", "1001", "123456");
        tap("开台");
        confirm("是否确认执行开台操作？");
        assertEquals("开台成功！", alert());
        // Type 1 is a success alert; after a confirmed 开台 the stub reports R106 in state "5".
        assertEquals(1, alertType);
        assertEquals("5", standInState("R106"));

        // the stand-in's push shows the room in use; nothing unpaid: 清台, not 申请结账
        assertTrue(buttons().toString(), host.until(() -> buttons().contains("清台"), 5000));
        // Read only after the button list has changed, since the title with its 使用中 suffix comes
        // from the same refresh.
        assertEquals("V07[使用中]", roomTitle());
        assertFalse(buttons().contains("申请结账"));
        tap("清台");
        confirm("是否确认执行清台操作？");
        assertEquals("已置为可用房！", alert());
        assertEquals("0", standInState("R106"));
    }

    @Test
    public void bookedRoomAsksWithTheBookingAndALowerRightOnlyRequests() throws Exception {
        open("R102", "1001", "123456");
        tap("开台");
        // The question quotes the booker, the guest and the guest's phone from the room's booking.
        assertEquals("该房台由小李预订，客人：李女士 13800000002，是否确认开台？", confirmText());
        click(R.id.btnCancel);
        // Gives any request that cancelling might have started time to reach the stub, so the
        // unchanged state "2" is meaningful.
        host.run(500);
        assertEquals("2", standInState("R102"));

        // Clerk 1002 sees the same step only as a request, 申请开台, yet it still moves the room to
        // "5".
        login("1002", "111111");
        tap("申请开台");
        confirm("是否确认执行申请开台操作？");
        assertEquals("申请开台成功！", alert());
        assertEquals("5", standInState("R102"));

        assertTrue(buttons().toString(), host.until(() -> buttons().contains("申请清台"), 5000));
        tap("申请清台");
        confirm("是否确认执行申请清台操作？");
        assertEquals("已申请清台！", alert());
        assertEquals("7", standInState("R102"));
    }

    @Test
    public void requestCheckoutOfUnpaidRoom() throws Exception {
        // Checks in MT1006 at row version 1 and orders two of F101 on it, so the bill has an
        // unpaid amount; that is what makes the grid offer 申请结账.
        post("/bill/checkin", "{\"MT_ID\":\"MT1006\",\"RowVer\":\"1\"}");
        post("/order/input", "{\"MT_ID\":\"MT1006\",\"Flag\":\"0\",\"data\":[{\"FD_ID\":\"F101\",\"F_Quantity\":2}]}");
        open("R106", "1001", "123456");
        tap("申请结账");
        confirm("是否确认执行申请结账操作？");
        assertEquals("已申请结账！", alert());
        assertEquals("6", standInState("R106"));
    }

    @Test
    public void staleRowVersionIsRefusedWithTheServersMessage() throws Exception {
        open("R105", "1001", "123456");
        tap("清台");
        // another clerk changed the bill and its push has not reached the app
        PubVariable.selectRoom.MT_RowVer = "2";
        // The clear goes out with row version "2", which the stub refuses. Alert type 2 is an
        // error, and the room stays in state "7".
        confirm("是否确认执行清台操作？");
        assertEquals("账单已被其他人修改，请刷新后重试", alert());
        assertEquals(2, alertType);
        assertEquals("7", standInState("R105"));
    }

    @Test
    public void webActionsOpenTheirPagesInMainActivity() throws Exception {
        RoomStatusActivity rs = open("R101", "1001", "123456");
        // Fields that every page except 消费明细 receives; 存酒 also gets the guest's mobile and name.
        String room = "\"MT_ID\":\"MT1001\",\"RoomName\":\"V01\",\"R_ID\":\"R101\"";
        String[][] cases = {
                {"消费明细", "/web/foliomanager", "{\"MT_ID\":\"MT1001\"}"},
                {"艺人上岗", "/web/dancelist", "{" + room + "}"},
                {"促销排岗", "/web/cuxiaocall", "{" + room + "}"},
                {"存酒", "/web/storewine", "{" + room + ",\"Mobile\":\"13800000001\",\"GuestName\":\"王先生\"}"},
                {"取酒", "/web/qujiu", "{" + room + "}"},
                {"酒卡取酒", "/web/vipjiuka", "{" + room + "}"},
                {"酒水报盈", "/web/baoyinhuishou", "{" + room + "}"},
                {"回收管理", "/web/kongpinghuishou", "{" + room + "}"},
                {"车牌登记", "/web/chepaidengji", "{" + room + "}"},
        };
        for (String[] c : cases) {
            tap(c[0]);
            waitFor(MainActivity.class);
            JSONObject call = lastCall("web");
            assertEquals(c[0], c[1], call.getString("page"));
            // Both sides are parsed, so the key order of params does not matter.
            assertEquals(c[0], JSON.parseObject(c[2]), JSON.parseObject(call.getString("params")));
            MainActivity.INSTANCE.get().back(); // the page's 返回
            host.run(2000);
            // assertSame requires the very instance from open, not a recreated screen, and its
            // title must still show the room.
            assertSame(c[0], rs, host.top());
            assertEquals("V01[使用中]", roomTitle());
        }
    }
}

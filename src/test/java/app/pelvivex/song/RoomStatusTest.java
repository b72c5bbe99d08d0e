/*
 * Checks what RoomStatusActivity shows for each room state on the stub: the title suffix, the
 * button list for clerk 1001 and, after a second login, for clerk 1002, the QR panel, and for a
 * free room the list of today's check-ins. The buttons are compared as ordered lists, so adding,
 * dropping or reordering a button fails these tests.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The buttons each room state and the clerk's rights offer, the history list, the QR. */
public class RoomStatusTest extends RoomCase {

    /**
     * When shown, the panel must be VISIBLE and also hold a drawn code; otherwise it must be GONE,
     * and INVISIBLE fails.
     */
    private void assertQr(boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, screen().findViewById(R.id.layoutQrCode).getVisibility());
        if (shown) {
            assertNotNull(((ImageView) screen().findViewById(R.id.qrCodeImageView)).getDrawable());
        }
    }

    @Test
    public void roomInUseOffersWhatTheRightsAllowAndSettleWhileUnpaid() throws Exception {
        open("R101", "1001", "123456");
        assertEquals("V01[使用中]", roomTitle());
        // 178.00 unpaid: 申请结账 instead of 清台
        assertEquals(Arrays.asList("点单", "赠送", "申请结账", "存酒", "取酒", "酒卡取酒", "消费明细", "消费账单",
                "艺人上岗", "促销排岗", "酒水报盈", "回收管理", "车牌登记"), buttons());
        assertQr(true);
        // The history list belongs only to a free room and stays hidden while the room is in use.
        assertEquals(View.GONE, screen().findViewById(R.id.hisLayout).getVisibility());

        login("1002", "111111");
        // The lower right of 1002 drops 赠送 and most of the web actions, and keeps 申请结账.
        assertEquals(Arrays.asList("点单", "申请结账", "存酒", "消费明细", "消费账单"), buttons());
    }

    @Test
    public void reservedRoomOffersOnlyCheckInNamedByTheRight() throws Exception {
        open("R102", "1001", "123456");
        assertEquals("V02[已预订]", roomTitle());
        assertEquals(Arrays.asList("开台"), buttons());
        assertQr(false);

        login("1002", "111111");
        assertEquals(Arrays.asList("申请开台"), buttons());
    }

    @Test
    public void settlingRoomOffersNoClearWhileUnpaid() throws Exception {
        open("R104", "1001", "123456");
        assertEquals("V05[结账中]", roomTitle());
        // Unlike the room in use, a room being settled offers neither 申请结账 nor 清台.
        assertEquals(Arrays.asList("点单", "赠送", "取酒", "消费明细", "消费账单", "艺人上岗", "酒水报盈", "回收管理", "车牌登记"), buttons());
        assertQr(true);
    }

    @Test
    public void cleaningRoomOffersClear() throws Exception {
        open("R105", "1001", "123456");
        assertEquals("V06[清洁中]", roomTitle());
        assertEquals(Arrays.asList("清台", "存酒", "消费明细", "消费账单", "酒水报盈", "回收管理", "车牌登记"), buttons());
        assertQr(false);
    }

    @Test
    public void freeRoomListsTodaysCheckInAndActsOnIt() throws Exception {
        open("R103", "1001", "123456");
        assertEquals("V03[可用房]", roomTitle());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.hisLayout).getVisibility());
        assertEquals(Arrays.asList("存酒", "酒水报盈", "回收管理"), buttons());

        // The expected times come from the stub's own history record. 开台 and 离台 are epoch seconds,
        // so they are multiplied by 1000 before formatting; 1700 s, for example, becomes 1 700 000
        // ms.
        JSONObject rec = JSON.parseObject(post("/bill/history", "{\"R_ID\":\"R103\"}")).getJSONArray("data").getJSONObject(0);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        ListView his = screen().findViewById(R.id.hisView);
        assertEquals(1, his.getAdapter().getCount());
        View row = his.getAdapter().getView(0, null, his);
        // The √ marks the record that is picked, which is the only row here.
        assertEquals("√", ((TextView) row.findViewById(R.id.txtChoise)).getText().toString());
        assertEquals("小陈", ((TextView) row.findViewById(R.id.txtReserve)).getText().toString());
        assertEquals(hm.format(new Date(rec.getLongValue("开台") * 1000)), ((TextView) row.findViewById(R.id.txtCheckIn)).getText().toString());
        assertEquals(hm.format(new Date(rec.getLongValue("离台") * 1000)), ((TextView) row.findViewById(R.id.txtCheckOut)).getText().toString());

        // the picked record is the one the room's actions act on
        tap("存酒");
        waitFor(MainActivity.class);
        // MT1003 in the page params shows that 存酒 acts on the picked record's bill.
        assertEquals("MT1003", JSON.parseObject(lastCall("web").getString("params")).getString("MT_ID"));
    }

    @Test
    public void freeRoomWithoutCheckInToday() throws Exception {
        open("R107", "1001", "123456");
        // R107 has no check-in today, so an alert comes up instead, and the room title stays
        // empty.
        assertEquals("未找到房台：V08 今日的开台记录!", alert());
        assertEquals("", roomTitle());
    }
}

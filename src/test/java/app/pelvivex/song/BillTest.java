/*
 * Checks the electronic bill screen of room R104 against bill MT1004, after posting an order with
 * a set meal and a gifted item to it. The test opens the bill from the room, reads the summary's
 * header fields and grid, then switches to the detail view and reads the grid again. Clock times
 * come from the /bill/summary and /bill/lines answers, so the expected strings match whatever time
 * the order got. Grid rows are compared as flat strings: rows asks the grid's adapter for each
 * row, and shown joins the visible texts inside it with "|".
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The electronic bill, summary and detail. */
public class BillTest extends RoomCase {

    /**
     * Reads a view on the top activity; the id must name a TextView there, or the null lookup or
     * the cast fails the test.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** What a view shows: the texts of its visible text views, joined with "|". */
    private static String shown(View v) {
        // Only this view's own visibility is tested; a hidden group yields "" and its children are
        // never visited.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim();
        }
        List<String> parts = new ArrayList<>();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = shown(((ViewGroup) v).getChildAt(i));
                // Blank texts are dropped so they leave no empty fields: children showing "可乐", ""
                // and "10" give "可乐|10".
                if (!s.isEmpty()) {
                    parts.add(s);
                }
            }
        }
        return String.join("|", parts);
    }

    /**
     * Each row is built anew by getView with a null convertView, so rows out of sight are read too
     * and no recycled view is reused.
     */
    private List<String> rows() {
        GridView grid = host.top().findViewById(R.id.eleBillGridView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(shown(grid.getAdapter().getView(i, null, grid)));
        }
        return out;
    }

    @Test
    public void summaryAndDetailOfTheRoomsBill() throws Exception {
        post("/order/input", "{\"MT_ID\":\"MT1004\",\"Flag\":\"0\",\"data\":[{\"FD_ID\":\"F601\",\"F_Quantity\":1,"
                + "\"pack\":[{\"FD_ID\":\"F101\",\"F_Quantity\":12},{\"FD_ID\":\"F501\",\"F_Quantity\":1}]}]}");
        post("/order/free", "{\"MT_ID\":\"MT1004\",\"M_ID\":\"1003\",\"data\":[{\"FD_ID\":\"F301\",\"F_Quantity\":2}]}");
        open("R104", "1001", "123456");
        tap("消费账单");
        waitFor(v2EleBillActivity.class);
        host.until(() -> text(R.id.txtReportName).equals("汇总账单"), 5000);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // CheckInDate is in seconds; multiplying by 1000 gives the milliseconds Date takes,
        // formatted as HH:mm in the default zone as the screen shows it.
        JSONObject sum = JSON.parseObject(post("/bill/summary", "{\"MT_ID\":\"MT1004\"}"));
        assertEquals("V05", text(R.id.txtRoomName));
        assertEquals("A0004", text(R.id.txtMT_No));
        assertEquals(hm.format(new Date(sum.getLongValue("CheckInDate") * 1000)), text(R.id.txtCheckInDate));
        assertEquals("800", text(R.id.txtLowLimitMoney));
        assertEquals("消费合计：950", text(R.id.txtXiaoFeiHeJi));
        assertEquals("赠送合计：20", text(R.id.txtZengSongHeJi));
        assertEquals("消费未付：950", text(R.id.txtXiaoFeiWeiFu));
        assertEquals("合计应支付金额：950", text(R.id.txtHeJiYingFu));
        assertNotNull(((ImageView) host.top().findViewById(R.id.qrCodeImageView)).getDrawable());
        // The set meal row is followed by its children, which show only name and quantity; 588 +
        // 64 + 298 = 950 is the subtotal, and the gift section holds 10 × 2 = 20.
        assertEquals(Arrays.asList("芝华士|588|1瓶|588", "薯条|32|2份|64", "啤酒套餐|298|1套|298", "青岛啤酒|12瓶", "水果拼盘|1份",
                "小 计：|950", "消费合计：950", "员工赠送", "可乐|10|2罐|20", "小陈赠", "赠送合计：20"), rows());

        host.run(600);
        click(R.id.txtMingXi);
        assertTrue(host.until(() -> text(R.id.txtReportName).equals("明细账单"), 5000));
        JSONObject first = JSON.parseObject(post("/bill/lines", "{\"MT_ID\":\"MT1004\"}")).getJSONArray("child").getJSONObject(0);
        // A detail row puts the input time and the clerk between the price and the quantity, so
        // the first row's time is built from its F_InputTime seconds.
        assertEquals("芝华士|588|" + hm.format(new Date(first.getLongValue("F_InputTime") * 1000)) + " 小李|1瓶|588", rows().get(0));
        List<String> rest = new ArrayList<>();
        for (String r : rows().subList(1, rows().size())) {
            // Strips a time and its trailing space, so "薯条|32|21:05 小李|2份|64" becomes
            // "薯条|32|小李|2份|64".
            rest.add(r.replaceAll("\\d\\d:\\d\\d ", ""));
        }
        assertEquals(Arrays.asList("薯条|32|小李|2份|64", "啤酒套餐|298|平板|1套|298", "青岛啤酒|0|平板|12瓶|0", "水果拼盘|0|平板|1份|0",
                "可乐|10|小陈|2罐|20"), rest);
        // set-meal children are greyed
        GridView grid = host.top().findViewById(R.id.eleBillGridView);
        int grey = host.app.getResources().getColor(R.color.colorBillChild);
        // Row 3 is 青岛啤酒, a child of the set meal at row 2, so only row 3 takes the child colour.
        assertEquals(grey, ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.txtFoodName)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.txtFoodName)).getCurrentTextColor());
    }
}

/*
 * Checks the gift flow of room V01: the list of gifted foods, the food screen and cart in gift
 * mode, and the bill line a gift writes. The test gifts 薯条 as the logged-in clerk. It then gifts
 * 花生 on behalf of a clerk picked through MainActivity's onSelectClerk callback. Both lines are
 * read back by food name from /bill/lines. gifted waits for the list to grow before its rows are
 * read.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.ConfirmActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.List;

/** 赠送: the gifted list, the food screen and cart in gift mode, the gift recorded with its giver. */
public class GiftTest extends FoodCase {

    @Test
    public void giftsAreRecordedWithTheGiverAndListed() throws Exception {
        startApp();
        clerkLogin("1001", "123456");
        roomButton("赠送");
        waitFor(YiZengSongActivity.class);
        // One gift exists before the test: 2 罐 可乐 from 小陈.
        assertEquals(List.of("可乐"), gifted(1));
        assertEquals("2罐", text(rows(R.id.gridView).get(0), R.id.txtCount));
        assertEquals("小陈", text(rows(R.id.gridView).get(0), R.id.txtFreeClerk));
        assertFalse(shown(R.id.txtNoFree));

        click(R.id.btnOk);
        loaded(waitFor(InputFoodActivity.class));
        assertEquals("V01 赠送", text(R.id.txtTitle));
        assertFalse(shown(R.id.btnKaiTaiPei)); // no room-open package in a gift
        click(R.id.btnCart); // an empty gift is refused before it is sent: an info, not the server's error
        waitFor(CartActivity.class);
        click(R.id.btnOk);
        // The alert's "type" extra is 0 for this empty-cart case.
        assertEquals(0, waitFor(AlertActivity.class).getIntent().getIntExtra("type", -1));
        assertEquals("请先点选菜品！", alert());
        click(R.id.btnCancel);
        waitFor(InputFoodActivity.class);
        tap(card("薯条"), R.id.imgAdd);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        assertEquals("确定赠送", text(R.id.btnOk));
        assertTrue(shown(R.id.btnDaiTaRenZengSong));
        assertFalse(shown(R.id.btnYaJinPay));
        // Gift rows offer no performer button.
        assertFalse(shown(row(rows(R.id.gridView), "薯条"), R.id.txtTuiXiaoRenBtn));
        click(R.id.btnOk);
        assertEquals("赠送成功！", alert());
        waitFor(RoomStatusActivity.class);
        JSONObject line = line("薯条");
        assertEquals("F", line.getString("F_Flag"));
        // The gift is recorded with F_Flag "F" and with the logged-in 小李 as its input clerk.
        assertEquals("0", line.getString("F_FreeType"));
        assertEquals("小李", line.getString("F_InputClerk"));
        assertEquals("178.00", balance()); // a gift is not owed

        roomButton("赠送");
        waitFor(YiZengSongActivity.class);
        assertEquals(List.of("可乐", "薯条"), gifted(2));
        assertEquals(List.of("小陈", "小李"), texts(rows(R.id.gridView), R.id.txtFreeClerk));

        click(R.id.btnOk); // on behalf of 小陈, picked on the web page
        loaded(waitFor(InputFoodActivity.class));
        tap(card("花生"), R.id.imgAdd);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        click(R.id.btnDaiTaRenZengSong);
        MainActivity main = waitFor(MainActivity.class);
        String js = lastJs();
        // The clerk page is opened with the gift-on-behalf right named in its JavaScript.
        assertTrue(js, js.contains("/web/selectclerk") && js.contains("RightFree"));
        main.onSelectClerk("{\"M_ID\":\"1003\",\"C_YiMing\":\"小陈\"}");
        main.back();
        waitFor(ConfirmActivity.class);
        assertEquals("是否确认代[小陈]赠送?", text(R.id.txtTitle));
        click(R.id.btnOk);
        assertEquals("赠送成功！", alert());
        // The on-behalf gift records 小陈 as its input clerk, not the logged-in 小李.
        assertEquals("小陈", line("花生").getString("F_InputClerk"));
    }

    /** Waits for the gifted list to show n rows, and returns their foods. */
    private List<String> gifted(int n) {
        // The list fills after the screen opens, so its row count is polled until it reaches n.
        assertTrue(host.until(() -> rows(R.id.gridView).size() == n, 5000));
        return texts(rows(R.id.gridView), R.id.txtFoodName);
    }

    private JSONObject line(String food) throws Exception {
        // Returns the first bill line of this food and throws NoSuchElementException if there is
        // none.
        return billRows().stream().filter(r -> r.getString("FoodName").equals(food)).findFirst().orElseThrow();
    }
}

/*
 * Drives ordering for room V01 from the food screen through CartActivity and its dialogs to bill
 * MT1001. The result is read back through the bill lines and the balance that FoodCase fetches by
 * /bill/lines. Each test starts from openFood, taps cards and rows that the app's adapters build,
 * and reads alerts through alert(), which also closes them. Two tests change the server's data
 * through the "db" field, read by reflection just before a submit, so the app's checks on the bill
 * state and on a buy-free rule are exercised. The private helpers read the cart's four totals, the
 * child grids of the set-meal and room-open package dialogs, and bill rows by name and occurrence.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import app.pelvivex.dialog.ConfirmActivity;
import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The cart and its submit, set-meal contents, alternatives, the room-open package, tastes, the web's picks. */
public class CartTest extends FoodCase {

    /**
     * Orders 可乐 and 雪碧, edits the counts in the cart and submits past the checkout warning; the
     * order must add its lines to the bill and its sum to the balance.
     */
    @Test
    public void orderReachesTheBillAndRaisesTheUnpaidSum() throws Exception {
        openFood();
        assertEquals("178.00", balance());
        tap(card("可乐"), R.id.imgAdd);
        tap(card("可乐"), R.id.imgAdd);
        tap(card("雪碧"), R.id.imgAdd);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        host.run(200);
        // The room-open package is not among these rows; the cart shows it in its own price and
        // contents fields.
        assertEquals(List.of("可乐", "雪碧"), texts(rows(R.id.gridView), R.id.txtFoodName));
        tap(row(rows(R.id.gridView), "可乐"), R.id.imgAdd);
        tap(row(rows(R.id.gridView), "雪碧"), R.id.txtDelete);
        // After the extra tap 可乐 counts 3, and the delete removed 雪碧's row, leaving one count.
        assertEquals(List.of("3"), texts(rows(R.id.gridView), R.id.txtCount));
        // 合计 is 3 × 10 + 206 = 236 and 会员 is 3 × 8 + 175 = 199.
        assertEquals(List.of("500", "199", "236", "0"), totals()); // 可乐 3×10 (会员 8) + the room-open package 206 (175)
        tap(row(rows(R.id.gridView), "可乐"), R.id.imgMinis);
        // The minus brought 可乐 to 2; the pad opens with that count, and typing 4 replaces it.
        tap(row(rows(R.id.gridView), "可乐"), R.id.txtCount);
        assertEquals("2", text(R.id.txtFoodCount));
        numPad("4");
        waitFor(CartActivity.class);
        // With 4 可乐: 4 × 10 + 206 = 246 and 4 × 8 + 175 = 207.
        assertEquals(List.of("500", "207", "246", "0"), totals());
        assertEquals("立即落单", text(R.id.btnOk));
        assertTrue(shown(R.id.btnYaJinPay)); // the deposit covers it
        assertFalse(shown(R.id.btnDaiTaRenZengSong));

        JSONObject db = ReflectionHelpers.getField(stub, "db");
        db.getJSONArray("bills").getJSONObject(0).put("MT_State", "S"); // checkReturn asks first
        click(R.id.btnOk);
        waitFor(ConfirmActivity.class);
        // Because the bill's MT_State is "S", the submit asks for confirmation before it goes on.
        assertEquals("该房台正在结账中，是否继续落单?", text(R.id.txtTitle));
        click(R.id.btnOk);
        assertEquals("落单成功！", alert());
        waitFor(RoomStatusActivity.class);
        // The package's three children come first, then 可乐 at its final count of 4.
        assertEquals(List.of("青岛啤酒×6", "水果拼盘×1", "爆米花×1", "可乐×4"), newLines());
        // The balance rose from 178.00 by the 246 of this order.
        assertEquals("424.00", balance());

        roomButton("点单"); // the package is offered once; an empty cart is refused
        loaded(waitFor(InputFoodActivity.class));
        assertFalse(shown(R.id.btnKaiTaiPei));
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        click(R.id.btnOk);
        // The second submit finds the cart empty and answers with this alert.
        assertEquals("请先点选菜品！", alert());
    }

    /**
     * A set meal's optional group must hold exactly its count times the number of meals before the
     * dialog or the submit accepts it.
     */
    @Test
    public void setMealGroupCountsMustMatchTheMealCount() throws Exception {
        openFood();
        tap(card("啤酒套餐"), R.id.imgAdd);
        waitFor(SelectPackChildActivity.class);
        host.run(200);
        assertEquals("更改套餐", text(R.id.txtTitle));
        assertEquals(List.of("必选", "小吃任选2份(数量:2)"), texts(rows(R.id.listView), R.id.txtGroupName));
        // All three optional children start at 0, so OK reports 0 against the 2 the group needs.
        assertEquals(List.of("0", "0", "0"), texts(children(1), R.id.txtCount));
        packOk();
        assertEquals("套餐集合<小吃任选2份>子项数量0不等于集合数量2，请调整子项数量！", alert());

        tap(row(children(1), "爆米花"), R.id.imgAdd);
        tap(row(children(1), "薯条"), R.id.txtCount);
        assertEquals("1", text(R.id.txtFoodCount)); // the pad offers what the group still lacks
        // With no keys pressed, OK accepts the 1 the pad offered, filling the group to 2.
        numPad();
        waitFor(SelectPackChildActivity.class);
        // A third item would make 3 of 2, so a toast refuses it and the counts stay 1, 1, 0.
        tap(row(children(1), "爆米花"), R.id.imgAdd);
        assertEquals("<小吃任选2份>子项数量不能超过2", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1", "1", "0"), texts(children(1), R.id.txtCount));
        packOk();
        waitFor(InputFoodActivity.class);

        click(R.id.btnCart);
        waitFor(CartActivity.class);
        View meal = row(rows(R.id.gridView), "啤酒套餐");
        assertEquals("套餐", text(meal, R.id.txtCartFoodTag));
        // Groups are joined with "；" and their items with "、", each item as name×count with its
        // unit.
        assertEquals("必选：青岛啤酒×12瓶、水果拼盘×1份；小吃任选2份：爆米花×1份、薯条×1份", text(meal, R.id.txtPackInfo));
        tap(meal, R.id.imgAdd); // a second meal: the group now wants 4
        waitFor(SelectPackChildActivity.class);
        // The group's count scales with the meals: 2 per meal × 2 meals = 4.
        assertEquals(List.of("必选", "小吃任选2份(数量:4)"), texts(rows(R.id.listView), R.id.txtGroupName));
        // Cancel leaves the children at 2, so the cart's submit fails the same check against 4.
        click(R.id.btnCancel);
        waitFor(CartActivity.class);
        host.run(600);
        click(R.id.btnOk);
        assertEquals("套餐集合<小吃任选2份>子项数量2不等于集合数量4，请调整子项数量！", alert());

        tap(row(rows(R.id.gridView), "啤酒套餐"), R.id.txtChangePack);
        waitFor(SelectPackChildActivity.class);
        // Two 花生 bring the group to 1 + 1 + 2 = 4.
        tap(row(children(1), "花生"), R.id.imgAdd);
        tap(row(children(1), "花生"), R.id.imgAdd);
        packOk();
        waitFor(CartActivity.class);
        host.run(600);
        click(R.id.btnOk);
        assertEquals("落单成功！", alert());
        // Positions 3 to 8 skip the room-open package's three lines; the required children are
        // doubled with the meal, so 12 × 2 = 24 青岛啤酒.
        assertEquals(List.of("啤酒套餐×2", "-青岛啤酒×24", "-水果拼盘×2", "-爆米花×1", "-薯条×1", "-花生×2"), newLines().subList(3, 9));
    }

    /**
     * An alternative replaces one slot of the required group, and the choice is kept in the cart's
     * pack data.
     */
    @Test
    public void alternativeReplacesASetMealSlot() throws Exception {
        openFood();
        tap(card("啤酒套餐"), R.id.imgAdd);
        waitFor(SelectPackChildActivity.class);
        host.run(200);
        // Only 水果拼盘 offers alternatives here; 青岛啤酒 has none, so its button is hidden.
        assertFalse(shown(row(children(0), "青岛啤酒"), R.id.btnBeiXuan));
        tap(row(children(0), "水果拼盘"), R.id.btnBeiXuan);
        waitFor(SelectBeiXuanActivity.class);
        List<View> alts = rows(R.id.beiXuanListView);
        assertEquals(List.of("必选", "必选"), texts(alts, R.id.txtType));
        // The list offers the slot's current food first, then its alternative.
        assertEquals(List.of("水果拼盘", "西瓜盘"), texts(alts, R.id.txtFoodName));
        tap(alts.get(1), R.id.btnSelect);
        waitFor(SelectPackChildActivity.class);
        // 西瓜盘 takes 水果拼盘's place and keeps the slot order.
        assertEquals(List.of("青岛啤酒", "西瓜盘"), texts(children(0), R.id.txtFoodName));
        tap(row(children(1), "薯条"), R.id.imgAdd);
        tap(row(children(1), "薯条"), R.id.imgAdd);
        packOk();
        waitFor(InputFoodActivity.class);
        // pack.get(0) is the required group and child.get(1) its second slot.
        assertEquals("西瓜盘", food("啤酒套餐").pack.get(0).child.get(1).FD_Name);
    }

    /**
     * The 选配 group of the room-open package is a single choice; changing it moves the package
     * price, and a cancelled change is undone.
     */
    @Test
    public void roomOpenPackageTakesOneOptionalItem() throws Exception {
        openFood();
        tap(card("可乐"), R.id.imgAdd);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        host.run(200);
        assertEquals("¥206.0", text(R.id.txtPrice));
        assertEquals("会员价:175.0", text(R.id.txtVipPrice));
        assertEquals("特选：青岛啤酒×6瓶；优选：水果拼盘×1份；选配：爆米花×1份", text(R.id.txtPackInfo));

        click(R.id.txtChangePack);
        waitFor(SelectKaiTaiPeiActivity.class);
        host.run(200);
        assertEquals(List.of("特选", "优选", "选配"), texts(rows(R.id.listView), R.id.txtGroupName));
        assertEquals("可选项目请点击选择", text(rows(R.id.listView).get(2), R.id.txtGroupTitle));
        assertEquals(List.of("爆米花", "薯条", "花生"), texts(optional(), R.id.txtFoodName));
        // Tapping the name ticks 薯条 and clears the earlier pick, so only one of the three stays
        // ticked.
        tap(row(optional(), "薯条"), R.id.layoutFoodName);
        assertEquals(List.of(false, true, false), ticks());
        click(R.id.btnOk);
        waitFor(CartActivity.class);
        assertEquals("特选：青岛啤酒×6瓶；优选：水果拼盘×1份；选配：薯条×1份", text(R.id.txtPackInfo));
        // The package price moves from 206 to 210 with this pick, 4 more than with 爆米花.
        assertEquals("¥210.0", text(R.id.txtPrice));
        // 合计 is 210 plus one 可乐 at 10 = 220.
        assertEquals("220", totals().get(2));

        click(R.id.txtChangePack); // a pick given up with 取消 is undone
        waitFor(SelectKaiTaiPeiActivity.class);
        host.run(200);
        tap(row(optional(), "花生"), R.id.layoutFoodName);
        click(R.id.btnCancel);
        waitFor(CartActivity.class);
        assertEquals("特选：青岛啤酒×6瓶；优选：水果拼盘×1份；选配：薯条×1份", text(R.id.txtPackInfo));

        assertTrue(shown(R.id.btnYaJinPay)); // the deposit covers it
        click(R.id.btnYaJinPay);
        assertEquals("落单成功！", alert());
        // The new lines carry 薯条 in the package instead of 爆米花.
        assertEquals(List.of("青岛啤酒×6", "水果拼盘×1", "薯条×1", "可乐×1"), newLines());
        // Paying from the deposit leaves the balance at its starting 178.00, unlike the 立即落单
        // submit of the first test.
        assertEquals("178.00", balance());
    }

    /**
     * The web page picks performers for a flower and a clerk for a row; the test calls
     * MainActivity's callbacks with the JSON a page would pass and checks that back returns to the
     * same screen instance.
     */
    @Test
    public void webPicksReachFoodScreenAndCart() throws Exception {
        InputFoodActivity food = openFood();
        tap(card("玫瑰花束"), R.id.imgAdd); // a flower: its performers are picked on the page
        MainActivity main = waitFor(MainActivity.class);
        // The page opened by the flower tap is read from the last JavaScript run.
        assertTrue(lastJs().contains("/web/selectyiren"));
        main.onSelectFlower("{\"FD_ID\":\"F701\",\"F_Quantity\":2,\"flower\":[{\"ClerkID\":\"1003\",\"ClerkName\":\"小陈\",\"Amount\":\"2\"}]}");
        main.back();
        host.run(2000);
        // Back returns to the very food screen the test opened, not a new one.
        assertSame(food, host.top());
        tap(card("可乐"), R.id.imgAdd);
        click(R.id.btnCart);
        CartActivity cart = waitFor(CartActivity.class);
        host.run(200);
        assertEquals("小陈", text(row(rows(R.id.gridView), "玫瑰花束"), R.id.txtTuiXiaoRenValue));
        // The count comes from F_Quantity in the callback's JSON, not from the single tap.
        assertEquals("2", text(row(rows(R.id.gridView), "玫瑰花束"), R.id.txtCount));

        tap(row(rows(R.id.gridView), "可乐"), R.id.txtTuiXiaoRenBtn);
        waitFor(MainActivity.class);
        assertTrue(lastJs().contains("/web/selectclerk"));
        main.onSelectClerk("{\"M_ID\":\"1002\",\"C_YiMing\":\"小张\"}");
        main.back();
        host.run(2000);
        assertSame(cart, host.top());
        assertEquals("小张", text(row(rows(R.id.gridView), "可乐"), R.id.txtTuiXiaoRenValue));
    }

    /**
     * Taste chips and a typed taste together are limited to three, and the chosen ones are written
     * to the bill line.
     */
    @Test
    public void tastesAreAtMostThreeAndReachTheBill() throws Exception {
        openFood();
        tap(card("可乐"), R.id.imgAdd);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        tap(row(rows(R.id.gridView), "可乐"), R.id.txtKouWeiBtn);
        waitFor(SelectPrintRequireActivity.class);
        GridView chips = host.top().findViewById(R.id.gridViewPrintRequire);
        assertEquals(List.of("冰镇", "常温", "加柠檬"), texts(rows(chips), R.id.txtPrintRequire));
        // Ticking all three chips plus the typed 少冰 makes four, which OK refuses.
        for (int i = 0; i < 3; i++) chips.performItemClick(null, i, i);
        ((EditText) host.top().findViewById(R.id.editKouWei)).setText("少冰");
        click(R.id.btnSelfPrintRequireOk);
        assertEquals("最多只能选择3种口味！", alert());
        // A second tap on 常温 takes it off, leaving 冰镇, 加柠檬 and 少冰.
        chips.performItemClick(null, 1, 1);
        click(R.id.btnSelfPrintRequireOk);
        waitFor(CartActivity.class);
        View cola = row(rows(R.id.gridView), "可乐");
        // Tastes are joined with ";" in chip order, with the typed one last.
        assertEquals("冰镇;加柠檬;少冰", text(cola, R.id.txtKouWeiValue));
        assertEquals("更改", text(cola, R.id.txtKouWeiBtn));
        click(R.id.btnOk);
        assertEquals("落单成功！", alert());
        // The second 可乐 line of the bill is the one this order added.
        assertEquals("冰镇;加柠檬;少冰", row(billRows(), "可乐", 1).getString("F_Note"));
    }

    /**
     * A buy-free offer chosen on the food screen is checked against the current rule again when
     * the cart is submitted.
     */
    @Test
    public void buyFreeOfferIsCheckedAgainBeforeTheOrder() throws Exception {
        openFood();
        tap(card("百威啤酒"), R.id.imgAdd);
        waitFor(SelectPackChildActivity.class);
        host.run(200);
        assertEquals("更改买送", text(R.id.txtTitle));
        // The gift group takes 1 item for the one bottle bought here.
        assertEquals(List.of("赠送项目(数量:1)"), texts(rows(R.id.listView), R.id.txtGroupName));
        tap(row(children(0), "可乐"), R.id.imgAdd);
        packOk();
        waitFor(InputFoodActivity.class);
        click(R.id.btnCart);
        waitFor(CartActivity.class);
        View beer = row(rows(R.id.gridView), "百威啤酒");
        assertEquals("买1瓶送饮料1罐", text(beer, R.id.txtCartFoodTag));
        assertEquals("赠送项目：可乐×1罐", text(beer, R.id.txtPackInfo));

        JSONObject db = ReflectionHelpers.getField(stub, "db");
        // The rule now gives 2 free items, so the cart's choice of 1 no longer matches.
        db.getJSONObject("buyFree").getJSONObject("F102").getJSONArray("data").getJSONArray(0).getJSONObject(0).put("TCFZ_Count", 2);
        click(R.id.btnOk);
        assertEquals("<百威啤酒>的买送活动已变更，请重新确认赠送项目！", alert());
        // The refused submit added no line to the bill.
        assertEquals(List.of(), newLines());
        host.run(600);
        click(R.id.btnOk);
        // The second submit checks the group against the new count of 2.
        assertEquals("套餐集合<赠送项目>子项数量1不等于集合数量2，请调整子项数量！", alert());

        tap(row(rows(R.id.gridView), "百威啤酒"), R.id.txtChangePack);
        waitFor(SelectPackChildActivity.class);
        tap(row(children(0), "雪碧"), R.id.imgAdd);
        packOk();
        waitFor(CartActivity.class);
        host.run(600);
        click(R.id.btnOk);
        assertEquals("落单成功！", alert());
        // The beer is followed by both of its free items.
        assertEquals(List.of("青岛啤酒×6", "水果拼盘×1", "爆米花×1", "百威啤酒×1", "可乐×1", "雪碧×1"), newLines());
        // Index 0 picks the first 雪碧 line; it is marked "F" and carries a zero amount.
        JSONObject free = row(billRows(), "雪碧", 0);
        assertEquals("F", free.getString("F_Flag"));
        assertEquals("0.00", free.getString("JinE"));
    }

    /** 押金, 会员, 合计, 应收 as the cart shows them. */
    private List<String> totals() {
        return List.of(text(R.id.txtYaJinValue), text(R.id.txtHuiYuanValue), text(R.id.txtHeJiValue), text(R.id.txtYingShouValue));
    }

    /** The child rows of group i of the set-meal dialog. */
    private List<View> children(int group) {
        // Each row of the dialog's list is one group and holds its own grid; the child rows are
        // built by that grid's adapter.
        return rows((AdapterView<?>) rows(R.id.listView).get(group).findViewById(R.id.gridView));
    }

    private void packOk() {
        host.run(600); // OK ignores a tap within 500 ms of the last
        click(R.id.btnOk);
    }

    /** The optional items of the room-open package dialog (its 选配 group) and which are ticked. */
    private List<View> optional() {
        // Index 2 is the 选配 group, the third after 特选 and 优选.
        return rows((AdapterView<?>) rows(R.id.listView).get(2).findViewById(R.id.gridView));
    }

    private List<Boolean> ticks() {
        // A row counts as ticked when its txtSelected mark is visible.
        return optional().stream().map(v -> shown(v, R.id.txtSelected)).collect(java.util.stream.Collectors.toList());
    }

    /** The n-th bill row of this food. */
    private static JSONObject row(List<JSONObject> rows, String name, int n) {
        // Matches the name exactly, unlike FoodCase.row's ends-with match, and throws
        // NoSuchElementException when fewer than n + 1 rows match.
        return rows.stream().filter(r -> r.getString("FoodName").equals(name)).skip(n).findFirst().orElseThrow();
    }
}

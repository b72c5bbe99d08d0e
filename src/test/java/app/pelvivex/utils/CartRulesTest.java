/*
 * Checks three cart rules in Utils against carts built by small helpers. The rules are the lines a
 * set meal or buy-free row shows, how room-open package rows are grouped, and what those groups
 * total. item() makes a row whose FD_ID is its name and whose VIP price starts equal to its price.
 * open() marks a row as a room-open package row, and group() and detail() attach pack groups and
 * their children. Two tests share the cart from roomOpenCart(), and expected text is compared
 * through lines(), which joins each label and value with a full-width colon.
 */
package app.pelvivex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiSelectedInfo;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The cart's rules in Utils: what a set meal or buy-free row shows, the room-open package's groups and totals. */
public class CartRulesTest {

    @Test
    public void packInfoShowsTheChosenChildrenOfEachGroup() {
        // FT_Flag "2" is the set meal here, while the beer below has "0" and a pack, which the
        // test treats as buy-free.
        CartFoodItem meal = item("啤酒套餐", "2", 298, 1, "", "");
        CartPackItem fixed = group(meal, "-1", "必选", "0", detail("青岛啤酒", 12, "瓶", ""), detail("水果拼盘", 1, "份", ""));
        // The expected text still reads 水果拼盘×1份, so beiXuanLength 2 does not change the quantity
        // shown.
        fixed.child.get(1).beiXuanLength = 2;
        CartPackDetail popcorn = detail("爆米花", 1, "份", "2");
        popcorn.CPYQ_Name = "少辣";
        // 薯条 has quantity 0 and is missing from the expected line. 爆米花's CPYQ_Name is added in
        // parentheses. Only 爆米花 and 薯条 carry a CPYQ_ID, and canChangeKouWei is expected true.
        group(meal, "G11", "小吃任选2份", "1", popcorn, detail("薯条", 0, "份", "2"), detail("花生", 1, "碟", ""));
        PackSelectedInfo info = Utils.getPackSelectedInfo(meal);
        assertEquals(List.of("必选：青岛啤酒×12瓶、水果拼盘×1份", "小吃任选2份：爆米花×1份(少辣)、花生×1碟"), lines(info.infoAry));
        assertTrue(info.canChangePackChild);
        assertTrue(info.canChangeKouWei);

        CartFoodItem beer = item("百威啤酒", "0", 20, 1, "", ""); // buy-free: its fixed gifts, nothing to change
        // The group name 必选 is replaced by the label 赠送项目, and the 0-quantity 薯条 is dropped. Both
        // flags are expected false even though 薯条 has a CPYQ_ID.
        group(beer, "-1", "必选", "0", detail("可乐", 1, "罐", ""), detail("薯条", 0, "份", "2"));
        info = Utils.getPackSelectedInfo(beer);
        assertEquals(List.of("赠送项目：可乐×1罐"), lines(info.infoAry));
        assertFalse(info.canChangePackChild);
        assertFalse(info.canChangeKouWei);
    }

    @Test
    public void roomOpenPackageGroupsByFlagAndLeavesOutWhatIsNotOrdered() {
        List<CartFoodItem> cart = roomOpenCart();
        List<KaiTaiPeiGroup> groups = Utils.getKaiTaiPeiGroupList(cart, false);
        // Groups come out by F_Flag in the order 2, 1, 0, 9. 纸巾 (flag "9") lands in 开台配, and 可乐,
        // which has no F_GroupFlag "3", is in no group.
        assertEquals(List.of("特选", "优选", "选配", "开台配"), groups.stream().map(g -> g.label).collect(Collectors.toList()));
        assertEquals(List.of("青岛啤酒"), names(groups.get(0).list)); // the row of 0 left out
        assertEquals(List.of("爆米花"), names(groups.get(2).list));
        // Only the optional 选配 group gets a prompt title; the others get an empty one.
        assertEquals("可选项目请点击选择", groups.get(2).title);
        assertEquals("", groups.get(0).title);

        // With true, the 0-quantity 黑啤 and the unselected optional 薯条 are kept in their groups.
        groups = Utils.getKaiTaiPeiGroupList(cart, true);
        assertEquals(List.of("青岛啤酒", "黑啤"), names(groups.get(0).list));
        assertEquals(List.of("爆米花", "薯条"), names(groups.get(2).list));
    }

    @Test
    public void roomOpenPackageTotalsCountOnlyWhatIsChosenAndNameTheFreeItems() {
        List<CartFoodItem> cart = roomOpenCart();
        PubVariable.cartFoodItemList = cart;
        KaiTaiPeiSelectedInfo info = Utils.getKaiTaiPeiSelectedInfo(Utils.getKaiTaiPeiGroupList(cart, true));
        // Worked total: 15×6 + 88 + 28 + 5 = 211. 薯条 is not selected, 黑啤 has 0 bottles, 花生 costs
        // 0, and 可乐 is outside the package, so none of them add anything. The VIP total is 72 + 78
        // + 25 + 5 = 180, with 纸巾 keeping its VIP price of 5.
        assertEquals(15 * 6 + 88 + 28 + 5, info.foodMoney, 0.001);
        assertEquals(12 * 6 + 78 + 25 + 5, info.foodVipMoney, 0.001);
        // 花生, priced 0, leaves 优选 for its own 赠送 line. 薯条 and 黑啤 are absent although the groups
        // were built with true.
        assertEquals(List.of("特选：青岛啤酒×6瓶", "优选：水果拼盘×1份", "选配：爆米花×1份", "开台配：纸巾×1包", "赠送：花生×1碟"), lines(info.infoAry));
        assertTrue(info.canChangeKaiTaiPei); // optional items to pick from
        assertTrue(info.canChangeKouWei); // 爆米花 has tastes

        // Removing both optional rows leaves nothing to pick and no row with a CPYQ_ID, so both
        // flags are expected false.
        cart.removeIf(i -> i.isKeXuanFood);
        info = Utils.getKaiTaiPeiSelectedInfo(Utils.getKaiTaiPeiGroupList(cart, false));
        assertFalse(info.canChangeKaiTaiPei);
        assertFalse(info.canChangeKouWei);
    }

    /** 特选 青岛啤酒×6 (and a 黑啤 of 0), 优选 水果拼盘 and a free 花生, 选配 爆米花 chosen / 薯条 not, an unknown flag, an ordinary row. */
    private static List<CartFoodItem> roomOpenCart() {
        List<CartFoodItem> cart = new ArrayList<>();
        cart.add(item("可乐", "0", 10, 2, "", ""));
        cart.add(open(item("纸巾", "0", 5, 1, "", "包"), "9"));
        cart.add(open(item("爆米花", "0", 28, 1, "2", "份"), "0"));
        cart.add(open(item("薯条", "0", 32, 1, "2", "份"), "0"));
        cart.add(open(item("青岛啤酒", "0", 15, 6, "", "瓶"), "2"));
        cart.add(open(item("黑啤", "0", 30, 0, "", "扎"), "2"));
        cart.add(open(item("水果拼盘", "0", 88, 1, "", "份"), "1"));
        cart.add(open(item("花生", "0", 0, 1, "", "碟"), "1"));
        // Indices follow the add order: 2 is 爆米花, 3 is 薯条, 4 is 青岛啤酒 and 6 is 水果拼盘. Only 爆米花 is
        // chosen.
        cart.get(2).isKeXuanFood = cart.get(3).isKeXuanFood = true;
        cart.get(2).isKeXuanAndSelected = true;
        // Only these three rows get a VIP price that differs from their price.
        cart.get(2).FD_VipPrice = 25;
        cart.get(4).FD_VipPrice = 12;
        cart.get(6).FD_VipPrice = 78;
        return cart;
    }

    private static CartFoodItem item(String name, String ftFlag, float price, int qty, String cpyqId, String danWei) {
        CartFoodItem i = new CartFoodItem();
        i.FD_ID = name;
        i.FD_Name = name;
        i.FT_Flag = ftFlag;
        i.FD_Price = price;
        i.FD_VipPrice = price;
        i.F_Quantity = qty;
        i.CPYQ_ID = cpyqId;
        i.FD_DanWei = danWei;
        return i;
    }

    private static CartFoodItem open(CartFoodItem i, String flag) {
        // F_GroupFlag "3" marks a room-open package row, and F_Flag picks its group.
        i.F_GroupFlag = "3";
        i.F_Flag = flag;
        return i;
    }

    private static CartPackItem group(CartFoodItem item, String id, String name, String flag, CartPackDetail... children) {
        CartPackItem g = new CartPackItem();
        g.GroupID = id;
        g.GroupName = name;
        g.Flag = flag;
        // The children go into an ArrayList because List.of gives an unmodifiable list.
        g.child = new ArrayList<>(List.of(children));
        item.pack.add(g);
        return g;
    }

    private static CartPackDetail detail(String name, int qty, String danWei, String cpyqId) {
        CartPackDetail d = new CartPackDetail();
        d.FD_Name = name;
        d.F_Quantity = qty;
        d.FD_DanWei = danWei;
        d.CPYQ_ID = cpyqId;
        return d;
    }

    private static List<String> lines(List<LabelValue> info) {
        // The full-width colon matches the form of the expected strings.
        return info.stream().map(lv -> lv.label + "：" + lv.value).collect(Collectors.toList());
    }

    private static List<String> names(List<CartFoodItem> items) {
        return items.stream().map(i -> i.FD_Name).collect(Collectors.toList());
    }
}

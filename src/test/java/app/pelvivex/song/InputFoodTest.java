/*
 * Exercises the food screen of room V01 and the screens opened from it: the type list, picture and
 * text card modes, letter search, the detail pager, the picture menu and the number pad. Counts
 * set on any of these screens are checked back on the cart badge, the card badges and the cart
 * items that FoodCase.food reads from PubVariable.cartFoodItemList. page finds a built page among
 * the pager's children, and chips reads that page's taste views directly.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.pelvivex.dialog.NumKeyBoardActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The food screen, its detail pager, the picture menu and the number pad. */
public class InputFoodTest extends FoodCase {

    /**
     * Cards add and remove counts, the type list moves the selection, text mode changes the card
     * layout and the letter search narrows the list, while the cart keeps its count throughout.
     */
    @Test
    public void foodsGoIntoTheCartByTypeModeAndSearch() throws Exception {
        InputFoodActivity food = openFood();
        assertEquals("V01 点单", text(R.id.txtTitle));
        assertEquals(List.of("店家推荐", "啤酒", "洋酒", "饮料", "小吃", "果盘", "套餐", "鲜花"), texts(rows(R.id.foodTypeListView), R.id.txtName));
        assertEquals(List.of("青岛啤酒", "百威啤酒", "芝华士", "薯条", "水果拼盘", "啤酒套餐"), // the venue's hot foods
                texts(rows((AdapterView<?>) rows(R.id.foodListView).get(0).findViewById(R.id.foodGirdView)), R.id.txtFoodName));
        assertEquals("¥10/罐", text(card("可乐"), R.id.txtPrice));
        assertEquals("会员:8", text(card("可乐"), R.id.txtVipPrice));
        tap(card("可乐"), R.id.imgAdd);
        tap(card("可乐"), R.id.imgAdd);
        tap(card("可乐"), R.id.imgMinis);
        tap(card("雪碧"), R.id.imgAdd);
        assertEquals("2", text(R.id.cartBadgeCount)); // the room-open package is not counted
        // Two adds and one minus leave 可乐 at 1.
        assertEquals("1", text(card("可乐"), R.id.badgeCount));
        assertEquals("选择口味", text(card("可乐"), R.id.txtKouWei));
        // The sold-out 黑啤 shows its mark in place of the add button.
        assertTrue(shown(card("黑啤"), R.id.imgYiShouQin));
        assertFalse(shown(card("黑啤"), R.id.imgAdd));

        ListView types = food.findViewById(R.id.foodTypeListView);
        types.performItemClick(null, 4, 4);
        host.run(300);
        // selectType holds the selection as a string, here the clicked position 4.
        assertEquals("4", InputFoodActivity.selectType);
        List<View> typeRows = rows(R.id.foodTypeListView);
        assertTrue(shown(typeRows.get(4), R.id.imgSelected));
        assertFalse(shown(typeRows.get(0), R.id.imgSelected));

        click(R.id.btnTextMode);
        assertEquals("图片模式", text(R.id.txtTextMode));
        // Text mode formats prices as "10元/罐" instead of "¥10/罐" and keeps the count.
        assertEquals("10元/罐", text(card("可乐"), R.id.txtPrice));
        assertEquals("1", text(card("可乐"), R.id.badgeCount));
        assertEquals("[已售罄]黑啤", text(card("黑啤"), R.id.txtFoodName));
        // A sold-out card answers a tap with an alert rather than adding.
        card("黑啤").performClick();
        assertEquals("黑啤 已售罄！", alert());
        click(R.id.btnTextMode);
        assertEquals("文字模式", text(R.id.txtTextMode));

        click(R.id.editFoodSearch);
        View letters = food.findViewById(R.id.layoutFoodKeyBoard);
        assertTrue(letters.isShown());
        letters.findViewWithTag("16").performClick(); // P
        letters.findViewWithTag("10").performClick(); // J
        // The search replaces the type sections with a single 搜索结果 section.
        assertTrue(host.until(() -> texts(rows(R.id.foodListView), R.id.txtTypeName).equals(List.of("搜索结果")), 5000));
        // The letters P and J match these four beer foods in this order.
        assertEquals(List.of("青岛啤酒", "百威啤酒", "科罗娜啤酒", "啤酒套餐"), texts(cards(), R.id.txtFoodName));
        letters.findViewWithTag("36").performClick(); // 删除
        assertEquals("P", text(R.id.editFoodSearch));
        click(R.id.btnSearchClear);
        // Clearing restores the 8 type sections, and the cart still holds 2.
        assertTrue(host.until(() -> rows(R.id.foodListView).size() == 8, 5000));
        assertEquals("", text(R.id.editFoodSearch));
        assertEquals("2", text(R.id.cartBadgeCount));
    }

    @Test
    public void detailPagerChangesCountAndTaste() throws Exception {
        openFood();
        tap(card("可乐"), R.id.layoutFoodImage);
        FoodDetailActivity detail = waitFor(FoodDetailActivity.class);
        host.run(300);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(26, pager.getAdapter().getCount()); // 店家推荐's 6 and the types' 20: neither the sold-out 黑啤 nor the flowers
        View page = page(pager, "可乐");
        assertEquals("¥10.0/罐", text(page, R.id.txtPrice));
        tap(page, R.id.imgAdd);
        tap(page, R.id.imgAdd);
        tap(page, R.id.imgMinis);
        tap(page, R.id.imgAdd);
        assertEquals("2", text(page, R.id.txtFoodCount));
        // 2 可乐 at 10 give ¥20, and at the member price of 8 give 16.
        assertEquals("¥20", text(page, R.id.txtSumMoney));
        assertEquals("16", text(page, R.id.txtVipMoney));

        assertEquals(List.of("冰镇", "常温", "加柠檬"), texts(chips(page)));
        chips(page).get(1).performClick();
        host.run(200);
        chips(page).get(2).performClick();
        host.run(200);
        chips(page).get(1).performClick(); // a second tap takes it off
        host.run(200);
        // After 常温 on, 加柠檬 on and 常温 off, only 加柠檬 stays as the cart item's taste.
        assertEquals("加柠檬", food("可乐").CPYQ_Name);

        tap(page, R.id.txtFoodCount);
        waitFor(NumKeyBoardActivity.class);
        assertEquals("可乐", text(R.id.txtFoodName));
        assertEquals("2", text(R.id.txtFoodCount));
        // The pad showed 2; typing 5 replaces it, so 5 × 10 = ¥50 follows.
        numPad("5");
        waitFor(FoodDetailActivity.class);
        assertEquals("5", text(page, R.id.txtFoodCount));
        assertEquals("¥50", text(page, R.id.txtSumMoney));

        click(R.id.btnBack);
        waitFor(InputFoodActivity.class);
        assertEquals("3", InputFoodActivity.selectType); // the list follows the pager to 饮料
        // The badge shows 5, all of it 可乐.
        assertEquals("5", text(R.id.cartBadgeCount));
        assertEquals("加柠檬", text(card("可乐"), R.id.txtKouWei));
    }

    @Test
    public void pictureMenuShowsItsPages() throws Exception {
        openFood();
        click(R.id.btnFoodMenu);
        FoodMenuActivity menu = waitFor(FoodMenuActivity.class);
        assertEquals(3, ((ViewPager) menu.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(R.id.btnBack);
        waitFor(InputFoodActivity.class);
    }

    @Test
    public void numberPadTypesDeletesClearsAndZeroRemoves() throws Exception {
        openFood();
        tap(card("雪碧"), R.id.txtCount);
        waitFor(NumKeyBoardActivity.class);
        assertEquals("雪碧", text(R.id.txtFoodName));
        // A food not yet in the cart opens the pad blank.
        assertEquals("", text(R.id.txtFoodCount));
        assertEquals("1234", keys("1", "2", "3", "4", "5")); // at most 4 digits
        assertEquals("123", keys("del"));
        // Clear empties the field; 1, 2 and OK then set the count to 12.
        assertEquals("", keys("clear"));
        numPad("1", "2");
        waitFor(InputFoodActivity.class);
        assertEquals("12", text(R.id.cartBadgeCount));
        assertEquals("12", text(card("雪碧"), R.id.badgeCount));

        tap(card("雪碧"), R.id.txtCount);
        waitFor(NumKeyBoardActivity.class);
        assertEquals("12", text(R.id.txtFoodCount));
        assertEquals("3", keys("3")); // the first key replaces the count shown
        // Cancel drops the typed 3, and the count stays 12.
        click(R.id.btnCancel);
        waitFor(InputFoodActivity.class);
        assertEquals("12", text(R.id.cartBadgeCount));

        tap(card("雪碧"), R.id.txtCount);
        // Setting 0 removes 雪碧 from the cart and hides both badges.
        numPad("0");
        waitFor(InputFoodActivity.class);
        assertFalse(shown(host.top().getWindow().getDecorView(), R.id.cartBadgeCount));
        assertFalse(shown(card("雪碧"), R.id.badgeCount));
        assertTrue(food("雪碧") == null);
    }

    private static View page(ViewPager pager, String name) {
        // Only pages the pager has built are among its children, so the named page must be the
        // current one or a neighbour; here 可乐 is the page the detail opened on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.txtFoodName).equals(name)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + name);
    }

    /** The taste chips of a detail page (the spaces between them take no tap). */
    private static List<TextView> chips(View page) {
        List<TextView> out = new ArrayList<>();
        // The chip area is a group of lines, and each line is a group of chips and spacers.
        ViewGroup lines = page.findViewById(R.id.viewPrintRequire);
        for (int i = 0; i < lines.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) lines.getChildAt(i);
            for (int k = 0; k < line.getChildCount(); k++) {
                // Only chips have click listeners, which is how they are told apart from the
                // spacers.
                if (line.getChildAt(k).hasOnClickListeners()) out.add((TextView) line.getChildAt(k));
            }
        }
        return out;
    }

    private static List<String> texts(List<TextView> views) {
        List<String> out = new ArrayList<>();
        for (TextView v : views) out.add(v.getText().toString());
        return out;
    }
}

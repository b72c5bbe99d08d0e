/*
 * What the food tests share: the clerk's way from the room status grid to the food screen, the
 * cards and rows the lists show (built by the app's own adapters), the alert the user sees, and
 * the bill the stand-in keeps.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.RoomBtn;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class FoodCase extends AppCase {
    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** Taps the room status button with this title (点单, 赠送, ...). */
    protected void roomButton(String title) {
        RoomStatusActivity status = waitFor(RoomStatusActivity.class);
        GridView grid = status.findViewById(R.id.gridViewRoomBtn);
        assertTrue(title, host.until(() -> position(grid, title) >= 0, 10000));
        int i = position(grid, title);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        host.step();
    }

    private static int position(GridView grid, String title) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((RoomBtn) grid.getAdapter().getItem(i)).title.equals(title)) return i;
        }
        return -1;
    }

    /** From the start of the app to the loaded food screen of room V01 (点单). */
    protected InputFoodActivity openFood() throws Exception {
        startApp();
        clerkLogin("1001", "123456");
        roomButton("点单");
        return loaded(waitFor(InputFoodActivity.class));
    }

    protected InputFoodActivity loaded(InputFoodActivity food) {
        ListView lv = food.findViewById(R.id.foodListView);
        assertTrue("food list", host.until(() -> lv.getAdapter().getCount() > 0, 10000));
        host.run(200);
        return food;
    }

    /** The row views that the adapter of this list on the top screen builds. */
    protected List<View> rows(int listId) {
        return rows((AdapterView<?>) host.top().findViewById(listId));
    }

    protected static List<View> rows(AdapterView<?> lv) {
        List<View> out = new ArrayList<>();
        Adapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(a.getView(i, null, lv));
        }
        return out;
    }

    /** The food cards (picture or text mode) of the food screen, in order. */
    protected List<View> cards() {
        List<View> out = new ArrayList<>();
        for (View section : rows(R.id.foodListView)) {
            out.addAll(rows((AdapterView<?>) section.findViewById(R.id.foodGirdView)));
        }
        return out;
    }

    protected View card(String name) {
        return row(cards(), name);
    }

    /** The row whose txtFoodName ends with name (text mode shows "[已售罄]" before it). */
    protected static View row(List<View> rows, String name) {
        for (View v : rows) {
            if (text(v, R.id.txtFoodName).endsWith(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    protected static List<String> texts(List<View> rows, int id) {
        List<String> out = new ArrayList<>();
        for (View v : rows) out.add(text(v, id));
        return out;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected String text(int id) {
        return text(decor(host.top()), id);
    }

    protected boolean shown(int id) {
        return shown(decor(host.top()), id);
    }

    protected static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view inside v (a card, a row) and lets the app react. */
    protected void tap(View v, int id) {
        assertTrue("tap " + id, v.findViewById(id).performClick());
        host.run(100);
    }

    /** Presses keys of the number pad ("1", "0", "del", "clear") and returns the count it shows. */
    protected String keys(String... keys) {
        for (String k : keys) {
            click(k.equals("del") ? R.id.btnDel : k.equals("clear") ? R.id.btnClear : DIGITS[Integer.parseInt(k)]);
        }
        return text(R.id.txtFoodCount);
    }

    /** The number pad: presses the keys, then OK. */
    protected void numPad(String... keys) {
        waitFor(NumKeyBoardActivity.class);
        keys(keys);
        host.run(600); // OK ignores a tap within 500 ms of the last
        click(R.id.btnOk);
        host.run(300);
    }

    /** The cart row of this food (the room-open package's rows left out), or null. */
    protected static CartFoodItem food(String name) {
        for (CartFoodItem item : PubVariable.cartFoodItemList) {
            if (item.FD_Name.equals(name) && !"3".equals(item.F_GroupFlag)) return item;
        }
        return null;
    }

    /** Waits for the alert, returns its message and closes it. */
    protected String alert() {
        String msg = text(decor(waitFor(AlertActivity.class)), R.id.txtMsg);
        click(R.id.btnOk);
        host.run(200);
        return msg;
    }

    /** The rows of bill MT1001 at the stand-in, as its /bill/lines answers. */
    protected List<JSONObject> billRows() throws Exception {
        return JSON.parseObject(post("/bill/lines", "{\"MT_ID\":\"MT1001\"}")).getJSONArray("child").toJavaList(JSONObject.class);
    }

    /** The bill's lines added since the start ("name×qty", set-meal children "-name×qty"); the data file's bill has 3. */
    protected List<String> newLines() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject r : billRows()) {
            out.add(("1".equals(r.getString("F_TaoCanChild")) ? "-" : "") + r.getString("FoodName") + "×" + r.getString("ShuLiang"));
        }
        return out.subList(3, out.size());
    }

    protected String balance() throws Exception {
        return JSON.parseObject(post("/bill/lines", "{\"MT_ID\":\"MT1001\"}")).getString("Balance");
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }
}

/*
 * What the song-ordering tests share: the texts a list shows, its footer, scrolling a list to its
 * end, tapping a row, the alert and the toast the user sees, the soft keyboard (the IME's part:
 * the window's visible frame shrinks) and a record of the calls the stand-in gets.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.StubServer;

public abstract class VodCase extends AppCase {

    protected ListView list(int id) {
        return (ListView) host.top().findViewById(id);
    }

    /** The text of the view textId in each row of the list, footers left out. */
    protected static List<String> rows(ListView lv, int textId) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) a.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Runs the app until the list shows n rows, and returns them. */
    protected List<String> rows(ListView lv, int textId, int n) {
        host.until(() -> rows(lv, textId).size() == n && lv.getFooterViewsCount() <= 1 && !footer(lv).startsWith("正在"), 8000);
        return rows(lv, textId);
    }

    /** The text of the list's footer ("" when it has none). */
    protected static String footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = a.getCount() - lv.getFooterViewsCount(); i < a.getCount(); i++) {
            text(a.getView(i, null, lv), sb);
        }
        return sb.toString();
    }

    private static void text(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Scrolls the list to its last row as the user's finger does. */
    protected void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        host.run(300);
    }

    /** Taps the view clickId in the row of the list with the given text. */
    protected void tapRow(ListView lv, int textId, String text, int clickId) {
        int i = rows(lv, textId).indexOf(text) + lv.getHeaderViewsCount();
        assertTrue(text, i >= lv.getHeaderViewsCount());
        lv.setSelection(i);
        host.run(100);
        View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
        assertTrue(text, row != null && row.findViewById(clickId).performClick());
        host.step();
    }

    /** Waits for the error alert and returns its message. */
    protected String alert() {
        AlertActivity a = waitFor(AlertActivity.class);
        return ((TextView) a.findViewById(R.id.txtMsg)).getText().toString();
    }

    protected String toast(String expected) {
        host.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The IME's part: shows or hides the soft keyboard by shrinking the window's visible frame. */
    protected void keyboard(Activity a, boolean shown) {
        View decor = a.getWindow().getDecorView();
        Object info = ReflectionHelpers.getField(decor, "mAttachInfo");
        Rect insets = ReflectionHelpers.getField(info, "mVisibleInsets");
        insets.bottom = shown ? 400 : 0;
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        host.step();
    }

    /** From now on records each call the stand-in gets, as "path body". */
    protected List<String> recordCalls() {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        Map<String, StubServer.Route> routes = ReflectionHelpers.getField(stub, "routes");
        for (Map.Entry<String, StubServer.Route> e : routes.entrySet()) {
            StubServer.Route r = e.getValue();
            e.setValue((body, ex) -> {
                calls.add(e.getKey() + " " + body.toJSONString());
                return r.handle(body, ex);
            });
        }
        return calls;
    }
}

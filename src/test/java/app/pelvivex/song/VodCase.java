/*
 * What the song-ordering tests share: the texts a list shows, its footer, scrolling a list to its
 * end, tapping a row, the alert and the toast the user sees, the soft keyboard (the IME's part:
 * the window's visible frame shrinks), a record of the calls the stand-in gets and a late answer.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;

import org.robolectric.shadows.ShadowDisplay;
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
        host.until(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount() == n
                && !footer(lv).startsWith("正在"), 8000);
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

    /** The row of the list with the given text, scrolled on screen. */
    protected View row(ListView lv, int textId, String text) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView t = lv.getChildAt(i).findViewById(textId);
                if (t != null && t.getText().toString().equals(text)) {
                    return lv.getChildAt(i);
                }
            }
            lv.setSelection(rows(lv, textId).indexOf(text) + lv.getHeaderViewsCount());
            host.run(100);
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the view clickId in the row of the list with the given text. */
    protected void tapRow(ListView lv, int textId, String text, int clickId) {
        assertTrue(text, row(lv, textId, text).findViewById(clickId).performClick());
        host.step();
    }

    /** Waits for the error alert and returns its message. */
    protected String alert() {
        AlertActivity a = waitFor(AlertActivity.class);
        return ((TextView) a.findViewById(R.id.txtMsg)).getText().toString();
    }

    /** Waits for a toast and returns the text of the latest. */
    protected String toast() {
        host.until(() -> ShadowToast.shownToastCount() > 0, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The IME's part: shows or hides the soft keyboard, which shrinks the window's visible frame. */
    protected void keyboard(Activity a, boolean shown) {
        Display display = ShadowDisplay.getDefaultDisplay();
        Rect r = new Rect();
        display.getRectSize(r);
        shadowOf(display).setHeight(r.height() + (shown ? -300 : 300));
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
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

    /** From now on the stand-in answers a call to path whose body holds text a second late. */
    protected void slow(String path, String text) {
        Map<String, StubServer.Route> routes = ReflectionHelpers.getField(stub, "routes");
        StubServer.Route r = routes.get(path);
        routes.put(path, (body, ex) -> {
            if (body.toJSONString().contains(text)) {
                Thread.sleep(1000);
            }
            return r.handle(body, ex);
        });
    }
}

/*
 * Tests the song search screen. This covers its on-screen pad of initials, Korean and kana keys,
 * the Chinese tab that takes text from the soft keyboard, and a search whose late answer must be
 * dropped. key finds a pad key by its label, reading the 36 ids pinYin1 to pinYin36 through
 * reflection on R.id, so it works with whatever labels the current tab has put on the keys. Every
 * result is read through the list helpers of VodCase, which wait for the row count and a settled
 * footer.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class VodSearchTest extends VodCase {

    private VodSearchActivity openSearch() {
        startApp();
        click(R.id.vodSearchInput);
        return waitFor(VodSearchActivity.class);
    }

    /** Taps the key of the on-screen pad that shows this label. */
    private void key(String label) throws Exception {
        // The ids are looked up by name at run time. If no key carries the label, the method ends
        // in an AssertionError after all 36 ids.
        for (int i = 1; i <= 36; i++) {
            TextView k = host.top().findViewById(R.id.class.getField("pinYin" + i).getInt(null));
            if (k.getText().toString().equals(label)) {
                assertTrue(k.performClick());
                host.step();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private String input() {
        return ((EditText) host.top().findViewById(R.id.vodSearchInput)).getText().toString();
    }

    @Test
    public void initialsKeysSearchSongsAndDeleteAndClearUndoThem() throws Exception {
        openSearch();
        ListView lv = list(R.id.vodSongListView);
        // With an empty input, the screen lists a full first page of 20 songs.
        assertEquals(20, rows(lv, R.id.txtSongName, 20).size());

        key("W");
        key("F");
        assertEquals("WF", input());
        assertEquals(Collections.singletonList("晚风"), rows(lv, R.id.txtSongName, 1));
        assertEquals("没有更多了", footer(lv));

        // The delete key is clicked by its id, not found by label.
        click(R.id.pinYin36); // delete
        assertEquals("W", input());
        // Removing F widens the search from WF to W, so seven songs come back.
        assertEquals(Arrays.asList("晚风", "我的天空", "无言", "我们的歌", "往事", "温柔", "微笑"), rows(lv, R.id.txtSongName, 7));

        click(R.id.vodSearchClear);
        assertEquals("", input());
        assertEquals(20, rows(lv, R.id.txtSongName, 20).size());
    }

    @Test
    public void aLateAnswerToAnEarlierSearchIsNotAdded() throws Exception {
        openSearch();
        ListView lv = list(R.id.vodSongListView);
        rows(lv, R.id.txtSongName, 20);
        // Only the request whose body holds content W is delayed a second. The later WF request
        // answers at once and so arrives first.
        slow("/vod/local/songs", "\"content\":\"W\"");
        key("W");
        host.run(600);
        key("F");
        assertEquals(Collections.singletonList("晚风"), rows(lv, R.id.txtSongName, 1));
        // 1500 ms lets the delayed W answer land. A list that still holds only 晚风 shows that the
        // answer was dropped.
        host.run(1500);
        assertEquals(Collections.singletonList("晚风"), rows(lv, R.id.txtSongName));
        assertEquals("没有更多了", footer(lv));
    }

    @Test
    public void koreanAndKanaKeysSearchByTheirKeyCodes() throws Exception {
        openSearch();
        ListView lv = list(R.id.vodSongListView);
        // After the tab switch, 4 songs are listed before any key is pressed.
        click(R.id.tabHanWen);
        assertEquals(4, rows(lv, R.id.txtSongName, 4).size());
        key("ㅇ");
        assertEquals("ㅇ", input());
        assertEquals(Collections.singletonList("안녕"), rows(lv, R.id.txtSongName, 1));

        click(R.id.tabRiWen);
        assertEquals(5, rows(lv, R.id.txtSongName, 5).size());
        key("→");
        key("ほ");
        assertEquals("ほ", input());
        assertEquals(Collections.singletonList("ほし"), rows(lv, R.id.txtSongName, 1));
    }

    @Test
    public void chineseTabSearchesTheTextTypedOnTheKeyboard() throws Exception {
        VodSearchActivity search = openSearch();
        ListView lv = list(R.id.vodSongListView);
        rows(lv, R.id.txtSongName, 20);
        click(R.id.tabZhongWen);
        // The Chinese tab starts empty: a count of 0 makes rows wait for no rows and a settled
        // footer.
        assertEquals(0, rows(lv, R.id.txtSongName, 0).size());
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Choosing the tab has already asked the InputMethodManager to show the soft keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // keyboard shrinks the display height by 300 and dispatches a global layout, so the screen
        // sees the keyboard open before the text is set.
        keyboard(search, true);
        ((EditText) search.findViewById(R.id.vodSearchInput)).setText("天");
        assertEquals(Arrays.asList("我的天空", "夏天的风", "春天里", "天亮了", "明天", "往事", "晴天"), rows(lv, R.id.txtSongName, 7));

        // hiding the keyboard goes back to the initials pad
        keyboard(search, false);
        // Hiding the keyboard clears the input, and W then gives seven songs, as in the first
        // test.
        assertEquals("", input());
        key("W");
        assertEquals(7, rows(lv, R.id.txtSongName, 7).size());
    }

    @Test
    public void songServerErrorShowsAnErrorAlert() throws Exception {
        openSearch();
        rows(list(R.id.vodSongListView), R.id.txtSongName, 20);
        // Stopping the stub after the first page makes the search for A fail.
        stub.stop();
        key("A");
        assertTrue(alert().startsWith("网络请求失败"));
    }
}

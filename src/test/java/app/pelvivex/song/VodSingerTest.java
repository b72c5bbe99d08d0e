/*
 * Tests the singer screen: a list of singer types beside a paged list of singers, a search box,
 * and a singer's own song list from which one song is ordered. The chosen type is told apart by
 * text colour, which colorOf reads from the type's name view. Types are chosen through
 * performItemClick with the position that getPositionForView gives, so the list's item handling
 * runs as it does for a tap.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VodSingerTest extends VodCase {

    private VodSingerActivity openSingers() {
        startApp();
        click(R.id.vodGeShouBtn);
        return waitFor(VodSingerActivity.class);
    }

    /**
     * row scrolls the type on screen and returns that child. The colour of its name view is
     * 0xFFF7E2C5 for the chosen type and 0xFFD9BC92 for the others.
     */
    private int colorOf(ListView types, String name) {
        return ((TextView) row(types, R.id.vodSingerTypeName, name).findViewById(R.id.vodSingerTypeName)).getCurrentTextColor();
    }

    @Test
    public void singerTypesListTheSingersOfTheChosenType() {
        openSingers();
        ListView types = list(R.id.vodTypeListView);
        ListView singers = list(R.id.vodSingerListView);
        assertEquals(Arrays.asList("全部歌手", "内地男歌手", "内地女歌手", "港台男歌手", "港台女歌手", "乐队组合", "日韩歌手"),
                rows(types, R.id.vodSingerTypeName, 7));
        assertEquals("林一帆", rows(singers, R.id.vodSingerName, 20).get(0));
        // On opening, the first type is the chosen one, and the singers list holds its first page
        // of 20.
        assertEquals(0xFFF7E2C5, colorOf(types, "全部歌手"));

        View japanKorea = row(types, R.id.vodSingerTypeName, "日韩歌手");
        // host.step after the item click lets the new type's request go out.
        types.performItemClick(japanKorea, types.getPositionForView(japanKorea), 0);
        host.step();
        assertEquals(Arrays.asList("金敏俊", "朴秀妍", "佐藤花", "山田健"), rows(singers, R.id.vodSingerName, 4));
        // Four singers fit on one page, so the footer already reads 没有更多了.
        assertEquals("没有更多了", footer(singers));
        assertEquals(0xFFF7E2C5, colorOf(types, "日韩歌手"));
        assertEquals(0xFFD9BC92, colorOf(types, "全部歌手"));
    }

    @Test
    public void aTypeChosenWhileTheNextPageLoadsShowsOnlyItsSingers() {
        VodSingerActivity screen = openSingers();
        ListView types = list(R.id.vodTypeListView);
        ListView singers = list(R.id.vodSingerListView);
        rows(singers, R.id.vodSingerName, 20);
        keyboard(screen, true); // shown and hidden unused: the next page is still the type's
        keyboard(screen, false);
        // Page 2 of any type is delayed a second. Scrolling then asks for page 2 of all singers,
        // and the type changes before that answer comes.
        slow("/vod/local/singers", "\"page\":\"2\"");
        scrollToEnd(singers);
        View japanKorea = row(types, R.id.vodSingerTypeName, "日韩歌手");
        types.performItemClick(japanKorea, types.getPositionForView(japanKorea), 0);
        // 2000 ms outlasts the delayed page. A list holding only the four singers of the new type
        // shows that the old page 2 was not appended.
        host.run(2000);
        assertEquals(Arrays.asList("金敏俊", "朴秀妍", "佐藤花", "山田健"), rows(singers, R.id.vodSingerName));
        assertEquals("没有更多了", footer(singers));
    }

    @Test
    public void typingInTheSearchBoxFindsSingersByInitialsOrName() {
        VodSingerActivity screen = openSingers();
        ListView singers = list(R.id.vodSingerListView);
        rows(singers, R.id.vodSingerName, 20);
        keyboard(screen, true);
        EditText input = screen.findViewById(R.id.vodSearchInput);
        // L matches singers by initials and 林 matches by name. Each setText starts a new search,
        // and each search replaces the list.
        input.setText("L");
        assertEquals(Arrays.asList("林一帆", "梁思齐", "罗家欣", "蓝海组合"), rows(singers, R.id.vodSingerName, 4));
        input.setText("林");
        assertEquals(Collections.singletonList("林一帆"), rows(singers, R.id.vodSingerName, 1));
    }

    @Test
    public void aSingersSongsPageAndTappingOneOrdersIt() throws Exception {
        openSingers();
        ListView singers = list(R.id.vodSingerListView);
        rows(singers, R.id.vodSingerName, 20);
        // Tapping the row's vodSinger view opens that singer's songs, titled with the singer's
        // name.
        tapRow(singers, R.id.vodSingerName, "林一帆", R.id.vodSinger);
        VodSongActivity songs = waitFor(VodSongActivity.class);
        assertEquals("林一帆", ((TextView) songs.findViewById(R.id.vodHeadTitle)).getText().toString());

        ListView lv = list(R.id.vodSongListView);
        assertEquals(20, rows(lv, R.id.txtSongName, 20).size());
        assertEquals("", footer(lv));
        scrollToEnd(lv);
        List<String> all = rows(lv, R.id.txtSongName, 22);
        assertEquals(Arrays.asList("再见", "一路同行"), all.subList(20, 22));
        assertEquals("没有更多了", footer(lv));

        // As in the other ordering tests, 600 ms of run time comes before the tap.
        host.run(600);
        tapRow(lv, R.id.txtSongName, "一路同行", R.id.vodLayout);
        assertEquals("操作成功!", toast());
        String queue = post("/vod/queue", "{}");
        // The queue JSON from the stub is checked for the song number 10022.
        assertTrue(queue, queue.contains("\"musicno\":\"10022\""));
    }
}

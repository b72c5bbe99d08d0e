/*
 * Exercises the song home screen through startApp and the list helpers of VodCase, against the
 * stub server's song data. Where it can, each test waits on what the list holds instead of
 * sleeping for a fixed time. rows with a count blocks for up to 8 seconds until the adapter holds
 * that many rows and the footer no longer starts with 正在, so the assertions read a settled list.
 * The tests cover paging by scrolling to the end, switching tabs, opening each screen from its
 * button, ordering a song, the charts, and the alert that appears when the stub stops answering.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.dialog.VodControlActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class VodHomeTest extends VodCase {

    @Test
    public void recommendedSongsPageOnScrollAndNewTabShowsNewSongs() {
        VodHomeActivity home = startApp();
        assertEquals("智娱点歌", ((TextView) home.findViewById(R.id.vodHomeTitle)).getText().toString());
        ListView lv = list(R.id.vodSongListView);
        // The first page holds 20 songs. An empty footer means more pages may follow, while 没有更多了
        // marks the last page.
        List<String> songs = rows(lv, R.id.txtSongName, 20);
        assertEquals("晚风", songs.get(0));
        assertEquals("", footer(lv));

        // Scrolling to the last row asks for the next page. That page adds 5 songs, so rows
        // reaches 25 and the footer then reads 没有更多了.
        scrollToEnd(lv);
        songs = rows(lv, R.id.txtSongName, 25);
        assertEquals(Arrays.asList("我的天空", "星空", "사랑해", "さくら", "一路同行"), songs.subList(20, 25));
        assertEquals("没有更多了", footer(lv));

        // The other tab replaces the list instead of appending to it, so the count drops back to
        // 20 with a different first song.
        click(R.id.vodXinGeTabBtn);
        songs = rows(lv, R.id.txtSongName, 20);
        assertEquals("奔跑", songs.get(0));
        assertEquals("", footer(lv));
    }

    @Test
    public void theAnswerToATabLeftBeforeItCameIsNotAdded() {
        VodHomeActivity home = startApp();
        ListView lv = list(R.id.vodSongListView);
        rows(lv, R.id.txtSongName, 20);
        // The two clicks run back to back with no host step between them, so the first tab's
        // request is still out when the second tab is chosen.
        home.findViewById(R.id.vodXinGeTabBtn).performClick();
        home.findViewById(R.id.vodTuiJianTabBtn).performClick();
        rows(lv, R.id.txtSongName, 20);
        // This gives the abandoned tab's answer time to arrive. A count still at 20 shows that the
        // answer was dropped and not appended.
        host.run(1000);
        assertEquals(20, rows(lv, R.id.txtSongName).size());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        startApp();
        openAndBack(R.id.vodGeShouBtn, VodSingerActivity.class, R.id.vodBackBtn);
        openAndBack(R.id.vodBangDanBtn, VodBangDanActivity.class, R.id.vodBackBtn);
        openAndBack(R.id.vodSearchInput, VodSearchActivity.class, R.id.vodBackBtn);
        openAndBack(R.id.vodSelectedBtn, VodSelectedActivity.class, R.id.vodBackBtn);
        openAndBack(R.id.vodControlBtn, VodControlActivity.class, R.id.vodCancel);

        // 点单 with no clerk logged in: the web page's login
        click(R.id.vodDianDanBtn);
        waitFor(MainActivity.class);
        // host.until polls lastJs for up to 5 seconds and returns whether /web/login appeared in
        // it.
        assertTrue(host.until(() -> lastJs().contains("/web/login"), 5000));
    }

    /**
     * Opens a screen from the home screen and leaves it by that screen's own back control. It
     * waits at both ends, so the next call starts from the home screen again.
     */
    private void openAndBack(int button, Class<? extends Activity> screen, int back) {
        click(button);
        waitFor(screen);
        click(back);
        waitFor(VodHomeActivity.class);
    }

    @Test
    public void tappingASongOrdersItOnceAndShowsSuccess() throws Exception {
        startApp();
        ListView lv = list(R.id.vodSongListView);
        rows(lv, R.id.txtSongName, 20);
        // Runs past the 500 ms window named below before the first tap.
        host.run(600);
        View first = row(lv, R.id.txtSongName, "晚风");
        View second = row(lv, R.id.txtSongName, "默默");
        first.findViewById(R.id.vodLayout).performClick();
        second.findViewById(R.id.vodLayout).performClick(); // a second tap within 500 ms is ignored
        assertEquals("操作成功!", toast());
        host.run(500);
        // The queue is read straight from the stub, apart from the screen. Only the first of the
        // two tapped songs may be in it.
        String queue = post("/vod/queue", "{}");
        assertTrue(queue, queue.contains("晚风"));
        assertTrue(queue, !queue.contains("默默"));
    }

    @Test
    public void chartsOpenAChartsSongsPaged() {
        startApp();
        click(R.id.vodBangDanBtn);
        waitFor(VodBangDanActivity.class);
        ListView charts = list(R.id.vodBangDanListView);
        // A count of 4 makes rows wait until all four charts are listed.
        assertEquals(Arrays.asList("热歌榜", "新歌榜", "经典榜", "日韩榜"), rows(charts, R.id.vodGroupName, 4));
        // tapRow clicks the vodGroup view inside the row, not the row itself, and then steps the
        // host once.
        tapRow(charts, R.id.vodGroupName, "热歌榜", R.id.vodGroup);
        VodBangDanDetailActivity detail = waitFor(VodBangDanDetailActivity.class);
        assertEquals("热歌榜", ((TextView) detail.findViewById(R.id.vodHeadTitle)).getText().toString());

        ListView lv = list(R.id.vodSongListView);
        List<String> songs = rows(lv, R.id.txtSongName, 20);
        // The first and twentieth songs pin the bounds of the first page. Scrolling adds a second
        // page of two, which makes 22.
        assertEquals(Arrays.asList("晚风", "慢慢走"), Arrays.asList(songs.get(0), songs.get(19)));
        assertEquals("", footer(lv));
        scrollToEnd(lv);
        assertEquals(Arrays.asList("再见", "一路同行"), rows(lv, R.id.txtSongName, 22).subList(20, 22));
        assertEquals("没有更多了", footer(lv));
    }

    @Test
    public void listErrorShowsAnErrorAlert() {
        startApp();
        rows(list(R.id.vodSongListView), R.id.txtSongName, 20);
        // With the stub stopped, the next list request fails. alert waits for AlertActivity and
        // reads its message.
        stub.stop();
        click(R.id.vodXinGeTabBtn);
        assertTrue(alert().startsWith("网络请求失败"));
    }
}

/*
 * Tests the queue of ordered songs and the control pad against the stub server, whose queue
 * persists across calls within one test. openQueue starts the app and opens the queue screen.
 * shows polls until the list equals the expected songs and then asserts, so a timeout reports both
 * lists. The tests move and delete songs, change the queue through direct posts to the stub,
 * record the commands the pad sends, and check the alerts that follow failing replies.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.dialog.VodControlActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodQueueTest extends VodCase {

    private ListView openQueue() {
        startApp();
        click(R.id.vodSelectedBtn);
        VodSelectedActivity queue = waitFor(VodSelectedActivity.class);
        assertEquals("已点歌曲", ((TextView) queue.findViewById(R.id.vodHeadTitle)).getText().toString());
        return list(R.id.vodSelectedListView);
    }

    private void shows(ListView lv, String... songs) {
        List<String> expected = Arrays.asList(songs);
        // The result of host.until is ignored. The assertEquals that follows turns a timeout into
        // a message that compares the two lists.
        host.until(() -> rows(lv, R.id.txtSongName).equals(expected), 5000);
        assertEquals(expected, rows(lv, R.id.txtSongName));
    }

    @Test
    public void topMovesASongNextDeleteRemovesItAndSelectedRefreshes() throws Exception {
        ListView lv = openQueue();
        shows(lv, "我的天空", "小雨", "早晨");
        View playing = row(lv, R.id.txtSongName, "我的天空");
        // The first row has both its top and its delete buttons hidden.
        assertEquals(View.GONE, playing.findViewById(R.id.vodTopBtn).getVisibility());
        assertEquals(View.GONE, playing.findViewById(R.id.vodDelBtn).getVisibility());

        host.run(600);
        tapRow(lv, R.id.txtSongName, "早晨", R.id.vodTopBtn);
        // Top places 早晨 right after the first row, not above it; the first row keeps its place.
        shows(lv, "我的天空", "早晨", "小雨");
        host.run(600);
        tapRow(lv, R.id.txtSongName, "小雨", R.id.vodDelBtn);
        shows(lv, "我的天空", "早晨");

        // a song ordered elsewhere shows when 已点 is tapped here
        post("/vod/queue/add", "{\"musicname\":\"晚风\",\"songid\":\"10001\"}");
        // The post changes only the stub's queue. After clicking vodSelectedBtn, the new song
        // appears at the end of the reloaded list.
        host.run(600);
        click(R.id.vodSelectedBtn);
        shows(lv, "我的天空", "早晨", "晚风");
    }

    @Test
    public void controlPadSendsEachCommandToTheSetTopBox() {
        // Recording starts before startApp, so no call the app makes is missed.
        List<String> calls = recordCalls();
        ListView lv = openQueue();
        shows(lv, "我的天空", "小雨", "早晨");
        click(R.id.vodControlBtn);
        waitFor(VodControlActivity.class);
        int[] pads = {R.id.vodChongChang, R.id.vodBoTing, R.id.vodQieGe, R.id.vodYuanChang,
            R.id.vodMicMinus, R.id.vodMicAdd, R.id.vodVoiceMinus, R.id.vodVoiceAdd};
        for (int i = 0; i < pads.length; i++) {
            // Each press must add exactly one toast. After press i the total is i + 1, so for
            // example the third press waits for 3, and a missing or doubled toast fails the wait.
            int shown = i + 1;
            click(pads[i]);
            assertTrue(host.until(() -> ShadowToast.shownToastCount() == shown, 5000));
            assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        }
        // Only /vod/ctl/ calls are kept, because the recording also holds the list loads. Their
        // order follows the pads array, and mic and vol carry type 0 for the minus pad and 1 for
        // the add pad.
        List<String> ctl = new ArrayList<>();
        for (String c : calls) {
            if (c.startsWith("/vod/ctl/")) {
                ctl.add(c);
            }
        }
        assertEquals(Arrays.asList("/vod/ctl/reset {}", "/vod/ctl/ptoggle {}", "/vod/ctl/next {}", "/vod/ctl/ctoggle {}",
                "/vod/ctl/mic {\"type\":\"0\"}", "/vod/ctl/mic {\"type\":\"1\"}",
                "/vod/ctl/vol {\"type\":\"0\"}", "/vod/ctl/vol {\"type\":\"1\"}"), ctl);

        // 切歌 refreshed the queue underneath
        click(R.id.vodCancel);
        waitFor(VodSelectedActivity.class);
        // The next command removed the first song from the stub's queue, so the list shown on
        // return starts with 小雨.
        shows(lv, "小雨", "早晨");
    }

    @Test
    public void failingReplyFromThePadShowsAnErrorAlert() throws Exception {
        startApp();
        // Three next calls go straight to the stub before the pad opens, so the vodQieGe press,
        // which sends next, gets a failing reply whose message the alert shows.
        for (int i = 0; i < 3; i++) {
            post("/vod/ctl/next", "{}");
        }
        click(R.id.vodControlBtn);
        waitFor(VodControlActivity.class);
        click(R.id.vodQieGe);
        assertEquals("已点列表为空", alert());
    }

    @Test
    public void topOfASongGoneMeanwhileShowsAnErrorAlert() throws Exception {
        ListView lv = openQueue();
        shows(lv, "我的天空", "小雨", "早晨");
        // The delete changes the stub's queue while the screen still lists its old rows, so the
        // top request that follows fails.
        post("/vod/queue/del", "{\"mno\":\"10043\",\"mindex\":\"2\"}");
        host.run(600);
        tapRow(lv, R.id.txtSongName, "早晨", R.id.vodTopBtn);
        assertEquals("已点列表中没有该歌曲", alert());
    }
}

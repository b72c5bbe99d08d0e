package app.pelvivex.song;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class VodHomeTest extends VodCase {

    @Test
    public void explore() throws Exception {
        VodHomeActivity home = startApp();
        ListView lv = list(R.id.vodSongListView);
        List<String> r = rows(lv, R.id.txtSongName, 20);
        System.out.println("XX rows " + r + " footer=" + footer(lv) + " first=" + lv.getFirstVisiblePosition() + " last=" + lv.getLastVisiblePosition() + " h=" + lv.getHeight());
        scrollToEnd(lv);
        r = rows(lv, R.id.txtSongName, 25);
        System.out.println("XX rows " + r + " footer=" + footer(lv) + " last=" + lv.getLastVisiblePosition());
        System.out.println("XX " + ((TextView) home.findViewById(R.id.vodHomeTitle)).getText());
    }
}

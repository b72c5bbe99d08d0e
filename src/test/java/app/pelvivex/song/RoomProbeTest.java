package app.pelvivex.song;

import android.widget.GridView;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.http.entity.RoomBtn;
import app.pelvivex.utils.PubVariable;

import org.junit.Test;

public class RoomProbeTest extends AppCase {
    private void dump(String tag) {
        RoomStatusActivity a = host.find(RoomStatusActivity.class);
        GridView g = a.findViewById(R.id.gridViewRoomBtn);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) sb.append(((RoomBtn) g.getAdapter().getItem(i)).title).append(",");
        System.out.println("===" + tag + " " + ((TextView) a.findViewById(R.id.txtRoomBtnRoomName)).getText() + " [" + sb + "] top=" + host.top().getClass().getSimpleName() + " state=" + PubVariable.selectRoom.State + " mt=" + PubVariable.selectRoom.MT_ID);
    }

    @Test
    public void a() throws Exception {
        long t = System.currentTimeMillis();
        startApp();
        clerkLogin("1001", "123456");
        host.run(1500);
        dump("R101");
        System.out.println("===time " + (System.currentTimeMillis() - t));
    }

    @Test
    public void b() throws Exception {
        long t = System.currentTimeMillis();
        stub.addDevice(MAC, "7", "R103");
        startApp();
        clerkLogin("1001", "123456");
        host.run(1500);
        dump("R103");
        System.out.println("===time " + (System.currentTimeMillis() - t));
    }
}

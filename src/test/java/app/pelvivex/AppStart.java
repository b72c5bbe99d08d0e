/*
 * The start (run by start.sh, see README): starts the stand-in servers, then runs the app in
 * Robolectric, its host here, from MApplication and MainActivity as Android would, with Host doing
 * the host's part, for start.seconds (default 60) or until the app exits. Each screen that comes up
 * is written as a PNG to target/screens/.
 */
package app.pelvivex;

import android.app.Activity;

import app.pelvivex.song.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.main(new String[0]);
        File dir = new File("target/screens");
        dir.mkdirs();
        Host host = new Host();
        host.start(MainActivity.class);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
        Activity shown = null;
        long shownAt = 0;
        boolean drawn = false;
        int n = 0;
        while (System.currentTimeMillis() < end) {
            host.step();
            Activity top = host.top();
            if (top != shown) {
                shown = top;
                shownAt = System.currentTimeMillis();
                drawn = false;
            } else if (!drawn && top != null && System.currentTimeMillis() - shownAt > 1500) {
                File png = new File(dir, String.format("%02d-%s.png", ++n, top.getClass().getSimpleName()));
                host.png(png);
                System.out.println("---screen " + png);
                drawn = true;
            }
            Thread.sleep(10);
        }
    }
}

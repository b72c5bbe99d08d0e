package app.pelvivex.song;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.pelvivex.AppCase;

import org.junit.Test;

public class StartTest extends AppCase {
    @Test
    public void deviceLoginLeadsToSongHomeOfItsRoom() {
        VodHomeActivity home = startApp();
        assertEquals("V01", ((TextView) home.findViewById(R.id.vodHomeRoomName)).getText().toString());
    }
}

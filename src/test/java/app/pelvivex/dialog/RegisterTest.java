/*
 * Covers the start-up paths that end on a bound room pad, each set up through the stub server's
 * record for the test device MAC. An unknown device gets a QR screen whose confirm link registers
 * it. A device of another type is changed to type 7. A type-7 device with no room shows the room
 * picker. The checks read the stub's device record afterwards as well as the screens.
 */
package app.pelvivex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.song.MainActivity;
import app.pelvivex.song.R;
import app.pelvivex.song.VodHomeActivity;
import app.pelvivex.utils.PubVariable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;

/** Registration and binding at the start: by QR, another device type, binding a room. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppCase {
    @After
    public void endApp() {
        closeScreens();
    }

    @Test
    public void unknownDeviceShowsQrWhoseConfirmRegistersItAndLogsInAgain() throws Exception {
        PubVariable.redirectResult = new RedirectResult(); // no venue yet, as in a fresh process
        stub.removeDevice(MAC);
        host.start(MainActivity.class);
        ScanRegDeviceActivity scan = waitFor(ScanRegDeviceActivity.class);
        ImageView qr = scan.findViewById(R.id.qrCodeImageView);
        // The QR counts as drawn once the image holds a BitmapDrawable, which may take up to the
        // 10 s wait.
        assertTrue("QR drawn", host.until(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));
        // Reading the pixels back gives the test the exact confirm URL the app encoded.
        String url = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(url, url.startsWith(stub.base() + "/device/regconfirm?topic=%2Fdevice%2F"));
        host.run(1500); // the dialog's topic is subscribed on MQTT
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(); // the staff scan it
        // Once this GET answers 200, the app must leave the QR screen for room binding, and the
        // stub must hold the device as type 7.
        assertEquals(200, c.getResponseCode());
        waitFor(BoundRoomActivity.class);
        assertNull(host.find(ScanRegDeviceActivity.class));
        assertEquals("7", stub.device(MAC).getString("Type"));
    }

    @Test
    public void otherDeviceTypeIsTurnedIntoRoomPadAndStarts() {
        stub.addDevice(MAC, "1", "R101");
        VodHomeActivity home = startApp();
        // A record that starts at type 1 with room R101 ends at type 7, and the home screen shows
        // that room's name, V01.
        assertEquals("7", stub.device(MAC).getString("Type"));
        assertEquals("V01", ((TextView) home.findViewById(R.id.vodHomeRoomName)).getText().toString());
    }

    @Test
    public void unboundDeviceBindsThePickedRoomAndStartsInIt() {
        stub.addDevice(MAC, "7", "");
        host.start(MainActivity.class);
        BoundRoomActivity bind = waitFor(BoundRoomActivity.class);
        GridView grid = bind.findViewById(R.id.boxRoomGridView);
        Spinner area = bind.findViewById(R.id.areaSpinner);
        Spinner type = bind.findViewById(R.id.typeSpinner);
        // The picker is ready only once the stub's data has filled it: 8 rooms, 3 areas and 4 room
        // types.
        assertTrue(host.until(() -> grid.getCount() == 8 && area.getCount() == 3 && type.getCount() == 4, 10000));
        host.run(500);
        assertEquals("全部区域", area.getItemAtPosition(0));

        // Confirming with no room picked brings an alert, and its OK returns to the picker.
        click(R.id.btnConfirmBound);
        AlertActivity alert = waitFor(AlertActivity.class);
        assertEquals("请先选择房台", ((TextView) alert.findViewById(R.id.txtMsg)).getText().toString());
        click(R.id.btnOk);
        waitFor(BoundRoomActivity.class);

        area.setSelection(2); // 二楼: V06 V07 V08 V09
        assertTrue("rooms of 二楼", host.until(() -> grid.getCount() == 4, 10000));
        host.run(300);
        grid.performItemClick(null, 2, 2); // V08
        click(R.id.btnConfirmBound);
        VodHomeActivity home = waitFor(VodHomeActivity.class);
        // The pick is saved on the stub as the room's id, R107, while the home screen shows its
        // name, V08.
        assertEquals("R107", stub.device(MAC).getString("R_ID"));
        assertEquals("V08", ((TextView) home.findViewById(R.id.vodHomeRoomName)).getText().toString());
    }

    /**
     * Reads the ARGB pixels row by row with stride w into ZXing's luminance source and returns the
     * decoded text; QRCodeReader throws if it finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}

/*
 * Has the stub offer version 2 of the app and follows the update at start. On success the apk is
 * downloaded to update.apk in the app's external files dir, checked and handed to the installer,
 * and the song home is not reached. An md5 mismatch shows an alert, and a failed download shows an
 * alert and then lets the start go on to the song home. installer() finds the installer among the
 * activities the app has started.
 */
package app.pelvivex.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.pelvivex.AppCase;
import app.pelvivex.dialog.AlertActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update: the stand-in offers version 2 of the app (this is version 1). */
public class UpdateTest extends AppCase {
    /**
     * Kept once found, since getNextStartedActivity removes each intent it returns and a later
     * call would not see it again.
     */
    private Intent installer;

    @Before
    public void thisTestsApplication() {
        // xUtils keeps the first Application of the JVM (x.Ext.init sets it once); the app installs through x.app()
        ReflectionHelpers.setStaticField(x.Ext.class, "app", host.app);
    }

    @After
    public void endApp() {
        closeScreens();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        stub.setApkVer("2");
        host.start(MainActivity.class);
        assertTrue("installer", host.until(() -> installer() != null, 15000));
        File apk = new File(host.app.getExternalFilesDir(null), "update.apk");
        // The bytes on disk must equal the content the stub serves.
        assertEquals("stand-in apk song.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The installer gets the downloaded file itself.
        assertTrue(installer().getData().toString().endsWith("/update.apk"));
        assertNull("no song home", host.find(VodHomeActivity.class));
    }

    @Test
    public void md5MismatchRefusesTheFile() {
        String md5 = "0123456789abcdef0123456789abcdef";
        stub.setApkVer("2");
        stub.setApkFile("", md5);
        host.start(MainActivity.class);
        String msg = ((TextView) waitFor(AlertActivity.class).findViewById(R.id.txtMsg)).getText().toString();
        // The message quotes the md5 of the downloaded file first and then the one the stub gave,
        // so only its frame and the stub's value are checked.
        assertTrue(msg, msg.startsWith("下载失败:下载文件的md5值<") && msg.endsWith("与配置项<" + md5 + ">不一致!"));
    }

    @Test
    public void failedDownloadIsReportedAndTheStartGoesOn() {
        stub.setApkVer("2");
        stub.setApkFile(stub.base() + "/missing/song.apk", "");
        host.start(MainActivity.class);
        // An array, so the lambda can write to it; it keeps the last alert seen, because the alert
        // may already be gone when the song home is on top.
        String[] msg = {""};
        assertTrue("song home", host.until(() -> {
            if (host.top() instanceof AlertActivity) {
                msg[0] = ((TextView) host.top().findViewById(R.id.txtMsg)).getText().toString();
            }
            return host.top() instanceof VodHomeActivity;
        }, 20000));
        assertTrue(msg[0], msg[0].startsWith("下载失败:"));
    }

    /** The installer's intent, once the app has started it (the host reads only the queue of results). */
    private Intent installer() {
        Intent i;
        // Takes started activities from the queue until one carries the apk MIME type; the others
        // are discarded.
        while (installer == null && (i = shadowOf(host.app).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(i.getType())) {
                installer = i;
            }
        }
        return installer;
    }
}

/*
 * Downloads an APK in the background and helps install it. The URL comes from the start intent's
 * "url" extra, and xUtils saves the file as update.apk in the app's files directory. Progress,
 * finish and failure are posted as messages to DownProgressActivity's handler, which is reached
 * through its static weak INSTANCE. The service stops itself once the request ends. installApk is
 * static and separate: it opens the package installer for a given file.
 */
package app.pelvivex.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import app.pelvivex.dialog.DownProgressActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class DownloadApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        System.out.println("---下载APK:" + url);

        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(dir, "update.apk").getAbsolutePath());
        // Auto-rename is off so the file stays at the fixed path set above, which onSuccess
        // reports.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A length of 0 or less means the size is unknown; skipping it avoids dividing by
                // zero. Example: 512000 of 2048000 bytes gives 25.
                if (total > 0) {
                    sendToProgress(DownProgressActivity.DownProgress, (int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                // The finish message carries the absolute path, which can be passed on to
                // installApk.
                sendToProgress(DownProgressActivity.DownFinish, result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                sendToProgress(DownProgressActivity.DownFail, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is reported to the progress screen as a failure with a fixed text.
                sendToProgress(DownProgressActivity.DownFail, "下载已取消");
            }

            @Override
            public void onFinished() {
                // In xUtils, onFinished runs after success, error or cancel, so each outcome ends
                // the service.
                stopSelf();
            }
        });
        // The system does not recreate the service after killing it, so a lost download is not
        // resumed.
        return START_NOT_STICKY;
    }

    /**
     * Messages are dropped when the progress activity is gone or was never opened.
     */
    private void sendToProgress(int what, Object obj) {
        if (DownProgressActivity.INSTANCE != null && DownProgressActivity.INSTANCE.get() != null) {
            DownProgressActivity.INSTANCE.get().sendMessage(DownProgressActivity.INSTANCE.get().obtainMessage(what, obj));
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file URIs cannot be shared with other apps, so a content URI is
            // built from this FileProvider authority and the installer is given read access.
            uri = FileProvider.getUriForFile(context, "app.pelvivex.song.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

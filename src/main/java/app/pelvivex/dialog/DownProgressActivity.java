/*
 * Shows progress for a download run by DownloadApkService, which initView starts with the
 * "downUrl" extra passed as "url". Progress, finish and failure arrive as messages on MyHandler,
 * which other code can reach through INSTANCE and the public send methods. DownProgress moves the
 * bar, while DownFinish and DownFail each end the dialog with RESULT_OK and tell the two cases
 * apart only by result extras.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import app.pelvivex.http.DownloadApkService;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.R;

import java.lang.ref.WeakReference;

public class DownProgressActivity extends BaseDialog {

    public static WeakReference<DownProgressActivity> INSTANCE;
    /**
     * True from onResume until onDestroy.
     */
    public static boolean showIng = false;      //界面显示中

    private String downUrl; //下载目标
    private String md5; //下载文件MD5
    /**
     * Takes its values straight from DownProgress messages, so senders must use the same scale as
     * the bar's maximum.
     */
    private ProgressBar pbDownLoad;

    public static final int DownProgress = 1; //下载进度
    public static final int DownFinish = 2; //下载完成
    public static final int DownFail = 3; //下载失败


    /*************************************** 消息处理 ****************************************/

    private MyHandler mHandler = new MyHandler(this);  //消息处理
    static class MyHandler extends Handler {
        WeakReference<DownProgressActivity> mWeakReference;

        MyHandler(DownProgressActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownProgressActivity activity = mWeakReference.get();
            if (activity == null) return;
            switch (msg.what){
                case DownProgress: //下载进度
                    // Expects msg.obj to be an Integer; any other type throws a
                    // ClassCastException.
                    int downProgress = (Integer) msg.obj;
                    activity.pbDownLoad.setProgress(downProgress);
                    break;

                case DownFinish: //下载完成
                    String path = (String) msg.obj;
                    // The result extras are merged into the launching intent, so the caller also
                    // gets back the original extras, such as downUrl.
                    Intent intentFinish = activity.getIntent();
                    Bundle bundleFinish = new Bundle();
                    bundleFinish.putString("down", "finish");
                    // md5 is the value received at launch, returned beside the downloaded file's
                    // path.
                    bundleFinish.putString("md5", activity.md5);
                    bundleFinish.putString("path", path);
                    intentFinish.putExtras(bundleFinish);
                    activity.setResult(RESULT_OK, intentFinish);
                    activity.finish();
                    break;

                case DownFail: //下载失败
                    Intent intentFail = activity.getIntent();
                    Bundle bundleFail = new Bundle();
                    bundleFail.putString("down", "fail");
                    bundleFail.putString("msg", (String)msg.obj);
                    intentFail.putExtras(bundleFail);
                    // Failure also uses RESULT_OK, so callers must read the "down" extra ("finish"
                    // or "fail") to tell the cases apart; "msg" holds the failure text.
                    activity.setResult(RESULT_OK, intentFail);
                    activity.finish();
                    break;

            }
        }
    }

    public Message obtainMessage(int what, Object obj){
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg){
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what){
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayTime){
        mHandler.sendMessageDelayed(msg, delayTime);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_downprogress);
        getWindow().setLayout(-1, -1);
        initView();

        // Assigned only after initView has already started the download service.
        INSTANCE = new WeakReference<>(this);
    }

    private void initView(){
        downUrl = getIntent().getStringExtra("downUrl");
        md5 = getIntent().getStringExtra("md5");

        pbDownLoad = findViewById(R.id.pbDownLoad);

        // Nothing in this class stops the service when the dialog closes.
        Intent intentDownloadApkService = new Intent(this, DownloadApkService.class);
        intentDownloadApkService.putExtra("url", downUrl);
        startService(intentDownloadApkService);
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showIng = false;
        super.onDestroy();

        // Discards pending messages so none act on a destroyed dialog.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }
}

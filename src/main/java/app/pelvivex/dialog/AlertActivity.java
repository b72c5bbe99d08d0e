/*
 * Shows a full-screen message dialog whose text, alignment, colour style and optional auto-close
 * countdown come from the launching intent extras "message", "align", "type" and "remainTime". A
 * weakly held MyHandler drives it on the UI thread. RefTime messages tick the countdown once a
 * second and post CloseDialog when it runs out, and the OK button stops the countdown and posts
 * CloseDialog at once. CloseDialog finishes the dialog and, for the exit-confirm type, also asks
 * MainActivity to exit the app.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.MainActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.lang.ref.WeakReference;

public class AlertActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so callers must check both the field and get() for
     * null.
     */
    public static WeakReference<AlertActivity> INSTANCE;

    public static final int AlertType_Info      = 0; //提示普通信息
    public static final int AlertType_Success   = 1; //提示操作成功信息
    public static final int AlertType_Error     = 2; //提示出错信息
    public static final int AlertType_ExitApp   = 3; //退出确认

    /**
     * True from the first onResume until onDestroy; pausing does not clear it.
     */
    public static boolean showIng = false;      //界面显示中
    private int type;
    private static final int RefTime = 1; //刷新倒计时
    public static final int CloseDialog = 2; //关闭对话框

    private TextView txtMsg, btnOk;
    private int remainTime = 0; //最大剩余等待秒数

    /*************************************** 消息处理 ****************************************/

    private MyHandler mHandler = new MyHandler(this);  //消息处理
    /**
     * Holds the activity weakly so queued delayed ticks do not keep a finished dialog alive;
     * messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<AlertActivity> mWeakReference;
        MyHandler(AlertActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlertActivity activity = mWeakReference.get();
            if (activity == null) return;
            switch (msg.what){
                case RefTime: //刷新倒计时
                    // Example with a remainTime extra of 3: initView stores 4 and posts one tick
                    // at once, so the button shows 3, 2 and 1 a second apart, and the fourth tick
                    // reaches 0 and posts CloseDialog about three seconds after opening.
                    activity.remainTime--;
                    if(activity.remainTime > 0){
                        activity.btnOk.setText("\u6211\u77e5\u9053\u4e86(" + Integer.toString(activity.remainTime) + "\u79d2)");
                        activity.sendEmptyMessageDelayed(RefTime, 1000);
                    }else{
                        activity.sendEmptyMessage(CloseDialog);
                    }
                    break;
                case CloseDialog: //关闭对话框
                    // Both branches finish; only the exit-confirm type also sends ExitApp to
                    // MainActivity, and only while it is still alive.
                    if(activity.type != AlertType_ExitApp){
                        activity.finish();
                    }else{
                        activity.finish();
                        //退出应用指令
                        if(MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null){
                            MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.ExitApp);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * These public wrappers let code that reaches the dialog through INSTANCE post to its handler.
     */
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

    public void sendEmptyMessageDelayed(int what, long delayTimeMillis){
        mHandler.sendEmptyMessageDelayed(what, delayTimeMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars; sticky immersive mode shows them only briefly
        // after a swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.dialog_alert);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        INSTANCE =  new WeakReference<>(this);

        initView();
    }

    @Override
    protected void onResume() {
        showIng = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        showIng = false;
        // Drops pending countdown ticks so none fire against a destroyed dialog.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    private void initView(){
        // When extras are missing the dialog is an info-type, centred message with no countdown,
        // and it stays until OK is pressed.
        type = getIntent().getIntExtra("type", AlertType_Info);
        int align = getIntent().getIntExtra("align", Gravity.CENTER);
        int maxRemainTime = getIntent().getIntExtra("remainTime", 0);

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        txtMsg = findViewById(R.id.txtMsg);
        txtMsg.setGravity(align);
        txtMsg.setText(getIntent().getStringExtra("message"));

        // Any type value outside the four constants keeps the layout's default text colour.
        switch (type){
            case AlertType_Error: //出错醒目
            case AlertType_ExitApp:
                txtMsg.setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
                break;
            case AlertType_Info: //普通消息
            case AlertType_Success: //操作成功
                txtMsg.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
                break;
        }

        //开始倒计时
        if(maxRemainTime > 0){
            // One extra second is added because the first tick is sent immediately and decrements
            // before anything is shown.
            this.remainTime = maxRemainTime + 1;
            mHandler.sendEmptyMessage(RefTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                // Stops the countdown so no later tick can post a second CloseDialog.
                mHandler.removeMessages(RefTime);
                mHandler.sendEmptyMessage(CloseDialog);
                break;
            default:
                break;
        }
    }
}

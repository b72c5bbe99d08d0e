/*
 * Screen that shows activity_demo and wraps its Handler so other code can create, post and delay
 * messages to it. The static INSTANCE weakly points at the live activity: it is set in onCreate
 * and nulled in onDestroy, where all pending messages are also removed. MyHandler reaches the
 * activity only through its own weak reference and drops messages once that reference is cleared.
 */
package app.pelvivex.song;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
    private MyHandler mHandler = new MyHandler(this);

    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }


    /**
     * Callers must check both that INSTANCE is non-null and that get() returns non-null, because
     * either can fail after destruction or collection.
     */
    public static WeakReference<DemoActivity> INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        INSTANCE = new WeakReference<>(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);//移除全部message
        if (INSTANCE != null && INSTANCE.get() == this)
            INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // 静态内部类 + 弱引用，避免 Handler 持有 Activity 导致内存泄漏
    static class MyHandler extends Handler {
        WeakReference<DemoActivity> mWeakReference;

        MyHandler(DemoActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DemoActivity activity = mWeakReference.get();
            // A collected activity means the message is silently dropped rather than touching a
            // dead screen.
            if (activity == null) return;

            switch (msg.what) {
            }
        }
    }
}

/*
 * Base class for dialog-style screens; it hides the system bars on create and, unlike page
 * screens, is not tracked in the activity stack.
 */
package app.pelvivex.song;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

// 对话框样式页面的基类: 与 BaseActivity 一样隐藏导航条和状态条, 但不登记到 AtyContainer, 也不改写 PubVariable.activity
public class BaseDialog extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigation();
    }

    /**
     * 隐藏导航条，状态条
     */
    public void hideNavigation() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // With immersive sticky, a swipe shows the bars for a while and they then hide again
        // without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}

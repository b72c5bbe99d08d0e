/*
 * Base for the app's screens, tracking which one is current. Creation hides the system bars,
 * stores the activity in PubVariable.curActivity and registers it with AtyContainer. Destruction
 * unregisters it. Each resume writes its short class name to PubVariable.activity. The back key is
 * swallowed.
 */
package app.pelvivex.song;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.pelvivex.utils.PubVariable;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigation();
        PubVariable.curActivity = this;
        AtyContainer.getInstance().addActivity(this);
    }

    /**
     * 隐藏导航条，状态条
     */
    public void hideNavigation() {
        // Sticky immersive mode lets a swipe bring the bars back briefly, after which they hide
        // again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(
                uiOptions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so these screens never close through that key.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AtyContainer.getInstance().removeActivity(this);
    }

    protected void onResume() {
        super.onResume();
        // The local class name may be dotted, e.g. "song.DemoActivity"; splitting on dots and
        // keeping the last piece gives "DemoActivity".
        String[] packArray = this.getLocalClassName().split("\\.");
        PubVariable.activity = packArray[packArray.length - 1];
    }

}

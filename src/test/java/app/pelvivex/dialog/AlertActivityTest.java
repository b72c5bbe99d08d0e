package app.pelvivex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import app.pelvivex.song.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    @Test
    public void showsMessage() {
        Intent intent = new Intent().putExtra("type", 2).putExtra("message", "出错了").putExtra("align", Gravity.CENTER).putExtra("remainTime", 5);
        ActivityController<AlertActivity> c = Robolectric.buildActivity(AlertActivity.class, intent).setup();
        TextView txt = c.get().findViewById(R.id.txtMsg);
        assertEquals("出错了", txt.getText().toString());
        assertTrue(((TextView) c.get().findViewById(R.id.btnOk)).getText().toString().startsWith("我知道了"));
    }
}

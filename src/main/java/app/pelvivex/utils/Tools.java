/*
 * Shows messages by starting AlertActivity for a result with request code 999, passing kind, text,
 * gravity and a remain time as intent extras; the public methods differ only in those values.
 */
package app.pelvivex.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import app.pelvivex.dialog.AlertActivity;

public class Tools {

    private static final int MaxRemainTime = 5;

    private static void alert(Activity activity, int requestCode, int type, String message, int align, int remainTime) {
        Intent intent = new Intent(activity, AlertActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("align", align);
        intent.putExtra("remainTime", remainTime);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void alertInfo(Activity activity, String message) {
        // Each of these uses centered text and MaxRemainTime of 5.
        alert(activity, 999, AlertActivity.AlertType_Info, message, Gravity.CENTER, MaxRemainTime);
    }

    public static void alertSuccess(Activity activity, String message) {
        alert(activity, 999, AlertActivity.AlertType_Success, message, Gravity.CENTER, MaxRemainTime);
    }

    public static void alertError(Activity activity, String message) {
        alert(activity, 999, AlertActivity.AlertType_Error, message, Gravity.CENTER, MaxRemainTime);
    }

    public static void alertExitApp(Activity activity, String message) {  //退出应用的提示
        alert(activity, 999, AlertActivity.AlertType_ExitApp, message, Gravity.CENTER, MaxRemainTime);
    }

    public static void alertAlignInfo(Activity activity, String message, int align, int remainTime) {  //指定对齐方式和停留时间的提示
        // The same kind as alertInfo, but with the caller's gravity and remain time.
        alert(activity, 999, AlertActivity.AlertType_Info, message, align, remainTime);
    }

    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}

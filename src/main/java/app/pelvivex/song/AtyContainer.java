/*
 * Process-wide singleton list of activities in the order they were added; the last element is
 * treated as the top. finishAllActivity finishes everything from the top down, keepVodHomeActivity
 * prunes back to the main and first home screens, and getCurrentActivity names the top one.
 */
package app.pelvivex.song;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// 页面(BaseActivity)栈, 对话框(BaseDialog)不在其中
public class AtyContainer {

    private static AtyContainer instance = new AtyContainer();
    private List<Activity> activityStack = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so changes to activityStack during finish() calls don't disturb
        // the loop; going from the end finishes the top screen first.
        List<Activity> list = new ArrayList<>(activityStack);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                list.get(i).finish();
            }
        }
        activityStack.clear();
    }

    // 回到点歌首页: 只保留 MainActivity 和(最早的)VodHomeActivity
    public void keepVodHomeActivity() {
        // A copy is needed because the loop removes entries from activityStack as it goes.
        List<Activity> list = new ArrayList<>(activityStack);
        boolean hasVodHome = false;
        for (int i = 0; i < list.size(); i++) {
            Activity activity = list.get(i);
            if (activity instanceof MainActivity) {
                continue;
            }
            // Only the earliest VodHomeActivity survives. Example: [Main, VodHome, Selected,
            // VodHome] keeps Main and the first VodHome and finishes the other two.
            if (activity instanceof VodHomeActivity && !hasVodHome) {
                hasVodHome = true;
                continue;
            }
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    // 栈顶页面的类名, 如 "VodSelectedActivity"
    public String getCurrentActivity() {
        // An empty stack gives "" rather than failing on index -1.
        if (activityStack.size() == 0) {
            return "";
        }
        return activityStack.get(activityStack.size() - 1).getClass().getSimpleName();
    }
}

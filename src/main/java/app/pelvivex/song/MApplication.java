/*
 * Sets up app-wide services when the process starts: SystemInfo, xUtils with debug output off, and
 * an HTTP cache named "cloudHttpCache". It also tracks foreground and background by counting
 * activities that are started but not yet stopped. On a 0 to 1 transition after the app has been
 * backgrounded once, it asks MainActivity to post DianGeHome with false, unless bGoScanPage is
 * set. On a drop to 0, it asks MainActivity for ExitApp while deviceLoginSuccess is false. Both
 * requests need MainActivity.INSTANCE to hold a live activity.
 */
package app.pelvivex.song;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.pelvivex.utils.HttpCacheUtils;
import app.pelvivex.utils.SystemInfo;

import org.xutils.x;

public class MApplication extends Application {
    /**
     * Cleared by the first onActivityStopped, so the very first start of the app never triggers
     * the home message.
     */
    private boolean bFirstLaunch = true;
    /**
     * Started minus stopped activities; zero means none is visible.
     */
    private int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        bFirstLaunch = true;

        SystemInfo.create(this);

        // 初始化xUtils3
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 初始化HTTP缓存
        HttpCacheUtils.init(this, "cloudHttpCache");

        // 监听应用前后台切换
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Tested before the increment, so it fires only on the 0 to 1 step: if A starts,
                // then B, A passes this check at 0 and B sees 1 and skips it.
                if (activityCount == 0) {
                    String className = activity.getLocalClassName();
                    System.out.println("---MApplication App由后台切到前台:" + className);

                    if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                        if (!bFirstLaunch) {
                            if (!MainActivity.bGoScanPage) {
                                // A delay of 0 still routes the request through MainActivity's
                                // handler queue instead of running it inline.
                                MainActivity.INSTANCE.get().sendMessageDelayed(MainActivity.INSTANCE.get().obtainMessage(MainActivity.DianGeHome, false), 0);
                            }
                        }
                    }
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Set on any stop, even when other activities are still started.
                bFirstLaunch = false;
                activityCount--;
                // Tested after the decrement, so 1 to 0, the last started activity stopping,
                // counts as going to the background.
                if (activityCount == 0) {
                    System.out.println("---MApplication App由前台切到后台");

                    if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                        if (!MainActivity.deviceLoginSuccess) {
                            MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.ExitApp);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}

/*
 * The host's part that Android does and Robolectric leaves out, for the tests and the start: it runs
 * the main looper in real time, opens the activity an Intent names (a singleTask one that is open is
 * brought to the front), hands a finished activity's result to the one that asked for it, shows the
 * screen underneath when a task moves to the back, creates a service the app starts or binds, reports
 * progress 100 when a WebView has loaded a page, and draws the screen to PNG. It calls none of the
 * app's own logic.
 */
package app.pelvivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class Host {

    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity parent;
        Intent request;
        int requestCode = -1;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Set<ServiceConnection> connections = new HashSet<>();
    private final Set<String> loadedPages = new HashSet<>();
    private long last = System.nanoTime();
    private int startId = 0;

    public Host() {
        // Robolectric would answer a binding at once with no service: the host binds them itself.
        for (ServiceInfo info : declaredServices()) {
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, info.name));
        }
    }

    public <T extends Activity> T start(Class<T> cls) {
        open(new Intent(app, cls), -1);
        return cls.cast(top());
    }

    /** One pass of the host: the looper up to the wall clock, then services, activities and web views. */
    public void step() {
        long now = System.nanoTime();
        long ms = Math.max(1, (now - last) / 1_000_000);
        last = now;
        // In slices: after a slow step a binding still connects before the app's next seconds run.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            services();
        }
        activities();
        webViews();
    }

    /** Runs the host until the condition holds or the time is up; says which. */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void run(long ms) {
        until(() -> false, ms);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        return null;
    }

    private void services() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> sc = service(intent.getComponent().getClassName());
            sc.withIntent(intent).startCommand(0, ++startId);
        }
        for (ServiceConnection conn : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            if (!connections.add(conn)) {
                continue;
            }
            // Robolectric keeps no intent of a binding: the service is the declared one that binds.
            for (ServiceInfo info : declaredServices()) {
                ServiceController<? extends Service> sc = service(info.name);
                Intent bind = new Intent().setClassName(app, info.name);
                IBinder binder = sc.get().onBind(bind);
                if (binder != null) {
                    conn.onServiceConnected(new ComponentName(app, info.name), binder);
                    break;
                }
            }
        }
    }

    private ServiceInfo[] declaredServices() {
        try {
            ServiceInfo[] s = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            return s == null ? new ServiceInfo[0] : s;
        } catch (PackageManager.NameNotFoundException e) {
            return new ServiceInfo[0];
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(String className) {
        ServiceController<? extends Service> sc = services.get(className);
        if (sc == null) {
            try {
                sc = Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(className, sc);
        }
        return sc;
    }

    private void activities() {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(new Activity()).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            open(started.intent, started.requestCode);
        }
        boolean changed = false;
        List<Entry> gone = new ArrayList<>();
        List<Entry> backed = new ArrayList<>();
        for (Entry e : new ArrayList<>(stack)) {
            Activity a = e.controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                stack.remove(e);
                if (!a.isDestroyed()) {
                    e.controller.pause();
                    gone.add(e);
                }
                if (e.requestCode >= 0 && e.parent != null && !e.parent.isDestroyed()) {
                    ShadowActivity sa = shadowOf(a);
                    shadowOf(e.parent).receiveResult(e.request, sa.getResultCode(), sa.getResultIntent());
                }
                changed = true;
            } else if (shadowOf(a).isTaskMovedToBack()) {
                ReflectionHelpers.setField(shadowOf(a), "isTaskMovedToBack", false);
                stack.remove(e);
                stack.add(0, e);
                e.controller.pause();
                backed.add(e);
                changed = true;
            }
        }
        if (changed && !stack.isEmpty()) {
            Entry topEntry = stack.get(stack.size() - 1);
            resume(topEntry);
        }
        // As Android: the screen underneath starts before the finished or moved-back one stops (the app counts started screens).
        for (Entry e : gone) {
            e.controller.stop().destroy();
        }
        for (Entry e : backed) {
            Object state = ReflectionHelpers.getField(e.controller, "currentState");
            if ("PAUSED".equals(String.valueOf(state))) {
                e.controller.stop();
            }
        }
    }

    private void resume(Entry e) {
        Activity a = e.controller.get();
        if (!a.isDestroyed()) {
            Object state = ReflectionHelpers.getField(e.controller, "currentState");
            if (!"RESUMED".equals(String.valueOf(state))) {
                if ("STOPPED".equals(String.valueOf(state))) {
                    e.controller.restart();
                }
                e.controller.resume().topActivityResumed(true);
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        ActivityInfo info = null;
        if (cn != null) {
            try {
                info = app.getPackageManager().getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        }
        Activity caller = top();
        Activity asker = requestCode >= 0 ? requester(caller) : caller;
        if (info == null) {
            // No activity of this app handles it (a chooser, the camera): the caller gets a cancel.
            if (requestCode >= 0 && asker != null) {
                shadowOf(asker).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            for (Entry e : stack) {
                if (e.controller.get().getClass().getName().equals(info.name)) {
                    stack.remove(e);
                    stack.add(e);
                    e.controller.newIntent(intent);
                    resume(e);
                    // as Android: the one brought to the front starts before the caller stops
                    if (caller != null && caller != e.controller.get()) {
                        pauseUnder(caller, e.controller.get());
                    }
                    return;
                }
            }
        }
        Entry e = new Entry();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            e.controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        if (requestCode >= 0) {
            e.parent = asker;
            e.request = intent;
            e.requestCode = requestCode;
        }
        stack.add(e);
        e.controller.setup();
        if (caller != null && !caller.isFinishing()) {
            pauseUnder(caller, e.controller.get());
        }
    }

    /** The activity that asked for a result: Android marks it in startActivityForResult; else the top one. */
    private Activity requester(Activity top) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (ReflectionHelpers.<Boolean>getField(a, "mStartedActivity")) {
                ReflectionHelpers.setField(a, "mStartedActivity", false);
                return a;
            }
        }
        return top;
    }

    private void pauseUnder(Activity below, Activity above) {
        for (Entry e : stack) {
            if (e.controller.get() == below) {
                Object state = ReflectionHelpers.getField(e.controller, "currentState");
                if ("RESUMED".equals(String.valueOf(state))) {
                    e.controller.pause();
                    if (!translucent(above)) {
                        e.controller.stop();
                    }
                }
            }
        }
    }

    static boolean translucent(Activity a) {
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean b = t.getBoolean(0, false);
        t.recycle();
        return b;
    }

    /** Robolectric's WebView runs no page: once one has loaded a page, the host reports progress 100. */
    private void webViews() {
        for (Entry e : stack) {
            Activity a = e.controller.get();
            if (a.getWindow() == null) {
                continue;
            }
            for (WebView wv : webViews(a.getWindow().getDecorView(), new ArrayList<>())) {
                String url = shadowOf(wv).getLastLoadedUrl();
                String key = System.identityHashCode(wv) + url;
                if (url != null && loadedPages.add(key) && shadowOf(wv).getWebChromeClient() != null) {
                    shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
                }
            }
        }
    }

    private static List<WebView> webViews(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                webViews(g.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Draws what the screen shows: the top opaque activity and the translucent ones above it. */
    public void png(File file) throws Exception {
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF000000);
        int from = 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!translucent(stack.get(i).controller.get())) {
                from = i;
                break;
            }
        }
        for (int i = from; i < stack.size(); i++) {
            View decor = stack.get(i).controller.get().getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            decor.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

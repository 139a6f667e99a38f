package au.com.melnelin.urhome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part that Robolectric leaves out: it starts the launcher activity, then runs the
 * main looper, starts the activities and services the app starts, hands back activity results
 * and fires alarms when asked. It also acts as the user (tap, type, pick, back) and shows the
 * screen in front (texts and a PNG).
 */
public class AppHost {
    private static final long QUIET_MS = 40;
    /** Delayed tasks are let due at least this much simulated time at once (animation frames). */
    private static final long MIN_ADVANCE_MS = 250;

    /** One live activity, and who started it for which result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity starter;
        IntentForResult request;
        boolean resumed;
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent that no activity of its own answers (browser, camera, share...). */
    public final List<Intent> external = new ArrayList<>();
    public final List<Intent> servicesStarted = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private volatile Throwable serviceFailure;
    private static final AtomicInteger servicesHandling = new AtomicInteger();

    /** Launches the manifest's launcher activity and runs until the app is quiet. */
    public AppHost start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch, null, null);
        return run();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity a = front();
        if (!type.isInstance(a)) {
            throw new AssertionError("in front: " + (a == null ? "nothing" : a.getClass().getSimpleName())
                    + ", expected " + type.getSimpleName() + "\n" + texts());
        }
        return (T) a;
    }

    public AppHost run() {
        return run(Duration.ofSeconds(10));
    }

    /** Runs until nothing is left to do; delayed tasks are let due up to simulated time. */
    public AppHost run(Duration simulated) {
        long deadline = System.currentTimeMillis() + 60_000;
        long quietSince = System.currentTimeMillis();
        long advanced = 0;
        while (System.currentTimeMillis() < deadline) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince < QUIET_MS || backgroundBusy()) {
                sleepReal(10);
            } else {
                Duration next = main.getNextScheduledTaskTime();
                long wait = next.toMillis() - SystemClock.uptimeMillis();
                if (next.isZero() || advanced + Math.max(wait, 0) > simulated.toMillis()) {
                    break;
                }
                long by = Math.max(wait, MIN_ADVANCE_MS);
                main.idleFor(Duration.ofMillis(by));
                advanced += by;
                quietSince = System.currentTimeMillis();
            }
        }
        return this;
    }

    /**
     * True while a service handles an intent, or a worker thread of the app (a request, an
     * AsyncTask, an image load) is running: idle pool threads wait, a running one is RUNNABLE
     * (also while it reads a socket).
     */
    private static boolean backgroundBusy() {
        if (servicesHandling.get() > 0) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && !t.isDaemon() && !t.getName().equals("main")
                    && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One round of the system's work; true when anything happened. */
    private boolean step() {
        if (serviceFailure != null) {
            throw new AssertionError("a service failed", serviceFailure);
        }
        boolean did = !main.isIdle();
        main.idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            did = true;
        }
        Activity front = front();
        IntentForResult started;
        while (front != null && (started = shadowOf(front).getNextStartedActivityForResult()) != null) {
            launch(started.intent, front, started);
            did = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                finish(i);
                did = true;
            }
        }
        return did;
    }

    private void launch(Intent intent, Activity starter, IntentForResult request) {
        ComponentName c = intent.resolveActivity(app.getPackageManager());
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(c.getClassName()).asSubclass(Activity.class);
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && below.resumed) {
                below.controller.pause();
            }
            Entry e = new Entry();
            e.controller = Robolectric.buildActivity(type, intent);
            e.starter = starter;
            e.request = request;
            stack.add(e);
            e.controller.setup();
            e.resumed = !e.controller.get().isFinishing();
            if (below != null && below.resumed) {
                below.controller.stop();
                below.resumed = false;
            }
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        boolean wasFront = index == stack.size();
        Activity done = e.controller.get();
        if (e.resumed) e.controller.pause().stop();
        e.controller.destroy();
        if (e.request != null && e.request.requestCode >= 0 && e.starter != null && !e.starter.isDestroyed()) {
            shadowOf(e.starter).callOnActivityResult(e.request.requestCode,
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (wasFront && !stack.isEmpty()) {
            Entry under = stack.get(stack.size() - 1);
            if (!under.controller.get().isFinishing()) {
                under.controller.restart().resume();
                under.resumed = true;
            }
        }
    }

    private void startService(Intent intent) {
        servicesStarted.add(intent);
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(type)) {
                // As on a device, the intent is handled on the service's own worker thread.
                IntentService service = Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent)
                        .create().get();
                HandlerThread worker = new HandlerThread("IntentService[" + type.getSimpleName() + "]");
                worker.start();
                servicesHandling.incrementAndGet();
                new Handler(worker.getLooper()).post(() -> {
                    try {
                        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                        onHandleIntent.setAccessible(true);
                        onHandleIntent.invoke(service, intent);
                    } catch (InvocationTargetException e) {
                        serviceFailure = e.getCause();
                    } catch (Throwable t) {
                        serviceFailure = t;
                    } finally {
                        servicesHandling.decrementAndGet();
                        worker.quitSafely();
                    }
                });
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Fires every alarm the app has set, as the system would when each comes due. */
    public AppHost fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        return run();
    }

    /**
     * Makes the replacement servers unreachable (their names stop resolving) or reachable again:
     * the test JVM resolves them through target/hosts, a copy of stubs/hosts.
     */
    public static void serversReachable(boolean reachable) throws java.io.IOException {
        java.nio.file.Path hosts = java.nio.file.Paths.get("target/hosts");
        java.nio.file.Files.copy(java.nio.file.Paths.get(reachable ? "stubs/hosts" : "/dev/null"), hosts,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    // ---- the user's part ----

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return front().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View v = root().findViewById(id);
        if (v == null) v = front().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + "\n" + texts());
        return (T) v;
    }

    public AppHost tap(int id) {
        return tap(view(id));
    }

    /** Taps this view (a list row's or card's button, a radio button, a check box). */
    public AppHost tap(View v) {
        v.performClick();
        return run();
    }

    /** Taps a button of the alert dialog shown (DialogInterface.BUTTON_POSITIVE, _NEUTRAL...). */
    public AppHost dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        return run();
    }

    /** The text of the TextView with this id. */
    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of the TextView with this id inside parent (a list row, a card). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the first visible view showing this text (button, list row, menu-less link). */
    public AppHost tapText(String text) {
        View v = find(root(), text);
        if (v == null) throw new AssertionError("no text " + text + "\n" + texts());
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return run();
            }
            v = (View) v.getParent();
        }
        v.performClick();
        return run();
    }

    public AppHost type(int id, String text) {
        TextView v = view(id);
        v.requestFocus();
        v.setText(text);
        return run();
    }

    public AppHost pick(int listId, int position) {
        AdapterView<?> list = view(listId);
        if (list instanceof android.widget.Spinner) {
            list.setSelection(position);
        } else {
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return run();
    }

    /** Picks a row of an AutoCompleteTextView's dropdown, as a tap on that row does. */
    public AppHost pickSuggestion(int fieldId, int position) {
        android.widget.AutoCompleteTextView field = view(fieldId);
        android.widget.ListAdapter adapter = field.getAdapter();
        View row = adapter.getView(position, null, (ViewGroup) field.getParent());
        field.setText(String.valueOf(adapter.getItem(position)));
        field.getOnItemClickListener().onItemClick(null, row, position, adapter.getItemId(position));
        return run();
    }

    /** Taps the view tagged with tag inside the view with this id (e.g. a map's info window). */
    public AppHost tapTag(int id, Object tag) {
        View v = view(id).findViewWithTag(tag);
        if (v == null) throw new AssertionError("no view tagged " + tag + "\n" + texts());
        v.performClick();
        return run();
    }

    public AppHost menu(int itemId) {
        shadowOf(front()).clickMenuItem(itemId);
        return run();
    }

    public AppHost back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.onBackPressed();
        else front().onBackPressed();
        return run();
    }

    // ---- the screen ----

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts shown in front, one a line. */
    public String texts() {
        StringBuilder b = new StringBuilder();
        if (front() != null) b.append("[").append(front().getClass().getSimpleName()).append("]\n");
        if (front() != null) collect(root(), b);
        return b.toString();
    }

    public boolean shows(String text) {
        return find(root(), text) != null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /** Draws the screen in front into target/screens/NAME.png (needs GraphicsMode NATIVE). */
    public File screenshot(String name) throws Exception {
        View v = root().getRootView();
        int w = Math.max(v.getWidth(), 1), h = Math.max(v.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}

package net.cyvotia.vsportmateclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;

import stub.StubServer;

/**
 * Does the host's part for the app under Robolectric, as Android would: starts the launcher
 * activity, builds each activity and service the app starts, keeps the activity stack with its
 * lifecycle, hands results back to the caller, and lets the main looper and the app's own threads
 * run. The stub server is started in-process and the app is pointed at it. Intents that no
 * component of the app handles (browser, market, chooser, other apps' services such as C2DM's)
 * are kept in {@link #external}.
 */
public class AppHost {

    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

    public AppHost() {
        server = StubServer.start(0);
        StubServer.pointAppAt(server);
    }

    /** Starts the app from its launcher intent and runs it for the given time. */
    public Activity start(long millis) {
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return run(millis);
    }

    /** First start: from the launcher through the intro's three steps to the main screen. */
    public Activity mainScreen() {
        start(5000);
        for (int i = 0; i < 3; i++)
            click(R.id.next, 2000);
        return front();
    }

    /** Lets the app run for the given time of its clock, following what it starts and finishes. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return front();
    }

    /**
     * Lets the app run until condition holds, at most millis of its clock, with as much real time
     * (its java.util.Timers keep real time); answers the condition.
     */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            sleep(100);
            run(100);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Recreates the front screen from its saved state, as a rotation does, and runs the app for millis. */
    public Activity recreate(long millis) {
        stack.get(stack.size() - 1).recreate();
        return run(millis);
    }

    /** Clicks the view of this id in the front screen and runs the app for millis. */
    public Activity click(int id, long millis) {
        front().findViewById(id).performClick();
        return run(millis);
    }

    /** Taps the front screen's view showing this text, as a person would: its nearest clickable ancestor. */
    public Activity tap(String text, long millis) {
        View view = find(front().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        return run(millis);
    }

    /** The view of this id in the nearest ancestor of the front screen's view showing text (its row) that has one. */
    public View in(String text, int id) {
        View view = find(front().getWindow().getDecorView(), text);
        while (view.findViewById(id) == null)
            view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The first shown TextView under view with exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The texts, not empty, of the TextViews under view that show (they and all their parents visible;
     * a view outside any window, such as a list row made by its adapter, counts from its top), in order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getVisibility() != View.VISIBLE)
                return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** How many requests the server has had whose log line contains part. */
    public long count(String part) {
        return server.log().stream().filter(line -> line.contains(part)).count();
    }

    /** The start (ms) of the day days after today. */
    public static long dayStart(int days) {
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** That day as the app's date bars show it. */
    public static String day(int days) {
        return new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault()).format(new Date(dayStart(days)));
    }

    /** The latest intent to another app. */
    public Intent lastExternal() {
        return external.get(external.size() - 1);
    }

    /**
     * Sends intent to the app as an ordered broadcast from a sender that holds permission (as C2DM's
     * push service holds its SEND permission), and runs the app for a second.
     */
    public Activity broadcast(Intent intent, String permission) {
        shadowOf(app).grantPermissions(permission);
        app.sendOrderedBroadcast(intent, null);
        return run(1000);
    }

    /** The activity in front, or null when none is left. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void stop() {
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).pause().stop();
        while (!stack.isEmpty())
            stack.remove(stack.size() - 1).destroy();
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        services.clear();
        server.stop();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(stack)) {
                ShadowActivity.IntentForResult forResult = shadowOf(c.get()).getNextStartedActivityForResult();
                if (forResult != null && forResult.requestCode >= 0) {
                    shadowOf(app).getNextStartedActivity();
                    startActivity(forResult.intent, c.get(), forResult.requestCode);
                    changed = true;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                startActivity(next, null, -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
            changed |= followServices();
        }
    }

    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        // stops first: the app stops a service and starts it again in one go (a new instance)
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceClass(intent));
            if (service != null)
                service.destroy();
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                external.add(intent);
                continue;
            }
            Class<?> type = serviceClass(intent);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        for (Class<?> type : new ArrayList<Class<?>>(services.keySet())) {
            if (shadowOf(services.get(type).get()).isStoppedBySelf())
                services.remove(type).destroy();
        }
        return changed;
    }

    private Class<?> serviceClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startActivity(Intent intent, Activity caller, int requestCode) {
        ActivityInfo info = resolve(intent);
        if (info == null) {
            external.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                c.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).pause().stop();
        intent.setComponent(new ComponentName(app, type));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        if (caller != null)
            requestCodes.put(controller.get(), requestCode);
    }

    private ActivityInfo resolve(Intent intent) {
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            try {
                return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception e) {
                return null;
            }
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName))
            return null;
        return resolved.activityInfo;
    }

    private void finish(int index) {
        ActivityController<? extends Activity> done = stack.remove(index);
        Activity activity = done.get();
        boolean wasFront = index == stack.size();
        if (wasFront)
            done.pause().stop();
        done.destroy();
        Integer requestCode = requestCodes.remove(activity);
        if (wasFront && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode != null)
                shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            below.restart().resume();
        }
    }

    /**
     * Android lets an app whose target SDK is below 21 start a service by an implicit intent (C2DM's
     * REGISTER / UNREGISTER), where Robolectric always refuses it. Set in robolectric.properties.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
                super.validateServiceIntent(service);
        }
    }
}

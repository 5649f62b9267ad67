package com.renronia.stickman;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;

import com.renronia.stickman.Animations.ChangeStateReceiver;
import com.renronia.stickman.Animations.states.StateFactory.States;
import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics.Show;
import com.renronia.stickman.WorldManager.WorldManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import host.CalendarProviderStandIn;

/**
 * The launcher's and the system's part, done through Robolectric's shadows: the home screen in
 * front, widgets placed and removed with the broadcasts a launcher sends, the services the app
 * asks for created and started, and the main looper run.
 */
public class Launcher {
    static final ComponentName HOME = new ComponentName("org.example.launcher", "org.example.launcher.Home");
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The phone: a new app process, the launcher in front, an accelerometer, a calendar and the
     * disk's free space.
     */
    Launcher(long freeBytes) {
        newProcess();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = HOME.getPackageName();
        home.activityInfo.name = HOME.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        showTask(HOME);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(app.getCacheDir(), blocks, blocks, blocks);
    }

    /** With the free space of this machine's disk. */
    Launcher() {
        this(new File(System.getProperty("java.io.tmpdir")).getUsableSpace());
    }

    /** Robolectric keeps the app's static fields from test to test; a new process starts without. */
    static void newProcess() {
        try {
            for (String[] field : new String[][]{{"Animations.states.StateFactory", "instance"},
                    {"Animations.Stickman", "receiverIsRegistered"}, {"Utilities.DiskCache.CacheFacade", "instance"},
                    {"Provider", "sharePendingIntent"}}) {
                Field f = Class.forName("com.renronia.stickman." + field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Middleman.handler = null;
        Body.makeAllDarker = false;
    }

    void showTask(ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity;
        task.topActivity = activity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Binds the id to the provider and sends what a launcher sends for a first instance. */
    void place(Class<? extends AppWidgetProvider> provider, int id) {
        shadowOf(widgets).bindAppWidgetId(id, new ComponentName(app, provider));
        deliver(provider, AppWidgetManager.ACTION_APPWIDGET_ENABLED, id);
        deliver(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, id);
    }

    /** What a launcher sends when the last instance of the provider is removed. */
    void removeLast(Class<? extends AppWidgetProvider> provider, int id) {
        deliver(provider, AppWidgetManager.ACTION_APPWIDGET_DELETED, id);
        deliver(provider, AppWidgetManager.ACTION_APPWIDGET_DISABLED, id);
    }

    /** An explicit broadcast reaches a new instance of the manifest receiver, as on a phone. */
    void deliver(Class<? extends AppWidgetProvider> provider, String action, int id) {
        Intent intent = new Intent(action).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        try {
            provider.getDeclaredConstructor().newInstance().onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates each service the app asked for once and starts it from the recorded intent. */
    @SuppressWarnings("unchecked")
    void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** Runs the main looper for the given time, in real time so the app's own threads keep pace. */
    void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            startRequestedServices();
        }
    }

    /** Runs the main looper ahead without waiting, once the app's own threads are done. */
    void fastForward(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            startRequestedServices();
        }
    }

    /** Runs ahead until the condition holds, for at most the given looper time. */
    boolean until(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 20) {
            fastForward(20);
        }
        return condition.getAsBoolean();
    }

    /** Places a stickman widget and runs in real time until its first frame arrives. */
    void startWorld(int widgetId) {
        place(Provider.class, widgetId);
        for (int i = 0; i < 3000 && frame(widgetId) == null; i++) {
            run(10);
        }
    }

    /** Asks for the next activity as a pressed control-widget button does. */
    void next(States state) {
        app.sendBroadcast(new Intent(ChangeStateReceiver.ACTION_NEXT_ANIMATION).putExtra("state", state.ordinal()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the world body plays its animation. */
    static boolean playing(String bodyId) {
        Show show = WorldManager.physicsEngine.getBody(bodyId).getToShow();
        return show == Show.SHOW_ANIMATION || show == Show.SHOW_ANIMATION_AND_IMAGE;
    }

    /** Clicks a button in the widget's view, as the user does. */
    void press(int widgetId, int button) {
        shadowOf(widgets).getViewFor(widgetId).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many broadcasts with the action were sent. */
    long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarms whose intent has the action, or is for the component, named. */
    List<ScheduledAlarm> alarms(String actionOrClass) {
        return alarmManager().getScheduledAlarms().stream().filter(a -> {
            Intent i = shadowOf(a.operation).getSavedIntent();
            return actionOrClass.equals(i.getAction())
                    || (i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName()));
        }).collect(Collectors.toList());
    }

    static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /** The bitmap the widget's imageView2 shows, or null. */
    Bitmap frame(int widgetId) {
        View view = shadowOf(widgets).getViewFor(widgetId);
        ImageView image = view == null ? null : view.findViewById(R.id.imageView2);
        if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The state name WorldManager saved last. */
    String lastState() {
        try (FileInputStream in = app.openFileInput("last_state")) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            return null;
        }
    }
}

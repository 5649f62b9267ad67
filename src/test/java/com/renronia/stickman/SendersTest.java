/*
 * Tests the three senders that run while the world is on the home screen: the time-event alarm,
 * the alarm that fires AppointmentDetecter, and the ShakeDetecter accelerometer listener. Starting
 * the world must register exactly one of each. ACTION_STOP_IMAGE or leaving the home screen must
 * remove all three, and coming back must register them once again. Other tests cover sleep and
 * wakeup alarms replacing each other, shake throttling with its toast, and the one-hour window for
 * appointments. The helpers read listeners from the SensorManager shadow, fire alarms, and insert
 * calendar rows through the content resolver.
 */
package com.renronia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.CalendarContract;

import com.renronia.stickman.Animations.AppointmentDetecter;
import com.renronia.stickman.Animations.ChangeStateReceiver;
import com.renronia.stickman.Animations.ShakeDetecter;
import com.renronia.stickman.WorldManager.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendersTest {

    /**
     * Counts ShakeDetecter instances among the registered listeners. A count of 2 would mean the
     * listener was registered twice.
     */
    private static long shakeListeners(Launcher launcher) {
        SensorManager sensors = (SensorManager) launcher.app.getSystemService(Context.SENSOR_SERVICE);
        return shadowOf(sensors).getListeners().stream().filter(l -> l instanceof ShakeDetecter).count();
    }

    /**
     * (30, 5, 9.81) is about 3.26 g, above the 2.5 g threshold. Idling lets the resulting
     * broadcast reach its receivers.
     */
    private static void shake(Launcher launcher) {
        SensorManager sensors = (SensorManager) launcher.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{30, 5, 9.81f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStartCommandRegistersTheSendersAndAPauseRemovesThem() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // One world start gives exactly one time alarm, one appointment alarm and one shake
        // listener.
        assertEquals(1, launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT).size());
        assertEquals(1, launcher.alarms(AppointmentDetecter.class.getName()).size());
        assertEquals(1, shakeListeners(launcher));

        // Pausing the image has to cancel both alarms and unregister the listener.
        launcher.app.sendBroadcast(new Intent(WorldManager.ACTION_STOP_IMAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT).isEmpty());
        assertTrue(launcher.alarms(AppointmentDetecter.class.getName()).isEmpty());
        assertEquals(0, shakeListeners(launcher));
    }

    @Test
    public void comingBackToTheHomeScreenRegistersTheSendersOnce() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // The lambda runs while another app is in front, where no sender may be active.
        WorldManagerTest.leaveHomeScreen(launcher, () -> {
            assertTrue(launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT).isEmpty());
            assertEquals(0, shakeListeners(launcher));
        });
        // Coming back must not add a second set of senders on top of the first.
        assertEquals(1, launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT).size());
        assertEquals(1, launcher.alarms(AppointmentDetecter.class.getName()).size());
        assertEquals(1, shakeListeners(launcher));
        shake(launcher);
        // One shake gives exactly one broadcast, as expected with a single active listener.
        assertEquals(1, launcher.broadcasts(ChangeStateReceiver.ACTION_SHAKE_EVENT));
    }

    @Test
    public void theSleepAlarmPutsHimToBedAndTheWakeupAlarmSetsTheNextSleep() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // The sleep event saves SLEEP_BED and leaves a single time alarm, now a wakeup alarm.
        launcher.app.sendBroadcast(new Intent(ChangeStateReceiver.ACTION_TIME_EVENT)
                .putExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, ChangeStateReceiver.EXTRA_TIME_EVENT_SLEEP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SLEEP_BED", launcher.lastState());
        List<ScheduledAlarm> time = launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT);
        assertEquals(1, time.size());
        assertEquals(ChangeStateReceiver.EXTRA_TIME_EVENT_WAKEUP, shadowOf(time.get(0).operation).getSavedIntent()
                .getIntExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, -1));
        // hourOf reads the trigger time in the default time zone; the wakeup alarm is set for 8
        // o'clock.
        assertEquals(8, Launcher.hourOf(time.get(0).triggerAtTime));

        // The wakeup event in turn replaces the alarm with a single sleep alarm.
        launcher.app.sendBroadcast(new Intent(ChangeStateReceiver.ACTION_TIME_EVENT)
                .putExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, ChangeStateReceiver.EXTRA_TIME_EVENT_WAKEUP));
        shadowOf(Looper.getMainLooper()).idle();
        time = launcher.alarms(ChangeStateReceiver.ACTION_TIME_EVENT);
        assertEquals(1, time.size());
        assertEquals(ChangeStateReceiver.EXTRA_TIME_EVENT_SLEEP, shadowOf(time.get(0).operation).getSavedIntent()
                .getIntExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, -1));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The 22 o'clock trigger is checked only between 8 and 21. Outside those hours the test
        // leaves the hour unchecked.
        if (hour >= 8 && hour < 22) {
            assertEquals(22, Launcher.hourOf(time.get(0).triggerAtTime));
        }
    }

    @Test
    public void aShakeShowsItsToastAtMostOnceASecond() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        SensorManager sensors = (SensorManager) launcher.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // lying still: gravity alone
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        assertEquals(0, launcher.broadcasts(ChangeStateReceiver.ACTION_SHAKE_EVENT));
        shake(launcher);
        // Same magnitude as the shake before, but the looper clock has not moved since, so the
        // 1000 ms throttle suppresses it.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{-30, 5, 9.81f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, launcher.broadcasts(ChangeStateReceiver.ACTION_SHAKE_EVENT));
        // The shake broadcast produces this toast; the text is compared verbatim.
        assertEquals("sea agito telefono", ShadowToast.getTextOfLatestToast());
        // 1500 ms of looper time is past the 1000 ms interval, so the next shake counts again.
        launcher.fastForward(1500);
        shake(launcher);
        assertEquals(2, launcher.broadcasts(ChangeStateReceiver.ACTION_SHAKE_EVENT));
    }

    @Test
    public void anEventBeginningWithinTheHourShowsTheAppointmentToast() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // The first firing runs against an empty calendar.
        fireAppointmentAlarm(launcher);
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        // This event began 10 minutes ago, so the BEGIN >= now selection drops it.
        addEvent(launcher, "Dentist", now - 10 * minute, now + 20 * minute);
        // This event begins 90 minutes ahead, outside the one-hour window.
        addEvent(launcher, "Cinema", now + 90 * minute, now + 200 * minute);
        fireAppointmentAlarm(launcher);
        // none with an empty calendar, nor for an event under way or beginning later
        assertEquals(0, launcher.broadcasts(ChangeStateReceiver.ACTION_APPOINTMENT_EVENT));

        // Beginning 30 minutes ahead, this event falls inside the window and is the only one
        // reported.
        addEvent(launcher, "Lunch with Ana", now + 30 * minute, now + 90 * minute);
        fireAppointmentAlarm(launcher);
        Intent appointment = shadowOf(launcher.app).getBroadcastIntents().stream()
                .filter(i -> ChangeStateReceiver.ACTION_APPOINTMENT_EVENT.equals(i.getAction())).findFirst().get();
        // The extra lists only the new event's title; the earlier two stay excluded.
        assertEquals(Collections.singletonList("Lunch with Ana"), appointment.getStringArrayListExtra("events"));
        assertEquals("proximo evento detectado", ShadowToast.getTextOfLatestToast());
    }

    private static void fireAppointmentAlarm(Launcher launcher) {
        // Fires the first alarm whose intent targets AppointmentDetecter. get(0) throws if that
        // alarm is not registered.
        launcher.alarmManager().fireAlarm(launcher.alarms(AppointmentDetecter.class.getName()).get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an instance row straight into the calendar provider that Launcher set up, with the
     * columns AppointmentDetecter reads.
     */
    private static void addEvent(Launcher launcher, String title, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Instances.TITLE, title);
        values.put(CalendarContract.Instances.BEGIN, begin);
        values.put(CalendarContract.Instances.END, end);
        launcher.app.getContentResolver().insert(CalendarContract.Instances.CONTENT_URI, values);
    }
}

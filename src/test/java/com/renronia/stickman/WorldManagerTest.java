/*
 * Tests the world's behaviour over time: pausing when another app is in front and charging the
 * pause to the current activity, how long an activity lasts, day and night lighting with its
 * alarms, darkening while asleep, the sticky note while he is out, reporting a walk off the world,
 * and the device-admin manifest entry. The leaveHomeScreen helper brings another task forward,
 * waits for the stop broadcast, holds the frame while away, then returns home and waits for frames
 * to move again. Activities are forced with launcher.next, and Launcher.until polls a condition
 * with a timeout.
 */
package com.renronia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.renronia.stickman.Animations.ChangeStateReceiver;
import com.renronia.stickman.Animations.states.StateFactory;
import com.renronia.stickman.Animations.states.StateFactory.States;
import com.renronia.stickman.Animations.states.StickmanState;
import com.renronia.stickman.DeviceAdministration.DeviceAdmin;
import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.WorldManager.CheckerLocationOnPhone;
import com.renronia.stickman.WorldManager.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldManagerTest {

    /** Another app comes to the front for a few seconds; returns the frame shown while away. */
    static Bitmap leaveHomeScreen(Launcher launcher, Runnable whileAway) throws InterruptedException {
        // The stop broadcasts already sent are counted first, so the loop below waits for a new
        // one.
        long pauses = launcher.broadcasts(WorldManager.ACTION_STOP_IMAGE);
        launcher.showTask(new ComponentName("org.example", "org.example.Browser"));
        // the checker looks once a second
        for (int i = 0; i < 500 && launcher.broadcasts(WorldManager.ACTION_STOP_IMAGE) == pauses; i++) {
            launcher.run(10);
        }
        // Advancing a further 100 lets the stop take effect before the paused frame is captured.
        launcher.fastForward(100);
        Bitmap paused = launcher.frame(1);
        launcher.run(500);
        // While away the shown frame must stay the same object.
        assertSame(paused, launcher.frame(1));
        whileAway.run();
        // Real time passes here so that the pause and restart timestamps carried by the resume
        // broadcast are about three seconds apart.
        Thread.sleep(3000);
        launcher.showTask(Launcher.HOME);
        // Waits for a new frame after returning home, for up to 300 steps of 10.
        for (int i = 0; i < 300 && launcher.frame(1) == paused; i++) {
            launcher.run(10);
        }
        assertNotSame(paused, launcher.frame(1));
        return paused;
    }

    @Test
    public void leavingTheHomeScreenPausesAndComingBackAccountsForThePause() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        StateFactory factory = StateFactory.getInstance(launcher.app);
        launcher.next(States.KARATE);
        assertTrue(launcher.until(() -> Launcher.playing("karate"), 30000));
        long[] remaining = new long[1];
        // A one-element array lets the lambda store a value, since captured locals must be
        // effectively final.
        leaveHomeScreen(launcher, () -> remaining[0] = factory.getState(States.KARATE).getRemainingTime());
        // the whole pause is taken off karate's remaining time, and at most a tenth of what was
        // left more
        Intent back = shadowOf(launcher.app).getBroadcastIntents().stream()
                .filter(i -> WorldManager.ACTION_SEND_IMAGE.equals(i.getAction())
                        && i.hasExtra(CheckerLocationOnPhone.PAUSE_TIME))
                .reduce((first, second) -> second).get();
        long pause = back.getLongExtra(CheckerLocationOnPhone.RESTART_TIME, 0)
                - back.getLongExtra(CheckerLocationOnPhone.PAUSE_TIME, 0);
        long taken = remaining[0] - factory.getState(States.KARATE).getRemainingTime();
        // For example, with a 3000 pause and 20000 remaining, karate must lose between 3000 and
        // 5000.
        assertTrue(taken >= pause && taken <= pause + remaining[0] / 10);
        assertEquals("KARATE", launcher.lastState());

        launcher.next(States.CATCH_FLY);
        assertTrue(launcher.until(() -> Launcher.playing("catch_fly"), 30000));
        leaveHomeScreen(launcher, () -> { });
        // catching the fly had less than a second left: the next activity is chosen at once
        assertFalse("CATCH_FLY".equals(launcher.lastState()));
    }

    @Test
    public void anActivityPlaysForItsRemainingTimeAndADiscountShortensIt() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        StateFactory factory = StateFactory.getInstance(launcher.app);
        launcher.next(States.KARATE);
        assertTrue(launcher.until(() -> Launcher.playing("karate"), 30000));
        // The prediction is read as karate starts, then compared with how long it actually keeps
        // playing, counted in steps of 100 up to 300000.
        long predicted = factory.getState(States.KARATE).getRemainingTime();
        long played = 0;
        for (; Launcher.playing("karate") && played < 300000; played += 100) {
            launcher.fastForward(100);
        }
        // The tolerance is a tenth of the measured time; 12000 played allows 1200 either way.
        assertEquals(played, predicted, played / 10.0);

        // two seconds off a second into reading, where the reading strip has more left
        StickmanState reading = factory.getState(States.READ_BOOK);
        launcher.next(States.READ_BOOK);
        assertTrue(launcher.until(() -> Launcher.playing("reading_book"), 60000));
        launcher.fastForward(1000);
        long before = reading.getRemainingTime();
        // The discount is applied directly, and the time taken must be positive and at most the
        // discount plus a tenth of what was left.
        reading.discountTime(2000);
        long taken = before - reading.getRemainingTime();
        assertTrue(taken > 0 && taken <= 2000 + before / 10);
    }

    /**
     * Counts only pixels exactly equal to the note's yellow; a blended edge pixel does not count.
     */
    private static int yellowPixels(Bitmap frame) {
        int count = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                count += frame.getPixel(x, y) == 0xFFFFF27A ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * A pixel counts as darker only if all three channels are strictly lower; a tie in any channel
     * fails.
     */
    private static boolean darker(int pixel, int than) {
        return Color.red(pixel) < Color.red(than) && Color.green(pixel) < Color.green(than)
                && Color.blue(pixel) < Color.blue(than);
    }

    @Test
    public void dayAndNightLightTheRoomAndSleepingDarkensIt() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Day runs from 06:00 to 19:59, which matches the two alarm hours checked below.
        boolean day = hour >= 6 && hour < 20;
        String next = day ? WorldManager.NIGHT : WorldManager.DAY;
        // The first alarm set is for the opposite transition: at 20 during the day and at 6 at
        // night.
        assertEquals(day ? 20 : 6, Launcher.hourOf(launcher.alarms(next).get(0).triggerAtTime));
        // Pixel (213, 20) is in the window; its sky colour is present only during the day.
        int window = launcher.frame(1).getPixel(213, 20);
        assertEquals(day, window == 0xFF87CEEB);

        // Forcing NIGHT must darken the window and re-arm the DAY alarm for 6; DAY then restores
        // the colour and arms NIGHT for 20.
        launcher.app.sendBroadcast(new Intent(WorldManager.NIGHT));
        launcher.fastForward(1500);
        assertTrue(darker(launcher.frame(1).getPixel(213, 20), 0xFF87CEEB));
        assertEquals(6, Launcher.hourOf(launcher.alarms(WorldManager.DAY).get(0).triggerAtTime));
        launcher.app.sendBroadcast(new Intent(WorldManager.DAY));
        launcher.fastForward(1500);
        assertEquals(0xFF87CEEB, launcher.frame(1).getPixel(213, 20));
        assertEquals(20, Launcher.hourOf(launcher.alarms(WorldManager.NIGHT).get(0).triggerAtTime));

        // asleep in bed every body is darker, awake again they are lit
        launcher.next(States.SLEEP_BED);
        // Body.makeAllDarker is a static flag, polled here until sleeping in bed sets it.
        assertTrue(launcher.until(() -> Body.makeAllDarker, 60000));
        launcher.fastForward(1500);
        // The roof pixel from the first frame test must now be darker than its lit colour.
        assertTrue(darker(launcher.frame(1).getPixel(150, 84), 0xFF505050));
        launcher.next(States.KARATE);
        assertTrue(launcher.until(() -> !Body.makeAllDarker, 10000));
        launcher.fastForward(1500);
        assertEquals(0xFF505050, launcher.frame(1).getPixel(150, 84));
    }

    @Test
    public void theStickyNoteShowsWhileHeIsOut() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        launcher.next(States.LEAVING_HOUSE);
        assertTrue(launcher.until(() -> Launcher.playing("leaving_house"), 30000));
        launcher.fastForward(6000);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // a line for the hour from 08:00 to 22:59; at night no note is read
        assertEquals(hour >= 8 && hour < 23, yellowPixels(launcher.frame(1)) > 0);
        launcher.next(States.KARATE);
        assertTrue(launcher.until(() -> !Launcher.playing("leaving_house"), 10000));
        launcher.fastForward(1500);
        // Once he is back, no yellow pixel of the note may remain.
        assertEquals(0, yellowPixels(launcher.frame(1)));
    }

    @Test
    public void aWalkOffTheWorldIsReportedAndTheNextActivityAsked() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        Rect world = WorldManager.region;
        // A body is placed 20 beyond the world's right edge, 40 wide and 40 tall and resting on
        // its bottom, and the stickman is sent to walk to it.
        WorldManager.physicsEngine.createBody("outside", new Rect(world.right + 20, world.bottom - 40, world.right + 60, world.bottom));
        WorldManager.physicsEngine.moveBodyToOtherBody("stickman", "outside");
        // The report is found in the Android log under the BugSense tag.
        assertTrue(launcher.until(() -> ShadowLog.getLogsForTag("BugSense").stream()
                .anyMatch(l -> l.msg.startsWith("stickman_walk_off_the_screen")), 20000));
        // The next-animation request carries no "state" extra, so the receiver must choose the
        // next activity itself.
        assertTrue(shadowOf(launcher.app).getBroadcastIntents().stream()
                .anyMatch(i -> ChangeStateReceiver.ACTION_NEXT_ANIMATION.equals(i.getAction()) && !i.hasExtra("state")));
    }

    @Test
    public void deviceAdminIsDeclaredForTheSystemSettings() throws Exception {
        Launcher launcher = new Launcher();
        // GET_META_DATA is needed so that DeviceAdminInfo can read the receiver's policy
        // meta-data.
        List<ResolveInfo> admins = launcher.app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED), PackageManager.GET_META_DATA);
        ResolveInfo admin = admins.stream()
                .filter(r -> DeviceAdmin.class.getName().equals(r.activityInfo.name)).findFirst().get();
        // Only the system, which holds BIND_DEVICE_ADMIN, may send to the admin receiver.
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, admin.activityInfo.permission);
        // The DeviceAdminInfo constructor parses the declared meta-data and throws if it is
        // missing or malformed.
        DeviceAdminInfo info = new DeviceAdminInfo(launcher.app, admin);
        assertEquals(launcher.app.getString(R.string.device_admin_description), info.loadDescription(launcher.app.getPackageManager()));
    }
}

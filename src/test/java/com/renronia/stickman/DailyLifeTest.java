/*
 * Tests the daily schedule and a few world effects. ChangeStateReceiver.getNextState picks the
 * next state from the current one and the hour. Each state counts its plays through startState,
 * and haveToExecute reports NOT once the day's allowance is used up. StateFactory hands out one
 * shared instance per state, so assertSame compares the very objects. Other tests cover the
 * exercise broadcast, the couch shown only while ironing, and the cutting of the climb-up sprite
 * sheet.
 */
package com.renronia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.renronia.stickman.Animations.ChangeStateReceiver;
import com.renronia.stickman.Animations.Stickman;
import com.renronia.stickman.Animations.states.StateFactory;
import com.renronia.stickman.Animations.states.StateFactory.States;
import com.renronia.stickman.Animations.states.StickmanState;
import com.renronia.stickman.Animations.states.StickmanState.ExecuteStateOption;
import com.renronia.stickman.Utilities.DiskCache.CacheFacade;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics.Show;
import com.renronia.stickman.WorldManager.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyLifeTest {

    /**
     * Sets today's date at the given hour, minute 0. Seconds and milliseconds stay as they are
     * now.
     */
    private static Calendar today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    @Test
    public void theNextActivityFollowsTheHourAndTheDayCounts() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        StateFactory factory = StateFactory.getInstance(launcher.app);
        StickmanState karate = factory.getState(States.KARATE);
        Calendar noon = today(12);

        // At 23 the next state after karate is sleeping in bed, whatever the counts are.
        assertSame(factory.getState(States.SLEEP_BED), ChangeStateReceiver.getNextState(launcher.app, karate, today(23)));
        assertSame(factory.getState(States.GREET),
                ChangeStateReceiver.getNextState(launcher.app, factory.getState(States.QUITE), noon));
        // At noon, GREET follows QUITE but not karate.
        assertNotSame(factory.getState(States.GREET), ChangeStateReceiver.getNextState(launcher.app, karate, noon));

        // every activity played as often as it may today: the counts that may be reset are reset
        for (States s : States.values()) {
            StickmanState state = factory.getState(s);
            // Each state is started until haveToExecute answers NOT, which uses up its daily
            // allowance at noon after karate.
            while (state.haveToExecute(noon, karate) != ExecuteStateOption.NOT) {
                state.startState();
            }
        }
        StickmanState next = ChangeStateReceiver.getNextState(launcher.app, karate, noon);
        // With all allowances used up, the state chosen next still answers MAYBE, while
        // WATCH_COMEDY answers NOT.
        assertEquals(ExecuteStateOption.MAYBE, next.haveToExecute(noon, karate));
        assertEquals(ExecuteStateOption.NOT, factory.getState(States.WATCH_COMEDY).haveToExecute(noon, karate));
    }

    @Test
    public void anActivityPlaysAsOftenADayAsItsMaximumAfterANewBlurbThread() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        StateFactory factory = StateFactory.getInstance(launcher.app);
        StickmanState karate = factory.getState(States.KARATE);
        Calendar noon = today(12);
        // a new blurb thread, as a clip that starts a blurb builds once the last one has ended
        karate.setBlurbs(0);
        int played = 0;
        // Plays are counted with QUITE as the previous state until karate refuses. The count must
        // reach exactly the daily maximum.
        while (karate.haveToExecute(noon, factory.getState(States.QUITE)) != ExecuteStateOption.NOT) {
            karate.startState();
            played++;
        }
        // Karate's maximum is 20 a day
        assertEquals(20, played);
    }

    @Test
    public void anExerciseEventMakesHimExercise() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        launcher.app.sendBroadcast(new Intent(ChangeStateReceiver.DO_EXERCISE));
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // saved state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EXERCISE", launcher.lastState());
    }

    @Test
    public void theCouchShownForIroningIsHiddenAfterwards() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // Asks for ironing directly, as a pressed button does, and waits up to 30 s for its
        // animation.
        launcher.next(States.IRONS_SHIRTS);
        assertTrue(launcher.until(() -> Launcher.playing("irons_shirts"), 30000));
        launcher.fastForward(500);
        // The couch is drawn as a plain image while he irons.
        assertEquals(Show.SHOW_IMAGE, WorldManager.physicsEngine.getBody("couch").getToShow());
        // Once a different state is saved, ironing has ended, and the couch must be hidden again.
        assertTrue(launcher.until(() -> !"IRONS_SHIRTS".equals(launcher.lastState()), 120000));
        assertEquals(Show.SHOW_NOTHING, WorldManager.physicsEngine.getBody("couch").getToShow());
    }

    @Test
    public void theClimbUpAnimationIsCutAsItIsCached() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // The callback is empty; this test only needs the cached climb-up animation.
        Stickman stickman = new Stickman(launcher.app, () -> { });
        stickman.initUtilAnimation();
        // The sprite cache key is the drawable's resource id written as a decimal string.
        Bitmap sheet = CacheFacade.getInstance().getSprite(String.valueOf(R.drawable.climb_up_sprite));
        // 17 frames in 5 columns: 4 rows
        assertEquals(17, stickman.getClimbUpAnimation().getNumberOfFrames());
        // 17 frames in 5 columns need ceil(17 / 5) = 4 rows. A 400 px tall sheet therefore gives
        // 100 px frames, with rounding for other heights.
        assertEquals(Math.round(sheet.getHeight() / 4f), stickman.getClimbUpAnimation().getHeight());
    }
}

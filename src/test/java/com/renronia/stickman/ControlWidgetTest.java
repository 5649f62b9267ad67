/*
 * Drives the control widget as a user would. Widget 2 is bound to ControlWidget and widget 1 to
 * the stickman provider, and buttons in widget 2's view are clicked. Each test then checks the
 * state name WorldManager saved and the world bodies of the physics engine. Waits use looper time
 * through until and fastForward, while run passes real time so the app's own threads can work.
 */
package com.renronia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.renronia.stickman.MyPhysicsEngine.BodyWithMessage;
import com.renronia.stickman.WidgetControl.ControlWidget;
import com.renronia.stickman.WorldManager.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlWidgetTest {

    /**
     * Pressing a button saves its state at once. The matching world body starts its animation only
     * after the walk there, and later carries a message.
     */
    @Test
    public void aPressedButtonMakesHimGoThereAndDoIt() {
        Launcher launcher = new Launcher();
        launcher.place(ControlWidget.class, 2);
        launcher.startWorld(1);

        launcher.press(2, R.id.buttonKarate);
        assertEquals("KARATE", launcher.lastState());
        // karate is upstairs: he walks to the rope, climbs it and walks on to the mat
        assertTrue(launcher.until(() -> Launcher.playing("karate"), 60000));
        // Real time lets the app's threads set the karate body's message before it is read.
        launcher.run(300);
        assertNotNull(((BodyWithMessage) WorldManager.physicsEngine.getBody("karate")).getMessage());

        launcher.press(2, R.id.buttonSitCouch);
        assertEquals("SIT_ON_COUCH", launcher.lastState());
        // he ends the karate first, then goes down again
        assertTrue(launcher.until(() -> Launcher.playing("couch"), 90000));
        assertFalse(Launcher.playing("karate"));
    }

    @Test
    public void theRubiksCubesFirstClipTalksAboutTheSolvedCube() throws Exception {
        Launcher launcher = new Launcher();
        launcher.place(ControlWidget.class, 2);
        launcher.startWorld(1);
        launcher.press(2, R.id.buttonRubiks);
        BodyWithMessage cube = (BodyWithMessage) WorldManager.physicsEngine.getBody("rubiks_cube");
        // The cube gets a message only once its animation runs; the wait allows up to 60 s.
        assertTrue(launcher.until(() -> cube.getMessage() != null, 60000));
        try (InputStream solved = launcher.app.getResources()
                .openRawResource(R.raw.rubiks_cube__when_looking_at_solved_rubiks_cube)) {
            String lines = new String(solved.readAllBytes(), StandardCharsets.UTF_8);
            // The message must occur in the raw text; the assertion message shows the actual text
            // if it does not.
            assertTrue(cube.getMessage(), lines.contains(cube.getMessage()));
        }
    }

    @Test
    public void aButtonPressedAgainPlaysItsActivityAgain() {
        Launcher launcher = new Launcher();
        launcher.place(ControlWidget.class, 2);
        launcher.startWorld(1);
        launcher.press(2, R.id.buttonQuite);
        // The first QUITE run has ended once a different state name has been saved.
        assertTrue(launcher.until(() -> !"QUITE".equals(launcher.lastState()), 10000));
        launcher.press(2, R.id.buttonQuite);
        // 1000 ms is less than the roughly two seconds the walk takes, so QUITE must still be the
        // saved state if the second press started it again.
        launcher.fastForward(1000);
        // three walking strips take about two seconds
        assertEquals("QUITE", launcher.lastState());
    }

    @Test
    public void placingTheControlWidgetBindsTheButtonsOfControlWidgetsOnly() {
        Launcher launcher = new Launcher();
        AppWidgetManager widgets = launcher.widgets;
        shadowOf(widgets).bindAppWidgetId(1, new ComponentName(launcher.app, Provider.class));
        shadowOf(widgets).bindAppWidgetId(2, new ComponentName(launcher.app, ControlWidget.class));
        // Only ENABLED is delivered, and only to ControlWidget. Widget 2 gets the button views,
        // while widget 1, bound to the stickman provider, gets no view at all.
        launcher.deliver(ControlWidget.class, AppWidgetManager.ACTION_APPWIDGET_ENABLED, 2);
        assertNotNull(shadowOf(widgets).getViewFor(2).findViewById(R.id.buttonLunchDinner));
        assertNull(shadowOf(widgets).getViewFor(1));
    }
}

package com.renronia.stickman;

import android.graphics.Bitmap;

import com.renronia.stickman.WidgetControl.ControlWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app on Robolectric as a phone would, with the launcher's and the system's
 * part done by Launcher. One stickman widget and one control widget are placed, the main looper
 * runs in real time for -Dseconds (default 20), the control buttons named in -Dpress are clicked
 * one after another, each change of the stickman's state and the number of frames the stickman
 * widget received are printed, and its last frame is written to target/home-screen.png.
 * Run with: mvn -q test -Dtest=HomeScreen [-Dseconds=N] [-Dpress=buttonKarate,buttonYoga]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherWidgetHost.class)
public class HomeScreen {
    @Test
    public void run() throws Exception {
        Launcher launcher = new Launcher();
        launcher.place(Provider.class, 1);
        launcher.place(ControlWidget.class, 2);

        int seconds = Integer.parseInt(System.getProperty("seconds", "20"));
        String pressed = System.getProperty("press", "");
        String[] press = pressed.isEmpty() ? new String[0] : pressed.split(",");
        long start = System.currentTimeMillis();
        int frames = 0;
        int nextPress = 0;
        String state = null;
        Bitmap shown = null;
        while (System.currentTimeMillis() - start < seconds * 1000L) {
            launcher.run(10);
            long elapsed = System.currentTimeMillis() - start;
            if (nextPress < press.length && elapsed > (nextPress + 1) * seconds * 1000L / (press.length + 1)) {
                String button = press[nextPress++].trim();
                System.out.printf("%6.1f s  press %s%n", elapsed / 1000.0, button);
                launcher.press(2, R.id.class.getField(button).getInt(null));
            }
            String now = launcher.lastState();
            if (now != null && !now.equals(state)) {
                System.out.printf("%6.1f s  state %s%n", elapsed / 1000.0, now);
                state = now;
            }
            Bitmap frame = launcher.frame(1);
            if (frame != null && frame != shown) {
                shown = frame;
                frames++;
            }
        }
        System.out.println("frames received by the stickman widget: " + frames);
        if (shown != null) {
            try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("last frame written to target/home-screen.png");
        }
    }
}

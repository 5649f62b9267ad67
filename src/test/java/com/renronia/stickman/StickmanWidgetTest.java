/*
 * Exercises the widget end to end under Robolectric with native graphics, so pixel reads return
 * what was actually drawn. Each test builds a fresh Launcher, places or starts the widget with id
 * 1, advances time, and inspects the bitmap the widget shows, the services and receivers that are
 * registered, and the broadcasts and intents that were sent. Together the tests cover the first
 * frame and later frames, the reuse of frame buffers, the on-disk sprite cache, refusal when space
 * is short, the share button, the MY_UPDATE broadcast, shutdown on removal or destruction, a phone
 * that lists no tasks, and restoring the saved state.
 */
package com.renronia.stickman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renronia.stickman.Utilities.DiskCache.CacheFacade;
import com.renronia.stickman.WidgetControl.WidgetControlAdapter;
import com.renronia.stickman.WorldManager.CheckerLocationOnPhone;
import com.renronia.stickman.WorldManager.WorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * LauncherWidgetHost is installed as a Robolectric shadow for every test in this class, and NATIVE
 * graphics mode makes getPixel return rendered colours rather than blank defaults.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherWidgetHost.class)
public class StickmanWidgetTest {

    @Test
    public void placingTheWidgetStartsTheServicesAndStreamsTheApartment() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // Started services are keyed by class name in launcher.services, so both the world manager
        // and the location checker must be running after startWorld.
        assertTrue(launcher.services.containsKey(WorldManager.class.getName()));
        assertTrue(launcher.services.containsKey(CheckerLocationOnPhone.class.getName()));
        // frame(1) gives the bitmap currently shown by widget 1; the first frame must already
        // exist right after start.
        Bitmap first = launcher.frame(1);
        assertNotNull(first);
        // the middle roof, baked from its placeholder, between the two floors
        assertEquals(0xFF505050, first.getPixel(150, 84));
        // assertNotSame compares object identity, so a different Bitmap after advancing 600 proves
        // that a new frame was sent, even if its pixels are the same.
        launcher.fastForward(600);
        assertNotSame(first, launcher.frame(1));
    }

    @Test
    public void everySentFrameGoesBackIntoTheQueue() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // An identity-based set counts each Bitmap object once, whatever its equals or hashCode
        // does, which is the count of buffers actually cycled.
        Set<Bitmap> shown = Collections.newSetFromMap(new IdentityHashMap<>());
        launcher.fastForward(3000);
        // There are 100 samples taken 20 apart. A rotating queue yields many distinct objects,
        // while a leaking one collapses to a few.
        for (int i = 0; i < 100; i++) {
            launcher.fastForward(20);
            shown.add(launcher.frame(1));
        }
        // the 20 buffers keep turning; a queue that loses them ends up showing a single bitmap
        assertTrue(shown.size() >= 15);
    }

    @Test
    public void theSpritesAreCachedAsPngsUnderTheCacheDir() throws Exception {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // Starting the world must have created the disk cache for this app before any sprite is
        // read from it.
        assertTrue(CacheFacade.cacheIsCreated(launcher.app));
        // The cache key is the drawable resource id written as a decimal string.
        String key = String.valueOf(R.drawable.walk_right_sprite);
        Bitmap sprite = CacheFacade.getInstance().getSprite(key);
        // the 240 x 384 sheet, scaled to the world as it was cached
        assertEquals(Math.round(240 * WorldManager.scale), sprite.getWidth());
        assertEquals(Math.round(384 * WorldManager.scale), sprite.getHeight());
        byte[] head = new byte[4];
        // Entries live under cacheDir/figure_animations as the key with a ".0" suffix.
        try (FileInputStream in = new FileInputStream(new File(launcher.app.getCacheDir(), "figure_animations/" + key + ".0"))) {
            assertEquals(4, in.read(head));
        }
        // ISO_8859_1 maps each byte to exactly one char, so the byte 0x89 survives as one
        // character and the four bytes compare with the PNG signature's opening.
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void tooLittleSpaceShowsTheMessageAndStartsNothing() {
        // The one-megabyte argument sets up the case with too little space for the widget to
        // start.
        Launcher launcher = new Launcher(1024 * 1024);
        // Placing the provider alone, without startWorld, lets the widget decide whether to start
        // anything.
        launcher.place(Provider.class, 1);
        View view = shadowOf(launcher.widgets).getViewFor(1);
        assertEquals(launcher.app.getString(R.string.not_enough_space),
                ((TextView) view.findViewById(R.id.message)).getText().toString());
        // With the message shown, the progress bar must be removed from the layout entirely, not
        // just hidden.
        assertEquals(View.GONE, view.findViewById(R.id.progressBar1).getVisibility());
        // No service may be started at all when space is short.
        assertNull(shadowOf(launcher.app).getNextStartedService());
    }

    @Test
    public void tappingTheImageOpensTheShareChooser() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // The click goes to the real view inflated for widget 1 by the shadowed widget manager.
        shadowOf(launcher.widgets).getViewFor(1).findViewById(R.id.imageView2).performClick();
        // Idling the main looper delivers the pending click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(launcher.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(launcher.app.getString(R.string.chooser_share_title),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The share intent travels wrapped inside the chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(launcher.app.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(launcher.app.getString(R.string.share_info), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myUpdateRedrawsEveryStickmanWidget() {
        Launcher launcher = new Launcher();
        launcher.place(Provider.class, 1);
        // Two widgets with ids 1 and 3 are placed without starting the world, so the broadcast
        // below is what draws them.
        launcher.place(Provider.class, 3);
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The bitmap rides in the "image" extra, and each placed stickman widget must show it.
        launcher.app.sendBroadcast(new Intent("com.renronia.stickman.intent.MY_UPDATE").putExtra("image", image));
        shadowOf(Looper.getMainLooper()).idle();
        // Pixel (5, 5) lies inside the 10 x 10 red image, so both widgets must show that image.
        assertEquals(Color.RED, launcher.frame(1).getPixel(5, 5));
        assertEquals(Color.RED, launcher.frame(3).getPixel(5, 5));
    }

    @Test
    public void removingTheLastWidgetStopsTheCheckerAndTheFrames() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // Removing the last widget takes the provider through onDisabled, which sends one
        // ACTION_STOP_IMAGE.
        launcher.removeLast(Provider.class, 1);
        Bitmap last = launcher.frame(1);
        // Another app comes to the front; a running checker would react to this with a further
        // stop broadcast.
        launcher.showTask(new android.content.ComponentName("org.example", "org.example.Other"));
        launcher.fastForward(3000);
        // After 3000 the shown frame is still the same object, so no frames are streamed any more.
        assertSame(last, launcher.frame(1));
        // only the one onDisabled sent: the checker no longer looks at the front task
        assertEquals(1, launcher.broadcasts(WorldManager.ACTION_STOP_IMAGE));
    }

    @Test
    public void destroyedServicesStopListeningAndPolling() {
        Launcher launcher = new Launcher();
        launcher.startWorld(1);
        // Every started service controller is destroyed before the front task changes.
        launcher.services.values().forEach(ServiceController::destroy);
        launcher.showTask(new android.content.ComponentName("org.example", "org.example.Other"));
        launcher.fastForward(3000);
        // the checker no longer looks at the front task
        assertEquals(0, launcher.broadcasts(WorldManager.ACTION_STOP_IMAGE));
        // Receivers are matched by class-name prefix, so inner and anonymous receivers from the
        // WorldManager package are caught as well as the WidgetControlAdapter.
        assertTrue(shadowOf(launcher.app).getRegisteredReceivers().stream().noneMatch(w ->
                w.broadcastReceiver.getClass().getName().startsWith("com.renronia.stickman.WorldManager.")
                        || w.broadcastReceiver instanceof WidgetControlAdapter));
    }

    @Test
    public void aPhoneThatListsNoTaskKeepsStreaming() {
        Launcher launcher = new Launcher();
        // newer platforms list only the app's own tasks, and this app has none
        shadowOf((ActivityManager) launcher.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        launcher.startWorld(1);
        Bitmap first = launcher.frame(1);
        assertNotNull(first);
        launcher.fastForward(3000);
        assertNotSame(first, launcher.frame(1));
        // An empty task list must not be read as having left the home screen, so no stop is sent.
        assertEquals(0, launcher.broadcasts(WorldManager.ACTION_STOP_IMAGE));
    }

    /**
     * Writes the saved state into the private "last_state" file (mode 0 is private) before start,
     * then returns the state the launcher reports once the world has started.
     */
    private static String firstStateAfterSaving(String saved) throws Exception {
        Launcher launcher = new Launcher();
        try (FileOutputStream out = launcher.app.openFileOutput("last_state", 0)) {
            out.write(saved.getBytes());
        }
        launcher.startWorld(1);
        return launcher.lastState();
    }

    @Test
    public void theSavedStateIsTheFirstStateAtTheNextStart() throws Exception {
        assertEquals("KARATE", firstStateAfterSaving("KARATE"));
    }

    @Test
    public void anUnknownSavedStateStartsQuite() throws Exception {
        // A name that is not one of the known states falls back to QUITE.
        assertEquals("QUITE", firstStateAfterSaving("DANCING"));
    }
}

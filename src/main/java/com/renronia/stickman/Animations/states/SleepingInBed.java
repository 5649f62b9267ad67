/*
 * Builds a night-time bed state in which the stickman lies down, cycles through three sleeping
 * poses, then wakes, while a bed image body is drawn. Entering and leaving sleep toggles
 * Body.makeBodiesDark and resizes the animation region through listeners. executeState forbids
 * this state from 8:00 to 21:59 and requires it at all other hours. startState schedules a
 * broadcast with the next_animation_event action for the next 8:00.
 */
package com.renronia.stickman.Animations.states;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class SleepingInBed extends StickmanState {

    SleepingInBed(Context context) {
        ConcreteAnimation goingToSleep = new ConcreteAnimation(new AnimationData(
                R.drawable.siesta_0_sprite, 59));
        // Going to sleep plays in a wide region. On finish, the region shrinks to the bed area
        // that getRegionForAnimation also returns, and all bodies are darkened.
        AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(0.37f, 0.05f, 0.61f, 0.43f, WorldManager.region)
                );
            }

            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(0.67f, 0.18f, 0.29f, 0.31f, WorldManager.region)
                );
                Body.makeBodiesDark(true);
            }
        };
        goingToSleep.addAnimationListener(listener);
        addMainAnimation(goingToSleep);

        // Start composite...
        CompositeAnimation compositeAnimations = new CompositeAnimation();
        // The composite loops 50 times over three poses, each held for 100 cycles and joined by
        // transition clips.
        compositeAnimations.setCicles(50);

        ConcreteAnimation sleepingFirstImage = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_1, 5));
        sleepingFirstImage.setCicles(100);
        compositeAnimations.addAnimation(sleepingFirstImage);

        ConcreteAnimation firstImageTransition = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_1_2, 6));
        compositeAnimations.addAnimation(firstImageTransition);

        ConcreteAnimation sleepingSecondImage = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_2, 5));
        sleepingSecondImage.setCicles(100);
        compositeAnimations.addAnimation(sleepingSecondImage);

        ConcreteAnimation secondImageTransition = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_2_3, 6));
        compositeAnimations.addAnimation(secondImageTransition);

        ConcreteAnimation sleepingThirdImage = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_3, 5));
        sleepingThirdImage.setCicles(100);
        compositeAnimations.addAnimation(sleepingThirdImage);

        ConcreteAnimation thirdImageTransition = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_3_1, 94));
        compositeAnimations.addAnimation(thirdImageTransition);

        addMainAnimation(compositeAnimations);
        // End composite...

        CompositeAnimation wakingUp = new CompositeAnimation();

        // Both waking clips reset the region to the bed area and undo the darkening, so whichever
        // one starts first restores normal lighting.
        ConcreteAnimation waking1 = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_3, 5));
        waking1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(0.67f, 0.18f, 0.29f, 0.31f, WorldManager.region)
                );
                Body.makeBodiesDark(false);
            }
        });
        wakingUp.addAnimation(waking1);

        ConcreteAnimation waking2 = new ConcreteAnimation(new AnimationData(
                R.drawable.sleeping_3_1, 94));
        waking2.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body
                        .setRegionForAnimation(
                                getReduceRect(0.67f, 0.18f, 0.29f, 0.31f, WorldManager.region));
                Body.makeBodiesDark(false);
            }
        });
        wakingUp.addAnimation(waking2);

        addMainAnimation(wakingUp);

        bodyID = "bed";
        image = SpriteReader.decodeRawResource(context, R.drawable.bed);
        initBody();
        body.setRegionForImage(
                getReduceRect(0.61f, 0.27f, 0.37f, 0.21f, WorldManager.region));
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // Sets the intersection threshold to 0.51, against 0.05 in SleepingInCouch.
        body.setIntersectPercent(0.51f);
    }

    @Override
    public Rect getRegionForBody(Rect regionWorld) {
        // The left edge is taken from the world's right coordinate, not its width. For a world at
        // (0,0,1000,2000) the result is (750, 260, 850, 920).
        int left = (int) (regionWorld.right * 0.75);
        int up = (int) (regionWorld.height() * 0.13);
        return new Rect(
                left,
                up,
                (int) (left + regionWorld.width() * 0.10),
                (int) (up + regionWorld.height() * 0.33));
    }

    @Override
    public Rect getRegionForAnimation(Rect regionWorld, AnimationType at) {
        // Ignores both arguments and reads WorldManager.region, returning the same bed area the
        // listeners set.
        return getReduceRect(0.67f, 0.18f, 0.29f, 0.31f, WorldManager.region);
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar calendar, StickmanState lastState) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 8 through 21 give NOT and hours 22 through 7 give YES; for example, hour 23
        // returns YES and hour 8 returns NOT.
        if (hour < 22 && hour >= 8) {
            return ExecuteStateOption.NOT;
        } else {
            return ExecuteStateOption.YES;
        }
    }

    @Override
    public void startState() {
        super.startState();
        // A fixed request code with the same action yields the same PendingIntent each time, so a
        // new alarm set with it replaces any pending one.
        final int REQUEST_CODE = 0;
        Context context = ContextProvider.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String ACTION = "com.renronia.stickman.intent.next_animation_event";

        Intent anIntent = new Intent(ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ContextProvider.getContext(),
                REQUEST_CODE,
                anIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // At 22:00 or later the target moves to tomorrow; before that, for example at 02:30, it is
        // 08:00 the same day.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 22)
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}

/*
 * Holds the stickman's current state and its walking, climbing and jumping animations, and links
 * it to the world manager and to the Android senders that drive state changes. The first instance
 * registers a ChangeStateReceiver. Every instance loads the dialog bitmaps and starts in the QUITE
 * state. initIntentSenders then starts the sleep alarm, the accelerometer listener and a
 * per-minute appointment alarm, and unregisterSender cancels them. Sleep and wakeup alarms
 * alternate through the receiver, each handled time event scheduling the other. Every changeState
 * is forwarded to the world manager. cacheUtilAnimation caches the movement sprites, and
 * initUtilAnimation loads them into the fields that the getters return.
 */
package com.renronia.stickman.Animations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.renronia.stickman.Animations.states.StateFactory;
import com.renronia.stickman.Animations.states.StickmanState;
import com.renronia.stickman.MyPhysicsEngine.BodyWithMessage;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.DiskCache.CacheFacade;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerStickman;

import java.util.ArrayList;
import java.util.Calendar;

public class Stickman {
    public static final String STICKMAN_ID = "stickman";
    private IWorldManagerStickman worldManager;
    /**
     * Starts as QUITE and is replaced only through changeState.
     */
    private StickmanState state;

    private Context context;
    private ShakeDetecter shakeDetecter;
    private AnimationDrawable walkingAnimation;
    private AnimationDrawable walkingToLeft;
    private AnimationDrawable invisibleAnimation;
    private AnimationDrawable climbDownAnimation;
    private AnimationDrawable startClimbAnimation;
    private AnimationDrawable climbUpAnimation;
    private AnimationDrawable jumpAnimation;
    private AnimationDrawable jumpBeforeClimbAnimation;

    /**
     * Static, so it stays true for the life of the process: only the first Stickman built
     * registers a receiver, and broadcasts keep reaching that first instance.
     */
    private static boolean receiverIsRegistered = false;

    public Stickman(Context context, IWorldManagerStickman worldManager) {
        this.context = context;
        this.worldManager = worldManager;
        shakeDetecter = new ShakeDetecter(context);
        if (!receiverIsRegistered) {
            initReceiver();
            receiverIsRegistered = true;
        }
        // These bitmaps go into static fields of BodyWithMessage, so every new Stickman decodes
        // them again and overwrites the shared references.
        BodyWithMessage.dialogG = BitmapFactory.decodeResource(context.getResources(), R.drawable.dialog_ballon);
        BodyWithMessage.dialogHorizontal = BitmapFactory.decodeResource(context.getResources(), R.drawable.dialog_ballon_horizontal);
        state = StateFactory.getInstance(context).getState(StateFactory.States.QUITE);
        // Stores the factory in a static field of StickmanState, shared by all states.
        StickmanState.factory = StateFactory.getInstance(context);
    }

    public void createCache() {
        StateFactory.getInstance(context).cacheAllStateAnimations();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ChangeStateReceiver.ACTION_TIME_EVENT);
        filter.addAction(ChangeStateReceiver.ACTION_SHAKE_EVENT);
        filter.addAction(ChangeStateReceiver.ACTION_APPOINTMENT_EVENT);
        filter.addAction(ChangeStateReceiver.ACTION_NEXT_ANIMATION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(ChangeStateReceiver.DO_EXERCISE);
        // Registered at runtime on the given context so it receives the broadcasts, with these
        // actions, that the alarms below send.
        context.registerReceiver(new ChangeStateReceiver(this), filter);


    }

    /**
     * Starts the senders that unregisterSender stops: the sleep alarm, the shake detector and the
     * appointment detector.
     */
    public void initIntentSenders() {
        setAlarmForSleep();
        initShakeDetecter();
        initAppointmentDetecter();
    }

    public void unregisterSender() {
        // alarm sender
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built like setAlarmForSleep's so the PendingIntents match. Android ignores extras when
        // matching, so this also cancels a pending wakeup alarm, which has the same action and
        // request code 0.
        Intent intentForAlarm = new Intent(ChangeStateReceiver.ACTION_TIME_EVENT);
        intentForAlarm.putExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, ChangeStateReceiver.EXTRA_TIME_EVENT_SLEEP);
        PendingIntent intentSender = PendingIntent.getBroadcast(context, 0, intentForAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(intentSender);

        // shake detecter
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(shakeDetecter);


        // appointment
        Intent intent = new Intent(context, AppointmentDetecter.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
    }

    public void initShakeDetecter() {
        SensorManager senSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        senSensorManager.registerListener(shakeDetecter, senAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void initAppointmentDetecter() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AppointmentDetecter.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Fires AppointmentDetecter now and then every 60000 ms (one minute); RTC alarms do not
        // wake a sleeping device and are delivered once it wakes.
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60000L, pendingIntent);

    }

    public void cacheUtilAnimation() {
        // The sprites and numbers match initUtilAnimation, which loads them with the same reader
        // flags: climb and jump sprites with (true, false), walking sprites with (true, true).
        SpriteReader reader = SpriteReader.getDefaultSpriteReader(true, false);
        CacheFacade cache = CacheFacade.getInstance();
        ArrayList<AnimationData> utils = new ArrayList<>();
        utils.add(new AnimationData(R.drawable.climb_down_sprite, 17));
        utils.add(new AnimationData(R.drawable.climb_up_sprite, 17));
        utils.add(new AnimationData(R.drawable.jump_after_climb_sprite, 22));
        utils.add(new AnimationData(R.drawable.jump_before_climb_sprite, 18));
        utils.add(new AnimationData(R.drawable.start_climb_sprite, 8));
        cache.addSpriteToCache(utils, reader);
        // The list is emptied and refilled so the walking sprites go through a second
        // addSpriteToCache call with the other reader.
        utils.removeAll(utils);

        reader = SpriteReader.getDefaultSpriteReader(true, true);
        utils.add(new AnimationData(R.drawable.walk_right_sprite, 20));
        utils.add(new AnimationData(R.drawable.walk_left_sprite, 20));
        cache.addSpriteToCache(utils, reader);

    }

    /**
     * Until this runs, the walking, climbing and jumping getters return null.
     */
    public void initUtilAnimation() {
        SpriteReader reader = SpriteReader.getDefaultSpriteReader(true, true);
        walkingToLeft = reader.getAnimation(new AnimationData(R.drawable.walk_left_sprite, 20));
        walkingAnimation = reader.getAnimation(new AnimationData(R.drawable.walk_right_sprite, 20));
        reader = SpriteReader.getDefaultSpriteReader(true, false);
        climbDownAnimation = reader.getAnimation(new AnimationData(R.drawable.climb_down_sprite, 17));
        climbUpAnimation = reader.getAnimation(new AnimationData(R.drawable.climb_up_sprite, 17));
        jumpAnimation = reader.getAnimation(new AnimationData(R.drawable.jump_after_climb_sprite, 22));
        jumpBeforeClimbAnimation = reader.getAnimation(new AnimationData(R.drawable.jump_before_climb_sprite, 18));
        startClimbAnimation = reader.getAnimation(new AnimationData(R.drawable.start_climb_sprite, 8));
    }


    public void changeState(StickmanState state) {
        // The field is set before notifying, so getState already returns the new state while the
        // world manager handles the change.
        this.state = state;
        notifyAnimationChanged();
    }

    public Context getContext() {
        return context;
    }

    public StickmanState getState() {
        return this.state;
    }

    public String getTargetObject() {
        return state.getBodyId();
    }

    public AnimationDrawable getWalkingToRight() {
        return walkingAnimation;
    }

    public AnimationDrawable getWalkingToLeft() {
        return walkingToLeft;
    }

    public AnimationDrawable getInvisibleAnimation() {
        return invisibleAnimation;
    }

    public AnimationDrawable getClimbDownAnimation() {
        return climbDownAnimation;
    }

    public AnimationDrawable getClimbUpAnimation() {
        return climbUpAnimation;
    }

    public AnimationDrawable getJumpAnimation() {
        return jumpAnimation;
    }

    public AnimationDrawable getJumpBeforeClimbAnimation() {
        return jumpBeforeClimbAnimation;
    }

    public AnimationDrawable getStartClimbAnimation() {
        return startClimbAnimation;
    }


    public void notifyAnimationChanged() {
        worldManager.stickmanStateChanged();
    }

    /**
     * Package-private: called from initIntentSenders and from ChangeStateReceiver when a wakeup
     * event is handled.
     */
    void setAlarmForSleep() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentForAlarm = new Intent(ChangeStateReceiver.ACTION_TIME_EVENT);
        intentForAlarm.putExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, ChangeStateReceiver.EXTRA_TIME_EVENT_SLEEP);
        // Request code 0 and FLAG_CANCEL_CURRENT, with the same action as the wakeup alarm, make
        // sleep and wakeup alarms replace each other, since extras do not count when Android
        // matches PendingIntents.
        PendingIntent intentSender = PendingIntent.getBroadcast(context, 0, intentForAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // From 08:00 to 21:59 the alarm targets 22:00 today; at 14:30, for example, it fires at
        // 22:00:00. At 22:00 or later, or before 08:00, it is set for now, so the stickman goes to
        // bed at once.
        if (hourOfDay < 22 && hourOfDay >= 8) {
            Calendar sleepCalendar = Calendar.getInstance();
            sleepCalendar.set(Calendar.HOUR_OF_DAY, 22);
            sleepCalendar.set(Calendar.MINUTE, 0);
            sleepCalendar.set(Calendar.SECOND, 0);
            alarm.set(AlarmManager.RTC, sleepCalendar.getTimeInMillis(), intentSender);
        } else {
            alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), intentSender);
        }

    }

    /**
     * Called when a sleep event is handled; the wakeup event then calls setAlarmForSleep, which at
     * 08:00 lands in the daytime branch and sets the next 22:00.
     */
    void setAlarmForWakeup() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentForWakeup = new Intent(ChangeStateReceiver.ACTION_TIME_EVENT);
        intentForWakeup.putExtra(ChangeStateReceiver.EXTRA_FOR_TIME_EVENT, ChangeStateReceiver.EXTRA_TIME_EVENT_WAKEUP);
        PendingIntent intentSender = PendingIntent.getBroadcast(context, 0, intentForWakeup, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar timeForWakeup = Calendar.getInstance();
        int hourOfDay = timeForWakeup.get(Calendar.HOUR_OF_DAY);
        timeForWakeup.set(Calendar.HOUR_OF_DAY, 8);
        timeForWakeup.set(Calendar.MINUTE, 0);
        timeForWakeup.set(Calendar.SECOND, 0);
        // At 22:00 or later today's 08:00 has passed, so the alarm moves to tomorrow: at 23:10 it
        // targets 08:00 the next day, while at 03:00 it stays at 08:00 the same day.
        if (hourOfDay >= 22) {
            timeForWakeup.add(Calendar.DAY_OF_YEAR, 1);
        }
        long timeInMillis = timeForWakeup.getTimeInMillis();
        alarm.set(AlarmManager.RTC, timeInMillis, intentSender);
    }

    /**
     * Accounts for the time spent paused: either discounts it from the state's
     * remaining time or moves on to a new state.
     *
     * @param currentState state whose body must not be chosen as the next one
     * @param state        state whose remaining time is checked against the pause
     */
    public void calculateState(StickmanState currentState, StickmanState state, long pauseTime, long restartTime) {
        // Example: paused at 1000 and restarted at 6000 gives a pause of 5000; with 8000 remaining
        // the state goes on after discountTime(5000), while with 3000 remaining it ended at 4000
        // and a new state is chosen.
        long pause = restartTime - pauseTime;
        long remainingTime = state.getRemainingTime();
        if (remainingTime > pause) {
            state.discountTime(pause);
        } else {
            Calendar calendarTemp = Calendar.getInstance();
            // The next state is chosen for the moment the old one would have ended, pauseTime +
            // remainingTime, not for the restart time.
            calendarTemp.setTimeInMillis(pauseTime + remainingTime);
            StickmanState newState;
            // getNextState already skips state's body; the loop also rejects picks with
            // currentState's body, retrying until the random choice returns another body.
            do {
                newState = ChangeStateReceiver.getNextState(ContextProvider.getContext(), state, calendarTemp);
            } while (newState.bodyID.equals(currentState.bodyID));
            changeState(newState);
        }
    }

    public enum STATES {
        SLEEPING_IN_BED,
        SLEEPING_IN_COUCH,
        EVENT_COMING_UP
    }
}

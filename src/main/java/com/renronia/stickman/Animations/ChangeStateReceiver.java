/*
 * Turns broadcasts into changes on the Stickman it wraps. Sleep and wakeup time events switch the
 * stickman to bed or reschedule its alarms. End-of-animation and exercise broadcasts pick the next
 * state. Shake and appointment broadcasts only show a toast. The static getNextState asks every
 * factory state how strongly it wants to run at a given time, keeps the top-ranked ones and picks
 * one of them at random; Stickman.calculateState uses it as well.
 */
package com.renronia.stickman.Animations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renronia.stickman.Animations.states.StateFactory;
import com.renronia.stickman.Animations.states.StickmanState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Random;

public class ChangeStateReceiver extends BroadcastReceiver {

    public static final int EXTRA_TIME_EVENT_SLEEP = 0;
    public static final int EXTRA_TIME_EVENT_WAKEUP = 1;
    private static boolean sendError = true;

    public static final String ACTION_TIME_EVENT = "com.renronia.stickman.intent.change_animation_time_event";
    public static final String ACTION_SHAKE_EVENT = "com.renronia.stickman.intent.change_animation_shake_event";
    public static final String ACTION_APPOINTMENT_EVENT = "com.renronia.stickman.intent.appointment_event";
    public static final String ACTION_NEXT_ANIMATION = "com.renronia.stickman.intent.next_animation_event";
    public static final String EXTRA_FOR_TIME_EVENT = "key_for_type_event";
    public static final String DO_EXERCISE = "com.renronia.stickman.exercise_event";
    /**
     * The stickman whose state and alarms each handled broadcast acts on, fixed at construction.
     */
    private Stickman stickman;
    private StateFactory stateFactory;

    public ChangeStateReceiver(Stickman stickman) {
        this.stickman = stickman;
        stateFactory = StateFactory.getInstance(stickman.getContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is compared constant-first, so an intent with no action matches no branch
        // and is ignored.
        if (ACTION_TIME_EVENT.equals(intent.getAction())) {
            // A missing extra yields -1, which matches neither EXTRA_TIME_EVENT_SLEEP (0) nor
            // EXTRA_TIME_EVENT_WAKEUP (1), so actionForScheduledAnimation does nothing.
            int type = intent.getIntExtra(EXTRA_FOR_TIME_EVENT, -1);
            actionForScheduledAnimation(type);

        } else if (ACTION_SHAKE_EVENT.equals(intent.getAction())) {
            actionForShakeAnimation();
        } else if (ACTION_APPOINTMENT_EVENT.equals(intent.getAction())) {
            ArrayList<String> events = intent.getStringArrayListExtra("events");
            actionForAppointment(events);
        } else if (ACTION_NEXT_ANIMATION.equals(intent.getAction())) {
            int stateID = intent.getIntExtra("state", -1);
            actionWhenCurrentAnimationEnds(stateID);
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            actionForTimeChanged();
        } else if (DO_EXERCISE.equals(intent.getAction())) {
            Log.println(Log.VERBOSE, "jaja", "action for do exercise");
            // Exercise skips getNextState and switches straight to the factory's EXERCISE state.
            stickman.changeState(stateFactory.getState(StateFactory.States.EXERCISE));
        }
    }

    private void actionForTimeChanged() {
    }

    /**
     * At the sleep alarm the stickman goes to bed and the wakeup alarm is set; at the wakeup alarm
     * the sleep alarm is set again for the evening. Any other type does nothing.
     */
    public void actionForScheduledAnimation(int type) {
        if (type == EXTRA_TIME_EVENT_SLEEP) {
            stickman.changeState(stateFactory.getState(StateFactory.States.SLEEP_BED));
            stickman.setAlarmForWakeup();
        } else if (type == EXTRA_TIME_EVENT_WAKEUP) {
            stickman.setAlarmForSleep();
        }
    }

    public void actionForShakeAnimation() {
        Toast.makeText(stickman.getContext(), "sea agito telefono", Toast.LENGTH_SHORT)
                .show();
    }

    public void actionForAppointment(ArrayList<String> events) {
        Toast.makeText(stickman.getContext(), "proximo evento detectado", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * state is a StateFactory.States ordinal, as WidgetControlAdapter sends it; -1 (no extra) lets
     * getNextState choose.
     */
    public void actionWhenCurrentAnimationEnds(int state) {
        StateFactory.States[] states = StateFactory.States.values();
        // For example, with five States values, 2 selects values()[2] directly, while -1 or 7
        // falls through to getNextState at the current time.
        StickmanState nextState = state >= 0 && state < states.length
                ? stateFactory.getState(states[state])
                : getNextState(stickman.getContext(), stickman.getState(), Calendar.getInstance());
        stickman.changeState(nextState);
    }

    public void actionForBootCompleted() {
    }

    /**
     * Every factory state whose bodyID differs from currentState's is asked haveToExecute for the
     * given calendar; with a null currentState none is skipped. Only states whose option has the
     * highest ordinal seen are kept: options with ordinals 1, 2, 2 leave the last two as
     * candidates, each returned with probability one half.
     */
    public static StickmanState getNextState(Context context, StickmanState currentState, Calendar calendar) {

        StateFactory factory = StateFactory.getInstance(context);
        StickmanState.ExecuteStateOption option = null;
        LinkedList<StickmanState> statesCandidates = new LinkedList<>();
        for (StateFactory.States s : StateFactory.States.values()) {
            StickmanState state = factory.getState(s);
            if (currentState == null || !state.bodyID.equals(currentState.bodyID)) {
                StickmanState.ExecuteStateOption temp = state.haveToExecute(calendar, currentState);
                // A higher ordinal replaces the best option and restarts the candidate list, an
                // equal one joins the list, and a lower one is dropped.
                if (option != null &&
                        option.ordinal() < temp.ordinal()) {
                    option = temp;
                    // Calling removeAll with the list itself empties it.
                    statesCandidates.removeAll(statesCandidates);
                    statesCandidates.add(state);
                } else if (option == null) {
                    option = temp;
                    statesCandidates.removeAll(statesCandidates);
                    statesCandidates.add(state);
                } else if (option.ordinal() == temp.ordinal()) {
                    statesCandidates.add(state);
                }
            }
        }
        StickmanState nextState;
        if (option.equals(StickmanState.ExecuteStateOption.NOT)) {

            // no state wants to run: reset execution counters and pick again
            resetStates(factory);
            // The recursive call ranks the states again for the same time and current state once
            // resetStates has run.
            nextState = getNextState(context, currentState, calendar);

        } else {
            Random random = new Random();
            // nextInt(size) gives a uniform index from 0 to size-1 among the equally ranked
            // candidates.
            int chooseIndex = random.nextInt(statesCandidates.size());
            nextState = statesCandidates.get(chooseIndex);
        }
        return nextState;
    }

    /**
     * Calls resetNumExecution on every factory state, including those that getNextState skipped by
     * body.
     */
    private static void resetStates(StateFactory factory) {
        for (StateFactory.States s : StateFactory.States.values()) {
            StickmanState state = factory.getState(s);
            state.resetNumExecution();
        }
    }

}

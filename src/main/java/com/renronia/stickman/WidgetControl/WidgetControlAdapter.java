/*
 * Turns a tap broadcast from the control widget into a request for a specific animation state.
 * onReceive matches the incoming action against the INTENT_FOR_STATES strings, which are the same
 * strings ControlWidget puts on its button intents. It then re-broadcasts one fixed action,
 * com.renronia.stickman.intent.next_animation_event, carrying the matched StateFactory.States
 * constant as its ordinal in the "state" extra. The enum is thus the contract shared by both
 * classes: its toString values tie each button to one branch here. Whatever listens for
 * next_animation_event has to decode the integer with the same StateFactory.States ordering.
 */
package com.renronia.stickman.WidgetControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renronia.stickman.Animations.states.StateFactory;

/**
 * Keeps no state between broadcasts; each onReceive call builds and sends exactly one outgoing
 * Intent, derived from the incoming action alone.
 */
public class WidgetControlAdapter extends BroadcastReceiver {
    /**
     * Each constant overrides toString to return its broadcast action, so toString and name
     * differ: KARATE.name() is "KARATE" while KARATE.toString() is
     * "com.renronia.stickman.control_widget.karate". Enum.valueOf takes the name, so it cannot
     * turn a received action back into a constant; onReceive compares strings one by one instead.
     */
    public enum INTENT_FOR_STATES {
        /**
         * All action strings share the com.renronia.stickman.control_widget. prefix followed by a
         * lowercase suffix; changing one here changes both the button intent and the branch that
         * matches it, since both read this value.
         */
        KARATE {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.karate";
            }
        },
        CATCH_FLY {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.catch_fly";
            }
        },
        SIT_COUCH {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.sit_couch";
            }
        },
        SLEEP_BED {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.sleep_bed";
            }
        },
        MEDITATE {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.meditate";
            }
        },
        SURF_INTERNET {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.surf_internet";
            }
        },
        YOGA {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.yoga";
            }
        },
        QUITE {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.quite";
            }
        },
        PLAY_VIDEO_GAME {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.play_video_game";
            }
        },
        PING_PONG {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.ping_pong";
            }
        },
        /**
         * Its suffix, moonwalking, does not follow the constant's name, so this action cannot be
         * derived from name() by lowercasing it, unlike the other constants.
         */
        MOON_WALKING {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.moonwalking";
            }
        },
        PLAY_DARTS {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.play_darts";
            }
        },
        BREAKFAST {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.breakfast";
            }
        },
        WATCH_SPORT {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.watch_sport";
            }
        },
        WATCH_DRAMA {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.watch_drama";
            }
        },
        WATCH_COMEDY {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.watch_comedy";
            }
        },
        CARTWHEELS {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.cartwheels";
            }
        },
        EXERCISES {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.exercises";
            }
        },
        READ_BOOK {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.read_book";
            }
        },
        WORM {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.worm";
            }
        },
        IRONS_SHIRTS {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.irons_shirts";
            }
        },
        JUGGLING {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.juggling";
            }
        },
        RUBIKS_CUBE {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.rubiks_cube";
            }
        },
        WATCH_SOMETHING_INTERESTING {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.watch_something_interesting";
            }
        },
        WATCH_HORROR {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.watch_horror";
            }
        },
        LEAVING_HOUSE {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.leaving_house";
            }
        },
        TELEPORT {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.teleport";
            }
        },
        /**
         * The last constant; a new one also needs a button binding in ControlWidget and a branch
         * in onReceive, or its broadcast is never sent or never mapped to a state.
         */
        LUNCH_DINNER {
            @Override
            public String toString() {
                return "com.renronia.stickman.control_widget.lunch_dinner";
            }
        }
    }

    /**
     * Tests the action against the constants in declaration order and stops at the first equal
     * string; the action strings are all different, so at most one branch runs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs every received action at verbose level before matching, including ones that match
        // no branch.
        Log.println(Log.VERBOSE, "", "widgetControlAdapter " + intent.getAction());
        // The outgoing action is the same for every button; only the "state" extra tells the
        // buttons apart.
        Intent i = new Intent("com.renronia.stickman.intent.next_animation_event");
        // The constant's string is the receiver of equals, so a null action from getAction simply
        // fails every comparison instead of throwing.
        if (INTENT_FOR_STATES.KARATE.toString().equals(intent.getAction())) {
            // The extra is an int ordinal, not a name: KARATE's value is its position in
            // StateFactory.States, so inserting or reordering constants in that enum changes the
            // numbers sent here.
            i.putExtra("state", StateFactory.States.KARATE.ordinal());
        } else if (INTENT_FOR_STATES.CATCH_FLY.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.CATCH_FLY.ordinal());
        } else if (INTENT_FOR_STATES.SIT_COUCH.toString().equals(intent.getAction())) {
            // Widget and state names need not match: SIT_COUCH maps to SIT_ON_COUCH, and likewise
            // SURF_INTERNET to SURFACE_INTERNET, MOON_WALKING to MOONWALKING and EXERCISES to
            // EXERCISE.
            i.putExtra("state", StateFactory.States.SIT_ON_COUCH.ordinal());
        } else if (INTENT_FOR_STATES.SLEEP_BED.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.SLEEP_BED.ordinal());
        } else if (INTENT_FOR_STATES.MEDITATE.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.MEDITATE.ordinal());
        } else if (INTENT_FOR_STATES.SURF_INTERNET.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.SURFACE_INTERNET.ordinal());
        } else if (INTENT_FOR_STATES.YOGA.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.YOGA.ordinal());
        } else if (INTENT_FOR_STATES.QUITE.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.QUITE.ordinal());
        } else if (INTENT_FOR_STATES.PLAY_VIDEO_GAME.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.PLAY_VIDEO_GAME.ordinal());
        } else if (INTENT_FOR_STATES.PING_PONG.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.PING_PONG.ordinal());
        } else if (INTENT_FOR_STATES.MOON_WALKING.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.MOONWALKING.ordinal());
        } else if (INTENT_FOR_STATES.PLAY_DARTS.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.PLAY_DARTS.ordinal());
        } else if (INTENT_FOR_STATES.BREAKFAST.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.BREAKFAST.ordinal());
        } else if (INTENT_FOR_STATES.WATCH_SPORT.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WATCH_SPORT.ordinal());
        } else if (INTENT_FOR_STATES.WATCH_DRAMA.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WATCH_DRAMA.ordinal());
        } else if (INTENT_FOR_STATES.WATCH_COMEDY.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WATCH_COMEDY.ordinal());
        } else if (INTENT_FOR_STATES.CARTWHEELS.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.CARTWHEELS.ordinal());
        } else if (INTENT_FOR_STATES.EXERCISES.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.EXERCISE.ordinal());
        } else if (INTENT_FOR_STATES.READ_BOOK.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.READ_BOOK.ordinal());
        } else if (INTENT_FOR_STATES.WORM.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WORM.ordinal());
        } else if (INTENT_FOR_STATES.IRONS_SHIRTS.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.IRONS_SHIRTS.ordinal());
        } else if (INTENT_FOR_STATES.JUGGLING.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.JUGGLING.ordinal());
        } else if (INTENT_FOR_STATES.RUBIKS_CUBE.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.RUBIKS_CUBE.ordinal());
        } else if (INTENT_FOR_STATES.WATCH_SOMETHING_INTERESTING.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WATCH_SOMETHING_INTERESTING.ordinal());
        } else if (INTENT_FOR_STATES.WATCH_HORROR.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.WATCH_HORROR.ordinal());
        } else if (INTENT_FOR_STATES.LEAVING_HOUSE.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.LEAVING_HOUSE.ordinal());
        } else if (INTENT_FOR_STATES.TELEPORT.toString().equals(intent.getAction())) {
            i.putExtra("state", StateFactory.States.TELEPORT.ordinal());
        } else if (INTENT_FOR_STATES.LUNCH_DINNER.toString().equals(intent.getAction())) {
            // Last branch; an action that gets past it sets no extra at all.
            i.putExtra("state", StateFactory.States.LUNCH_DINNER.ordinal());
        }
        // Sent unconditionally: an unmatched or null action still produces a next_animation_event
        // broadcast, just without a "state" extra.
        context.sendBroadcast(i);

    }
}

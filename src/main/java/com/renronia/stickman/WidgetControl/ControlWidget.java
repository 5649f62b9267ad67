/*
 * Binds every button of the control widget to a broadcast whose action is one of the
 * INTENT_FOR_STATES strings, so a tap is sent out as a broadcast rather than handled here.
 * onUpdate does the work: for each widget ID it inflates R.layout.widget_control into a
 * RemoteViews, attaches one PendingIntent per button and hands the finished view to
 * AppWidgetManager. onEnabled looks up the IDs of all placed instances of this provider and runs
 * the same onUpdate pass, so the first instance gets its bindings straight away.
 * WidgetControlAdapter receives these broadcasts by comparing their actions against the same enum
 * strings.
 */
package com.renronia.stickman.WidgetControl;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renronia.stickman.R;
import com.renronia.stickman.WidgetControl.WidgetControlAdapter.INTENT_FOR_STATES;

/**
 * Holds no fields; every binding is rebuilt from scratch on each onUpdate call, so nothing carries
 * over between calls.
 */
public class ControlWidget extends AppWidgetProvider {
    /**
     * Called by the framework with the IDs to refresh, and by onEnabled with all IDs of this
     * provider; both paths produce identical bindings because the method reads nothing but its
     * arguments.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty ID array leaves the loop unentered, so no widget is touched.
        for (int ID : appWidgetIds) {
            // A fresh RemoteViews per ID keeps each widget's update self-contained; the bindings
            // below are identical for every ID.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_control);
            // The action is the enum constant's overridden toString, not its name, so the
            // broadcast carries the full dotted action string that WidgetControlAdapter compares
            // against.
            Intent intent = new Intent(INTENT_FOR_STATES.KARATE.toString());
            // Every PendingIntent uses request code 0 and no flags; they stay distinct because
            // PendingIntent matching compares the Intent action, and each button's action differs.
            // Two buttons given the same action string would share one PendingIntent.
            PendingIntent p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonKarate, p);
            // Each button gets a newly constructed Intent before getBroadcast, so the variables
            // are reused but no Intent object is shared between buttons.
            intent = new Intent(INTENT_FOR_STATES.CATCH_FLY.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonCatchFly, p);
            intent = new Intent(INTENT_FOR_STATES.SIT_COUCH.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonSitCouch, p);
            intent = new Intent(INTENT_FOR_STATES.SLEEP_BED.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonBed, p);
            intent = new Intent(INTENT_FOR_STATES.MEDITATE.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonMeditate, p);
            intent = new Intent(INTENT_FOR_STATES.SURF_INTERNET.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonInternet, p);
            intent = new Intent(INTENT_FOR_STATES.YOGA.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonYoga, p);
            intent = new Intent(INTENT_FOR_STATES.QUITE.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonQuite, p);
            intent = new Intent(INTENT_FOR_STATES.PLAY_VIDEO_GAME.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonPlayVideoGame, p);
            intent = new Intent(INTENT_FOR_STATES.PING_PONG.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonPingPong, p);
            intent = new Intent(INTENT_FOR_STATES.MOON_WALKING.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonMoonwalking, p);
            intent = new Intent(INTENT_FOR_STATES.PLAY_DARTS.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonPlayDarts, p);
            intent = new Intent(INTENT_FOR_STATES.BREAKFAST.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonBreakfast, p);
            intent = new Intent(INTENT_FOR_STATES.WATCH_SPORT.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWatchSport, p);
            intent = new Intent(INTENT_FOR_STATES.WATCH_DRAMA.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWatchDrama, p);
            intent = new Intent(INTENT_FOR_STATES.WATCH_COMEDY.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWatchComedy, p);
            intent = new Intent(INTENT_FOR_STATES.CARTWHEELS.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonCartwheels, p);
            intent = new Intent(INTENT_FOR_STATES.EXERCISES.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonExercises, p);
            intent = new Intent(INTENT_FOR_STATES.READ_BOOK.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonReadBook, p);
            intent = new Intent(INTENT_FOR_STATES.WORM.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWorm, p);
            intent = new Intent(INTENT_FOR_STATES.IRONS_SHIRTS.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonIron, p);
            intent = new Intent(INTENT_FOR_STATES.JUGGLING.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonJuggling, p);
            intent = new Intent(INTENT_FOR_STATES.RUBIKS_CUBE.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonRubiks, p);
            intent = new Intent(INTENT_FOR_STATES.WATCH_SOMETHING_INTERESTING.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWatchSomethingInteresting, p);
            intent = new Intent(INTENT_FOR_STATES.WATCH_HORROR.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonWatchHorror, p);
            intent = new Intent(INTENT_FOR_STATES.LEAVING_HOUSE.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonLeavingHouse, p);
            intent = new Intent(INTENT_FOR_STATES.TELEPORT.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.buttonTeleport, p);
            intent = new Intent(INTENT_FOR_STATES.LUNCH_DINNER.toString());
            p = PendingIntent.getBroadcast(context, 0, intent, 0);
            // The last binding; adding a button takes a new INTENT_FOR_STATES constant, a view ID
            // in R.layout.widget_control, a block like these, and a matching branch in
            // WidgetControlAdapter.onReceive.
            remoteView.setOnClickPendingIntent(R.id.buttonLunchDinner, p);

            // The view is pushed only after all bindings are attached; calling this earlier would
            // publish a widget whose later buttons have no click intent yet.
            appWidgetManager.updateAppWidget(ID, remoteView);
        }
    }

    /**
     * Runs when the first instance of this provider is placed and applies the bindings at once
     * through onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The IDs are looked up under this ControlWidget component, so only control widgets get
        // the button bindings.
        ComponentName cn = new ComponentName(context, ControlWidget.class);
        // May return an empty array, in which case onUpdate binds nothing.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }
}

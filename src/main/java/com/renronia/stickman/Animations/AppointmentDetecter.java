/*
 * Finds the device calendar's events that begin in the coming hour and passes their titles on by
 * broadcast. The Instances query gets the window through two ids appended to its URI. A selection
 * on BEGIN then drops events that started before now. The titles are gathered into a list and sent
 * only when the list is not empty. A null cursor ends the call early.
 */
package com.renronia.stickman.Animations;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;

/**
 * Called by the alarm Stickman.initAppointmentDetecter sets. Reads the device calendar for events
 * beginning within the coming hour and, when there are any, broadcasts
 * ChangeStateReceiver.ACTION_APPOINTMENT_EVENT with their titles in the extra "events".
 */
public class AppointmentDetecter extends BroadcastReceiver {
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; the L on the last factor makes the final product a long.
     */
    private static final long HOUR_MS = 60 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        // The Instances URI takes the window start and then the window end as two appended
        // millisecond ids, in that order.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, now);
        ContentUris.appendId(builder, now + HOUR_MS);
        // The provider returns instances overlapping the window, so an event that began 10 minutes
        // ago would be included. The BEGIN >= now selection leaves out such events already under
        // way.
        Cursor cursor = context.getContentResolver().query(builder.build(),
                new String[]{CalendarContract.Instances.TITLE},
                CalendarContract.Instances.BEGIN + " >= ?", new String[]{String.valueOf(now)}, null);
        // With no cursor there is nothing to read and no broadcast is sent.
        if (cursor == null) {
            return;
        }
        ArrayList<String> events = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Column 0 is TITLE, the only projected column.
                events.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // An empty list sends nothing, so listeners only hear about at least one event.
        if (!events.isEmpty()) {
            Intent appointment = new Intent(ChangeStateReceiver.ACTION_APPOINTMENT_EVENT);
            appointment.putStringArrayListExtra("events", events);
            context.sendBroadcast(appointment);
        }
    }
}

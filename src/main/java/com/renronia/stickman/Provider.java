/*
 * Drives the home-screen widget. When the widget is enabled it either starts the WorldManager and
 * CheckerLocationOnPhone services and broadcasts their start requests, or, if the cache is absent
 * and space is short, shows a message instead. Frames reach the widget two ways: as a MY_UPDATE
 * broadcast with an "image" extra, or as messages to the Handler placed in Middleman.handler after
 * the worldManager_created broadcast arrives. Both paths end in myUpdate, which pushes the bitmap
 * to every widget instance. The static sharePendingIntent is shared by these calls and is built
 * lazily when still null.
 */
package com.renronia.stickman;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.renronia.stickman.Utilities.DiskCache.CacheFacade;
import com.renronia.stickman.WorldManager.CheckerLocationOnPhone;
import com.renronia.stickman.WorldManager.WorldManager;
import com.bugsense.trace.BugSenseHandler;

public class Provider extends AppWidgetProvider{
    public static final String ACTION_NEXT_ANIMATION = "com.renronia.stickman.intent.next_animation_event";
    private static final String BUGSENSE_KEY = "YOUR_BUGSENSE_KEY";
    private static int layout_id;
    /**
     * Static so it outlives each receiver instance in the same process; it is null again after a
     * process restart, which is why myUpdate rebuilds it on demand.
     */
    private static PendingIntent sharePendingIntent;
    private static boolean clickable;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { }

    @Override
    public void onReceive(Context context, Intent intent){
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Calling equals on the literal keeps an intent with a null action from throwing.
        if ("com.renronia.stickman.intent.MY_UPDATE".equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, Provider.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);

            //update all widgets with the image from the intent
            Bitmap bitmapImage = intent.getParcelableExtra("image");
            myUpdate(context, appWidgetManager, allWidgetIds, bitmapImage);
        }else if (context.getResources().getString(R.string.worldManager_created).equals(action)) {
            // Each such broadcast replaces Middleman.handler with a fresh Handler.
            initHandler(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        BugSenseHandler.setup(context, BUGSENSE_KEY);
        BugSenseHandler.readLogs();

        layout_id = R.layout.layer_layout;

        //enable sharing feature
        initShareFeature(context);

        //check if there is enough space + if cache is created
        //else display message to free up space
        if (CacheFacade.cacheIsCreated(context) || CacheFacade.enoughSpace(context)) {
            //start WorldManager
            context.startService(new Intent(context, WorldManager.class));

            //tell it to send image to home screen
            context.sendBroadcast(new Intent("com.renronia.stickman.send_image"));

            //start checker of location on phone
            context.startService(new Intent(context, CheckerLocationOnPhone.class));

            //tell it to start checking
            context.sendBroadcast(new Intent("com.renronia.stickman.CheckerLocationOnPhone.start"));
        } else {
            // The message replaces the layout of all instances at once, because it is applied
            // through the ComponentName.
            RemoteViews errorView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_message);
            //hide progress bar
            errorView.setViewVisibility(R.id.progressBar1, View.GONE);
            //show message
            errorView.setTextViewText(R.id.message,
                            context.getResources().getString(R.string.not_enough_space));

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, Provider.class);
            appWidgetManager.updateAppWidget(cn, errorView);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Mirrors the start broadcasts sent in onEnabled, asking the checker and the image sender
        // to stop.
        context.sendBroadcast(new Intent("com.renronia.stickman.CheckerLocationOnPhone.stop"));
        context.sendBroadcast(new Intent("com.renronia.stickman.intent.stop_send_image"));
    }

    public void myUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bitmap image) {
        // With an empty id array the loop does nothing and no widget changes.
        int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            // A new RemoteViews per widget fully replaces its layout with lightweight_layout, so
            // the view holds only the image and its click action.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.lightweight_layout);
            rv.setImageViewBitmap(R.id.imageView2, image);

            //make image open the share chooser, initializing it if needed
            if (sharePendingIntent == null)
                initShareFeature(context);
            rv.setOnClickPendingIntent(R.id.imageView2, sharePendingIntent);

            //update widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    public void initHandler(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName cn = new ComponentName(context, Provider.class);
        // The no-argument Handler binds to the looper of the creating thread. onReceive runs on
        // the main thread, so handleMessage and the widget updates run there too.
        Middleman.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // A message without an "image" entry yields a null bitmap, which is passed on
                // unchanged to myUpdate.
                Bitmap bitmapImage = bundle.getParcelable("image");
                // Ids are looked up per message so instances added after initHandler are included.
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                myUpdate(context, appWidgetManager, allWidgetIds, bitmapImage);
            }
        };
    }

    private void initShareFeature(final Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        //clear the share activity from the task when it is reset
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.share_subject));

        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                context.getResources().getString(R.string.share_info));
        String title = context.getResources().getString(R.string.chooser_share_title);
        // With request code 0 and flags 0, a matching existing PendingIntent is returned as is, so
        // its extras are not refreshed on later calls.
        sharePendingIntent = PendingIntent.getActivity(context, 0, Intent.createChooser(sharingIntent, title), 0);
    }
}

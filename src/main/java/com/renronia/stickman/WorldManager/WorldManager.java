/*
 * Runs a background Android service that simulates a stickman apartment scene and streams rendered
 * frames toward a widget. onCreate builds the physics world, the stickman and a pre-rendered
 * background, then a loading thread caches animations, restores the last saved state and calls
 * start(). Two handler loops then share a 20-slot bitmap buffer: tickWorld renders frames into
 * empty slots and sendImageToWidget hands the oldest frame to Middleman.handler. Broadcasts
 * control the loops, the sticky note and day or night lighting, and stickman state changes flow
 * through stickmanStateChanged, the state observer and physics contacts.
 */
package com.renronia.stickman.WorldManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.renronia.stickman.Animations.Stickman;
import com.renronia.stickman.Animations.states.SleepingInBed;
import com.renronia.stickman.Animations.states.StateFactory;
import com.renronia.stickman.Animations.states.StickmanState;
import com.renronia.stickman.Animations.states.StickmanStateObserver;
import com.renronia.stickman.Middleman;
import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.MyPhysicsEngine.World;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationWithSeparatedFrame;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WidgetControl.WidgetControlAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Receives stickman state changes from Stickman and contact events from the physics world, and
 * owns the frame buffer and both timing loops.
 */
public class WorldManager extends Service implements IWorldManagerStickman, ContactListener {
    /**
     * Target period in milliseconds for one frame send, and the upper bound of the render delay.
     */
    public static final int MAX_DELAY_TICK = 60;
    /**
     * Static, so other classes can reach the world created in onCreate; it is null until then.
     */
    public static IWorldManagerPhysics physicsEngine;
    public static final String SHOW_NOTE = "com.renronia.stickman.intent.sticky_note.show";
    public static final String HIDE_NOTE = "com.renronia.stickman.intent.sticky_note.hide";
    public static final String LIGHTING_CHANGED = "com.renronia.stickman.intent.lighting_changed";
    public static final String NIGHT = "com.renronia.stickman.intent.night";
    public static final String DAY = "com.renronia.stickman.intent.day";
    /**
     * Region height divided by 261, set once in onCreate.
     */
    public static float scale;
    private static final String NAME_FILE_FOR_SAVE_STATE = "last_state";

    /**
     * fillCount counts rendered frames waiting to be sent; emptyCount counts slots free for
     * rendering. A render moves one slot from empty to filled and a send moves it back.
     */
    private int fillCount = 0;
    private int emptyCount;

    /**
     * Frame slots kept in send order: filled frames sit at the front and empty slots at the back.
     */
    private Bitmap[] buffer;

    public static final String ACTION_STOP_IMAGE = "com.renronia.stickman.intent.stop_send_image";
    public static final String ACTION_SEND_IMAGE = "com.renronia.stickman.send_image";

    /**
     * Static size of every frame and of the background, computed once by getRegion.
     */
    public static Rect region;
    /**
     * The bitmap only serves as the first target of the canvas; tickWorld later points the same
     * canvas at buffer slots.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Holds the apartment image with the static bodies baked in, and is copied as the base of
     * every frame.
     */
    private Bitmap background;
    /**
     * handler drives the send loop and handlerTick drives the render loop; both carry only message
     * code 0, so removeMessages(0) stops a loop.
     */
    private Handler handler;
    private Handler handlerTick;
    private BroadcastReceiver widgetMessageReceiver;
    private BroadcastReceiver controlReceiver;

    private StickmanStateObserver stateObserver;
    private StickyNote note;
    /**
     * Set when a running animation is cut short by a new state, so the final-animation callback
     * starts the new state instead of sending the next-event broadcast.
     */
    boolean wasCanceled;

    private boolean drawNote;
    /**
     * endCurrentAnimation becomes true when a state's final animation ends normally.
     * startedAnimation becomes true when a contact starts the state. Together they decide whether
     * a state change must cancel the running one.
     */
    boolean endCurrentAnimation;
    boolean startedAnimation;
    private Stickman stickman;
    private StickmanState startedState;

    @Override
    public void onCreate(){
        // Set first, because setAlarmForDay and setAlarmForNight read this context when building
        // their PendingIntents.
        ContextProvider.setContext( getApplicationContext());

        // The region must exist before scale, the World and every bitmap, since all of them are
        // sized from it.
        region = getRegion();

        // Worked example: a region height of 176 gives a scale of 176 / 261, about 0.674.
        scale = (region.height()+0.0f)/ 261.0f;
        Log.println(Log.VERBOSE, "jaja", "region: "+ region.flattenToString());
        // Both handlers are created on the thread that runs onCreate, so their messages run on its
        // looper. The loading thread also calls the same two methods once, which is why both are
        // synchronized.
        handler=new Handler(){
            public void handleMessage(Message msg) {
                sendImageToWidget();
            }
        };
        handlerTick= new Handler(){
            public void handleMessage(Message msg) {
                tickWorld();
            }
        };
        wasCanceled=false;
        endCurrentAnimation=false;
        startedAnimation=false;
        physicsEngine=new World(region,getApplicationContext());
        physicsEngine.setContactListener(this);
        // Bodies must be added before createBackground, which draws them into the background.
        addBodiesToWorld(region);
        stickman=new Stickman(getApplicationContext(),this);
        physicsEngine.setStickman(stickman);
        if(bitmap!=null){
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(region.width(),region.height(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        Log.println(android.util.Log.VERBOSE,"","WWWWWWWWWWWWWWWWW bitmap size:"+bitmap.getRowBytes()*bitmap.getHeight());
        background = Bitmap.createBitmap(region.width(),region.height(), Bitmap.Config.ARGB_8888);
        Log.println(android.util.Log.VERBOSE,"","WWWWWWWWWWWWWWWWW background size:"+background.getRowBytes()*background.getHeight());
        // Needs the World and its bodies in place, because it ticks the world onto the background.
        createBackground();
        // The observer must exist before stickmanStateChanged registers it on any state.
        initAnimationHandler();
        notifyServiceCreated();

        // Heavy cache loading runs off the main thread, then the world starts
        Thread temp=new Thread(new Runnable() {
            @Override
            public void run() {
                stickman.createCache();
                stickman.cacheUtilAnimation();
                stickman.initUtilAnimation();
                loadPastState();
                start();
            }
        });
        temp.start();
        note=new StickyNote(getApplicationContext());
        drawNote=false;
        Log.println(Log.VERBOSE, "jaja", "servicio creado");
        // Sets the lighting for the current hour and arms the first day or night alarm.
        initAlarmForDayAndNight();
    }
    /**
     * Runs on the loading thread after the caches are built. Receivers are registered here, so no
     * widget broadcast is handled before the caches and the saved state are ready.
     */
    private void start(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_SEND_IMAGE);
        filter.addAction(ACTION_STOP_IMAGE);
        filter.addAction(SHOW_NOTE);
        filter.addAction(HIDE_NOTE);
        filter.addAction(LIGHTING_CHANGED);
        filter.addAction(NIGHT);
        filter.addAction(DAY);
        widgetMessageReceiver=new WidgetMessageReceiver();
        getApplicationContext().registerReceiver(widgetMessageReceiver,filter);
        IntentFilter filter2=new IntentFilter();
        // Registers one action for each INTENT_FOR_STATES constant, so the control adapter
        // receives every state command.
        for(WidgetControlAdapter.INTENT_FOR_STATES i: WidgetControlAdapter.INTENT_FOR_STATES.values()){
            filter2.addAction(i.toString());
        }
        controlReceiver=new WidgetControlAdapter();
        getApplicationContext().registerReceiver(controlReceiver, filter2);
        startNewAnimation();
        // The buffer has to exist before the two loop calls below index into it.
        initBuffer();
        sendImageToWidget();
        tickWorld();
    }


    private Rect getRegion() {
        DisplayMetrics metrics=new DisplayMetrics();
        WindowManager wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The screen width cancels out: b * widthPixels equals sqrt(76622400 / 1044), about 270.9,
        // so the region is about 270 by 176 pixels on any screen.
        float b = (float) Math.sqrt(76622400.0/(1044.0*Math.pow( metrics.widthPixels,2)));
        android.util.Log.println(android.util.Log.VERBOSE,"","percent "+b);
        Rect r=new Rect(0,0,(int)(metrics.widthPixels*b),(int)((metrics.widthPixels*b)*537.0f/824.0f));
        Log.println(android.util.Log.VERBOSE, "jaja", "w-: "+r.width()+"    h-:"+r.height());
        return r;
    }

    private void initBuffer() {
        // Each slot is pre-rendered once by ticking the world, but emptyCount still marks all 20
        // slots as free, so none of these frames is sent.
        buffer =new Bitmap[20];
        Canvas canvas=new Canvas();
        emptyCount= buffer.length;
        for(int i = 0; i< buffer.length; i++){
            buffer[i]= Bitmap.createBitmap(region.width(),region.height(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buffer[i]);
            physicsEngine.tickWorld(canvas);
        }
    }

    /**
     * Falls back to QUITE when nothing usable was saved, then applies the chosen state through the
     * factory.
     */
    private void loadPastState() {
        StateFactory.States last=readLastState();
        if(last==null){
            last= StateFactory.States.QUITE;
        }
        stickman.changeState(StateFactory.getInstance(getApplicationContext()).getState(last));
    }

    private void notifyServiceCreated(){
        String action=getResources().getString(R.string.worldManager_created);
        sendBroadcast(new Intent(action));
    }

    /**
     * The bodies come from all states in the factory and are sorted by layer once, after all have
     * been added, so drawing keeps layer order.
     */
    private void addBodiesToWorld(Rect region) {
        LinkedList<Body> bodies = StateFactory.getInstance(getApplicationContext()).getAllBodyStates();
        for(Body b:bodies){
            physicsEngine.addBody(b);
        }
        physicsEngine.sortBodyByLayer();
    }
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        android.util.Log.println(android.util.Log.VERBOSE,"jaja","onStartCommand");
        stickman.initIntentSenders();
        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        // Drops pending loop messages so neither loop fires after destruction.
        handler.removeMessages(0);
        handlerTick.removeMessages(0);
        // The receivers exist once start() has run on the loading thread.
        if(widgetMessageReceiver!=null){
            getApplicationContext().unregisterReceiver(widgetMessageReceiver);
            getApplicationContext().unregisterReceiver(controlReceiver);
        }
        android.util.Log.println(android.util.Log.VERBOSE,"jaja","onDestroy Service");
    }

    public void initAnimationHandler(){
        // Created once and registered on each new state in stickmanStateChanged. It unregisters
        // itself from the state that ends, so one state never keeps a stale observer.
        stateObserver = new StickmanStateObserver() {
            @Override
            public void onFinalAnimatonEnd() {
                android.util.Log.println(android.util.Log.VERBOSE,"","finalAnimationHandler");
                android.util.Log.println(android.util.Log.VERBOSE,"jaja","termino final animation");
                // startedState still points at the state that has just ended, because
                // startNewAnimation only reassigns it later.
                setWhatToShow(startedState.bodyID, IWorldManagerPhysics.Show.SHOW_NOTHING);
                startedState.unregisterObserver(this);
                if(wasCanceled){
                    // Skips one draw of the stickman body before the replacement animation starts.
                    physicsEngine.getBody("stickman").setIgnoreNextDrawCall(true);
                    startNewAnimation();
                    wasCanceled=false;
                }else {
                    sendNextAnimationEvent();
                    endCurrentAnimation=true;
                }
                android.util.Log.println(android.util.Log.VERBOSE,"jaja","termino final animation FIN");
            }
        };

    }

    private void sendNextAnimationEvent() {
        android.util.Log.println(android.util.Log.VERBOSE,"jaja","sending next animation event");
        Intent i= new Intent("com.renronia.stickman.intent.next_animation_event");
        sendBroadcast(i);
    }

    /**
     * A state whose target is the stickman itself starts in place after its body is stopped. Any
     * other target first moves the stickman body to it, and onContact later starts the state.
     */
    private void startNewAnimation() {
        android.util.Log.println(android.util.Log.VERBOSE,"jaja","estableciendo animacion de stickman");
        // startedState records the state being started, so a later cancel or end callback can
        // refer to it after stickman changes state.
        startedState=stickman.getState();
        endCurrentAnimation=false;
        startedAnimation=false;
        if(stickman.getTargetObject().equals("stickman")){
            physicsEngine.StopBody("stickman");
            stickman.getState().startState();
        }else{
            // Clearing pending sends before re-sending keeps a single message in the send loop
            // instead of adding a second one.
            handler.removeMessages(0);
            executeTraslation();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Moves the stickman body to the target body and shows its walking animation while it travels.
     */
    private void executeTraslation() {
        if(!stickman.getTargetObject().equals("stickman")){
            physicsEngine.moveBodyToOtherBody("stickman", stickman.getTargetObject());
            setWhatToShow("stickman", IWorldManagerPhysics.Show.SHOW_ANIMATION);
        }
    }

    @Override
    public void stickmanStateChanged() {
        android.util.Log.println(android.util.Log.VERBOSE,"jaja","stickman state changed");

        // If the current animation has started but not ended, the old state (startedState) is
        // terminated instead. Its final-animation callback then starts the new state, because
        // wasCanceled is set.
        if(!endCurrentAnimation && startedAnimation){
            wasCanceled=true;
            startedState.terminateState();
        }else{
            startNewAnimation();
        }

        // The observer is registered on the new state in both branches, so its final animation
        // reports back here.
        stickman.getState().registerObserver(stateObserver);
        saveCurrentState();
    }

    /**
     * Overwrites the private file with the state name on each change; open or write errors are
     * printed and ignored.
     */
    private void saveCurrentState() {
        String stateText=stickman.getState().stateName;
        FileOutputStream fos;
        try {
            fos = openFileOutput(NAME_FILE_FOR_SAVE_STATE, Context.MODE_PRIVATE);
            fos.write(stateText.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Each byte read becomes one char, and the text must exactly match a States constant name. A
     * missing file, a read error or an unknown name returns null.
     */
    private StateFactory.States readLastState() {
        StringBuffer strContent=new StringBuffer("");
        FileInputStream input;
        StateFactory.States salida;
        int ch;
        try{
            input=getApplicationContext().openFileInput(NAME_FILE_FOR_SAVE_STATE);
            while((ch=input.read())!=-1){
                strContent.append((char)ch);
            }
            input.close();
            salida= StateFactory.States.valueOf(strContent.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            salida=null;
        }catch (IOException e) {
            e.printStackTrace();
            salida=null;
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            salida=null;
        }
        return salida;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    /**
     * Draws the apartment image scaled to the region, darker if Body.makeAllDarker is set, then
     * ticks the world once onto it to bake in the bodies. hideAllbodies then keeps those bodies
     * out of later frames, and only the stickman is re-enabled for per-frame drawing.
     */
    private void createBackground() {
        setWhatToShow("stickman", IWorldManagerPhysics.Show.SHOW_NOTHING);
        Canvas canvas=new Canvas(background);
        Bitmap apartment_background= SpriteReader.decodeRawResource(getApplicationContext(), R.drawable.aparment_background);
        Paint paint = Body.makeAllDarker ? Body.paintDark : null;
        canvas.drawBitmap(apartment_background,null,region,paint);
        physicsEngine.tickWorld(canvas);
        physicsEngine.hideAllbodies();
        setWhatToShow("stickman", IWorldManagerPhysics.Show.SHOW_ANIMATION);
    }

    /**
     * Send loop: reschedules itself every 60 ms minus the time spent. For example, 15 ms of work
     * gives a 45 ms wait, and over 60 ms of work gives no wait.
     */
    public synchronized void sendImageToWidget(){
        long start=System.currentTimeMillis();
        // Sends the oldest frame, shifts the rest one slot toward the front and puts the sent
        // bitmap into the freed last slot. Nothing is sent while no frame is ready or no
        // Middleman handler exists, but the loop keeps rescheduling.
        if(fillCount!=0 && Middleman.handler!=null){
            fillCount--;
            Message message=Message.obtain();
            Bundle b=new Bundle();
            b.putParcelable("image", buffer[0]);
            message.setData(b);
            Middleman.handler.sendMessage( message);
            int N = buffer.length;
            Bitmap sent=buffer[0];
            // Rotation keeps filled frames at the front and recycles the sent bitmap as the last
            // empty slot.
            for (int i = 1; i < N; i++) {
                buffer[i-1]=buffer[i];
            }
            buffer[N-1]=sent;
            emptyCount++;
        }
        long end=System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(0,Math.max( MAX_DELAY_TICK -(end-start),0));
    }
    /**
     * Render loop: draws the background, the world and, if enabled, the note into the first empty
     * slot, which is at index length minus emptyCount. With emptyCount 20 that is slot 0, and the
     * next render uses slot 1 unless a send has freed a slot first.
     */
    public synchronized void tickWorld(){
        if(emptyCount!=0){
            canvas.setBitmap(buffer[buffer.length-emptyCount]);
            canvas.drawBitmap(background,null,region,null);
            emptyCount--;
            physicsEngine.tickWorld(canvas);
            if(drawNote){
                note.draw(canvas);
            }
            fillCount++;
        }
        // The fuller the buffer, the longer the wait before the next frame
        int delay=((buffer.length-emptyCount)* MAX_DELAY_TICK)/buffer.length;
        handlerTick.sendEmptyMessageDelayed(0,delay);
    }

    private void showNote() {
        android.util.Log.println(android.util.Log.VERBOSE,"","mostrando nota");
        // drawNote is cleared while the note loads and set again afterwards, so the note is drawn
        // again only after loadNewNote returns.
        drawNote=false;
        note.loadNewNote();
        drawNote=true;
    }

    private void hideNote() {
        android.util.Log.println(android.util.Log.VERBOSE,"","ocultando nota");
        drawNote=false;
    }

    /**
     * Dispatches widget and alarm broadcasts by action; other actions are ignored.
     */
    class WidgetMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ACTION_STOP_IMAGE.equals(intent.getAction())) {
                    // Stops both loops but keeps the buffer contents, so a later send request
                    // resumes from the same frames.
                    handler.removeMessages(0);
                    handlerTick.removeMessages(0);
                    stickman.unregisterSender();
            }
            else if (ACTION_SEND_IMAGE.equals(intent.getAction())){
                // Both extras default to -1, so the stickman state is recalculated only when both
                // times are given, the animation has started and the stickman is not sleeping in
                // bed.
                long pause = intent.getLongExtra("pause_time",-1);
                long restart=intent.getLongExtra("restart_time",-1);
                if(pause!=-1 && restart!=-1 && startedAnimation && !(stickman.getState() instanceof SleepingInBed)){
                    stickman.calculateState(stickman.getState(), stickman.getState(),pause,restart);
                }
                stickman.initIntentSenders();

                // Restarts both loops immediately.
                handler.sendEmptyMessage(0);
                handlerTick.sendEmptyMessage(0);
            }
            else if(SHOW_NOTE.equals(intent.getAction())){
                showNote();
            }
            else if(HIDE_NOTE.equals( intent.getAction() )){
                hideNote();
            } else if(LIGHTING_CHANGED.equals(intent.getAction())){
                lightingChanged();
            } else if(NIGHT.equals(intent.getAction())){
                night();
            } else if( DAY.equals(intent.getAction())){
                day();
            }

        }

    }

    /**
     * Rebuilds the background with the current lighting. All bodies are shown for one tick except
     * three that stay out of the background, then all are hidden again. The active body's show
     * mode is saved first and restored afterwards, so the running animation keeps its display.
     */
    private void lightingChanged() {
        android.util.Log.println(android.util.Log.VERBOSE,"","cambiando luz");
        setWhatToShow("stickman", IWorldManagerPhysics.Show.SHOW_NOTHING);
        Canvas canvas=new Canvas(background);
        Bitmap apartment_background= SpriteReader.decodeRawResource(getApplicationContext(), R.drawable.aparment_background);
        android.util.Log.println(android.util.Log.VERBOSE,"","makeDarker="+Body.makeAllDarker);
        Paint paint = Body.makeAllDarker ? Body.paintDark : null;
        canvas.drawBitmap(apartment_background,null,region,paint);
        Body current=physicsEngine.getActiveBody();
        IWorldManagerPhysics.Show s=null;
        if(current!=null){
            s=current.getToShow();
        }
        physicsEngine.showAllBodies();
        physicsEngine.getBody("yoga_mat").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        physicsEngine.getBody("DOOR_ANIMATED").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        physicsEngine.tickWorld(canvas);
        physicsEngine.hideAllbodies();
        if(current!=null){
            current.setToShow(s);
        }
    }

    /**
     * night() darkens the window, redraws the background and arms the 06:00 alarm; day() does the
     * opposite and arms the 20:00 alarm. This keeps the two alarms alternating.
     */
    private void night() {
        physicsEngine.getBody("window").makeDark(true);
        lightingChanged();
        setAlarmForDay();
    }

    private void day() {
        physicsEngine.getBody("window").makeDark(false);
        lightingChanged();
        setAlarmForNight();
    }

    @Override
    public void onContact(String id1, String id2) {
        // Contacts with the rope and jump bodies do not start the state; any other contact hides
        // the moving stickman body, marks the animation as started and starts the current state.
        if(!id2.equals("down_rope") && !id2.equals("up_rope") &&!id2.equals("jump_body")) {
            setWhatToShow("stickman", IWorldManagerPhysics.Show.SHOW_NOTHING);
            startedAnimation=true;
            stickman.getState().startState();
        }
    }

    public void setStaticImage(String bodyId,Bitmap image){
        Body b=physicsEngine.getBody(bodyId);
        if(b!=null){
            b.setImage(image);
        }
    }

    public void setWhatToShow(String bodyId, IWorldManagerPhysics.Show show){
        Body b=physicsEngine.getBody(bodyId);
        if(b!=null){
            b.setToShow(show);
        }
    }

    /**
     * Requires that a body with this id exists.
     */
    public void setAnimationRegion(String id,Rect region){
        Body b=physicsEngine.getBody(id);
        b.setRegionForAnimation(region);
    }

    /**
     * Requires that a body with this id exists.
     */
    public void setAnimationToBody(String id, AnimationWithSeparatedFrame animation){
        Body b=physicsEngine.getBody(id);
        b.setAnimation(animation);
    }


    public void initAlarmForDayAndNight() {
        int hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 19 count as day; 20 through 5 count as night.
        if(hour<20 && hour>=6){
            day();
        }else {
            night();
        }
    }
    private void setAlarmForDay(){
        AlarmManager alarm =(AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent i= new Intent(DAY);
        Calendar c=Calendar.getInstance();
        // From 20:00 on, the next 06:00 is tomorrow; before 06:00 it is today. For example, at
        // 22:00 the alarm is set for the next day at 06:00, and at 03:00 for 06:00 the same day.
        if(c.get(Calendar.HOUR_OF_DAY)>=20){
            c.add( Calendar.DAY_OF_YEAR, 1 );
        }
        c.set(Calendar.HOUR_OF_DAY,6 );
        // The DAY and NIGHT intents have different actions, so their PendingIntents stay distinct
        // even with the same request code.
        PendingIntent p= PendingIntent.getBroadcast(ContextProvider.getContext(),0,i,0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), p);
    }

    private void setAlarmForNight(){
        AlarmManager alarm =(AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent i= new Intent(NIGHT);
        Calendar c=Calendar.getInstance();
        // Aims for 20:00 on the current day; day() calls this during daytime hours.
        c.set(Calendar.HOUR_OF_DAY,20);
        PendingIntent p= PendingIntent.getBroadcast(ContextProvider.getContext(),0,i,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), p);
    }

    @Override
    public void onLowMemory(){
        // Only logs and shows a short toast; no memory is released.
        Log.println(android.util.Log.VERBOSE, "", "LOW MEMORY-------------------------");
        Toast.makeText(getApplicationContext(),"low memory",Toast.LENGTH_SHORT).show();
    }
}

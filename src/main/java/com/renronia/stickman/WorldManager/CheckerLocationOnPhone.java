package com.renronia.stickman.WorldManager;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;
import java.util.List;

/**
 * Service that watches whether a home-screen activity is the foreground task and broadcasts a
 * pause or restart on each change.
 */
public class CheckerLocationOnPhone extends Service {
	
	public static final String INTENT_START = "com.renronia.stickman.CheckerLocationOnPhone.start";
	public static final String INTENT_STOP = "com.renronia.stickman.CheckerLocationOnPhone.stop";
	
	public static final String PAUSE_TIME = "pause_time";
	public static final String RESTART_TIME = "restart_time";
	
	private long pauseTime;
	
	class WidgetMessageReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equals(INTENT_START)){
				myHandler.sendEmptyMessage(0);
			}	
			else if(intent.getAction().equals(INTENT_STOP)){
				// Only handleMessage re-posts message 0, so removing it stops polling until the
				// next start.
				myHandler.removeMessages(0);				
			}	
		}
	}
	
	private Handler myHandler;
	private ActivityManager am;
	private PackageManager pm;
	private boolean homeScreenWasInFront;
	private Intent intent;
	private WidgetMessageReceiver receiver;
	
	
	@Override
	public void onCreate() {
		myHandler = new Handler(){
			public void handleMessage(Message msg){
				check();
			}
		};
		this.am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		this.pm = this.getPackageManager();
		this.intent = new Intent(Intent.ACTION_MAIN);
		this.intent.addCategory(Intent.CATEGORY_HOME);
		
		IntentFilter activityIntentFilter = new IntentFilter();
		activityIntentFilter.addAction(INTENT_START);
		activityIntentFilter.addAction(INTENT_STOP);
		
		receiver = new WidgetMessageReceiver();
		getApplicationContext().registerReceiver(receiver,activityIntentFilter);
		
		// This first check runs with homeScreenWasInFront still false; forcing it true afterwards
		// makes the next tick broadcast a pause if the home screen is not in front.
		check();
		
		this.homeScreenWasInFront = true;		
	}

	@Override
	public void onDestroy() {
		getApplicationContext().unregisterReceiver(receiver);
		myHandler.removeMessages(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	// Polls once a second whether a home screen is in front and pauses or restarts the world accordingly.
	private void check(){	
		boolean homeScreenInFront = false;
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		// The front task's base activity class is compared with every home-screen activity. Newer
		// platforms list only this app's own tasks, often none; then the home screen is taken to
		// be in front, so the world keeps running.
		String taskName=taskList.isEmpty() ? null : taskList.get(0).baseActivity.getClassName();
		
		List<ResolveInfo> homeScreenList= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo homeScreen : homeScreenList){			
			if(taskName == null || taskName.equals(homeScreen.activityInfo.name)){
				homeScreenInFront = true;
			}
		}
		
		// Broadcasts only on a transition, not on every tick.
		if(!(this.homeScreenWasInFront == homeScreenInFront)){				
			if(homeScreenInFront){	
				restartWorldManagerService();
			}else{
				pauseWorldManagerService();
			}
			this.homeScreenWasInFront = homeScreenInFront;					
		}
		this.myHandler.sendEmptyMessageDelayed(0, 1000);	
	}
	
	private void restartWorldManagerService() {
		Intent intent = new Intent("com.renronia.stickman.send_image");
		// Zero until the first pause has been recorded.
		intent.putExtra(PAUSE_TIME, pauseTime);
		long timeMilliseconds = Calendar.getInstance().getTimeInMillis();
		intent.putExtra(RESTART_TIME, timeMilliseconds );
		getApplicationContext().sendBroadcast(intent); 
	}
	
	private void pauseWorldManagerService(){
		Intent intent = new Intent("com.renronia.stickman.intent.stop_send_image");
		getApplicationContext().sendBroadcast(intent);
		pauseTime =  Calendar.getInstance().getTimeInMillis();
	}
	
	
}

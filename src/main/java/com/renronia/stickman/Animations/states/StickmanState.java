/*
 * Base for one stickman activity: it owns a body with a speech bubble, a composite of start, main
 * and final animation pieces, and a background thread that shows random text lines ("blurbs") over
 * the body. startState resets the composite, wraps it in a CompleteAnimation and picks the body's
 * animation region by whether the current piece is the start, main or final one; terminateState
 * jumps to the last piece. When the CompleteAnimation reports its end, the listener stops blurbs,
 * resets the composite and notifies each registered observer. haveToExecute gates the subclass's
 * executeState with a per-day run count that startState raises. Subclasses supply regions,
 * scheduling, image, bodyID and blurb resources, and must call initBody before any method that
 * touches body.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.MyPhysicsEngine.BodyWithMessage;
import com.renronia.stickman.Utilities.Animation;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompleteAnimation;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public abstract class StickmanState{
		
	/**
	 * Blurb timing in milliseconds: BLURB_DELAY is how long a line stays visible and
	 * DELAY_FOR_NEXT_BLURB is the hidden gap after it, so with these defaults a new line appears
	 * every 20 seconds.
	 */
	private long DELAY_FOR_NEXT_BLURB = 15000;
	private long BLURB_DELAY = 5000;
	
	public enum ExecuteStateOption
	{
		NOT, MAYBE, OFTEN, YES
	}
	
	
	public static StateFactory factory;
	
	public String stateName;
	
	/**
	 * Daily limit checked by haveToExecute; currentExecutionPerDay counts startState calls since
	 * the day stored in date.
	 */
	private int executionPerDay = 1;
	private Calendar date;
	private int currentExecutionPerDay;
	protected Bitmap image;
	protected BodyWithMessage body;
	public String bodyID;
	
	/**
	 * Holds the pieces added by addMainAnimation; startState and notifyFinalAnimationEnd reset it,
	 * terminateState jumps to its last piece and discountTime trims it.
	 */
	private Animation mainAnimationList = new CompositeAnimation();
	
	
	public enum AnimationType{ START_ANIMATION, MAIN_ANIMATION, FINAL_ANIMATION };
		
	protected ArrayList<Body> extraBodies = new ArrayList<Body>();
	
	private ArrayList<StickmanStateObserver> observers = new ArrayList<StickmanStateObserver>();
	
	/**
	 * Wrapper handed to the body; its listener below turns the end of the whole animation into
	 * notifyFinalAnimationEnd.
	 */
	private CompleteAnimation animation;
	
	private AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
		
		@Override
		public void onFinishAnimation() {
			notifyFinalAnimationEnd();
		}

	};
	
	/**
	 * blurbIsRunning is polled by the thread loop; auxFlag is set to -1 before the gap sleep, and
	 * hideBlurb sets it to 0 so the thread does not restore the bubble afterwards.
	 */
	private boolean blurbIsRunning;
	private Thread blurbThread;
	/**
	 * One array of lines per resource from setBlurbsIDs; blurbIndex picks the array and stays -1
	 * until setBlurbs selects a valid one.
	 */
	protected ArrayList<String []> blurbs;
	protected int blurbIndex;
	private int auxFlag;
	
	
	/**
	 * getReader is called here, so an override runs before the subclass's own field initialisers;
	 * the blurb thread is only built, not started.
	 */
	StickmanState()
	{
		animation = new CompleteAnimation(getReader());
		animation.setCompleteAnimationListener(listener);
		
		blurbIndex = -1;
		initBlurbThread();
		
		reseteable = false;
	}
	
	private boolean reseteable;
	
	
	/**
	 * A Thread cannot be started twice, so setBlurbs builds a fresh one here once the previous one
	 * has ended.
	 */
	private void initBlurbThread(){
		blurbThread = new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				// The bubble is switched on once per thread start, then each loop pass shows one
				// line, waits, hides it and waits again.
				body.setShowMessage(true);
				
				String cad;
				while( blurbIsRunning )
				{
					
					// Draws random lines until one is non-empty and differs from the message
					// already showing, so the same line never appears twice in a row.
					do {
						cad = blurbs.get(blurbIndex)[getIndexNextBlurb()];
					}while(cad.equals("") || cad.equals(body.getMessage()));
					setBlurbToShow( cad );
					try {
						Thread.sleep( BLURB_DELAY );
						
						// Visibility at the end of the show period is saved, the bubble is hidden
						// for the gap, and afterwards set back to that saved value unless
						// hideBlurb set auxFlag to 0 during the gap.
						boolean temp = body.messageIsShowed();
						body.setShowMessage(false);
						auxFlag = -1;
						Thread.sleep( DELAY_FOR_NEXT_BLURB );
						
						if( auxFlag == -1 )
						{
							// si el mensaje no habia sido ocultado volvemos a ponerlo que estuvo
							// antes
							body.setShowMessage(temp);
						}
						
					} catch (InterruptedException e) {
						// An interrupt from killBlurbProcess ends only the current sleep; the loop
						// goes on while blurbIsRunning stays true.
						e.printStackTrace();
					}
				}
				
			}
		});
		
		// Kept false so the fresh thread does not loop until setBlurbs sets it to true just before
		// starting it.
		blurbIsRunning = false;
		
	}
	
	protected int getIndexNextBlurb()
	{
		// Gives a random position within the selected set, e.g. a set of 4 lines yields 0 to 3;
		// with no valid set selected it gives -1.
		if( blurbIndex < blurbs.size() && blurbIndex >= 0 )
			return new Random().nextInt(blurbs.get(blurbIndex).length);
		
		return -1;
	}
	
	/**
	 * The body is created only when the subclass returns a region for the current world region;
	 * otherwise body stays null.
	 */
	protected final void initBody(){
		
		if(this.getRegionForBody(WorldManager.region) != null)
		{
			this.body = new BodyWithMessage();
			this.body.setId( bodyID );
			this.body.setRegion( this.getRegionForBody(WorldManager.region) );
			this.body.setImage( this.image );
		}
	}
		
	public void setBlurbPosition(int x, int y){
		
		this.body.setMessagePosition(x, y);
		
	}
	
	public void blurbOffset(int dx, int dy){
		this.body.MessageOfset(dx, dy);
	}
	
	
	protected void addMainAnimation(Animation a){
		mainAnimationList.addAnimation(a);
		
	}
	
	protected Rect getCurrentAnimationDimension(AnimationType type){
		return mainAnimationList.getCurrentAnimationRect();
	}
	
	
	
	public String getBodyId() {
		return this.bodyID;
	}
	
	public Bitmap getImage() {
		return this.image;
	}
	
	/**
	 * Subclasses that return true make ChangeAnimation show the body's image together with the
	 * animation instead of the animation alone.
	 */
	public boolean showAnimationAndImage() {
		return false;
	}
	
	
	/**
	 * The main body comes first, followed by the extra bodies; the first entry is null when
	 * initBody created no body.
	 */
	public ArrayList<Body> getBodies() {
		
		ArrayList<Body> salida = new ArrayList<Body>();
		salida.add( this.body );
		salida.addAll( this.extraBodies );
		return salida;
	}
	
	public void startState(){
		
		this.mainAnimationList.reset();
		this.animation.setAnimation(this.mainAnimationList);

		// This count is what haveToExecute compares against the daily limit.
		currentExecutionPerDay++;

		
		ChangeAnimation();
		
	}
	
	public void terminateState(){
		
		this.mainAnimationList.goToLastAnimation();
		ChangeAnimation();
		
	}
	
	
	/**
	 * The region is chosen for the kind of the composite's current piece, so after terminateState
	 * the final piece's region is used.
	 */
	private void ChangeAnimation() {
		
		//el animation empieza con el start?
		AnimationType firstAnimationType;
		
		if( mainAnimationList.isCurrentAnimationStart() )
		{
			firstAnimationType = AnimationType.START_ANIMATION;
		}else if( mainAnimationList.isCurrentAnimationFinal() )
		{
			firstAnimationType = AnimationType.FINAL_ANIMATION;
		}else{
			firstAnimationType = AnimationType.MAIN_ANIMATION;
		}
		
		Rect animationRegion;
		
		animationRegion = this.getRegionForAnimation(WorldManager.region, firstAnimationType);
		this.body.setRegionForAnimation( animationRegion );
		this.body.setAnimation( this.animation );
		
		if( this.showAnimationAndImage())
		{
			this.body.setToShow( IWorldManagerPhysics.Show.SHOW_ANIMATION_AND_IMAGE );
		}else
		{
			this.body.setToShow( IWorldManagerPhysics.Show.SHOW_ANIMATION );
		}
		
	}
	
	public abstract Rect getRegionForBody( Rect worldRegion );
	public abstract Rect getRegionForAnimation( Rect worldRegion, AnimationType animationType );
	
	
	
	/**
	 * The same reader is used for the CompleteAnimation in the constructor and for disk caching in
	 * StateFactory.
	 */
	protected SpriteReader getReader(){
		return SpriteReader.getDefaultSpriteReader(true, false);
	}
	
	public void registerObserver(StickmanStateObserver o)
	{
		synchronized (observers) {
			// Null and duplicate observers are ignored, so each observer is notified at most once
			// per end of animation.
			if( o != null && !observers.contains(o) )
				observers.add(o);
		}
	}
	
	public void unregisterObserver( StickmanStateObserver o )
	{
		synchronized (observers) {
			observers.remove(o);
		}
	}
	
	
	protected void notifyFinalAnimationEnd()
	{
		
		this.stopBlurb();
		this.mainAnimationList.reset();
		
		synchronized (observers) {
			// Iterating over a copy lets an observer unregister from inside its callback without a
			// ConcurrentModificationException; the lock is reentrant on the same thread.
			for( StickmanStateObserver observer : new ArrayList<StickmanStateObserver>(observers) )
				observer.onFinalAnimatonEnd();
		}
		
	}	
	
	
	
	protected abstract ExecuteStateOption executeState(Calendar calendar, StickmanState lastState);
	
	/**
	 * Fractions of the world region's size, measured from its origin rather than its left and top:
	 * for a 1000x500 region, (0.1, 0.2, 0.5, 0.4) gives left 100, top 100, right 600, bottom 300.
	 */
	protected final Rect getReduceRect(float x_percent, float y_percent, float w_percent, float h_percent, Rect worldRegion){
		int left = (int)( worldRegion.width() * x_percent);
		int top = (int)( worldRegion.height() * y_percent);
		int right = left +  (int)( worldRegion.width() * w_percent);
		int bottom = top +  (int)( worldRegion.height() * h_percent);
		return new Rect(left, top, right, bottom );
	}

	public List<AnimationData> getAnimations() {
		return this.mainAnimationList.getAnimationDatas();
	}
	
	private String[] readBlurbs(int resourceid) throws IOException {
		StringBuffer buf = new StringBuffer();
		InputStream is = ContextProvider.getContext().getResources().openRawResource(resourceid);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		String str;
		while ((str = reader.readLine()) != null) {
			buf.append(str + "\n");
		}
		
		is.close();
		// Splitting drops trailing empty strings, but blank lines in the middle become empty
		// entries, which the blurb loop skips.
		return buf.toString().split("\n");
		
	}
	
	protected void setBlurbsIDs(int... ids){
		
		blurbs = new ArrayList<String []>(ids.length);
		
		for(int id : ids){
			try {
				// A resource that fails to read is left out, so the indexes of later sets shift
				// down by one.
				blurbs.add(readBlurbs(id));
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}
	
	public void setBlurbs( int index ){
		if( index < this.blurbs.size() ) {
			this.blurbIndex = index;
		}
		
		// A Thread cannot be restarted, so a fresh one is built when the previous one has ended.
		if( !this.blurbThread.isAlive() )
		{
			this.initBlurbThread();
			this.blurbIsRunning = true;
			this.blurbThread.start();
		}
		// A thread that was told to stop but is still sleeping keeps going instead.
		else this.blurbIsRunning = true;
		
	}
	
	private void setBlurbToShow(String message) {
		this.body.setMessage(message);
	}
		
	protected void stopBlurb() {
		// Only clears the flag; the thread finishes its current sleeps before the loop sees it.
		blurbIsRunning = false;
	}
	
	protected final void killBlurbProcess() {
		blurbThread.interrupt();
	}

	protected void hideBlurb() {
		this.body.setShowMessage(false);
		this.auxFlag = 0;
	}
	
	protected void setBlurbDelay( long delay ){
		BLURB_DELAY = delay;
	}
	
	protected void setDelayForNextBlurb( long delay ){
		this.DELAY_FOR_NEXT_BLURB = delay;
	}
	
	public final ExecuteStateOption haveToExecute(Calendar time, StickmanState lastState){
		
		
		if(date == null) date = time;
		
		// Only the day of the month is compared, so March 5 after February 5 is treated as the
		// same day and the count is not reset.
		if( date.get(Calendar.DAY_OF_MONTH) != time.get(Calendar.DAY_OF_MONTH) )
		{
			date = time;
			currentExecutionPerDay = 0;
		}
		Log.println(Log.VERBOSE,"",bodyID + " currentExecutionPerDay: " +  currentExecutionPerDay );
		
		// currentExecutionPerDay counts startState calls, so with executionPerDay 1 only a count
		// of 0 passes.
		if( currentExecutionPerDay < executionPerDay )
		{
		
			// With a limit of 2, a count of 1 still reaches executeState while a count of 2
			// returns NOT.
			return executeState(time, lastState);
			
		}else{
			return ExecuteStateOption.NOT;
		}
	}
	
	public void setMaxNumExecutionPerDay( int times )
	{
		this.executionPerDay = times;
	}
	
	public long getRemainingTime()
	{
		return this.mainAnimationList.getRemainingTime();
	}
	
	public void discountTime(long timeMillis){
		mainAnimationList.discountRemainingTime(timeMillis);
		
		// The wrapper is given the composite again and reloaded so the shortened timing takes
		// effect.
		this.animation.setAnimation(this.mainAnimationList);
		this.animation.loadAnimation();
	}

	protected void setReseteable(boolean b) {
		this.reseteable = b;
	}
	
	public void resetNumExecution(){
		 // The count is cleared only for states that enabled this through setReseteable; by
		 // default the call does nothing.
		 if(reseteable) currentExecutionPerDay = 0 ;
	}
	
	
}

/*
 * Lazily builds and caches one StickmanState per States constant behind a process-wide singleton.
 * getState creates a state the first time its constant is requested, tags it with the constant's
 * name and stores it in the map, so later calls return that same object. getAllBodyStates and
 * cacheAllStateAnimations both walk every constant through getState, so either call instantiates
 * every state. Only the Context given to the first getInstance call is kept; later Context
 * arguments are ignored.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.util.Log;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.Utilities.DiskCache.CacheFacade;

import java.util.HashMap;
import java.util.LinkedList;

public class StateFactory {
	
	/**
	 * Declaration order is the order in which getAllBodyStates and cacheAllStateAnimations visit
	 * states, and each constant needs its own case in createState.
	 */
	public enum States {
		KARATE, CATCH_FLY,
		SIT_ON_COUCH,SLEEP_BED, MEDITATE, EXERCISE
		
		, SURFACE_INTERNET, QUITE, YOGA 
		, PLAY_VIDEO_GAME, PING_PONG, MOONWALKING,PLAY_DARTS
		, BREAKFAST, WATCH_SPORT, WATCH_DRAMA, WATCH_COMEDY
		, CARTWHEELS
		, READ_BOOK, WORM
		, IRONS_SHIRTS, JUGGLING, RUBIKS_CUBE, WATCH_SOMETHING_INTERESTING
		, WATCH_HORROR, LEAVING_HOUSE, TELEPORT, LUNCH_DINNER
		, GREET
	};
	
	/**
	 * Filled only by createState, and each key is written once, so each constant maps to a single
	 * shared state object.
	 */
	private HashMap<States, StickmanState> estados = new HashMap<States,StickmanState>();
	private static StateFactory instance;
	private Context context;
	private StateFactory(Context context){
		this.context = context;
	}
	
	/**
	 * Only the first call builds the instance, so its Context is the one passed to every state
	 * that takes a Context.
	 */
	public static StateFactory getInstance(Context context){
		if(instance == null){
			instance = new StateFactory(context);
		}
		return instance;
	}
	
	/**
	 * The first request for a constant builds and stores its state, and the lookup after that
	 * returns the stored object.
	 */
	public StickmanState getState(States state){
		 if( estados.get(state) == null )
		 {				
			createState(state);
		 }
		return estados.get(state);			
	}
	
	/**
	 * Only the first nine cases pass the stored Context; the remaining states are built with
	 * no-argument constructors.
	 */
	private void createState(States state) {
		StickmanState newState = null;
		switch(state)
		{
			case KARATE:
				newState =  new Karate(this.context);
				break;
			case CATCH_FLY:
				newState = new CatchFly(context);
				break;
			case SIT_ON_COUCH:
				newState = new SleepingInCouch(context);
				break;
			case SLEEP_BED:
				newState = new SleepingInBed(context);
				break;
			case MEDITATE:
				newState = new Meditate(context);
				break;
			case EXERCISE:
				newState = new ExersiceState(context);
				break;
			case SURFACE_INTERNET:
				newState = new SurfTheInternet(context);
				break;
			case QUITE:
				newState = new Quite(context);
				break;
			case YOGA:
				newState = new Yoga(context);
				break;
			case PLAY_VIDEO_GAME:
				newState = new PlayVideoGame();
				break;
			case PING_PONG:
				newState = new PingPong();
				break;
			case MOONWALKING:
				newState = new Moonwalking();
				break;
			case PLAY_DARTS:
				newState = new PlayDarts();
				break;
			case BREAKFAST:
				newState = new Breakfast();
				break;
			case WATCH_SPORT:
				newState = new WatchSport();
				break;
			case WATCH_DRAMA:
				newState = new WatchDrama();
				break;
			case WATCH_COMEDY:
				newState = new WatchComedy();
				break;
			case CARTWHEELS:
				newState = new Cartwheels();
				break;
			case READ_BOOK:
				newState = new ReadingBook();
				break;
			case WORM:
				newState = new Worm();
				break;
			case IRONS_SHIRTS:
				newState = new IronsShirts();
				break;
			case JUGGLING:
				newState = new Juggling();
				break;
			case RUBIKS_CUBE:
				newState = new RubiksCube();
				break;
			case WATCH_SOMETHING_INTERESTING:
				newState = new WatchSomeInteresting();
				break;
			case WATCH_HORROR:
				newState = new WatchHorror();
				break;
			case LEAVING_HOUSE:
				newState = new LeavingHouse();
				break;
			case TELEPORT:
				newState = new Teleport();
				break;
			case LUNCH_DINNER:
				newState = new LunchDinner();
				break;
			case GREET:
				newState = new Greet();
				break;
			default: 
				break;
			
		}
		
		// The name comes from the enum constant (KARATE gives "KARATE") and is assigned after the
		// constructor returns, so it is not yet set while a subclass constructor runs.
		newState.stateName = state.name();
		estados.put(state, newState);
	}

	/**
	 * Gathers the bodies of all states into one list, calling getState for each constant and so
	 * creating any state not yet built.
	 */
	public LinkedList<Body> getAllBodyStates() {
		
		LinkedList<Body> salida = new LinkedList<Body>();
		StickmanState curState;
		
		for(States state : States.values() ){
			
			Log.println(Log.VERBOSE, "", "obteniendo body de " + state);
			
			curState = getState(state);
			if(curState.getBodies() != null){
				for( Body ss : curState.getBodies() ){
					// getBodies always adds the main body even when initBody never created it, so
					// null entries are filtered out here.
					if( ss != null)
						salida.add( ss );
				}
			}

		}
		
		return salida;
	}

	/**
	 * Creates every state if needed and hands each one's animation data and sprite reader to the
	 * disk cache facade, one state at a time in enum order.
	 */
	public void cacheAllStateAnimations() {
		
		Log.println(Log.VERBOSE,"","cacheando animations...");
		CacheFacade fa = CacheFacade.getInstance();
		
		for(States state : States.values() ){
			
			StickmanState ss = getState(state);
			
			Log.println(Log.VERBOSE,"","creando cache " + state.toString());
			fa.addSpriteToCache(ss.getAnimations(), ss.getReader());
			
		}
		
	}
	
}

/*
 * Declares the operations a physics world manager offers: a tick that takes a Canvas, lookup of a
 * Body by String name, moving, hiding, showing, adding, creating and stopping bodies, layer
 * sorting, and setters for a Stickman and a ContactListener. Callers name bodies with plain
 * Strings, and the constants here supply those names.
 */
package com.renronia.stickman.WorldManager;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.renronia.stickman.Animations.Stickman;
import com.renronia.stickman.MyPhysicsEngine.Body;

public interface IWorldManagerPhysics 
{
	/**
	 * String names for world objects; getBody, moveBodyToOtherBody, moveBodyToPosition and
	 * StopBody all identify bodies by a String like these.
	 */
	public static final String TABLE = "table";
	public static final String WINDOW = "window";
	public static final String PICTURE = "picture";
	public static final String TV = "tv";
	public static final String MIDDLE_ROOF = "roof";
	public static final String REFRIGERATOR = "refrigerator";
	public static final String DESKTOP = "desktop";
	public static final String LEFT_WALL = "left_wall";
	public static final String UP_ROOF = "up_roof";
	public static final String CANDELABRUM = "candelabrum";
	public static final String ROPE = "rope";
	public static final String UP_ROPE = "up_rope";
	public static final String DOWN_ROPE = "down_rope";
	public static final String NOTES = "notes";
	public static final String DOOR = "door";
	public static final String CANDLE = "candle";
	public static final String UP_LAMP = "up_lamp";
	public static final String DOWN_LAMP = "down_lamp";
	public static final String BRIGHTNESS_TV = "brightness_tv";
	public static final String JUMP_BODY = "jump_body";
	
	/**
	 * Four display choices: animation, image, both or nothing; no method in this interface takes
	 * or returns one.
	 */
	public enum Show
	{
		SHOW_ANIMATION,
		SHOW_IMAGE,
		SHOW_ANIMATION_AND_IMAGE,
		SHOW_NOTHING,
	}

	void tickWorld(Canvas canvas);
	
	Body getBody(String name);
	
	void moveBodyToOtherBody(final String movedBodyName,final String otherName);
	
	void moveBodyToPosition(String movingBody, Point location);
	
	void hideAllbodies();
	
	void showAllBodies();

	void setStickman(Stickman stickman);
	
	void setContactListener(ContactListener contactListener);

	void addBody(Body body);

	Body getActiveBody();
	
	void sortBodyByLayer();

	void StopBody(String bodyName);

	/**
	 * createBody builds a body from an id and a Rect region, while addBody takes a ready Body.
	 */
	void createBody(String id, Rect region);

}

/*
 * Lays out a fixed scene of bodies sized as fractions of the given screen rectangle, then moves
 * bodies toward other bodies frame by frame. moveBodyToOtherBody queues a direct
 * TranslationToBody, or a CompositeTranslation routed through the rope and jump helper bodies when
 * the centre heights differ by more than THRESHOLD. tickWorld advances every applied translation
 * by VELOCITY pixels and then draws all bodies in list order. A contact with the target notifies
 * the contact listener and may start a jump or climb animation that pauses the stickman's
 * translation until it ends. setStickman must be called before any move, and the contact
 * animations look up a body with id "stickman".
 */
package com.renronia.stickman.MyPhysicsEngine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.renronia.stickman.Animations.Stickman;
import com.renronia.stickman.MyPhysicsEngine.Translation.Direction;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContactListener;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.bugsense.trace.BugSenseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class World implements IWorldManagerPhysics
{

	private Stickman						stickman;
	private LinkedList<Body>				bodies;
	private LinkedList<Translation>			translations;
	/**
	 * Largest gap in pixels between the two centre Y values that still allows a direct move; a
	 * larger gap routes the path over the ropes.
	 */
	private static final int				THRESHOLD			= 20;
	private ContactListener					contactListener;
	/**
	 * While true, moveBodyToOtherBody only stores its arguments in pendingBodyToMove and
	 * pendingTargetBody; the jump listener replays them when the animation finishes.
	 */
	private boolean							stickIsJumping		= false;
	private boolean							moveToBodyWasCalled	= false;
	private Context							context;
	private Rect							region;
	/**
	 * Finished translations are collected here during applyTranslation and removed after the loop,
	 * because removing inside the for-each would throw ConcurrentModificationException.
	 */
	LinkedList<Translation>					removeTranslation;
	/**
	 * Pixels moved per tick, in one axis only.
	 */
	private static final int				VELOCITY			= 2;
	private String							pendingBodyToMove;
	private String							pendingTargetBody;
	/**
	 * Together with dir, limits sendMessageError to one report per blocked direction until the
	 * direction changes.
	 */
	private boolean							checkPosition		= true;
	private Translation.Direction	dir;

	/**
	 * Every offset is a fraction of r's size: on a 1000x600 region the roof spans x 180 to r.right
	 * and y 282 to 300.
	 */
	public World(Rect r, Context context)
	{
		this.region = r;
		this.context = context;
		bodies = new LinkedList<Body>();
		translations = new LinkedList<Translation>();
		removeTranslation = new LinkedList<Translation>();

		// roof
		int left = (int) (r.width() * 0.18);
		int up = (int) (r.height() * 0.47);
		int right = r.right;
		int bottom = (int) (up + r.height() * 0.03);
		// No caller passes -1 here, so newBody never falls back to the bitmap size.
		newBody(R.drawable.middle_roof, left, up, right, bottom, "roof", Show.SHOW_IMAGE);

		// lamp
		left = (int) (r.width() * 0.5);
		up = (int) (r.height() * 0.03);
		right = (int) (left + r.width() * 0.07);
		bottom = (int) (up + r.height() * 0.05);
		newBody(R.drawable.lamp, left, up, right, bottom, "up_lamp", Show.SHOW_IMAGE);

		// lamp
		left = (int) (r.width() * 0.5);
		up = (int) (r.height() * 0.49);
		right = (int) (left + r.width() * 0.07);
		bottom = (int) (up + r.height() * 0.05);
		newBody(R.drawable.lamp, left, up, right, bottom, "down_lamp", Show.SHOW_IMAGE);

		// door
		left = (int) (r.width() * 0.13);
		up = (int) (r.height() * 0.56);
		right = (int) (left + r.width() * 0.13);
		bottom = (int) (up + r.height() * 0.4);
		newBody(R.drawable.door, left, up, right, bottom, "door", Show.SHOW_IMAGE);

		// Window
		left = (int) (r.width() * 0.74);
		up = (int) (r.height() * 0.05);
		right = (int) (left + r.width() * 0.11);
		bottom = (int) (up + r.height() * 0.26);
		newBody(R.drawable.window, left, up, right, bottom, "window", Show.SHOW_IMAGE);

		Body b = getBody("window");
		b.ignoreDarkEffect(true);

		// hat stand
		left = (int) (r.width() * 0.28);
		up = (int) (r.height() * 0.66);
		right = (int) (left + r.width() * 0.07);
		bottom = (int) (up + r.height() * 0.33);
		newBody(R.drawable.hat_stand, left, up, right, bottom, "candelabrum", Show.SHOW_IMAGE);
		// The layer only matters once sortBodyByLayer reorders the list, since drawing follows
		// list order.
		getBody("candelabrum").setLayer(-2);
		// refrigerator
		left = (int) (r.width() * 0.37);
		up = (int) (r.height() * 0.6);
		right = (int) (left + r.width() * 0.14);
		bottom = (int) (up + r.height() * 0.4);
		newBody(R.drawable.refrigerator, left, up, right, bottom, "refrigerator", Show.SHOW_IMAGE);
		getBody("refrigerator").setLayer(-2);
		// picture
		left = (int) (r.width() * 0.7);
		up = (int) (r.height() * 0.52);
		right = (int) (left + r.width() * 0.12);
		bottom = (int) (up + r.height() * 0.22);
		newBody(R.drawable.picture, left, up, right, bottom, "picture", Show.SHOW_IMAGE);
		// table
		left = (int) (r.width() * 0.72);
		up = (int) (r.height() * 0.87);
		right = (int) (left + r.width() * 0.26);
		bottom = (int) (up + r.height() * 0.12);
		newBody(R.drawable.table, left, up, right, bottom, "table", Show.SHOW_IMAGE);
		// tv
		left = (int) (r.width() * 0.96);
		up = (int) (r.height() * 0.54);
		right = (int) (left + r.width() * 0.03);
		bottom = (int) (up + r.height() * 0.31);
		newBody(R.drawable.tv, left, up, right, bottom, "tv", Show.SHOW_IMAGE);
		// rope

		left = (int) (r.width() * 0.06);
		up = (int) (r.height() * 0.007);
		right = (int) (left + r.width() * 0.03);
		bottom = (int) (up + r.height() * 0.93);
		newBody(R.drawable.rope, left, up, right, bottom, "rope", Show.SHOW_IMAGE);

		// down rope
		left = (int) (r.width() * 0.02);
		// The down rope reaches 3% below r.bottom and is 10% of the height tall; with r.bottom 600
		// and height 600, bottom is 618 and up is 558.
		right = (int) (left + r.width() * 0.08);
		bottom = (int) (r.bottom * 1.03);
		up = (int) (bottom - r.height() * 0.1);
		Rect downRopeRect = new Rect(left, up, right, bottom);

		// createBody gives these helper bodies no bitmap; they act as waypoints and contact zones.
		createBody("down_rope", downRopeRect);
		// set the intersect threshold
		getBody("down_rope").setIntersectPercent(0.29f);

		// up rope
		up = (int) (r.height() * 0.47 - r.height() * 0.34);
		bottom = (int) (up + r.height() * 0.34);
		Rect upRopeRect = new Rect(left, up, right, bottom);

		createBody("up_rope", upRopeRect);
		// set the intersect threshold
		getBody("up_rope").setIntersectPercent(0.1f);

		// inters. roop and roof begin the jump animation
		left = upRopeRect.left;
		up = upRopeRect.top;
		right = (int) (upRopeRect.left + r.width() * 0.25);
		bottom = upRopeRect.bottom;
		Rect jumpBodyRect = new Rect(left, up, right, bottom);
		createBody("jump_body", jumpBodyRect);
		Body jumpBody = getBody("jump_body");
		jumpBody.setToShow(Show.SHOW_NOTHING);
		// candle
		left = (int) (r.width() * 0.83);
		up = (int) (r.height() * 0.78);
		right = (int) (left + r.width() * 0.03);
		bottom = (int) (up + r.height() * 0.1);
		newBody(R.drawable.candle, left, up, right, bottom, "candle", Show.SHOW_IMAGE);
		// notes

		left = (int) (r.width() * 0.46);
		up = (int) (r.height() * 0.10);
		right = (int) (left + r.width() * 0.06);
		bottom = (int) (up + r.height() * 0.13);
		newBody(R.drawable.notes, left, up, right, bottom, "notes", Show.SHOW_IMAGE);

		// light brightness
		left = (int) (0.92f * r.width());
		up = (int) (r.height() * 0.51f);
		right = (int) (r.width() * 0.96);
		bottom = (int) (up + r.height() * 0.35f);

		newBody(R.drawable.brightness_tv, left, up, right, bottom, "brightness_tv", Show.SHOW_NOTHING);

	}

	/**
	 * A right or bottom of -1 means "use the bitmap's width or height". If the id already exists,
	 * createBody adds nothing and the existing body gets this bitmap and show mode.
	 */
	private Body newBody(int bitmapId, int left, int up, int right, int bottom, String id, Show show)
	{
		Bitmap bitmap = SpriteReader.decodeRawResource(context, bitmapId);
		if (right == -1)
		{
			right = left + bitmap.getWidth();
		}

		if (bottom == -1)
		{
			bottom = up + bitmap.getHeight();
		}

		Rect rect = new Rect(left, up, right, bottom);

		createBody(id, rect);
		Body body = getBody(id);

		body.setImage(bitmap);

		body.setToShow(show);
		return body;

	}

	/**
	 * Unlike createBody, no duplicate-id check is made here.
	 */
	@Override
	public void addBody(Body b)
	{
		bodies.add(b);
	}

	public boolean existBodyID(String bodyId)
	{
		Body b = getBody(bodyId);
		return b != null;
	}

	@Override
	public void tickWorld(Canvas c)
	{

		// Translations run before drawing, so each frame shows the updated positions.
		applyTranslation();
		for (Body b : bodies)
		{

			b.drawBody(c);
		}
	}

	private void applyTranslation()
	{

		for (Translation t : translations)
		{
			if (t.isApply())
			{
				Body b = t.getBodyToMove();
				Rect r = b.getRegion();
				switch (t.getDir())
				{
				case LEFT:
						// Horizontal moves stop short of the region's edge and report instead;
						// vertical moves have no such bound.
						if (r.left - VELOCITY > region.left) {
							r.offset(-VELOCITY, 0);
						} else {
							sendMessageError(b, t.getDir());
						}
					break;
				case RIGHT:
						if (r.right + VELOCITY < region.right) {
					r.offset(VELOCITY, 0);
						} else {
							sendMessageError(b, t.getDir());
						}
					break;
				case UP:
					r.offset(0, -VELOCITY);
					break;
				case DOWN:
					r.offset(0, VELOCITY);
					break;
				}
				b.setRegion(r);
				// temp is a copy because intersect below overwrites it with the overlap rectangle.
				Rect temp = new Rect(b.getRegion());
				Rect target = t.getTargetBody().getRegion();
				Rect smallest = calculateArea(temp) < calculateArea(target) ? new Rect(temp) : new Rect(target);

				if (temp.intersect(t.getTargetBody().getRegion()))
				{

					// if the intersection area is equal to the surface area of
					// the smallest body then there is a contact between the
					// two
					// bodies
					float error = (calculateArea(temp) - calculateArea(smallest) + 0.0f) / calculateArea(smallest);

					if (-t.getTargetBody().getIntersectPercent() < error && error < t.getTargetBody().getIntersectPercent())
					{
						// bodies are in contact
						if (contactListener != null)
						{
							contactListener.onContact(b.getId(), t.getTargetBody().getId());
							// Reaching the up rope while moving up, or reaching the jump zone,
							// plays the jump. Reaching the down rope while not moving down starts
							// the climb.
							if (("up_rope".equals(t.getTargetBody().getId()) && t.getDir().equals(Translation.Direction.UP)) || "jump_body".equals(t.getTargetBody().getId()))
							{
								showJumpAnimation(t);

							}
							else if ("down_rope".equals(t.getTargetBody().getId())
									&& !Direction.DOWN.equals(t.getDir()))
							{
								climb();
							}
						}

						// stop the translation
						if (t instanceof TranslationToBody)
						{

							// Removal happens whether or not a contact listener is set.
							removeTranslation.add(t);

						}
						// to the last point
						else if (t instanceof CompositeTranslation)
						{
							CompositeTranslation c = (CompositeTranslation) t;

							if (c.isLastTargetBody())
							{

								removeTranslation.add(t);
							}
							else
							// translate to the next point
							{
								// Advancing the path changes the target, so the direction must be
								// recomputed from the new target's centre.
								c.moveToNextBody();
								calculateDirection(c);
							}
						}
					}
				}
			}
		}
		if (!removeTranslation.isEmpty())
		{
			translations.removeAll(removeTranslation);
			// Removing the list from itself empties it for the next tick.
			removeTranslation.removeAll(removeTranslation);
		}
	}

	/**
	 * The first blocked move in a new direction logs the stickman and rope rectangles with a stack
	 * trace, then broadcasts the next-animation intent. Repeated blocks in the same direction do
	 * nothing until the direction changes.
	 */
	private void sendMessageError(Body b, Direction d) {
		if (dir == null || !dir.equals(d)) {
		checkPosition = true;
		}
		
		if (checkPosition) {
			// thrown only to attach a stack trace to the log entry
			try {throw new RuntimeException();}
			catch (Exception ex) {
			Map<String, String> extras = new HashMap<String, String>();
				extras.put("rect stickman", b.getRegion().flattenToString());
				extras.put("up rect Rope", getBody("up_rope").getRegion().flattenToString());
				extras.put("down rect Rope", getBody("down_rope").getRegion().flattenToString());
				extras.put("stickman state", stickman.getState().stateName);
				BugSenseHandler.log("stickman_walk_off_the_screen", extras, ex);
			}
			finally {
		checkPosition = false;
				dir = d;
				//send broadcast to the next animation
				Intent intent = new Intent("com.renronia.stickman.intent.next_animation_event");
				ContextProvider.getContext().sendBroadcast(intent);
	}
		}
	}

	/**
	 * The stickman body is hidden while jump_body plays the jump. The stickman's rectangle is
	 * moved to where the jump lands, and its translation stays paused until the animation
	 * finishes.
	 */
	private void showJumpAnimation(Translation t)
	{
		stickIsJumping = true;
		Body stick = getBody("stickman");
		stick.setToShow(Show.SHOW_NOTHING);
		final Rect r = stick.getRegion();
		final Body body = getBody("jump_body");

		body.setToShow(Show.SHOW_ANIMATION);
		Direction newdir = null;

		if (t.getDir().equals(Direction.UP))
		{
			body.setAnimation(stickman.getJumpAnimation());

			// Places the stickman's bottom on the roof's top and shifts it right by 14% of the
			// width, then continues to the right. On 1000 wide that is 140 pixels.
			int offset_y = getBody("roof").getRegion().top - r.bottom;
			r.offset((int) (region.width() * 0.14), offset_y);
			newdir = Direction.RIGHT;
		}
		else if (t.getTargetBody().getId().equals("jump_body"))
		{
			body.setAnimation(stickman.getJumpBeforeClimbAnimation());
			// Starting from the jump zone, the stickman is placed at its top-left corner and then
			// continues down the rope.
			r.offsetTo(t.getTargetBody().getRegion().left, t.getTargetBody().getRegion().top);
			newdir = Direction.DOWN;

		}

		final Direction copy = newdir;
		stick.setRegion(r);

		pauseTranslation(stick.getId());
		AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {

			@Override
			public void onFinishAnimation()
			{
				body.setToShow(Show.SHOW_NOTHING);
				// The stored direction becomes the translation's new direction, and the switch
				// picks the matching walk or climb animation.
				t.setDir(copy);
				switch (t.getDir())
				{
				case UP:
					stick.setAnimation(stickman.getClimbUpAnimation());
					break;
				case DOWN:
					stick.setAnimation(stickman.getClimbDownAnimation());
					break;
				case LEFT:
					stick.setAnimation(stickman.getWalkingToLeft());
					break;
				case RIGHT:
					stick.setAnimation(stickman.getWalkingToRight());
					break;
				case NONE:
					stick.setAnimation(stickman.getClimbDownAnimation());
					break;

				}

				stick.setIgnoreNextDrawCall(true);
				stick.setToShow(Show.SHOW_ANIMATION);
				resumeTranslation(stick.getId());
				// The listener removes itself so it runs for only one animation end.
				body.getAnimation().removeCustomAnimationListener(this);
				stickIsJumping = false;

				// Replays a move that was requested mid-jump, now that stickIsJumping is false.
				if (moveToBodyWasCalled)
				{
					moveToBodyWasCalled = false;
					moveBodyToOtherBody(pendingBodyToMove, pendingTargetBody);
				}

			}
		};
		body.getAnimation().addCustomAnimationListener(listener);
	}

	/**
	 * Pauses the stickman's translation during the start-climb animation, then switches to the
	 * climb-up loop and resumes once it ends.
	 */
	private void climb() {
		final Body stick = getBody("stickman");
		stick.setAnimation(stickman.getStartClimbAnimation());
		pauseTranslation("stickman");
		AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
			
			@Override
			public void onFinishAnimation() {
				stick.setAnimation(stickman.getClimbUpAnimation());
				resumeTranslation("stickman");
				stick.getAnimation().removeCustomAnimationListener(this);

			}
		};

		stick.getAnimation().addCustomAnimationListener(listener);
	}

	@Override
	public void moveBodyToPosition(String id, Point p)
	{
	}

	@Override
	public void moveBodyToOtherBody(String body1Id, String body2Id)
	{
		// Requests made during a jump are deferred; only the latest one is kept.
		if (stickIsJumping)
		{

			moveToBodyWasCalled = true;
			pendingBodyToMove = body1Id;
			pendingTargetBody = body2Id;
		}
		else
		{
			Body b1 = getBody(body1Id);
			Body b2 = getBody(body2Id);
			// Drops the first translation already moving b1, so the new one does not compete with
			// it.
			removeTranslation(b1);

			int y1 = b1.getRegion().centerY();
			int y2 = b2.getRegion().centerY();
			// the body are at different height
			if (Math.abs(y1 - y2) > THRESHOLD)
			{
				CompositeTranslation c = new CompositeTranslation();
				c.setBodyToMove(b1);
				c.setVelocity(VELOCITY);
				// Example: stickman centre y 500 and target y 100 differ by 400, more than 20;
				// since y1 > y2 the path climbs via down_rope then up_rope before heading to the
				// target.
				if (y1 > y2)
				{
					c.addBodyToPath(getBody("down_rope"));
					c.addBodyToPath(getBody("up_rope"));
				}
				else
				{
					c.addBodyToPath(getBody("jump_body"));
					c.addBodyToPath(getBody("up_rope"));
					c.addBodyToPath(getBody("down_rope"));

				}
				c.addBodyToPath(b2);
				calculateDirection(c);
				translations.add(c);
			}
			else
			{
				TranslationToBody t = new TranslationToBody();
				t.setBodyToMove(b1);
				t.setTargetBody(b2);
				t.setVelocity(VELOCITY);
				calculateDirection(t);
				translations.add(t);
			}
		}

	}

	/**
	 * Only the first matching translation is removed; remove(null) leaves the list unchanged when
	 * none matches.
	 */
	private void removeTranslation(Body b)
	{
		Translation translationToRemove = null;
		for (Translation t : translations)
		{
			if (t.getBodyToMove().getId().equals(b.getId()))
			{
				translationToRemove = t;
				break;
			}
		}
		translations.remove(translationToRemove);
	}

	@Override
	public void setContactListener(ContactListener listener)
	{
		contactListener = listener;

	}

	/**
	 * Linear search that returns the first body with the id, or null for a null or unknown id.
	 */
	@Override
	public Body getBody(String id)
	{
		// return the reference
		if (id != null) {
		for (Body b : bodies)
		{
			if (id.equals(b.getId()))
			{
				return b;
			}
		}
		}

		return null;
	}

	private void calculateDirection(Translation t)
	{
		Body b1 = t.getBodyToMove();
		Body b2 = t.getTargetBody();

		int x1 = b1.getRegion().centerX();
		int y1 = b1.getRegion().centerY();
		int x2 = b2.getRegion().centerX();
		int y2 = b2.getRegion().centerY();

		// A translation that has reached its target gets NONE, which applyTranslation's switch
		// does not move.
		if (t.reachTheTarget())
		{
			t.setDir(Direction.NONE);
		}
		else
		{
			boolean intersect = Rect.intersects(b1.getRegion(), b2.getRegion());
			// Moves vertically only when the vertical gap is at least the horizontal gap and the
			// rects do not overlap. With centres (100,500) and (120,100), 20 ≤ 400 gives UP.
			if (Math.abs(x1 - x2) <= Math.abs(y1 - y2) && !intersect)
			{
				if (y1 > y2)
				{
					t.setDir(Direction.UP);
				}
				else
				{
					t.setDir(Direction.DOWN);
				}
			}

			else if (x1 > x2)
			{
				t.setDir(Direction.LEFT);
				// The walking animation comes from the stickman and is set on whichever body is
				// being moved.
				b1.setAnimation(stickman.getWalkingToLeft());

			}
			else
			{
				t.setDir(Direction.RIGHT);
				b1.setAnimation(stickman.getWalkingToRight());
			}
		}

	}

	@Override
	public void createBody(String id, Rect region)
	{
		if (!existBodyID(id))
		{
			Body b = new Body();
			b.setId(id);
			b.setRegion(region);
			bodies.add(b);
		}
	}

	/**
	 * A null rect counts as zero area.
	 */
	private int calculateArea(Rect r)
	{
		return r != null ? r.width() * r.height() : 0;
	}

	@Override
	public void StopBody(String bodyID)
	{
		Body b = getBody(bodyID);
		if (b != null)
		{
			removeTranslation(b);

		}

	}

	/**
	 * A translation with apply false stays in the list but is skipped by applyTranslation until
	 * resumeTranslation sets it back.
	 */
	public void pauseTranslation(String bodyId)
	{
		Body b = getBody(bodyId);
		if (b != null)
		{
			for (Translation t : translations)
			{
				if (t.getBodyToMove().getId().equals(b.getId()))
				{
					t.setApply(false);
				}
			}
		}
	}

	public void resumeTranslation(String bodyId)
	{
		Body b = getBody(bodyId);
		if (b != null)
		{
			for (Translation t : translations)
			{
				if (t.getBodyToMove().getId().equals(b.getId()))
				{
					t.setApply(true);
				}
			}
		}
	}

	@Override
	public void hideAllbodies()
	{
		for (Body b : bodies)
		{
			b.setToShow(Show.SHOW_NOTHING);
		}

	}

	@Override
	public void sortBodyByLayer()
	{
		Collections.sort(bodies);

	}

	@Override
	public void setStickman(Stickman stickman)
	{
		this.stickman = stickman;

	}

	@Override
	public void showAllBodies()
	{
		for (Body b : bodies)
		{
			b.setToShow(Show.SHOW_IMAGE);
		}
	}

	/**
	 * Returns the first body in list order that shows an animation, or null when none does.
	 */
	@Override
	public Body getActiveBody()
	{
		for (Body b : bodies)
		{
			if (b.getToShow().equals(Show.SHOW_ANIMATION) || b.getToShow().equals(Show.SHOW_ANIMATION_AND_IMAGE))
			{
				return b;
			}
		}
		return null;
	}

}

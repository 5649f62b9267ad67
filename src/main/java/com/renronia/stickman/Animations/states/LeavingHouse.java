/*
 * Animates the stickman leaving through a door, staying away, and coming back, with a separate
 * door body that is animated alongside him. The main composite plays six sprite parts in order.
 * Their listeners call openDoor and closeDoor, which load the shared door CompleteAnimation with
 * either the opening or the closing clip and attach it to the door body. The door listeners then
 * swap that body between showing its static open-door image and showing nothing. Broadcast intents
 * show the sticky note while the stickman is away and hide it when he comes back, and again when
 * the final animation ends.
 */
package com.renronia.stickman.Animations.states;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompleteAnimation;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class LeavingHouse extends StickmanState {
	
	/**
	 * Id given to the extra door body created in the constructor.
	 */
	public static final String DOOR_ANIMATED_ID = "DOOR_ANIMATED";
	
	/**
	 * Door clips are created once and reused: openDoor and closeDoor reset them before each use,
	 * so every play starts from the beginning.
	 */
	private ConcreteAnimation openingAnimation;
	private ConcreteAnimation closingAnimation;
	/**
	 * A single door player whose clip is swapped between openingAnimation and closingAnimation, so
	 * only one of the two clips is attached to the door body at a time.
	 */
	private CompleteAnimation doorAnimation;

	public LeavingHouse() {
		// AUDIO
		setBlurbsIDs(R.raw.leaving_the_house__seconds);
		setBlurbDelay(1000);
		
		// DEFINING OBJECT
		bodyID = "leaving_house";
		initBody();
		body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
		
		// ANIMATION
		initAnimation();
		setMaxNumExecutionPerDay(30);
		setReseteable(true);
		
		// ANIMATION - DOOR
		openingAnimation = new ConcreteAnimation(new AnimationData(R.drawable.opening_door, 3));
		closingAnimation = new ConcreteAnimation(new AnimationData(R.drawable.closing_door, 5));
		// Attached to the closing clip only: once the door has shut, the door body draws nothing.
		AnimationDrawable.CustomAnimationListener cal = new AnimationDrawable.CustomAnimationListener(){
			@Override
			public void onFinishAnimation() {				
				extraBodies.get(0).setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
			}			
		};
		// When the opening animation finishes, the door body is switched to its static opened-door
		// image.
		openingAnimation.addAnimationListener(new AnimationDrawable.CustomAnimationListener(){
			@Override
			public void onFinishAnimation() {
				extraBodies.get(0).setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
			}
		});
		closingAnimation.addAnimationListener(cal);
		
		// The door player uses the same default sprite reader settings (true, true) as getReader.
		doorAnimation = new CompleteAnimation(SpriteReader.getDefaultSpriteReader(true, true));
		
		// ANIMATION - DOOR - BODY
		Body dooranim = new Body();
		dooranim.setId(DOOR_ANIMATED_ID);
		// The door is placed in this state's own animation region, so the door clip lines up with
		// the stickman sprites.
		dooranim.setRegionForAnimation(getRegionForAnimation(WorldManager.region, null));
		
		Bitmap b = BitmapFactory.decodeResource(ContextProvider.getContext().getResources(), R.drawable.opened_door);
		dooranim.setImage(SpriteReader.createScaledBitmap(b, WorldManager.scale));
		// Recycles only the decoded source bitmap b. The scaled result was already stored on the
		// door body by the previous line.
		b.recycle();
		dooranim.setRegionForImage(dooranim.getRegionForAnimation());
		// Moves the static open-door image down by 2.5% of the world height, for example 12 px for
		// a 500 px tall world, relative to the animation region.
		dooranim.getRegionForImage().offset(0, (int) (.025 * WorldManager.region.height()));
		
		// Layer -1 is set explicitly, unlike the main body.
		dooranim.setLayer(-1);
		
		dooranim.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
		
		extraBodies.add(dooranim);
	}

	private void initAnimation() {
		CompositeAnimation composite = new CompositeAnimation();
		
		composite.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_1, 78)));
		
		ConcreteAnimation temp = new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_2, 56));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.4f, 0.2f));
		// This part opens the door and selects blurb 0 as it starts. When it finishes, the blurb
		// is hidden and its process stopped, and the show-note broadcast is sent as the stickman
		// goes out.
		temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {			
			@Override
			public void onStartAnimation() {
				openDoor();
				setBlurbs(0);
			}
			
			@Override
			public void onFinishAnimation() {
				hideBlurb();
				killBlurbProcess();
				

				Log.println(Log.VERBOSE, "", "enviando intent SHOW NOTE");
				ContextProvider.getContext().sendBroadcast(new Intent(
						"com.renronia.stickman.intent.sticky_note.show"));
			}
		});
		composite.addAnimation(temp);
		
		// The short third part closes the door behind him.
		temp = new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_3, 3));
		temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {			
			@Override
			public void onStartAnimation() {
				closeDoor();
			}
		});
		composite.addAnimation(temp);
		
		temp = new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_4, 5, 2, 1));
		// The fourth part repeats 200 times and makes up the time he is away. No door change or
		// broadcast happens during it.
		temp.setCicles(200);
		composite.addAnimation(temp);
		
		temp = new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_5, 51));
		// On return the door opens again, and the hide-note broadcast removes the note that was
		// shown when he left.
		temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
			
			@Override
			public void onStartAnimation() {
				openDoor();

				Log.println(Log.VERBOSE, "", "enviando intent HIDE NOTE");
				ContextProvider.getContext().sendBroadcast(new Intent(
						"com.renronia.stickman.intent.sticky_note.hide"));

			}
		});
		composite.addAnimation(temp);
		
		temp = new ConcreteAnimation(new AnimationData(R.drawable.leaving_house_6, 27));
		temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
			@Override
			public void onStartAnimation() {
				closeDoor();
			}
		});
		composite.addAnimation(temp);
		
		addMainAnimation(composite);
	}
	
	@Override
	public Rect getRegionForBody(Rect world) {
		// The body sits on the world's bottom edge. For a 1000x500 world at the origin: left 320,
		// top 335 (500 minus 165), right 440, bottom 500.
		int left = (int) (0.32f * world.width());
		int top = (int) (world.bottom - world.height() * 0.33f);
		int right = (int) (left + world.width() * 0.12f);
		int bottom = world.bottom;
		
		return new Rect(left, top, right, bottom);
	}

	@Override
	public Rect getRegionForAnimation(Rect world, AnimationType at) {
		return getReduceRect(0.10f, 0.49f, 0.31f, 0.5f, world);
	}

	@Override
	protected SpriteReader getReader() {
		return SpriteReader.getDefaultSpriteReader(true, true);
	}

	@Override
	protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
		return ExecuteStateOption.MAYBE;
	}

	/**
	 * Resets before attaching, so a clip that has already played restarts. SHOW_ANIMATION
	 * overrides whatever the door body was showing (image or nothing) until the clip's finish
	 * listener changes it again.
	 */
	private void openDoor() {
			openingAnimation.reset();
			doorAnimation.setAnimation(openingAnimation);
			Body b = extraBodies.get(0);
			b.setAnimation(doorAnimation);
			b.setToShow(IWorldManagerPhysics.Show.SHOW_ANIMATION);
	}

	/**
	 * Mirrors openDoor with the closing clip. The closing listener then sets the door to
	 * SHOW_NOTHING when the clip ends.
	 */
	private void closeDoor() {
			closingAnimation.reset();
			doorAnimation.setAnimation(closingAnimation);
			Body b = extraBodies.get(0);
			b.setAnimation(doorAnimation);
			b.setToShow(IWorldManagerPhysics.Show.SHOW_ANIMATION);
	}
	
	@Override
	public void notifyFinalAnimationEnd() {
		super.notifyFinalAnimationEnd();
		// Sends the hide-note broadcast after the superclass handling, in addition to the one sent
		// at the start of leaving_house_5.
		ContextProvider.getContext().sendBroadcast(new Intent("com.renronia.stickman.intent.sticky_note.hide"));
	}
}

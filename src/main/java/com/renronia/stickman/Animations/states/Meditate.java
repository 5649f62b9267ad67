/*
 * Runs a meditation routine: several failed attempts, then a long session, then a final fall. The
 * first main animation is a composite that repeats try, try, fall five times. Four more parts
 * follow, in which he tries again, levitates for 200 cycles, and falls. Listeners choose blurb 1
 * during the first pass of the attempts and blurb 0 when the levitation begins, and hide the blurb
 * at the final fall. Like Karate, the state has no time restriction and can be reset.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class Meditate extends StickmanState {

	Meditate(Context context) {
		setBlurbsIDs(R.raw.meditating___at_the_beginning_where_fig_is_on_the_ground_and_levitates__seconds, R.raw.meditating___at_the_end_where_fig_falls_and_gets_angry__seconds);

		bodyID = "meditate";
		// initBody comes before initAnimation because the position fixers built there take body.
		initBody();
		body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
		initAnimation();
		setMaxNumExecutionPerDay(40);
		setReseteable(true);
	}
	
	private void initAnimation() {
		// ===========================================================================================================
		CompositeAnimation tryingMeditate = new CompositeAnimation();
		// The try/try/fall trio is repeated 5 times.
		tryingMeditate.setCicles(5);
		
		ConcreteAnimation trying_meditate_1 = new ConcreteAnimation(new AnimationData(R.drawable.trying_meditate_1_sprite, 70));		
		trying_meditate_1.setBlurbPositionFixer((AnimationDrawable.BlurbPositionFixer.builder(body, 0.0f, 0.4f, 0.17f, 48.0f, 0.4f, 0.39f)));				
		trying_meditate_1.addAnimationListener(new AnimationDrawable.CustomAnimationListener(){

			@Override
			public void onStartAnimation() {
				// Restricts the call to the pass where the composite's getCurrentCicles() returns
				// 0, so it does not run on every one of the five passes. Index 1 is the second ID
				// passed to setBlurbsIDs.
				if(tryingMeditate.getCurrentCicles() == 0)
					setBlurbs(1);
			}				
		});

		tryingMeditate.addAnimation(trying_meditate_1);
		
		ConcreteAnimation trying_meditate_2 = new ConcreteAnimation(new AnimationData(R.drawable.trying_meditate_2_sprite, 18));
		trying_meditate_2.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 14.0f, 0.4f, 0));
		tryingMeditate.addAnimation(trying_meditate_2);
		
		ConcreteAnimation falling = new ConcreteAnimation(new AnimationData(R.drawable.falling_meditate_1_sprite, 66));
		falling.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 9.0f, 0.4f, 0.17f));
		tryingMeditate.addAnimation(falling);
		
		addMainAnimation(tryingMeditate);

		// ===========================================================================================================

		addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.trying_meditate_1_sprite, 70)));
		// ===========================================================================================================
		
		ConcreteAnimation trying_meditate_21 = new ConcreteAnimation(new AnimationData(R.drawable.trying_meditate_2_sprite, 18));
		// Blurb 0 is selected only after this attempt finishes, just before the long meditating
		// part.
		trying_meditate_21.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {			
			@Override
			public void onFinishAnimation() {
				setBlurbs(0);
			}
		});
		addMainAnimation(trying_meditate_21);

		// ===========================================================================================================
		
		ConcreteAnimation meditating = new ConcreteAnimation(new AnimationData(R.drawable.meditating_1_sprite, 69));
		// The meditating sprite repeats 200 times and makes up most of the state's running time.
		meditating.setCicles(200);
		addMainAnimation(meditating);

		// ===========================================================================================================

		ConcreteAnimation falling1 = new ConcreteAnimation(new AnimationData(R.drawable.falling_meditate_1_sprite, 66));
		// Hides the blurb as the last fall begins. The earlier falling part inside the composite
		// has no such listener.
		falling1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
			@Override
			public void onStartAnimation() {
				hideBlurb();
			}
		});
		addMainAnimation(falling1);
	}

	@Override
	public Rect getRegionForBody(Rect world) {
		// For a 1000x500 world at the origin: left 580, up 335, right 700, bottom 495.
		int left = (int) (world.width() * 0.58);
		int up = (int) (world.height() * 0.67);
		int right = (int) (left + world.width() * 0.12);
		int bottom = (int) (up + world.height() * 0.32);

		return new Rect(left, up, right, bottom);
	}

	@Override
	public Rect getRegionForAnimation(Rect world, AnimationType at) {
		// Anchored to the world's bottom edge. For a 1000x500 world: left 500, top 285 (500 minus
		// 215), right 790, bottom 500.
		int left = (int) (0.5f * world.width());
		int bottom = world.bottom;
		int right = (int) (left + 0.29f * world.width());
		int top = (int) (bottom - 0.43f * world.height());

		return new Rect(left, top, right, bottom);
	}


	@Override
	protected SpriteReader getReader() {
		return SpriteReader.getDefaultSpriteReader(true, true);
	}
	
	@Override
	protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
		return ExecuteStateOption.MAYBE;
	}
}

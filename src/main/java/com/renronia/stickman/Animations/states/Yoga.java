/*
 * Builds a yoga state whose own body is hidden, paired with an extra mat body in extraBodies. One
 * composite plays ten sprite clips six times. A listener on the first clip shows the mat, and a
 * listener on the finish of the last clip hides it, by searching extraBodies for the YOGA_MAT id.
 * The state may be chosen only from 10:00 to 18:59, at most once per day, and it sets blurb 0 up
 * front.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Yoga extends StickmanState {
	
	/**
	 * The id under which the mat is found again in extraBodies.
	 */
	public static final String YOGA_MAT = "yoga_mat";
	
	
	Yoga (Context context) {
		this.bodyID = "yoga";
		initAnimation();
		setBlurbsIDs(R.raw.yoga__at_any_time);
		initBody();
		body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

		// The mat rectangle for a 1000x1600 world is (500, 720) to (690, 768).
		int left = (int) (WorldManager.region.width() * 0.5);
		int up = (int) (WorldManager.region.height() * 0.45);
		int right = (int)(left + WorldManager.region.width() * 0.19);
		int bottom = (int) (up + WorldManager.region.height() * 0.03);

		Body mat = new Body();
		mat.setId(YOGA_MAT);
		mat.setRegion(new Rect(left,up,right,bottom));
		mat.setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.yoga_mat));
		mat.setLayer(-1);
		extraBodies.add(mat);

		body.setShowHorizontal(true);
		body.setLineWidth(25);

		setBlurbPosition((int) (WorldManager.region.width() * 0.2f),(int)(WorldManager.region.height() * 0.2f));
		// The only blurb, selected once here instead of by an animation listener.
		setBlurbs(0);
		setMaxNumExecutionPerDay(1);
	}

	private void initAnimation() {

		final CompositeAnimation ca = new CompositeAnimation();
		// The ten clips repeat six times; the mat listener fires whenever the first clip starts.
		ca.setCicles(6);
		ConcreteAnimation concrete = new ConcreteAnimation(new AnimationData(R.drawable.yoga_1_sprite,70,2,1));
		concrete.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
			@Override
			public void onStartAnimation() {
				// Qualified with Yoga.this because the anonymous listener has its own
				// onStartAnimation; an unqualified call would recurse into itself.
				Yoga.this.onStartAnimation();
			}
		});
		ca.addAnimation(concrete);
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_2_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_3_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_4_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_5_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_6_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_7_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_8_sprite,70,2,1)));
		ca.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.yoga_9_sprite,70,2,1)));
		ConcreteAnimation concrete1 =  new ConcreteAnimation(new AnimationData(R.drawable.yoga_10_sprite,63,2,1));
		concrete1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
			@Override
			public void onFinishAnimation() {
				// Likewise qualified, to reach the outer method rather than the listener's own.
				Yoga.this.onFinalAnimation();
			}
		});
		ca.addAnimation(concrete1);
		addMainAnimation(ca);
	}

	protected void onStartAnimation(){
		for(Body b: extraBodies) {
			// Calling equals on the constant tolerates bodies whose id is null.
			if (YOGA_MAT.equals(b.getId())) {
				b.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
			}
		}
	}

	protected void onFinalAnimation(){
		for(Body b: extraBodies) {
			if (YOGA_MAT.equals(b.getId())) {
				b.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
		}
	}
	}
	
	@Override
	public Rect getRegionForBody(Rect worldRegion) {
		// For 1000x1600, the body spans (520, 224) to (630, 736).
		int left = (int)( worldRegion.width() * 0.52);
		int top = (int)( worldRegion.height() * 0.14);
		int right = (int)(left + worldRegion.width() * 0.11);
		int bottom = (int)(top + worldRegion.height() * 0.32);
		return  new Rect(left,top,right,bottom);
	}

	@Override
	protected SpriteReader getReader() {
		return SpriteReader.getDefaultSpriteReader(true, true);
	}

	@Override
	public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
		// The region is anchored at its bottom-left, at 45% of the width and 47% of the height,
		// and sized to the current main animation. A 200x300 frame in a 1000x1600 world gives
		// (450, 452) to (650, 752).
		Rect t = getCurrentAnimationDimension(AnimationType.MAIN_ANIMATION);
		int left = (int) (worldRegion.width() * 0.45);
		int bottom = (int) (worldRegion.height() * 0.47);
		int right = left + t.width();
		int top  = bottom -  t.height();
		return new Rect(left,top,right,bottom);
	}


	@Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
		int hour = time.get(Calendar.HOUR_OF_DAY);
		// Both bounds are inclusive on the hour, so 18:59 gives MAYBE and 19:00 gives NOT.
		if(hour >= 10 && hour <= 18) return ExecuteStateOption.MAYBE;
		return ExecuteStateOption.NOT;
	}



}

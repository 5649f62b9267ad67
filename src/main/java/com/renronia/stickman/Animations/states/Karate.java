/*
 * Sets up a repeatable karate routine that has no time window and does not depend on the previous
 * state. The constructor registers one blurb resource and builds the body. It then chains five
 * karate sprite animations into a single composite that loops, and registers that composite as the
 * main animation. getRegionForBody and getRegionForAnimation place the body and the sprite area as
 * fixed fractions of the world rectangle.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class Karate extends StickmanState {

	Karate(Context context) {
		setBlurbsIDs(R.raw.karate__at_any_time);
		bodyID = "karate";
		// initBody has to run before initAnimation, because every BlurbPositionFixer built there
		// is passed the body field.
		initBody();
		body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
		initAnimation();
		setMaxNumExecutionPerDay(20);
		setReseteable(true);
	}

	private void initAnimation() {
		CompositeAnimation ca = new CompositeAnimation();

		// The whole five-part sequence is repeated 10 times before the composite ends.
		ca.setCicles(10);

		ConcreteAnimation temp = new ConcreteAnimation(new AnimationData(R.drawable.karate_1_sprite, 60));
		// Only the first part carries the blurb listener, with blurb index 0 (the single ID given
		// to setBlurbsIDs). The other four parts only adjust where the blurb is drawn.
		temp.addAnimationListener(new AnimationListenerForBlurb(0, this));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.6f, 0.17f, 20, 0.5f, 0, 40, 0.4f, 0.17f));
		ca.addAnimation(temp);

		temp = new ConcreteAnimation(new AnimationData(R.drawable.karate_2_sprite, 60));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.25f, 0.17f, 20, 0.25f, 0.17f, 40, 0.55f, 0.17f));
		ca.addAnimation(temp);

		temp = new ConcreteAnimation(new AnimationData(R.drawable.karate_3_sprite, 60));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.65f, 0.17f, 20, 0.65f, 0.17f, 40, 0.75f, 0.17f));
		ca.addAnimation(temp);

		temp = new ConcreteAnimation(new AnimationData(R.drawable.karate_4_sprite, 60));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.8f, 0.17f, 20, 0.6f, 0.17f, 40, 0.55f, 0.17f));
		ca.addAnimation(temp);

		temp = new ConcreteAnimation(new AnimationData(R.drawable.karate_5_sprite, 64));
		temp.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0, 0.45f, 0.17f, 20, 0.25f, 0.17f, 40, 0.15f, 0.17f, 60, 0.65f, 0.17f));
		ca.addAnimation(temp);

		addMainAnimation(ca);
	}

	@Override
	public Rect getRegionForBody(Rect r) {
		// Positions are fractions of the width and height only, with no r.left or r.top added. For
		// a 1000x500 world this gives left 520, top 70, right 630, bottom 230, each value
		// truncated by the int cast.
		int left = (int) (r.width() * 0.52);
		int top = (int) (r.height() * 0.14);
		int right = (int) (left + r.width() * 0.11);
		int bottom = (int) (top + r.height() * 0.32);

		return new Rect(left, top, right, bottom);
	}

	@Override
	public Rect getRegionForAnimation(Rect r, AnimationType at) {
		// For a 1000x500 world the sprite area is left 260, top 15, right 760, bottom 245. It is
		// much larger than the body region and contains it.
		int left = (int) (r.width() * 0.26);
		int top = (int) (r.height() * 0.03);
		int right = (int) (left + r.width() * 0.5);
		int bottom = (int) (top + r.height() * 0.46);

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

/*
 * Builds the darts state: a hidden main body plus one extra visible body that draws a dartboard
 * image. Its main animation loops twenty times over a random choice between a miss sequence and a
 * hit sequence. Each sequence starts its own blurb and fixes the blurb position against the main
 * body, so initBody must run before initAnimation. Both region methods delegate to getReduceRect
 * with fixed fractions of the parent. executeState offers the state at any hour.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.RandomizedAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class PlayDarts extends StickmanState {

    public PlayDarts(){
        // The order of these IDs matters: the hit blurb sits at index 0 and the miss blurb at
        // index 1, matching the listener indices in initAnimation.
        setBlurbsIDs(R.raw.playing_darts__when_he_hits_target,
                     R.raw.playing_darts__when_he_misses_target);

        bodyID = "play_darts";
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

        createExtraBodies();
        initAnimation();

        setMaxNumExecutionPerDay(50);

        setReseteable(true);
    }

    /**
     * Identifier of the extra body created in createExtraBodies.
     */
    private static final String TARGET_DART = "target_dart";
    private void createExtraBodies() {
        Body dart = new Body();
        dart.setId(TARGET_DART);

        // The extra body is sized from WorldManager.region as it stands at construction, not from
        // the parentRect given to the region methods.
        Rect region = getReduceRect(0.f, 0.15f, 0.04f, 0.17f, WorldManager.region);
        dart.setRegion(region);

        Context context = ContextProvider.getContext();
        // Unlike the main body, this body shows its own decoded image, drawn on layer 1.
        Bitmap b = SpriteReader.decodeRawResource(context, R.drawable.target_dart);
        dart.setImage(b);
        dart.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);

        dart.setLayer(1);

        extraBodies.add(dart);
    }

    private void initAnimation(){

        final CompositeAnimation tryingToHit = new CompositeAnimation();

        final ConcreteAnimation th1 = new ConcreteAnimation(new AnimationData(R.drawable.trying_to_hit_dart_1_sprite, 60));
        // Index 1 selects the second blurb ID, the miss text, when this sequence runs.
        th1.addAnimationListener(new AnimationListenerForBlurb(1, this));
        tryingToHit.addAnimation(th1);

        final ConcreteAnimation th2 = new ConcreteAnimation(new AnimationData(R.drawable.trying_to_hit_dart_2_sprite, 60));
        th2.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 58.f, 0.35f, 0.16f));
        tryingToHit.addAnimation(th2);

        final ConcreteAnimation th3 = new ConcreteAnimation(new AnimationData(R.drawable.trying_to_hit_dart_3_sprite, 40));
        th3.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 32.f, 0.65f, 0.16f));
        tryingToHit.addAnimation(th3);

        final CompositeAnimation hitTarget = new CompositeAnimation();

        final ConcreteAnimation hit1 = new ConcreteAnimation(new AnimationData(R.drawable.hit_dart_1_sprite, 60));
        hit1.setBlurbPositionFixer(AnimationDrawable.BlurbPositionFixer.builder(body, 0.f, 0.65f, 0.16f));
        // Index 0 selects the hit text.
        hit1.addAnimationListener(new AnimationListenerForBlurb(0, this));
        hitTarget.addAnimation(hit1);

        final ConcreteAnimation hit2 = new ConcreteAnimation(new AnimationData(R.drawable.hit_dart_2_sprite, 39));
        hitTarget.addAnimation(hit2);

        // The miss and hit sequences are the two choices of this RandomizedAnimation.
        final RandomizedAnimation ra = new RandomizedAnimation();
        ra.addChoice(tryingToHit);
        ra.addChoice(hitTarget);

        final CompositeAnimation composite = new CompositeAnimation();
        // The outer composite repeats the random choice for twenty cycles.
        composite.setCicles(20);
        composite.addAnimation(ra);
        addMainAnimation(composite);
    }


    @Override
    public Rect getRegionForBody(Rect parentRect) {
        // Like getRegionForAnimation, this passes fixed fractions plus the parent rectangle to
        // getReduceRect.
        return getReduceRect(0.47f, 0.14f, 0.1f, 0.32f, parentRect);
    }

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {

        return getReduceRect(0.f, 0.02f, 0.79f, 0.46f, parentRect);
    }


    @Override
    protected StickmanState.ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

}

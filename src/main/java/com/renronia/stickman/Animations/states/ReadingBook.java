/*
 * Defines a couch-reading state for the stickman. The constructor builds a three-stage main
 * animation: sitting down, a repeated reading loop with an interlude, and getting up. It attaches
 * three blurbs to the stages and registers a couch image body. Listeners on the stages change the
 * body's animation region as a stage starts or ends, and setBlurbs picks a blurb by its position
 * in the array given to setBlurbsIDs. getRegionForAnimation places the animation relative to
 * getRegionForBody, and executeState always returns MAYBE.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.RandomizedAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class ReadingBook extends StickmanState {

    public ReadingBook() {
        // Animations are built before the body exists; the listeners read body only when they
        // fire, not when they are registered.
        initAnimation();
        // Order matters here: setBlurbs(0), setBlurbs(1) and setBlurbs(2) in initAnimation select
        // these entries by position.
        int[] blurbsIDs = new int[]{
                R.raw.reading__at_beginning_when_his_feet_are_on_table_seconds,
                R.raw.reading__in_middle_when_he_puts_his_hand_on_his_head_seconds,
                R.raw.reading__when_he_stretches_seconds
        };
        setBlurbsIDs(blurbsIDs);

        bodyID = "reading_book";
        Context context = ContextProvider.getContext();
        image = SpriteReader.decodeRawResource(context, R.drawable.couch);
        initBody();
        // Copying the region leaves the body's own region untouched; only the couch image is drawn
        // 10 pixels to the left of it.
        Rect r = new Rect(body.getRegion());
        r.offset(-10, 0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        setMaxNumExecutionPerDay(23);
    }

    private void initAnimation() {
        // Shared by the first and last stages. On start, the animation region comes from
        // getRegionForAnimation with FINAL_ANIMATION; on finish, it is replaced by a fixed reduced
        // rectangle of the world.
        AnimationDrawable.CustomAnimationListener listener
                = new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                Rect regionWorld = WorldManager.region;
                Rect regionAnimation = getRegionForAnimation(
                        regionWorld, AnimationType.FINAL_ANIMATION
                );
                body.setRegionForAnimation(regionAnimation);
            }

            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(
                                0.59f, 0.6f, 0.21f, 0.4f,
                                WorldManager.region
                        )
                );
            }
        };
        AnimationData animationData
                = new AnimationData(R.drawable.sit_down_couch_start_sprite, 9);
        ConcreteAnimation concreteAnimation = new ConcreteAnimation(animationData);
        concreteAnimation.addAnimationListener(listener);
        addMainAnimation(concreteAnimation);

        // Create a composite animation
        CompositeAnimation compositeAnimation = new CompositeAnimation();
        // With setCicles(10) on both the composite and the reading loop, each composite pass plays
        // the reading loop and then the RandomizedAnimation.
        compositeAnimation.setCicles(10);
        // Stickman sitting down and reading
        ConcreteAnimation readingAnimation = new ConcreteAnimation(
                new AnimationData(R.drawable.reading_sitting, 56)
        );
        readingAnimation.addAnimationListener(
                new AnimationDrawable.CustomAnimationListener() {
                    @Override
                    public void onStartAnimation() {
                        // Selects index 0 of the blurb array, the feet-on-table line, each time
                        // the reading loop starts.
                        setBlurbs(0);
                    }
                }
        );
        readingAnimation.setCicles(10);
        compositeAnimation.addAnimation(readingAnimation);

        // Holds the confused clip and the stretching clip as its two choices; they select blurbs 1
        // and 2 respectively.
        RandomizedAnimation randomizedAnimation = new RandomizedAnimation();
        // Confused
        ConcreteAnimation number1Animation = new ConcreteAnimation(
                new AnimationData(R.drawable.reading_confused, 64)
        );
        number1Animation.addAnimationListener(
            new AnimationDrawable.CustomAnimationListener() {
                @Override
                public void onStartAnimation() {
                    setBlurbs(1);
                }
            }
        );
        randomizedAnimation.addChoice(number1Animation);
        // Stretches
        ConcreteAnimation number2Animation = new ConcreteAnimation(
                new AnimationData(R.drawable.reading_getting_up, 88)
        );
        number2Animation.addAnimationListener(
            new AnimationDrawable.CustomAnimationListener() {
                @Override
                public void onStartAnimation() {
                    setBlurbs(2);
                }
            }
        );
        randomizedAnimation.addChoice(number2Animation);
        compositeAnimation.addAnimation(randomizedAnimation);
        addMainAnimation(compositeAnimation);

        ConcreteAnimation concreteAnimation2 = new ConcreteAnimation(
                new AnimationData(
                        R.drawable.sit_down_couch_final_sprite, 11
                )
        );
        concreteAnimation2.addAnimationListener(listener);
        // Reuses the first stage's listener, so getting up starts in the same region that sitting
        // down did.
        addMainAnimation(concreteAnimation2);
    }


    @Override
    public Rect getRegionForBody(Rect regionWorld) {
        return getReduceRect(
                0.62f, 0.78f, 0.12f, 0.22f, regionWorld
        );
    }

    @Override
    public Rect getRegionForAnimation(Rect regionWorld, AnimationType at)  {
        // Example for a 1000x2000 world: the body rectangle moves 40 px left and 160 px up. It
        // then takes the START_ANIMATION frame size as its width and height, whatever at is.
        Rect r = new Rect(getRegionForBody(regionWorld));
        r.offset((int) (-regionWorld.width() * 0.04), (int) (-regionWorld.height() * 0.08));
        Rect dim = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
        return new Rect(r.left, r.top, r.left + dim.width(), r.top + dim.height());
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    public boolean showAnimationAndImage() {
        // Returning true keeps the couch image drawn while the stickman animates on top of it.
        return true;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar calendar, StickmanState lastState) {
        return ExecuteStateOption.MAYBE;
    }
}

/*
 * Stickman on a couch: sit down, flip channels, watch comedy with random reactions, then play the
 * final couch sprite. Four main animations are added in that order. Their listeners move the
 * body's animation region, show or hide the world body "brightness_tv" and request blurbs 0–2,
 * which follow the order of the IDs set in the constructor. A shared listener resets the animation
 * region on start. On finish it moves the region to the watching rect and hides brightness_tv. The
 * comedy composite calls that listener's start on its last cycle, so the final sprite begins from
 * the standard region.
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

public class WatchComedy extends StickmanState {

    public WatchComedy(){
        initAnimation();

        setBlurbsIDs(R.raw.flipping_through_channels__while_flipping_through_channels__seconds, R.raw.watching_comedy__while_in_shock,
                R.raw.watching_comedy__while_laughing);

        bodyID = "watch_comedy";
        // The constructor takes no Context, so the couch image is decoded with the one from
        // ContextProvider.
        final Context context = ContextProvider.getContext();
        image= SpriteReader.decodeRawResource(context, R.drawable.couch);
        initBody();
        // A copy is shifted, so the couch image is drawn 10 pixels left while the body region
        // itself stays unchanged.
        Rect r = new Rect(body.getRegion());
        r.offset(-10, 0);
        body.setRegionForImage(r);

        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        setBlurbPosition((int)(0.59f*WorldManager.region.width()),(int) (0.7f*WorldManager.region.height()));
        setMaxNumExecutionPerDay(10);

    }

    private void initAnimation(){
        // Shared between the final sprite and the comedy composite's finish listener, which calls
        // its onStartAnimation directly.
        final AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(getRegionForAnimation(WorldManager.region, AnimationType.MAIN_ANIMATION));
            }

            @Override
            public void onFinishAnimation() {
                // Same watching rect that the quiet segment sets on start.
                body.setRegionForAnimation(getReduceRect(0.55f, 0.66f, 0.25f, 0.32f, WorldManager.region));
                // Looks up by ID the body registered in the physics engine under "brightness_tv";
                // flip1 shows it and this hides it.
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
            }
        };

        ConcreteAnimation start =  new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite, 9));
        addMainAnimation(start);

        CompositeAnimation flippingChannels = new CompositeAnimation();
        flippingChannels.setCicles(40);
        ConcreteAnimation flip1 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_1, 70));
        flip1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                Rect worldRegion = WorldManager.region;
                // The body region is raised by 10% of the world height, for example by 200 pixels
                // in a 2000-high region.
                Rect r = new Rect(getRegionForBody(worldRegion));
                r.offset(0, (int)(-worldRegion.height()*0.1));
                Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
                // Width and height come from the start animation's current dimension, not from the
                // flipping sprite.
                body.setRegionForAnimation(new Rect(r.left, r.top, r.left + re.width(), r.top + re.height()));
                // Blurb 0 is the first ID passed to setBlurbsIDs.
                setBlurbs(0);
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
            }
        });
        flippingChannels.addAnimation(flip1);
        ConcreteAnimation flip2 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_2, 69));
        flippingChannels.addAnimation(flip2);

        addMainAnimation(flippingChannels);

        final CompositeAnimation composite = new CompositeAnimation();
        // Each of the 60 passes plays the quiet segment and then one randomized reaction.
        composite.setCicles(60);
        AnimationData ad = new AnimationData(R.drawable.watch_comedy_quite, 5);
        ad.frameDelay = 5;
        ConcreteAnimation quite = new ConcreteAnimation(ad);
        quite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(getReduceRect(0.55f, 0.66f, 0.25f, 0.32f, WorldManager.region));
                // Clears the previous reaction's blurb before the next reaction runs.
                hideBlurb();
            }
        });

        composite.addAnimation(quite);

        // Three choices: watch_comedy_1 requests no blurb, shock requests blurb 1, and the
        // two-part comedy2 requests blurb 2 when its first part starts.
        RandomizedAnimation random = new RandomizedAnimation();
        random.addChoice(new ConcreteAnimation(new AnimationData(R.drawable.watch_comedy_1, 64)));

        ConcreteAnimation shock = new ConcreteAnimation(new AnimationData(R.drawable.watch_comedy_3, 82));
        shock.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                setBlurbs(1);
            }
        });

        random.addChoice(shock);

        CompositeAnimation comedy2 = new CompositeAnimation();
        ConcreteAnimation comedy2_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_comedy_2_1, 60));
        comedy2_1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                setBlurbs(2);
            }
        });

        comedy2.addAnimation(comedy2_1);
        comedy2.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_comedy_2_2, 52)));
        random.addChoice(comedy2);

        composite.addAnimation(random);

        composite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // This matches only on the pass whose counter equals getCicles()-1, which is 59
                // here. The standard region is restored once, not after every pass.
                if(composite.getCurrentCicles() == composite.getCicles()-1)
                    listener.onStartAnimation();
            }
        });

        addMainAnimation(composite);

        ConcreteAnimation last =  new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite, 11));
        // The shared listener resets the region when this sprite starts and moves it and hides
        // brightness_tv when it ends.
        last.addAnimationListener(listener);
        addMainAnimation(last);
    }


    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        return getReduceRect(0.62f, 0.78f, 0.12f, 0.22f, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        Rect r = new Rect(getRegionForBody(worldRegion));
        // Shifts the body rect left by 4% of the width and up by 8% of the height, for example by
        // -40 and -160 pixels in a 1000x2000 region.
        r.offset((int)(-worldRegion.width()*0.04), (int)(-worldRegion.height()*0.08));
        // The size always comes from the start animation's dimension, whatever type is passed.
        Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);

        return new Rect(r.left, r.top, r.left+re.width(), r.top+re.height());
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    public boolean showAnimationAndImage(){
        return true;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Always MAYBE, whatever the time or previous state.
        return ExecuteStateOption.MAYBE;
    }
}

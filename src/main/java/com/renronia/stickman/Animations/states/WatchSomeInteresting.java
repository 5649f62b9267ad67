/*
 * Plays a couch scene of watching something interesting as a fixed chain of main animations:
 * sitting down, flipping channels, a repeated watching loop, then a closing couch animation. The
 * constructor builds the chain, loads the couch image and places the body and blurbs relative to
 * WorldManager.region. Listeners move the body's animation region between steps and toggle the
 * "brightness_tv" body from WorldManager.physicsEngine. One listener object is shared by the
 * loop's last cycle and the closing animation.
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

public class WatchSomeInteresting extends StickmanState{
    public WatchSomeInteresting() {
        initAnimation();
        // Two blurbs, by position: 0 for watching and 1 for channel flipping.
        setBlurbsIDs(
                R.raw.watching_something_interesting__at_any_time,
                R.raw.flipping_through_channels__while_flipping_through_channels__seconds);

        bodyID = "watch_something_interesting";

        Context c = ContextProvider.getContext();
        image = SpriteReader.decodeRawResource(c, R.drawable.couch);
        initBody();
        // The shift is applied to a copy, so the body's region stays put while the couch image is
        // drawn 10 pixels to the left.
        Rect r = new Rect(body.getRegion());
        r.offset(-10, 0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // Blurb anchor at 59% of world width and 70% of height; for 1080x1920 that is (637, 1344).
        setBlurbPosition(
                (int)(0.59F*WorldManager.region.width()),
                (int)(0.7F*WorldManager.region.height()));

        setMaxNumExecutionPerDay(10);
    }

    private void initAnimation(){
        // Shared listener: its start step sets the region from getRegionForAnimation, and its
        // finish step sets this scene's seated region and hides brightness_tv.
        final AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(getRegionForAnimation(WorldManager.region, AnimationType.MAIN_ANIMATION));
            }

            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(
                                0.49F, 0.52F, 0.48F, 0.48F, WorldManager.region));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
            }
        };

        //start animation
        ConcreteAnimation start = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite, 9));
        addMainAnimation(start);

        //flipping channels
        final CompositeAnimation flippingChannels = new CompositeAnimation();
        // The two flip clips cycle together in one composite with a count of 40.
        flippingChannels.setCicles(40);
        ConcreteAnimation flip1 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_1, 70));
        flip1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // Raises the body region by 10% of world height and sizes it like the start
                // animation; brightness_tv is shown on every start of the clip, but blurb 1 is set
                // only while the current cycle is 0.
                Rect worldRegion = WorldManager.region;
                Rect r = new Rect(getRegionForBody(worldRegion));
                r.offset(0, (int)(-worldRegion.height()*0.1));
                Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
                body.setRegionForAnimation(new Rect(r.left, r.top, r.left+re.width(), r.top+re.height()));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
                if(flippingChannels.getCurrentCicles()==0) {
                    setBlurbs(1);
                }
            }
        });
        flippingChannels.addAnimation(flip1);
        ConcreteAnimation flip2 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_2, 69));
        flippingChannels.addAnimation(flip2);
        addMainAnimation(flippingChannels);

        //watching something interesting
        final CompositeAnimation composite = new CompositeAnimation();
        // Each of the 60 cycles plays the still segment, then one entry of the
        // RandomizedAnimation.
        composite.setCicles(60);
        //quite
        AnimationData ad = new AnimationData(R.drawable.watch_some_interesting_boring,43);
        ConcreteAnimation quite = new ConcreteAnimation(ad);
        quite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // The region is reset on every still segment. Blurb 0 and hiding brightness_tv
                // happen only on cycle 0, right after the flipping step left the TV shown.
                body.setRegionForAnimation(getReduceRect(0.49F, 0.52F, 0.48F, 0.48F, WorldManager.region));
                if(composite.getCurrentCicles()==0) {
                    setBlurbs(0);
                    WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
                }
            }
        });
        composite.addAnimation(quite);
        //random
        RandomizedAnimation random = new RandomizedAnimation();
        // None of these four choices carries a listener, so they change neither the region nor the
        // blurb.
        random.addChoice(new ConcreteAnimation(new AnimationData(R.drawable.watch_some_interesting_1, 12)));
        random.addChoice(new ConcreteAnimation(new AnimationData(R.drawable.watch_some_interesting_2, 49)));
        random.addChoice(new ConcreteAnimation(new AnimationData(R.drawable.watch_some_interesting_3, 68)));
        random.addChoice(new ConcreteAnimation(new AnimationData(R.drawable.watch_some_interesting_4, 53)));
        composite.addAnimation(random);

        composite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // Matches only the cycle equal to getCicles()-1, which is 59 with the count set
                // above. The sit-down region is then already in place when the closing animation
                // starts.
                if(composite.getCurrentCicles() == composite.getCicles()-1){
                    listener.onStartAnimation();
                }
            }
        });
        addMainAnimation(composite);

        //final animation
        ConcreteAnimation last = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite, 11));
        // Same shared listener; when this animation finishes, the seated region is set and
        // brightness_tv is hidden.
        last.addAnimationListener(listener);
        addMainAnimation(last);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // Body region as fractions of the world region; the flip step and getRegionForAnimation
        // build on it.
        return getReduceRect(0.62F, 0.78F, 0.12F, 0.22F, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        // Offsets the body region by -4% of world width and -8% of world height, keeps its
        // top-left corner, and sizes it from the start animation; a 1000x2000 world gives an
        // offset of (-40, -160).
        Rect r = new Rect(getRegionForBody(worldRegion));
        r.offset((int)(-worldRegion.width()*0.04), (int)(-worldRegion.height()*0.08));
        Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
        return new Rect(r.left, r.top, r.left+re.width(), r.top+re.height());
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    public boolean showAnimationAndImage() {
        return true;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Returns MAYBE for any time and any previous state.
        return ExecuteStateOption.MAYBE;
    }
}

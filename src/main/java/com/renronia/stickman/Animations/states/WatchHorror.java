/*
 * Plays a couch horror-film scene as a fixed chain of main animations: sitting down, flipping
 * channels, a repeated horror loop, then a closing couch animation. The constructor builds the
 * chain, loads the couch sprite as the body's image, and positions the body and blurbs from
 * WorldManager.region. Step listeners move the body's animation region and toggle the
 * "brightness_tv" body, which must exist in WorldManager.physicsEngine. A single listener object
 * serves both the loop's last cycle and the closing animation.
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
import com.renronia.stickman.Utilities.RandomizedAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class WatchHorror extends StickmanState{
    public WatchHorror() {
        initAnimation();
        // Blurb resources by position: 0 covering eyes, 1 jumping or shaking, 2 channel flipping;
        // the listener indices below refer to these.
        setBlurbsIDs(R.raw.watching_horror__while_covering_eyes,
                R.raw.watching_horror__while_jumpingshaking_because_scared,
                R.raw.flipping_through_channels__while_flipping_through_channels__seconds);

        bodyID = "watch_horror";

        Context c = ContextProvider.getContext();
        image = SpriteReader.decodeRawResource(c, R.drawable.couch);
        initBody();
        // The copy keeps the 10-pixel left shift off the body's own region; only the image
        // rectangle moves.
        Rect r = new Rect(body.getRegion());
        r.offset(-10, 0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // Blurb anchor at 59% of world width and 70% of height; a 1080x1920 region gives (637,
        // 1344).
        setBlurbPosition(
                (int)(0.59F*WorldManager.region.width()),
                (int)(0.7F*WorldManager.region.height()));

        setMaxNumExecutionPerDay(10);
    }

    private void initAnimation(){
        // Shared listener: its start step places the body at getRegionForAnimation, and its finish
        // step applies the seated region for this scene and hides brightness_tv.
        final AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                body.setRegionForAnimation(getRegionForAnimation(WorldManager.region, AnimationType.MAIN_ANIMATION));
            }

            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(
                        getReduceRect(
                                0.5F, 0.52F, 0.48F, 0.48F, WorldManager.region));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
            }
        };

        //start animation
        ConcreteAnimation start = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite, 9));
        addMainAnimation(start);

        //flipping channels
        final CompositeAnimation flippingChannels = new CompositeAnimation();
        // Both flipping clips form one composite with a cycle count of 40.
        flippingChannels.setCicles(40);
        ConcreteAnimation flip1 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_1, 70));
        flip1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // Region is the body region raised by 10% of world height, sized like the start
                // animation. Unlike the blurb, which is set only when the current cycle is 0,
                // brightness_tv is shown on every start of this clip.
                Rect worldRegion = WorldManager.region;
                Rect r = new Rect(getRegionForBody(worldRegion));
                r.offset(0, (int)(-worldRegion.height()*0.1));
                Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
                body.setRegionForAnimation(new Rect(r.left, r.top, r.left+re.width(), r.top+re.height()));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
                if(flippingChannels.getCurrentCicles()==0) {
                    setBlurbs(2);
                }
            }
        });
        flippingChannels.addAnimation(flip1);
        ConcreteAnimation flip2 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_2, 69));
        flippingChannels.addAnimation(flip2);
        addMainAnimation(flippingChannels);

        //watching horror
        final CompositeAnimation composite = new CompositeAnimation();
        // Each of the 60 cycles plays the still segment followed by one entry of the
        // RandomizedAnimation.
        composite.setCicles(60);
        //quite
        AnimationData ad = new AnimationData(R.drawable.watch_horror_quite,5);
        // Frame delay is assigned on the data before the ConcreteAnimation wraps it.
        ad.frameDelay=5;
        ConcreteAnimation quite = new ConcreteAnimation(ad);
        quite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // Each still segment resets the seated region and hides brightness_tv, which the
                // flip step turned on.
                body.setRegionForAnimation(getReduceRect(0.5F, 0.52F, 0.48F, 0.48F, WorldManager.region));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
            }
        });
        composite.addAnimation(quite);
        //random
        RandomizedAnimation random = new RandomizedAnimation();
        // One blurb-1 listener object is attached to both single-clip choices.
        AnimationListenerForBlurb alfb = new AnimationListenerForBlurb(1, this);
            //1
            ConcreteAnimation horror1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_horror_1, 17));
            horror1.addAnimationListener(alfb);
            random.addChoice(horror1);
            //2
            ConcreteAnimation horror2 = new ConcreteAnimation(new AnimationData(R.drawable.watch_horror_2, 29));
            horror2.addAnimationListener(alfb);
            random.addChoice(horror2);
            //3
            CompositeAnimation horror3 = new CompositeAnimation();
            ConcreteAnimation horror3_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_horror_3_1, 36));
            // The two-part choice uses its own listener with blurb 0, and only on its first part.
            horror3_1.addAnimationListener(new AnimationListenerForBlurb(0, this));
            horror3.addAnimation(horror3_1);
            horror3.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_horror_3_2, 37)));
            random.addChoice(horror3);
        composite.addAnimation(random);

        composite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // True only when the current cycle equals getCicles()-1 (cycle 59 with the count
                // of 60 set above). This applies the sit-down region before the closing animation
                // runs.
                if(composite.getCurrentCicles() == composite.getCicles()-1){
                    listener.onStartAnimation();
                }
            }
        });
        addMainAnimation(composite);

        //final animation
        ConcreteAnimation last = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite, 11));
        // Same shared listener, so the end of this animation sets the seated region and hides
        // brightness_tv.
        last.addAnimationListener(listener);
        addMainAnimation(last);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // Body region as fractions of the world region; both the flip step and
        // getRegionForAnimation are derived from it.
        return getReduceRect(0.62F, 0.78F, 0.12F, 0.22F, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        // Shifts the body region by 4% of world width to the left and 8% of world height upward,
        // then sizes it from the start animation. For a 1000x2000 world the shift is (-40, -160).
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
        // Always answers MAYBE, without looking at the time or the previous state.
        return ExecuteStateOption.MAYBE;
    }
}

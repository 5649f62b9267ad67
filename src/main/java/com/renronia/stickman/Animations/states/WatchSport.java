/*
 * Builds a state where the stickman sits on a couch, flips through TV channels, reacts to a game
 * and gets up again. initAnimation queues four main animations in order: a sit-down clip, a
 * 40-cycle channel-flipping composite, a 60-cycle watching composite and a closing couch clip.
 * Listeners on these clips share the inherited body and WorldManager.region: they resize the
 * body's animation region for each scene and switch the physics engine's "brightness_tv" body
 * between shown and hidden. The constructor also places the couch image and the blurb, and caps
 * daily runs.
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

public class WatchSport extends StickmanState {

    WatchSport() {
        initAnimation();
        // The order of these IDs sets the blurb indices used below: 0 celebrating, 1 getting
        // angry, 2 nervous, 3 flipping channels.
        setBlurbsIDs(R.raw.watching_sports__while_celebrating, R.raw.watching_sports__while_getting_angry, R.raw.watching_sports__while_nervous_at_beginning, R.raw.flipping_through_channels__while_flipping_through_channels__seconds);
        bodyID = "watch_sport";

        Context context = ContextProvider.getContext();
        // The couch bitmap goes into image, and the body is then set to show that image.
        image = SpriteReader.decodeRawResource(context, R.drawable.couch);
        initBody();

        // A copy is shifted 10 px left, so only the image placement moves and the body's own
        // region stays as it was.
        Rect r = new Rect(body.getRegion());
        r.offset(-10,0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);


        // The blurb sits at 59% of the world width and 70% of its height; for a 1000x1600 region
        // that is (590, 1120).
        setBlurbPosition((int)(.59f * WorldManager.region.width()),(int)(.7f * WorldManager.region.height()));


        setMaxNumExecutionPerDay(10);
    }

    private void initAnimation() {

         // This listener is shared. It is attached to the closing clip, and the watching composite
         // also calls its onStartAnimation by hand just before that clip. Start sizes the region
         // for the main animation; finish shrinks it and hides the TV glow.
         final AnimationDrawable.CustomAnimationListener listener = new AnimationDrawable.CustomAnimationListener() {
             @Override
             public void onStartAnimation() {
                 body.setRegionForAnimation(getRegionForAnimation(WorldManager.region, StickmanState.AnimationType.MAIN_ANIMATION));
             }

             @Override
             public void onFinishAnimation() {
                 body.setRegionForAnimation(getReduceRect(0.49f, 0.52f, 0.48f, 0.48f, WorldManager.region));
                 WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
             }
         };

        ConcreteAnimation start = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite,9));
        addMainAnimation(start);


        // The two flipping clips play as one unit, repeated 40 times.
        final CompositeAnimation flippingChannels = new CompositeAnimation();
        flippingChannels.setCicles(40);
        ConcreteAnimation flip1 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_1,70));
        flip1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {

            @Override
            public void onStartAnimation() {
                Rect worldRegion = WorldManager.region;
                // The flipping region starts at the body region raised by 10% of the world height
                // (160 px for a 1600 px world) and takes the width and height of the start
                // animation.
                Rect r =  new Rect(getRegionForBody(worldRegion));
                r.offset(0, (int) (-worldRegion.height() * 0.1));
                Rect re = getCurrentAnimationDimension(StickmanState.AnimationType.START_ANIMATION);
                body.setRegionForAnimation(new Rect(r.left, r.top, r.left+re.width(), r.top + re.height()));
                //To show TV image
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
                // The channel-flipping blurb is set only on cycle 0, so it is not reset on each of
                // the 40 repeats.
                if (flippingChannels.getCurrentCicles() == 0) setBlurbs(3);
            }

        });
        flippingChannels.addAnimation(flip1);
        ConcreteAnimation flip2 = new ConcreteAnimation(new AnimationData(R.drawable.flipping_through_channels_2,69));
        flippingChannels.addAnimation(flip2);
        addMainAnimation(flippingChannels);


        final CompositeAnimation composite = new CompositeAnimation();
        // Each of the 60 cycles plays the quiet clip and then one random reaction.
        composite.setCicles(60);


        AnimationData ad = new AnimationData(R.drawable.watch_sport_quite,5);
        ad.frameDelay = 5;

        ConcreteAnimation quite = new ConcreteAnimation(ad);
        quite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // At every quiet clip the region shrinks back and the TV glow is hidden, undoing
                // what the flipping scene set.
                body.setRegionForAnimation(getReduceRect(0.49f, 0.52f, 0.48f, 0.48f, WorldManager.region));
                WorldManager.physicsEngine.getBody("brightness_tv").setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
            }
        });
        composite.addAnimation(quite);

        // Holds the five reaction composites added below as its choices.
        final RandomizedAnimation random = new RandomizedAnimation();

        final CompositeAnimation angry1 = new CompositeAnimation();
        ConcreteAnimation angry1_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_angry_1_1,60));
        // The first part of each reaction triggers its blurb: index 1 here and in angry2, 0 for
        // both celebrations, 2 for worried.
        angry1_1.addAnimationListener(new AnimationListenerForBlurb(1,this));
        angry1.addAnimation(angry1_1);
        angry1.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_angry_1_2,18)));
        random.addChoice(angry1);

        final CompositeAnimation angry2 = new CompositeAnimation();
        ConcreteAnimation angry2_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_angry_2_1,60));
        angry2_1.addAnimationListener(new AnimationListenerForBlurb(1,this));
        angry2.addAnimation(angry2_1);
        angry2.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_angry_2_2,60)));
        angry2.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_angry_2_3,46)));
        random.addChoice(angry2);

        final CompositeAnimation celebrate1 = new CompositeAnimation();
        ConcreteAnimation celebrate1_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_celebrating_1_1,60));
        celebrate1_1.addAnimationListener(new AnimationListenerForBlurb(0,this));
        celebrate1.addAnimation(celebrate1_1);
        celebrate1.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_celebrating_1_2,36)));
        random.addChoice(celebrate1);


        final CompositeAnimation celebrate2 = new CompositeAnimation();
        ConcreteAnimation celebrate2_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_celebrating_2_1,60));
        celebrate2_1.addAnimationListener(new AnimationListenerForBlurb(0,this));
        celebrate2.addAnimation(celebrate2_1);
        celebrate2.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_celebrating_2_2,46)));
        random.addChoice(celebrate2);

        final CompositeAnimation worried = new CompositeAnimation();
        ConcreteAnimation worried_1 = new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_worried_1,60));
        worried_1.addAnimationListener(new AnimationListenerForBlurb(2,this));
        worried.addAnimation(worried_1);
        worried.addAnimation(new ConcreteAnimation(new AnimationData(R.drawable.watch_sport_worried_2,40)));
        random.addChoice(worried);


        composite.addAnimation(random);
        composite.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // This fires only after the last cycle, when the current cycle equals 59 of 60. It
                // resizes the region ahead of the closing clip.
                if(composite.getCurrentCicles() == composite.getCicles() - 1)
                    listener.onStartAnimation();
            }
        });
        addMainAnimation(composite);
        ConcreteAnimation last = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite,11));
        last.addAnimationListener(listener);
        addMainAnimation(last);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        return getReduceRect(0.62f, 0.78f, 0.12f, 0.22f, worldRegion);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        Rect r =  new Rect(getRegionForBody(worldRegion));
        // The region is shifted left by 4% of the width and up by 8% of the height, then sized to
        // the start animation. For 1000x1600 that is -40 px and -128 px.
        r.offset((int)(-worldRegion.width() * 0.04), (int) (-worldRegion.height() * 0.08));
        Rect re = getCurrentAnimationDimension(StickmanState.AnimationType.START_ANIMATION);
        return new Rect(r.left, r.top, r.left+re.width(), r.top + re.height());
    }


    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    @Override
    public boolean showAnimationAndImage() {
        // Returning true keeps the couch image drawn together with the animation.
        return true;
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Offered as MAYBE at any time of day.
        return ExecuteStateOption.MAYBE;
    }
}

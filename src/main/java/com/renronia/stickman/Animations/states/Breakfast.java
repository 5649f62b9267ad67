/*
 * Defines the breakfast state: the stickman sits down on a couch, eats through a chain of sprite
 * animations and stands up again, while the couch stays on screen as a still image. The listeners
 * that touch body run only while the chain plays, so initAnimation may come before initBody. The
 * first clip moves the animation region to a sprite-sized rectangle when it starts. When it
 * finishes, it narrows that region for the seated clips and shows the blurb. The state is chosen
 * only directly after ExersiceState.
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
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Breakfast extends StickmanState {

    public Breakfast(){
        setBlurbsIDs(R.raw.eating_breakfast);
        initAnimation();
        bodyID = "breakfast";

        Context c = ContextProvider.getContext();
        // The couch sprite becomes the body's still image, drawn together with the animation
        // because showAnimationAndImage returns true.
        image = SpriteReader.decodeRawResource(c, R.drawable.couch);
        initBody();
        // Copies the region so that the 10-pixel left shift moves only the image rectangle, not
        // the body region.
        Rect r = new Rect(body.getRegion());
        r.offset(-10,0);
        body.setRegionForImage(r);
        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // The negative y offset is 8% of the world height, so a 500-pixel-high world gives -40.
        blurbOffset(0, (int) (-0.08 * WorldManager.region.height()));
    }

    private void initAnimation(){

        AnimationDrawable.CustomAnimationListener cal = new AnimationDrawable.CustomAnimationListener(){
            @Override
            public void onStartAnimation() {
                Rect r = getRegionForAnimation(WorldManager.region,AnimationType.FINAL_ANIMATION);
                body.setRegionForAnimation(r);
            }

            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(getReduceRect(0.55F, 0.665F, 0.25F, 0.335F, WorldManager.region));
                setBlurbs(0);
            }
        };

        ConcreteAnimation a1 = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite,9));
        a1.addAnimationListener(cal);
        addMainAnimation(a1);

        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.breakfast_1,44)));

        final CompositeAnimation c2 = new CompositeAnimation();
        // Five cycles over the two eating sprites added below.
        c2.setCicles(5);
        ConcreteAnimation a2 = new ConcreteAnimation(new AnimationData(R.drawable.breakfast_2_1,50));
        c2.addAnimation(a2);
        ConcreteAnimation a3 = new ConcreteAnimation(new AnimationData(R.drawable.breakfast_2_2,51));
        c2.addAnimation(a3);
        addMainAnimation(c2);

        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.breakfast_3,60)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.breakfast_4,65)));

        final ConcreteAnimation a = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite,11));
        // Restores the sprite-sized region when the stand-up clip starts, because the first clip's
        // finish listener left the smaller seated rectangle in place.
        a.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                Rect r = getRegionForAnimation(WorldManager.region,AnimationType.FINAL_ANIMATION);
                body.setRegionForAnimation(r);
            }
        });
        addMainAnimation(a);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // The fractions count from 0, not from worldRegion.left and top. A 1000x500 world at the
        // origin gives (620, 390, 740, 500), flush with the bottom edge.
        int l = (int)(0.62* worldRegion.width());
        int t = (int)(0.78* worldRegion.height());
        int r = (int)(l + worldRegion.width() * 0.12);
        int b = (int)(t + worldRegion.height() * 0.22);
        return new Rect(l,t,r,b);
    }



    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
        Rect r = new Rect(getRegionForBody(worldRegion));
        r.offset((int) (-worldRegion.width() * 0.04), (int) (-worldRegion.height() * 0.08));

        // Whatever at is, only the size comes from the START_ANIMATION dimensions. The corner is
        // the body region moved up and left, for example (580, 350) for the world above.
        Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
        return new Rect(r.left,r.top, r.left + re.width(), r.top + re.height());
    }

    @Override
    public boolean showAnimationAndImage() {
        return true;
    }

    @Override
    protected SpriteReader getReader(){
        return SpriteReader.getDefaultSpriteReader(true,true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        return (lastState instanceof ExersiceState) ? ExecuteStateOption.YES : ExecuteStateOption.NOT;
    }
}

/*
 * Plays a teleport as one composite of six sprite segments; the body has no static image. Each
 * segment's finish listener moves the body's animation region and the blurb anchor to where the
 * next segment draws. The last segment restores the default region from getRegionForAnimation and
 * stops the blurbs. Blurb selection is overridden so that indexes 0–2 play as a run. indexTemp
 * carries the position in that run between calls and goes back to -1 when the run ends or the
 * teleport finishes.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class Teleport extends StickmanState {

    /**
     * -1 means no blurb run is in progress. 0 to 2 step through the run, and any other value holds
     * a single chosen index for exactly one call.
     */
    private int indexTemp;

    public Teleport(){

        initAnimation();

        setBlurbsIDs(R.raw.teleporting__at_any_time);

        bodyID = "teleport";
        initBody();
        // No image is assigned before initBody, and the body is set to show nothing as a still
        // image.
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);

        Rect region = WorldManager.region;

        setBlurbPosition((int)(region.width()*0.53f), (int)(region.height()*0.12f));
        indexTemp = -1;
        setBlurbDelay(2000);
        setDelayForNextBlurb(1000);

        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }


    private void initAnimation(){
        CompositeAnimation composite = new CompositeAnimation();
        ConcreteAnimation temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_1_1, 64));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                // The first segment clears any blurb left on screen when the teleport begins.
                hideBlurb();
            }
        });
        composite.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_1_2, 64));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // Region and blurb anchor are changed as a segment ends so they are already in
                // place when the next segment starts drawing.
                body.setRegionForAnimation(getReduceRect(0.39f, 0, 0.13f, 0.54f, WorldManager.region));
                Rect region = WorldManager.region;
                setBlurbPosition((int)(region.width()*0.53f),(int)(region.height()*0.12f));

                // Blurbs are started only on the composite's first pass (cycle count 0), so later
                // passes don't restart the run.
                if(composite.getCurrentCicles()==0)
                    setBlurbs(0);
            }
        });
        composite.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_2, 55));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(getReduceRect(0.27f, 0.4f, 0.12f, 0.59f, WorldManager.region));
                Rect region = WorldManager.region;
                setBlurbPosition((int)(region.width()*0.42f),(int)(region.height()*0.66f));
            }
        });
        composite.addAnimation(temp);


        temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_3, 22));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(getReduceRect(0.54f, 0, 0.2f, 0.47f, WorldManager.region));
                Rect region = WorldManager.region;
                setBlurbPosition((int)(region.width()*0.63f),(int)(region.height()*0.15f));
            }
        });
        composite.addAnimation(temp);



        temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_4, 19));

        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                body.setRegionForAnimation(getReduceRect(0.56f, 0.5f, 0.24f, 0.49f, WorldManager.region));
                Rect region = WorldManager.region;
                setBlurbPosition((int)(region.width()*0.73f),(int)(region.height()*0.71f));
            }
        });
        composite.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.teleport_5, 65));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // The type argument may be null because this class's getRegionForAnimation ignores
                // it.
                body.setRegionForAnimation(getRegionForAnimation(WorldManager.region, null));
                // Clearing indexTemp here means the next teleport picks a fresh blurb even if a
                // 0–2 run was cut short.
                indexTemp = -1;
                hideBlurb();
                stopBlurb();
            }
        });
        composite.addAnimation(temp);

        addMainAnimation(composite);
    }


    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // The rect is anchored to the world's bottom edge. For a 1000x2000 region: top
        // 2000-840=1160, left 610, right 850, bottom 2000.
        int bottom = worldRegion.bottom;
        int top = (int)(bottom - worldRegion.height()*0.42f);
        int left = (int)(worldRegion.width()*0.61f);
        int right = (int)(left + worldRegion.width()*0.24f);
        return new Rect(left, top, right, bottom);
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        // Returns the same rect for every AnimationType; this is the region the last segment's
        // listener restores.
        return getReduceRect(0.64f, 0.24f, 0.12f, 0.75f, worldRegion);
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    // Blurb indexes below 3 are played in sequence 0, 1, 2; any other index is played alone.
    @Override
    protected int getIndexNextBlurb(){
        // A new pick from the superclass happens only when no run is active; an index of 1 or 2
        // still restarts the run at 0.
        if(indexTemp == -1){
            int index = super.getIndexNextBlurb();
            if(index < 3)
                indexTemp = 0;
            else
                indexTemp = index;
        }

        int salida = indexTemp;
        // Trace from -1 with a pick of 1: the calls return 0, 1 and 2, and indexTemp goes 1, 2,
        // then -1. A pick of 5 returns 5 once and resets to -1.
        if(indexTemp >= 0 && indexTemp < 2)
            indexTemp++;
        else
            indexTemp = -1;

        return salida;
    }


    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Always MAYBE, whatever the time or previous state.
        return ExecuteStateOption.MAYBE;
    }
}

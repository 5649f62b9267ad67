/*
 * Defines the weight-lifting state: eight weight sprites play in order as separate main
 * animations, and the first shows the state's only blurb when it starts. The body uses an
 * intersect percent of 0.55, and the blurb is offset by fixed fractions of the world size. The
 * state runs at most once a day and only from 8:00 to 10:59. In that window it is forced after
 * SleepingInBed and otherwise returns OFTEN.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class ExersiceState extends StickmanState {

    public ExersiceState(Context c){
        // initAnimation can run before initBody because its listener calls only setBlurbs, and
        // only when the sprite plays.
        initAnimation();
        setBlurbsIDs(R.raw.lifting_weights__at_any_time_during_the_animation__seconds);
        bodyID = "exercise_place";
        initBody();
        body.setIntersectPercent(0.55F);
        // On a 1000x500 world the offset is (540, 110).
        blurbOffset((int)(WorldManager.region.width()*0.54F),(int)(WorldManager.region.height()*0.22F));
        setMaxNumExecutionPerDay(1);
    }

    private void initAnimation(){
        ConcreteAnimation a1 = new ConcreteAnimation(new AnimationData(R.drawable.weight_1, 80));
        a1.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onStartAnimation() {
                setBlurbs(0);
            }
        });
        addMainAnimation(a1);

        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_2, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_3, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_4, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_5, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_6, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_7, 80)));
        addMainAnimation(new ConcreteAnimation(new AnimationData(R.drawable.weight_8, 85)));
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // A 1000x500 world at the origin gives (460, 145, 600, 225).
        int l = (int)(worldRegion.width() * 0.46F);
        int t = (int)(worldRegion.height() * 0.29F);
        int r = (int)(l + worldRegion.width() * 0.14F);
        int b = (int)(t + worldRegion.height() * 0.16F);
        return new Rect(l,t,r,b);
    }



    @Override
    public Rect getRegionForAnimation(Rect worldRegion,AnimationType at) {
            return getReduceRect(0.32F, 0.08F, 0.28F, 0.4F, worldRegion);

    }

    @Override
    protected SpriteReader getReader(){
        return SpriteReader.getDefaultSpriteReader(true,true);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        int hour = time.get(Calendar.HOUR_OF_DAY);
        // Both bounds are inclusive HOUR_OF_DAY values, so 10:59 still qualifies and 11:00 returns
        // NOT.
        if (hour >= 8 && hour <= 10){
            return (lastState instanceof SleepingInBed) ? ExecuteStateOption.YES : ExecuteStateOption.OFTEN;
        }else {
            return ExecuteStateOption.NOT;
        }
    }

}

/*
 * Plays a sit-down, eat, stand-up routine on a couch, limited to lunch and dinner hours. The couch
 * image is loaded before initBody, and the body shows it together with its animation. Six parts
 * run in sequence. Listeners on the first and last parts move the body's animation region between
 * the sit-down/stand-up area and a smaller eating area. When the sit-down ends, the blurb is
 * chosen by whether the current hour is nearer to noon or to 18:00.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class LunchDinner extends StickmanState {

    public LunchDinner() {
        setBlurbsIDs(R.raw.eating_lunch, R.raw.eating_dinner);
        // initAnimation can run before initBody because body is only read later, inside the
        // listeners, when the animations actually play.
        initAnimation();

        bodyID = "lunch_dinner";

        Context context = ContextProvider.getContext();
        image = SpriteReader.decodeRawResource(context, R.drawable.couch);

        initBody();

        // Copies the body region before offsetting it, so the couch image is drawn 10 px to the
        // left without changing the region that body.getRegion() returns.
        Rect r = new Rect(body.getRegion());
        r.offset(-10, 0);
        body.setRegionForImage(r);

        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);

        // Raises the blurb by 8% of the world height, for example by 40 px in a 500 px tall world.
        blurbOffset(0, (int) (-0.08 * WorldManager.region.height()));

        setMaxNumExecutionPerDay(2);
    }

    private void initAnimation() {

        // ===========================================================================================================

        AnimationDrawable.CustomAnimationListener pairingListener = new AnimationDrawable.CustomAnimationListener() {

            // At the start of the sit-down the animation region is set to the full-size area that
            // getRegionForAnimation computes.
            @Override
            public void onStartAnimation() {
                Rect t = LunchDinner.this.getRegionForAnimation(WorldManager.region, AnimationType.FINAL_ANIMATION);
                LunchDinner.this.body.setRegionForAnimation(t);
            }

            @Override
            public void onFinishAnimation() {
                // Once he is seated, the region is reduced to the eating area, and the blurb for
                // the current hour is selected.
                LunchDinner.this.body.setRegionForAnimation(getReduceRect(0.55f, 0.665f, 0.25f, 0.335f,
                        WorldManager.region));
                LunchDinner.this.lunchOrDinnerBlurb();
            }
        };

        ConcreteAnimation start = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_start_sprite,
                9));
        start.addAnimationListener(pairingListener);
        addMainAnimation(start);

        // ===========================================================================================================

        ConcreteAnimation breakfast1 = new ConcreteAnimation(new AnimationData(R.drawable.breakfast_1, 44));
        addMainAnimation(breakfast1);

        // ===========================================================================================================

        ConcreteAnimation eat = new ConcreteAnimation(new AnimationData(R.drawable.lunch_dinner_2, 89));
        // The eating loop plays 5 times between breakfast_1 and breakfast_3.
        eat.setCicles(5);
        addMainAnimation(eat);

        // ===========================================================================================================

        ConcreteAnimation breakfast3 = new ConcreteAnimation(new AnimationData(R.drawable.breakfast_3, 60));
        addMainAnimation(breakfast3);

        // ===========================================================================================================

        ConcreteAnimation breakfast4 = new ConcreteAnimation(new AnimationData(R.drawable.breakfast_4, 65));
        addMainAnimation(breakfast4);

        // ===========================================================================================================

        ConcreteAnimation last = new ConcreteAnimation(new AnimationData(R.drawable.sit_down_couch_final_sprite,
                11));
        // The stand-up part puts back the same region the sit-down used, so it plays in the same
        // place after the eating area was in use.
        last.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {

            @Override
            public void onStartAnimation() {
                Rect t = LunchDinner.this.getRegionForAnimation(WorldManager.region, AnimationType.FINAL_ANIMATION);
                LunchDinner.this.body.setRegionForAnimation(t);
            }
        });
        addMainAnimation(last);
    }

    // ================================================================================================================
    // ================================================================================================================

    @Override
    public Rect getRegionForBody(Rect world) {
        // For a 1000x500 world at the origin: left 620, up 390, right 740, bottom 500. The body
        // therefore rests on the bottom edge.
        int left = (int) (world.width() * 0.62);
        int up = (int) (world.height() * 0.78);
        int right = (int) (left + world.width() * 0.12);
        int bottom = (int) (up + world.height() * 0.22);

        return new Rect(left, up, right, bottom);
    }

    @Override
    public Rect getRegionForAnimation(Rect world, AnimationType at) {
        // Starts from the body region moved up and left by 4% of the width and 8% of the height:
        // 580, 350 for a 1000x500 world. Width and height come from the start animation's
        // dimensions, whatever animation type is passed in.
        Rect r = new Rect(getRegionForBody(world));
        r.offset((int) (-world.width() * 0.04), (int) (-world.height() * 0.08));
        Rect re = getCurrentAnimationDimension(AnimationType.START_ANIMATION);
        return new Rect(r.left, r.top, r.left + re.width(), r.top + re.height());
    }

    @Override
    public boolean showAnimationAndImage() {
        return true;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

    /**
     * Uses the device's current hour, not the time passed to executeState. At 15 both distances
     * are 3, and the tie goes to lunch (blurb 0). At 16 lunch is 4 and dinner is 2, so the dinner
     * blurb (1) is chosen.
     */
    private void lunchOrDinnerBlurb() {
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int lunch = Math.abs(12 - hora);
        int dinner = Math.abs(18 - hora);

        // blurb 0 is the lunch one, blurb 1 the dinner one
        if (lunch > dinner) {
            setBlurbs(1);
        } else
            setBlurbs(0);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int min = time.get(Calendar.MINUTE);

        // MAYBE from 12:30 through 14:59 and from 19:00 through 20:59, otherwise NOT. For example
        // 12:15 gives NOT, 13:05 gives MAYBE, and 21:00 gives NOT.
        return ((hour == 12 && min >= 30) || (hour > 12 && hour <= 14) || (hour >= 19 && hour < 21)) ? ExecuteStateOption.MAYBE
                : ExecuteStateOption.NOT;
    }
}

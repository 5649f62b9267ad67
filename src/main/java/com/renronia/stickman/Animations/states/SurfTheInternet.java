/*
 * Puts the stickman at a desktop computer and plays website sprites on its screen. The constructor
 * registers three main animations: the sit-down sprite, a 33-frame loop set to 100 cycles, and the
 * sit-down sprite read backwards. It also gives the main body the desktop image and adds two extra
 * bodies, a screen and a chair. When the first sprite finishes, onStartAnimation shows the chair
 * and attaches the reset site composite to the screen. When the reversed sprite finishes,
 * onFinalAnimation hides both bodies. Both methods reach the extra bodies by list index, so they
 * rely on the add order in createExtraBodies.
 */
package com.renronia.stickman.Animations.states;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.renronia.stickman.MyPhysicsEngine.Body;
import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationDrawable;
import com.renronia.stickman.Utilities.CompleteAnimation;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.Calendar;

public class SurfTheInternet extends StickmanState {
    public static final String DESKTOP_CHAIR = "desktop_chair";
    private static final String DESKTOP_SCREEN = "desktop_screen";

    /**
     * Four site sprites added one after another, each set to 4 cycles. It is reset and handed to
     * webPages every time the sit-down sprite finishes.
     */
    private CompositeAnimation animations;
    /**
     * Wrapper that the screen body displays; its content is replaced with animations in
     * onStartAnimation.
     */
    private CompleteAnimation webPages;

    SurfTheInternet (Context context) {


        initAnimation();

        setBlurbsIDs(R.raw.surfing_the_internet__seconds);

        bodyID = "desktop";
        image= SpriteReader.decodeRawResource(context, R.drawable.desktop);
        initBody();

        body.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        body.setIntersectPercent(0.5f);
        body.setShowHorizontal(true);
        body.setLineWidth(15);

        // For a 1000x2000 world region the blurb sits at (50, 400); the cast truncates after the
        // multiplication.
        setBlurbPosition((int)(WorldManager.region.width()*0.05f), (int)(WorldManager.region.height()*0.2f));

        createExtraBodies(context);

        setMaxNumExecutionPerDay(40);
        setReseteable(true);
    }


    private void initAnimation(){
        ConcreteAnimation temp = new ConcreteAnimation(new AnimationData(R.drawable.sit_on_computer_start_sprite, 6));
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                // Qualified with SurfTheInternet.this because inside this listener an unqualified
                // onStartAnimation() would resolve to the listener's own method of that name.
                SurfTheInternet.this.onStartAnimation();
                // Blurb 0 is requested only after the sit-down sprite ends, so the stickman is
                // seated before any blurb shows.
                setBlurbs(0);
            }
        });

        addMainAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.sit_on_computer_main_sprite, 33));
        temp.setCicles(100);
        addMainAnimation(temp);


        // Replays the first sprite in reverse; its finish listener hides the screen and chair
        // again.
        AnimationData ad = new AnimationData(R.drawable.sit_on_computer_start_sprite, 6);
        ad.readBackwards = true;
        temp = new ConcreteAnimation(ad);
        temp.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
            @Override
            public void onFinishAnimation() {
                onFinalAnimation();
            }
        });
        addMainAnimation(temp);


        animations = new CompositeAnimation();
        temp = new ConcreteAnimation(new AnimationData(R.drawable.google_sprite, 15, 40, 1));
        temp.setCicles(4);
        animations.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.twitter_sprite, 15, 40, 1));
        temp.setCicles(4);
        animations.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.youtube_sprite, 15, 40, 1));
        temp.setCicles(4);
        animations.addAnimation(temp);

        temp = new ConcreteAnimation(new AnimationData(R.drawable.facebook_sprite, 15, 40, 1));
        temp.setCicles(4);
        animations.addAnimation(temp);

        animations.setCicles(-1);

        webPages = new CompleteAnimation(SpriteReader.getDefaultSpriteReader(false, false));
    }

    private void createExtraBodies(Context context){
        // Screen rect: for a 1000x2000 region, left 315, up 270, right 315+130=445, bottom
        // 270+210=480. The right and bottom edges are cast after the addition.
        int left = (int)(WorldManager.region.width()*0.315);
        int up = (int)(WorldManager.region.height()*0.135);
        int right = (int)(left+WorldManager.region.width()*0.13);
        int bottom = (int)(up + WorldManager.region.height()*0.105);

        Body screen = new Body();
        screen.setId(DESKTOP_SCREEN);
        screen.setRegion(new Rect(left, up, right, bottom));
        // The animation region equals the body region, so the web-page animation fills exactly the
        // screen rectangle.
        screen.setRegionForAnimation(new Rect(left, up, right, bottom));
        // The screen is on layer -1 and the chair on layer 1.
        screen.setLayer(-1);
        // Must stay the first extra body: onStartAnimation and onFinalAnimation read it with
        // get(0).
        extraBodies.add(screen);

        // Chair rect: for a 1000x2000 region, left 320, up 500, right 400, bottom 960.
        left = (int)(WorldManager.region.width()*0.32);
        up = (int)(WorldManager.region.height()*0.25);
        right = (int)(left+ WorldManager.region.width()*0.08);
        bottom = (int)(up + WorldManager.region.height()*0.23);

        Body b = new Body();
        b.setId(DESKTOP_CHAIR);
        b.setRegion(new Rect(left, up, right, bottom));
        b.setImage(SpriteReader.decodeRawResource(context, R.drawable.desktop_chair));
        b.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        b.setLayer(1);
        // Second extra body; it is read back with get(1).
        extraBodies.add(b);
    }

    @Override
    public Rect getRegionForBody(Rect worldRegion) {
        // For a 1000x2000 region this gives (300, 240, 450, 940).
        int left = (int)(worldRegion.width()*0.3);
        int up = (int)(worldRegion.height()*0.12);
        int right = (int)(left+worldRegion.width()*0.15);
        int bottom = (int)(up + worldRegion.height()*0.35);
        return new Rect(left, up, right, bottom );
    }

    @Override
    public Rect getRegionForAnimation(Rect worldRegion, AnimationType at) {
        return null;
    }


    public void onStartAnimation(){
        Log.println(Log.VERBOSE, "", "on startAnimation surfInternet");
        Body screen = extraBodies.get(0);
        Body chair = extraBodies.get(1);
        chair.setToShow(IWorldManagerPhysics.Show.SHOW_IMAGE);
        // Resetting before reattaching makes each session start from the first site sprite, not
        // where the last session stopped.
        animations.reset();
        webPages.setAnimation(animations);
        screen.setAnimation(webPages);
        screen.setToShow(IWorldManagerPhysics.Show.SHOW_ANIMATION);
    }

    public void onFinalAnimation(){
        Body screen = extraBodies.get(0);
        Body chair = extraBodies.get(1);
        screen.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        chair.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
    }

    @Override
    protected ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        // Using the computer is made more likely right after the sleeping state; every other
        // predecessor gives MAYBE.
        if (lastState instanceof SleepingInBed)
            return ExecuteStateOption.OFTEN;
        else
            return ExecuteStateOption.MAYBE;
    }
}

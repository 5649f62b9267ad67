/*
 * Builds the video-game state: a hidden body and a ten-cycle composite. In each cycle a playing
 * sprite runs twice, then a random reaction follows, either a celebration or a two-sprite angry
 * sequence. Each of the three branches starts its own blurb by index, matching the order of the
 * blurb IDs. The body region is anchored to the parent's bottom edge. executeState forces the
 * state between 01:00 and 02:59 and leaves it optional otherwise.
 */
package com.renronia.stickman.Animations.states;

import android.graphics.Rect;

import com.renronia.stickman.R;
import com.renronia.stickman.Utilities.AnimationData;
import com.renronia.stickman.Utilities.AnimationListenerForBlurb;
import com.renronia.stickman.Utilities.CompositeAnimation;
import com.renronia.stickman.Utilities.ConcreteAnimation;
import com.renronia.stickman.Utilities.RandomizedAnimation;
import com.renronia.stickman.Utilities.SpriteReader;
import com.renronia.stickman.WorldManager.IWorldManagerPhysics;

import java.util.Calendar;

public class PlayVideoGame extends StickmanState {
    /**
     * The constructor is package-private. initAnimation runs before initBody here, which works
     * only because none of these animations reference body. Adding a position fixer built from
     * body would require calling initBody first.
     */
    PlayVideoGame(){

        initAnimation();

        setBlurbsIDs(R.raw.playing_video_games__when_playing,
                     R.raw.playing_video_games__when_celebrating,
                     R.raw.playing_video_games__when_getting_angry);

        bodyID = "play_games";
        initBody();
        body.setToShow(IWorldManagerPhysics.Show.SHOW_NOTHING);
        body.setIntersectPercent(0.09f);

        setMaxNumExecutionPerDay(40);

        setReseteable(true);
    }

    private void initAnimation(){

        final int maxCircles = 10;
        final CompositeAnimation playing = new CompositeAnimation();
        // Each of the ten cycles plays pg and then one random reaction.
        playing.setCicles(maxCircles);


        final ConcreteAnimation pg = new ConcreteAnimation(new AnimationData(R.drawable.play_game_1_sprite, 43));
        pg.addAnimationListener(new AnimationListenerForBlurb(0, this));
        // The playing sprite repeats twice within each outer cycle before the reaction.
        pg.setCicles(2);

        playing.addAnimation(pg);

        final RandomizedAnimation randomAnimation = new RandomizedAnimation();

        final ConcreteAnimation celebratingVideoGame = new ConcreteAnimation(new AnimationData(R.drawable.celebrating_game_1_sprite, 78));
        celebratingVideoGame.addAnimationListener(new AnimationListenerForBlurb(1, this));
        randomAnimation.addChoice(celebratingVideoGame);

        final CompositeAnimation angry = new CompositeAnimation();
        final ConcreteAnimation angryVideoGame = new ConcreteAnimation(new AnimationData(R.drawable.angry_game_1_sprite, 70));
        angryVideoGame.addAnimationListener(new AnimationListenerForBlurb(2, this));
        angry.addAnimation(angryVideoGame);

        ConcreteAnimation angryVideoGame2 = new ConcreteAnimation(new AnimationData(R.drawable.angry_game_2_sprite, 64));
        angry.addAnimation(angryVideoGame2);

        randomAnimation.addChoice(angry);

        playing.addAnimation(randomAnimation);
        addMainAnimation(playing);
    }

    @Override
    public Rect getRegionForBody(Rect parentRect) {
        int y2 = parentRect.bottom;

        final float VP = 0.42f;
        // The body is sized down from the parent's bottom edge. For a 1000x500 parent at the
        // origin, y1 is 500-210=290, x1 is 610 and x2 is 850, giving (610,290,850,500).
        int y1 = (int) (parentRect.bottom - parentRect.height() * VP);

        final float HP = 0.61f;
        int x1 = (int) (parentRect.width() * HP);

        final float HEP = 0.24f;
        int x2 = (int) (x1 + parentRect.width() * HEP);

        return new Rect(x1,y1,x2,y2);
    }

    @Override
    public Rect getRegionForAnimation(Rect parentRect, AnimationType at) {
        return null;
    }

    @Override
    protected StickmanState.ExecuteStateOption executeState(Calendar time, StickmanState lastState) {
        int minHour = 1;
        int maxHour = 2;
        int currentHour = time.get(Calendar.HOUR_OF_DAY);
        // Both bounds are inclusive, so 01:00 through 02:59 return YES, while 00:59 and 03:00
        // return MAYBE.
        if (currentHour  >= minHour && currentHour <= maxHour) {
            return ExecuteStateOption.YES;
        }

        return ExecuteStateOption.MAYBE;
    }

    @Override
    protected SpriteReader getReader() {
        return SpriteReader.getDefaultSpriteReader(true, true);
    }

}

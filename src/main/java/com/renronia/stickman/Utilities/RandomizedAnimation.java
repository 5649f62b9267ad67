/*
 * Plays one of several Animation choices, picked at random, as if it were a single animation. The
 * pick is made lazily by the first call to getNextAnimationData, getRemainingTime or
 * discountRemainingTime. Every frame, time and rect query then goes to the chosen animation until
 * reset clears the pick. Cycles use the inherited counters: each time the chosen animation reports
 * it is over, one cycle is added, and the same choice keeps playing.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomizedAnimation extends Animation {
    
    private ArrayList <Animation> choices = new ArrayList <Animation> ();
    private Random random = new Random();
    /**
     * Index into choices; -1 means nothing has been picked since construction or the last reset.
     */
    private int pos = -1;

    public void addChoice(Animation animation){
        if (animation != null){
            choices.add(animation);
        }
    }
    
    @Override
    public void reset(){
        super.reset();
        if (choices != null){
            for (Animation a : choices){
                a.reset();
            }
        }
        pos = -1;
    }

    @Override
    public AnimationData getNextAnimationData() {
        Log.println(Log.VERBOSE, "", "RandomizedAnimation getnextAnimation");
        if (choices.size() == 0){
            throw new RuntimeException("En RandomizedAnimation -> choices is empty");
        }
        // Once all cycles have been counted, null tells the caller there is no more data.
        if (countCicles == cicles){
            return null;
        }
        if (pos == - 1){
            Log.println(Log.VERBOSE, "", "pos es -1");
            pos = random.nextInt(choices.size());
        }
        else { 
            // The pick is never redrawn here, so later cycles replay the same choice.
            if (choices.get(pos).isOver() && countCicles != cicles){
                Log.println(Log.VERBOSE, "", "actual termino");
                incrementCount();
            }
        }
        return choices.get(pos).getNextAnimationData();
    }
    
    @Override
    public final void addAnimation(Animation animation){
        throw new RuntimeException("No se puede agregar objeto animation a ConcreteAnimation");
    }
    @Override
    public final void removeAnimation(Animation animation){
        throw new RuntimeException("No se puede remover objeto animation de ConcreteAnimation");
    }
    @Override
    public int getNumAnimation(){
        // Counts as one animation however many choices it holds.
        return 1;
    }

    @Override
    public Rect getCurrentAnimationRect() {
      return choices.get(pos).getCurrentAnimationRect();
    }

    @Override
    public boolean isCurrentAnimationStart() {
      return true;
    }

    @Override
    public boolean isCurrentAnimationFinal() {
     return true;
    }

    @Override
    public void goToLastAnimation() {
    }

    @Override
    public List<AnimationData> getAnimationDatas() {
        // Gathers the data of every choice, so a caller preloading sprites covers whichever one
        // gets picked.
        ArrayList<AnimationData> ret = new ArrayList<AnimationData> ();
        for (Animation a : choices){
            ret.addAll(a.getAnimationDatas());
        }
        return ret;
    }

    @Override
    public boolean isOver() {
        if (pos == -1){
            return false;
        }
        boolean current = choices.get(pos).isOver();
        // True only on the last cycle: with cicles 3, it needs countCicles 2 and the chosen
        // animation over.
        if (current && countCicles + 1 == cicles){
          return true;
        }
        return false;
    }

    @Override
    public void addAnimationListener(AnimationDrawable.CustomAnimationListener listener) {
        // Registered on every choice because the one that will play may not have been picked yet.
        for (Animation a : choices){
            a.addAnimationListener(listener);
        }

    }

    @Override
    public long getRemainingTime() {
        if (pos == -1){
            // Picking here makes the reported time that of the choice that will actually play.
            pos = random.nextInt(choices.size());
        }
        return choices.get(pos).getRemainingTime();
    }
    @Override
    protected long getAnimationTime() {
        // Each play to come picks again, so it is counted at the choices' mean time.
        long sum = 0;
        for (Animation a : choices){
            sum += a.getAnimationTime();
        }
        // Integer mean: choices of 400 and 601 ms give 1001 / 2 = 500.
        return sum / choices.size();
    }
    @Override
    public void discountRemainingTime(long time){
        if (pos == -1){
           pos = random.nextInt(choices.size()); 
        }
        choices.get(pos).discountRemainingTime(time);
    }
}

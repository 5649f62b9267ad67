package com.renronia.stickman.Utilities;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays children in order; one cicle is one pass through all of them.
 */
public class CompositeAnimation extends Animation {

    private int indexAnimation;
    private ArrayList<Animation> mainAnimationList;

    public CompositeAnimation() {
        super();
        indexAnimation = 0;
        mainAnimationList = new ArrayList<>();
    }

    @Override
    public void addAnimation(Animation a) {
        if (a != null)
            mainAnimationList.add(a);
    }

    public Animation getAnimation(int index) {
        if (index >= 0 && index < mainAnimationList.size()) {
            return mainAnimationList.get(index);
        }
        return null;
    }

    @Override
    public void removeAnimation(Animation a) {
        if (a != null)
            mainAnimationList.remove(a);
    }

    @Override
    public AnimationData getNextAnimationData() {
        // Recursive: an exhausted child moves indexAnimation on and retries. At the end of the
        // list a cicle is counted and children are reset. null means every cicle is used.
        AnimationData ad;

        if (indexAnimation == mainAnimationList.size()) {
            this.incrementCount();
            for (Animation a : mainAnimationList)
                a.reset();

            if (this.cicles == -1 || this.countCicles < this.cicles) {
                indexAnimation = 0;
            } else {
                return null;
            }
        }

        ad = mainAnimationList.get(indexAnimation).getNextAnimationData();
        if (ad == null) {
            indexAnimation++;
            ad = getNextAnimationData();
        }
        return ad;
    }

    @Override
    public void reset() {
        super.reset();
        indexAnimation = 0;
        // the list is still null when called from the superclass constructor
        if (mainAnimationList != null)
            for (Animation a : mainAnimationList)
                a.reset();
    }

    @Override
    public Rect getCurrentAnimationRect() {
        // An empty list gives a null rect.
        return mainAnimationList.isEmpty() ? null :
                mainAnimationList.get(indexAnimation).getCurrentAnimationRect();
    }

    @Override
    public int getNumAnimation() {
        int sum = 0;
        for (Animation a : mainAnimationList)
            sum += a.getNumAnimation();

        return sum;
    }

    @Override
    public boolean isCurrentAnimationStart() {
        return indexAnimation == 0;
    }

    @Override
    public boolean isCurrentAnimationFinal() {
        return indexAnimation == mainAnimationList.size() - 1;
    }

    @Override
    public void goToLastAnimation() {
        // The list must be non-empty. This leaves the last child in the last cicle.
        indexAnimation = mainAnimationList.size() - 1;
        countCicles = cicles - 1;
        getAnimation(indexAnimation).goToLastAnimation();
    }

    @Override
    public boolean isOver() {
        // True only when the current child is over, it is the last child, and this is the last
        // cicle.
        boolean salida = false;
        boolean currentIsOver;

        currentIsOver = mainAnimationList.get(indexAnimation).isOver();
        if (currentIsOver && indexAnimation + 1 == mainAnimationList.size() &&
                countCicles + 1 == cicles) {
            salida = true;
        }
        return salida;
    }

    @Override
    public List<AnimationData> getAnimationDatas() {
        ArrayList<AnimationData> list = new ArrayList<>();
        for (Animation a : mainAnimationList)
            list.addAll(a.getAnimationDatas());
        return list;
    }

    // Start is reported by the first child, finish by the last one
    @Override
    public void addAnimationListener(final AnimationDrawable.CustomAnimationListener listener) {
        // First and last child are taken at call time, so children added later do not report. With
        // one child, both wrappers attach to it.
        Animation a = this.getAnimation(0);
        if (a != null) {
            a.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
                @Override
                public void onStartAnimation() {
                    listener.onStartAnimation();
                }
            });
            a = mainAnimationList.get(mainAnimationList.size() - 1);
            a.addAnimationListener(new AnimationDrawable.CustomAnimationListener() {
                @Override
                public void onFinishAnimation() {
                    listener.onFinishAnimation();
                }
            });
        }
    }

    @Override
    public long getRemainingTime() {
        long remainingTime = 0;
        int c;

        for (int i = indexAnimation; i < mainAnimationList.size(); i++)
            remainingTime += getAnimation(i).getRemainingTime();

        // Each cicle still to come plays every child once more.
        c = cicles - countCicles - 1;
        return remainingTime + getAnimationTime() * c;
    }

    // Skips ahead through the child animations until the given time is consumed
    @Override
    public void discountRemainingTime(long time) {
        long sum = 0;
        long temp;

        // The current child takes the whole time when it has that much left.
        sum += getAnimation(indexAnimation).getRemainingTime();
        if (sum >= time) {
            getAnimation(indexAnimation).discountRemainingTime(time);
            return;
        }

        // Otherwise the children after it are reset and consumed whole until the total reaches
        // time; the child where that happens is discounted by the part of time that falls in it.
        // At the end of the list a cicle is added and, as in getNextAnimationData, the children are
        // reset and counting restarts at child 0; looping stops once cicles are used.
        do {
            if (indexAnimation + 1 < mainAnimationList.size()) {
                indexAnimation++;
            } else {
                indexAnimation = 0;
                incrementCount();
                if (countCicles == cicles)
                    break;
                for (Animation a : mainAnimationList)
                    a.reset();
            }
            Log.println(Log.VERBOSE, "", "jaja index animation: " + indexAnimation + "len " + mainAnimationList.size());
            getAnimation(indexAnimation).reset();
            temp = getAnimation(indexAnimation).getAnimationTime();
            sum += temp;

            if (sum >= time) {
                getAnimation(indexAnimation).discountRemainingTime(time - (sum - temp));

                return;
            } else {
                getAnimation(indexAnimation).discountRemainingTime(temp);
            }
        } while (true);
    }

    @Override
    protected long getAnimationTime() {
        // One full play of each child, counting the children's own cicles.
        long sum = 0;
        for (int i = 0; i < mainAnimationList.size(); i++)
            sum += getAnimation(i).getAnimationTime();

        return sum;
    }
}

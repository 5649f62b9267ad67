/*
 * Plays a frame sequence on a canvas, one frame step per draw call: the first draw reports a
 * start, each draw paints the current frame through drawFrame, and the index moves by jumpFrame
 * every frameDelay draws. When a pass ends or drawing fails, finish listeners run and the state
 * resets so the next draw begins again. An optional BlurbPositionFixer moves a body's message to
 * per-frame spots in the target rect.
 */
package com.renronia.stickman.Utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import com.renronia.stickman.MyPhysicsEngine.BodyWithMessage;

import java.util.ArrayList;

public abstract class AnimationDrawable {

    private int jumpFrame;
    private ArrayList<CustomAnimationListener> handlers = new ArrayList<>();
    private int index;
    /**
     * Counts draws of the current frame from 1; the index moves when it equals frameDelay, so
     * frameDelay 3 shows each frame three times.
     */
    private int countTick;
    private boolean isStarted;
    private boolean isFinalized;
    private int frameDelay;
    private boolean backward;
    private boolean oneShot;
    private BlurbPositionFixer bpf;

    AnimationDrawable(int frameDelay) {
        this.frameDelay = frameDelay;
        this.reset();
        this.oneShot = false;
        this.jumpFrame = 2;
    }

    AnimationDrawable() {
        frameDelay = 1;
        this.reset();
        this.oneShot = false;
        this.jumpFrame = 2;
    }

    abstract public int getWidth();

    abstract public int getHeight();

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public void setJumpFrame(int j) {
        this.jumpFrame = j;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setBackward(boolean backward) {
        this.backward = backward;
    }

    public abstract void recycleBitmaps();

    protected abstract void drawFrame(Canvas canvas, Rect target, int index, Paint paint);

    public abstract int getNumberOfFrames();

    public void reset() {
        this.index = 0;
        this.countTick = 1;
        this.isStarted = false;
        this.isFinalized = false;
    }

    // Advances the frame index every frameDelay ticks
    private void tick() {
        if (countTick == frameDelay) {
            // With 10 frames and jumpFrame 2, frames 0, 2, 4, 6 and 8 are shown; after 8 the test
            // 10 >= 9 ends the pass and the index wraps to 0.
            if (index + jumpFrame >= getNumberOfFrames() - 1) {
                isFinalized = true;
            }

            if (!oneShot)
                index = (index + jumpFrame) % getNumberOfFrames();
            else {
                // With a positive jumpFrame, any step leaving the index at -1 or at or past the
                // last frame has also set isFinalized, so draw resets it before it is drawn.
                index = (index >= getNumberOfFrames() - 1) ? -1 : index + jumpFrame;
            }

            countTick = 1;
        } else {
            countTick++;
        }
    }

    public void draw(Canvas canvas, Rect target, Paint paint) {
        // Keyed by the unmirrored index, so backward play looks positions up by play order.
        if (bpf != null)
            bpf.SetBlurbPosition(index, target);

        int pos = index;
        if (backward) {
            // With 10 frames, index 2 draws frame 7.
            pos = this.getNumberOfFrames() - index - 1;
        }

        if (!isStarted) {
            isStarted = true;
            notifyStartAnimation();
        }
        try {
            drawFrame(canvas, target, pos, paint);
        } catch (RuntimeException e) {
            isFinalized = true;
        }
        tick();

        // The reset clears isStarted, so the next draw reports a new start.
        if (isFinalized) {
            notifyFinalAnimation();
            reset();
        }
    }

    public void addCustomAnimationListener(CustomAnimationListener handler) {
        if (handler != null)
            handlers.add(handler);
    }

    public void removeCustomAnimationListener(CustomAnimationListener handler) {
        if (handler != null)
            handlers.remove(handler);
    }

    public void removeAllCustomAnimationListener() {
        this.handlers.removeAll(handlers);
    }

    protected void notifyStartAnimation() {
        for (CustomAnimationListener c : handlers)
            c.onStartAnimation();
    }

    protected void notifyFinalAnimation() {
        // Loops over a copy so a listener may add or remove listeners during the callback.
        for (CustomAnimationListener c : new ArrayList<>(handlers))
            c.onFinishAnimation();
    }

    /**
     * Copies timing and direction. Listeners, blurb fixer and play position stay as they were.
     */
    public void copy(AnimationDrawable animation) {
        this.frameDelay = animation.frameDelay;
        this.jumpFrame = animation.jumpFrame;
        this.oneShot = animation.oneShot;
        this.backward = animation.backward;
    }

    public void setBlurbPositionFixer(BlurbPositionFixer t) {
        this.bpf = t;
    }

    public static abstract class CustomAnimationListener {
        public void onStartAnimation() {
        }

        public void onFinishAnimation() {
        }
    }

    public static class BlurbPositionFixer {
        private SparseArray<PointF> map;
        private BodyWithMessage body;

        private BlurbPositionFixer(BodyWithMessage b) {
            this.map = new SparseArray<>();
            this.body = b;
        }

        public static BlurbPositionFixer getInstance(BodyWithMessage b) {
            return new BlurbPositionFixer(b);
        }

        public BlurbPositionFixer addPosition(int frame, float xPercent, float yPercent) {
            this.map.append(frame, new PointF(xPercent, yPercent));
            return this;
        }

        /**
         * Frames with no entry leave the message where it is; (0.5, 0.25) in a rect at left 100,
         * top 40, 200 wide and 80 high gives (200, 60).
         */
        void SetBlurbPosition(int frame, Rect bodyRegion) {
            PointF p = map.get(frame);
            if (p != null) {
                int x = (int) (p.x * bodyRegion.width() + bodyRegion.left);
                int y = (int) (p.y * bodyRegion.height() + bodyRegion.top);
                body.setMessagePosition(x, y);
            }
        }

        // params are triples of (frame, xPercent, yPercent)
        public static BlurbPositionFixer builder(BodyWithMessage body, float... params) {
            final BlurbPositionFixer bpf = BlurbPositionFixer.getInstance(body);

            int index = 0;
            // At least one triple is read, so fewer than three values throw
            // ArrayIndexOutOfBoundsException; reading continues while a full triple remains, so
            // with 7 values the last is ignored.
            do {
                bpf.addPosition((int) params[index++], params[index++], params[index++]);
            } while (index < params.length - 2);

            return bpf;
        }
    }
}

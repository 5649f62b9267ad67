/*
 * Plays an Animation tree on a single sprite-sheet drawable: setAnimation loads the first
 * AnimationData, and every time a pass finishes the finish hook loads the next one, reading a new
 * sheet through the SpriteReader only when the data differs from the current one. When the tree
 * runs out, the sheet is recycled and the outer listener is told.
 */
package com.renronia.stickman.Utilities;

public class CompleteAnimation extends AnimationWithJoinedFrames {
    private Animation animation;
    private AnimationData currentAnimationData;
    private SpriteReader reader;
    private CustomAnimationListener listener;

    public CompleteAnimation(SpriteReader reader) {
        this.reader = reader;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        loadAnimation();
    }

    public void setCompleteAnimationListener(CustomAnimationListener listener) {
        this.listener = listener;
    }

    // Loads the next animation data, reloading the sprite only when it changes
    public void loadAnimation() {
        if (animation == null) {
            throw new RuntimeException("animation can't be null");
        }

        // When the tree is used up, the sprite is released and forgotten, so a later start loads
        // it again, then the outer listener hears the finish.
        if (animation.isOver()) {
            this.recycleBitmaps();
            currentAnimationData = null;
            if (this.listener != null)
                this.listener.onFinishAnimation();
        } else {
            AnimationData animationData = animation.getNextAnimationData();
            if (animationData == null) {
                this.recycleBitmaps();
                currentAnimationData = null;
                if (this.listener != null)
                    this.listener.onFinishAnimation();
            } else {
                // Reloading brings in the data's listeners and blurb fixer as well; when the data
                // is equal the previous ones stay attached.
                if (currentAnimationData == null
                        || !currentAnimationData.equals(animationData)) {
                    currentAnimationData = animationData;
                    this.recycleBitmaps();
                    AnimationDrawable temp = reader.getAnimation(currentAnimationData);
                    super.copy(temp);
                    // copy keeps the old listeners, so they are cleared before the new data's are
                    // added.
                    this.removeAllCustomAnimationListener();
                    for (CustomAnimationListener c : currentAnimationData.getAnimationListeners())
                        addCustomAnimationListener(c);
                    this.setBlurbPositionFixer(currentAnimationData.getBlurbPositionFixer());
                }
                // Restarts from frame 0 even for repeated data, e.g. the second cicle of a
                // ConcreteAnimation reuses the loaded sheet.
                this.reset();
            }
        }
    }

    @Override
    protected void notifyFinalAnimation() {
        super.notifyFinalAnimation();
        loadAnimation();
    }
}

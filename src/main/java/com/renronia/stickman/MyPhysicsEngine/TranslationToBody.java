package com.renronia.stickman.MyPhysicsEngine;

/**
 * class used to represent a tranlation from a body to another body.
 */
public class TranslationToBody extends Translation{
    /**
     * target body of this translation
     */
    private Body targetBody;

    /**
     * setter for the target body of the translation.
     * @param b
     */
    public void setTargetBody(Body b){
        targetBody = b;
    }

    @Override
    public Body getTargetBody() {
        // Null until setTargetBody is called, and reachTheTarget dereferences it.
        return targetBody;
    }
}

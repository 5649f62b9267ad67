package com.renronia.stickman.MyPhysicsEngine;

import java.util.LinkedList;

/**
 * Class used to represent a composite translation of a body.
 */
public class CompositeTranslation extends Translation{

    //list of the position that the body is going to mve
    private LinkedList<Body> path;
    //index of the body that actually is the target.
    private int index;

    /**
     * The first body added becomes the first target.
     */
    public CompositeTranslation(){
        path = new LinkedList<>();
        index = 0;
    }

    /**
     * method used to add a new body to the path of the body.
     * @param b
     */
    public void addBodyToPath(Body b){
        path.add(b);
    }

    @Override
    public Body getTargetBody() {
        // The path must not be empty, since LinkedList.get(0) on an empty list throws.
        return path.get(index);
    }

    /**
     * method used to move the taget position of the body to the next position, if possible.
     */
    public void moveToNextBody(){
        // Stays on the last body once it is reached, so extra calls are harmless.
        if((index+1)<path.size())
            index++;
    }

    /**
     * method used to know if the target body is the las body.
     * @return true if the actual target of this body is the last body in the path.
     */
    public boolean isLastTargetBody(){
        // An empty path gives false, because the index 0 never equals -1.
        return index==(path.size()-1);
    }
}

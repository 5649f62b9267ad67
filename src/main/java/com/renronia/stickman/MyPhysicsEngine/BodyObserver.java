package com.renronia.stickman.MyPhysicsEngine;

/**
 *  Part of the observer pattern, observers of a Body are registered through Body.registerObserver.
 */
public interface BodyObserver {}

// Stand-in for the engine: a modifier is updated with the seconds that passed and its item.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Returns the seconds it used of pSecondsElapsed. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    void reset();
}

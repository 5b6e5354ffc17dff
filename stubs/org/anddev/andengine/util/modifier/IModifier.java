// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a change applied to an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();

	public boolean isFinished();

	public float getDuration();

	public void onUpdate(float pSecondsElapsed, T pItem);
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the game view fills all the space its layout gives it.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): how the game view is sized on the screen.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}

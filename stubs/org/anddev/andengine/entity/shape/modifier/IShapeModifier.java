// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a modifier acting on a shape, with a finish listener.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	public interface IShapeModifierListener {
		public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape);
	}
}

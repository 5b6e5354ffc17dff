// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the public face of every shape.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;

public interface IShape extends IEntity, Scene.ITouchArea {
	public float getX();
	public float getY();
	public void setPosition(float pX, float pY);

	public void setRotation(float pRotation);
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	public void setScale(float pScale);
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	public float getBaseWidth();
	public float getBaseHeight();
	public float getWidth();
	public float getHeight();

	public float getAlpha();
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setAlpha(float pAlpha);

	public boolean isVisible();

	public boolean collidesWith(IShape pOtherShape);
	public float[] getSceneCenterCoordinates();
	public float[] convertLocalToSceneCoordinates(float pX, float pY);
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the public face of every shape.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

public interface IShape extends IEntity, Scene.ITouchArea {
	public float getX();
	public float getY();
	public void setPosition(float pX, float pY);

	public float getRotation();
	public void setRotation(float pRotation);
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	public float getScaleX();
	public float getScaleY();
	public void setScale(float pScale);
	public void setScale(float pScaleX, float pScaleY);
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY);
	public void setScaleCenterX(float pScaleCenterX);
	public void setScaleCenterY(float pScaleCenterY);

	public float getBaseWidth();
	public float getBaseHeight();
	public float getWidth();
	public float getHeight();
	public float getWidthScaled();
	public float getHeightScaled();

	public float getRed();
	public float getGreen();
	public float getBlue();
	public float getAlpha();
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha);
	public void setAlpha(float pAlpha);
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction);

	public boolean isVisible();
	public void setVisible(boolean pVisible);
	public int getZIndex();
	public void setZIndex(int pZIndex);

	public float getVelocityX();
	public float getVelocityY();
	public void setVelocity(float pVelocityX, float pVelocityY);
	public void setVelocityX(float pVelocityX);
	public void setVelocityY(float pVelocityY);
	public float getAccelerationX();
	public float getAccelerationY();
	public void setAcceleration(float pAccelerationX, float pAccelerationY);
	public void setAccelerationX(float pAccelerationX);
	public void setAccelerationY(float pAccelerationY);

	public void addShapeModifier(IShapeModifier pShapeModifier);
	public boolean removeShapeModifier(IShapeModifier pShapeModifier);
	public void clearShapeModifiers();

	public boolean collidesWith(IShape pOtherShape);
	public float[] getSceneCenterCoordinates();
	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	public void reset();
}

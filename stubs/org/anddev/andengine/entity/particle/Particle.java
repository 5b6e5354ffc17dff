// Stand-in for the AndEngine 2D engine (org.anddev.andengine): one particle: a sprite with an age and a dead flag.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Particle extends Sprite {
	private float mLifeTime;
	private boolean mDead;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
	}

	/** Seconds since spawn. */
	public float getLifeTime() { return mLifeTime; }
	public boolean isDead() { return mDead; }
	public void setDead(final boolean pDead) { mDead = pDead; }

	@Override
	public void reset() {
		super.reset();
		mLifeTime = 0;
		mDead = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mLifeTime += pSecondsElapsed;
	}
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a tiled sprite that steps through its tiles over time.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AnimatedSprite extends TiledSprite {
	private long mFrameMillis;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pVertexBuffer);
	}

	/** Loops through every tile, pFrameMillis per tile, starting at tile 0. */
	public void animate(final long pFrameMillis) {
		mFrameMillis = pFrameMillis;
		mAnimationSeconds = 0;
		setCurrentTileIndex(0);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(mFrameMillis > 0) {
			mAnimationSeconds += pSecondsElapsed;
			setCurrentTileIndex((int) (mAnimationSeconds * 1000 / mFrameMillis) % getTextureRegion().getTileCount());
		}
	}
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a rectangle showing one tile of a tiled region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class TiledSprite extends RectangularShape {
	private final TiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;

	/** Sized to one tile. */
	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
		mTiledTextureRegion = pTiledTextureRegion;
	}

	/**
	 * Ignores pVertexBuffer, unlike AndEngine, which uses it.
	 */
	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		this(pX, pY, pTiledTextureRegion);
	}

	public TiledTextureRegion getTextureRegion() { return mTiledTextureRegion; }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	/**
	 * Only stored here; AndEngine sets the region's current tile.
	 */
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a rectangle showing a texture region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * In this stub nothing binds the region's texture before drawing, unlike AndEngine, where a sprite
 * draws its region.
 */
public class Sprite extends RectangularShape {
	private final TextureRegion mTextureRegion;
	private final RectangleVertexBuffer mVertexBuffer;

	/** Sized to the region. */
	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion, new RectangleVertexBuffer());
	}

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBuffer);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
		mVertexBuffer = pVertexBuffer;
	}

	public TextureRegion getTextureRegion() { return mTextureRegion; }
	public RectangleVertexBuffer getVertexBuffer() { return mVertexBuffer; }
}

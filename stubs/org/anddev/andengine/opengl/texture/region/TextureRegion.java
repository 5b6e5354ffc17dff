// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a rectangle of a texture; shared by the sprites that show it.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	private final Texture mTexture;
	private final int mX, mY;
	protected int mWidth, mHeight;
	String mSource;

	public TextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
		mTexture = pTexture;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public Texture getTexture() { return mTexture; }
	public int getX() { return mX; }
	public int getY() { return mY; }
	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	/** The image file the region came from, or null. */
	public String getSource() { return mSource; }

	/** Crops the region in place, for every sprite that shows it. */
	public void setWidth(final int pWidth) { mWidth = pWidth; }
	public void setHeight(final int pHeight) { mHeight = pHeight; }

	/** Frees the region's buffers; nothing is held on a GPU here. */
	public void release() {
	}
}

// Stand-in for the maker's support library (com.ezjoynetwork.appext): a line of text drawn glyph by glyph from a TexFont.
package com.ezjoynetwork.appext.font;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.TiledSprite;

public class TexText extends RectangularShape {
	TexFont mFont;
	/** Draws every glyph in turn. */
	private TiledSprite mGlyph;
	private float[] mGlyphX;
	private int[] mGlyphTile;
	private int mSourceBlend = GL10.GL_ONE, mDestinationBlend = GL10.GL_ONE_MINUS_SRC_ALPHA;

	public TexText(TexFont pFont, String pText) {
		super(0, 0, 0, 0);
		setText(pFont, pText);
	}

	/** Width and height follow at once. */
	public void setText(TexFont pFont, String pText) {
		if(pFont != mFont) {
			mFont = pFont;
			mGlyph = new TiledSprite(0, 0, pFont.mRegion);
		}
		mGlyphX = new float[pText.length()];
		mGlyphTile = new int[pText.length()];
		mWidth = pFont.layout(pText, mGlyphX, mGlyphTile);
		mHeight = pFont.getFontHeight();
	}

	@Override
	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
		super.setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction);
		mSourceBlend = pSourceBlendFunction;
		mDestinationBlend = pDestinationBlendFunction;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		pGL.glPushMatrix();
		onApplyTransformations(pGL);
		mGlyph.setColor(getRed(), getGreen(), getBlue(), getAlpha());
		mGlyph.setBlendFunction(mSourceBlend, mDestinationBlend);
		for(int i = 0; i < mGlyphTile.length; i++) {
			if(mGlyphTile[i] >= 0) {
				mGlyph.setPosition(mGlyphX[i], 0);
				mGlyph.setCurrentTileIndex(mGlyphTile[i]);
				mGlyph.onDraw(pGL, pCamera);
			}
		}
		pGL.glPopMatrix();
	}
}

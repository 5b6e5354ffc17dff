// Stand-in for the maker's support library (com.ezjoynetwork.appext): a bitmap font, one tile of a tiled region per character.
package com.ezjoynetwork.appext.font;

import com.ezjoynetwork.appext.res.ResBaseLib.FontDef;
import com.ezjoynetwork.appext.res.ResBaseLib.ShrinkDef;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TexFont {
	final TiledTextureRegion mRegion;
	private final FontDef mFontDef;

	public TexFont(TiledTextureRegion pRegion, FontDef pFontDef) {
		mRegion = pRegion;
		mFontDef = pFontDef;
	}

	/** Unscaled glyph height in px. */
	public float getFontHeight() {
		return mRegion.getTileHeight();
	}

	/** Puts the x and tile of every character of pText in pX/pTile (tile -1: not in the font, skipped); returns the width. */
	float layout(String pText, float[] pX, int[] pTile) {
		final float w = mRegion.getTileWidth();
		float x = 0;
		for(int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			pTile[i] = mFontDef.chars.indexOf(c);
			if(pTile[i] >= 0) {
				ShrinkDef shrink = null;
				for(ShrinkDef s : mFontDef.shrinkDefs) {
					if(s.c == c) {
						shrink = s;
					}
				}
				pX[i] = x - (shrink == null ? 0 : shrink.left * w);
				x += ((shrink == null ? 1 : shrink.width) + mFontDef.spacing) * w;
			}
		}
		return x > 0 ? x - mFontDef.spacing * w : 0;
	}
}

// Stand-in for the maker's support library (com.ezjoynetwork.appext): a tiled sprite scaled to the screen from its top-left corner.
package com.ezjoynetwork.appext.ui;

import com.ezjoynetwork.appext.activity.BaseGameApp;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class ScaledTiledSprite extends TiledSprite {
	public ScaledTiledSprite(float pX, float pY, TiledTextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
		setScaleCenter(0, 0);
		setScale(BaseGameApp.sScaleFactor);
	}

	public ScaledTiledSprite(float pX, float pY, TiledTextureRegion pTextureRegion, RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
		setScaleCenter(0, 0);
		setScale(BaseGameApp.sScaleFactor);
	}
}

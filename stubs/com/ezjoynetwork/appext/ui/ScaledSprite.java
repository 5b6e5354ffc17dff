// Stand-in for the maker's support library (com.ezjoynetwork.appext): a sprite scaled to the screen from its top-left corner.
package com.ezjoynetwork.appext.ui;

import com.ezjoynetwork.appext.activity.BaseGameApp;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class ScaledSprite extends Sprite {
	public ScaledSprite(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
		setScaleCenter(0, 0);
		setScale(BaseGameApp.sScaleFactor);
	}

	public ScaledSprite(float pX, float pY, TextureRegion pTextureRegion, RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
		setScaleCenter(0, 0);
		setScale(BaseGameApp.sScaleFactor);
	}
}

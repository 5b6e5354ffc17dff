/*
 * Creates a coin sprite that loops through the tiles of the coin texture, showing each tile for 75
 * ms, at the global scale factor.
 */
package com.evtalio.bubblepop2.elements;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class Coin extends AnimatedSprite implements ResConst{
	private final static long ANIMATION_TIME = 75;
	public Coin() {
		super(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_COIN),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTiledTextureRegin(TEX_COIN).getTileWidth(), 
						TexLib.instance.getTiledTextureRegin(TEX_COIN).getTileHeight()));
		// Scaling about the top-left corner keeps the set position as the coin's top-left corner
		// at any scale factor.
		this.setScaleCenter(0, 0);
		this.setScale(GameApp.sScaleFactor);
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		animate(ANIMATION_TIME);
	}

}

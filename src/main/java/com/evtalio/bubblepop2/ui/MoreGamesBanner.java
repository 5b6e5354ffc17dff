/*
 * Touchable sprite showing the TEX_AD_MORE_GAMES region from TexLib at the origin, with a vertex
 * buffer sized to that region. A touch-down attaches the main menu's game list scene to the scene
 * passed in, and skips this if the list is already attached.
 */
package com.evtalio.bubblepop2.ui;

import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.evtalio.bubblepop2.scene.MainMenuScene;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.input.touch.TouchEvent;

public class MoreGamesBanner extends ScaledSprite implements ResConst
{
	private final IGameScene mParentScene;

	public MoreGamesBanner(IGameScene parentScene)
	{
		super
		(
				0, 
				0, 
				TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES), 
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES).getWidth(),
						TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES).getHeight()
				)
		);
		
		mParentScene = parentScene;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
		{
			if(!MainMenuScene.instance.getGameListScene().isAttached())
			{
				MainMenuScene.instance.getGameListScene().attachToEngine(mParentScene);
			}
		}
		
		// True is returned for every action, so moves and releases count as handled too.
		return true;
	}
}

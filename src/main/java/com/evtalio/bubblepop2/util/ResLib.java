/*
 * Singleton that registers fonts, music and sounds with ResBaseLib under ResConst ids through its
 * three load hooks; each font pairs a FONT_ id with a TEX_FONT_ sheet from TexLib and a glyph
 * string.
 */
package com.evtalio.bubblepop2.util;

import com.ezjoynetwork.appext.res.ResBaseLib;

public class ResLib extends ResBaseLib implements ResConst
{
	public static final ResLib instance = new ResLib();
	
	private ResLib()
	{
		super();
	}

	@Override
	protected void onLoadFonts()
	{
		// Each glyph string is 16 characters long, the same count as the 16-tile grid TexLib gives
		// every font sheet, so adding a glyph here means widening that sheet's tiling too.
		FontDef fontDef =
			new FontDef(FONT_GOLD_SCORE, TEX_FONT_GOLD_SCORE, "0123456789.,x+*=", -0.075f);
		fontDef.shrinkDefs.add(new ShrinkDef(',', 0.3f, 0.131f));
		loadFont(fontDef);
		
		fontDef = new FontDef(FONT_HOT_SCORE, TEX_FONT_HOT_SCORE, "0123456789.,x+-%", -0.075f);
		fontDef.shrinkDefs.add(new ShrinkDef(',', 0.3f, 0.131f));
		loadFont(fontDef);
		
		fontDef = new FontDef(FONT_GREEN_SCORE, TEX_FONT_GREEN_SCORE, "0123456789.,x+*%", -0.075f);
		fontDef.shrinkDefs.add(new ShrinkDef(',', 0.3f, 0.131f));
		loadFont(fontDef);
	}

	@Override
	protected void onLoadMusic()
	{
		loadMusic(MUSIC_LEVEL_BG, "level_bg.ogg", true);
	}

	@Override
	protected void onLoadSound()
	{
		loadSound(SOUND_PAY_COIN, "pay_coin.ogg");
		loadSound(SOUND_BUBBLE_BURST, "bubble_burst.ogg");
		loadSound(SOUND_STAR_AWARD, "star_award.ogg");
		loadSound(SOUND_BUBBLE_BOUNCE, "bubble_bounce.ogg");
		loadSound(SOUND_SHOT_STEEL_BALL, "shot_steel_ball.ogg");
		loadSound(SOUND_BUBBLE_PASTED, "bubble_pasted.ogg");
		loadSound(SOUND_BOMB_EXPLODE, "bomb_explode.ogg");
		loadSound(SOUND_MINE, "mine.ogg");
		loadSound(SOUND_COIN_ADDED, "coin_added.ogg");
		loadSound(MUSIC_TARGET_ACHIEVED, "target_achieved.ogg");
	}

}

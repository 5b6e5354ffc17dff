/*
 * Integer ids shared by the texture library, the resource library and the game code: textures and
 * sub-textures, fonts, music and sounds, plus bubble, shot and spark type codes and bubble grid
 * sizes. Classes implement the interface so the names read unqualified. TexLib and ResLib register
 * resources under these ids, and callers such as MoreGamesBanner pass the same ids back to fetch
 * them. Most ids are chained as the previous one plus one, so inserting or deleting an entry
 * shifts every later id in its chain; literal values such as 0, 10, 20, 100, 101, 153 and 174
 * anchor the chains.
 */
package com.evtalio.bubblepop2.util;

@SuppressWarnings("unused")
public interface ResConst
{
	/** Textures **/
	public static final int TEX_SPARK = 0;
	/**
	 * TEX_SPARK_BLUE to TEX_SPARK_WHITE take ids 1 to 6; TexLib.afterLoad cuts them from the
	 * TEX_SPARK sheet at second grid coordinates 0 to 5, in this same order.
	 */
	public static final int TEX_SPARK_BLUE = TEX_SPARK + 1;
	public static final int TEX_SPARK_GREEN = TEX_SPARK_BLUE + 1;
	public static final int TEX_SPARK_RED = TEX_SPARK_GREEN + 1;
	public static final int TEX_SPARK_YELLOW = TEX_SPARK_RED + 1;
	public static final int TEX_SPARK_PURPLE = TEX_SPARK_YELLOW + 1;
	public static final int TEX_SPARK_WHITE = TEX_SPARK_PURPLE + 1;
	
	/**
	 * Colour codes 0 to 5 follow the TEX_SPARK_BLUE..WHITE order, so TEX_SPARK_BLUE + code gives 1
	 * to 6, e.g. SPARK_COLOR_RED 2 gives 3, which is TEX_SPARK_RED; SPARK_COLOR_ROUND 6 has no
	 * TEX_SPARK_ id in this list.
	 */
	public static final int SPARK_COLOR_BLUE = 0;
	public static final int SPARK_COLOR_GREEN = 1;
	public static final int SPARK_COLOR_RED = 2;
	public static final int SPARK_COLOR_YELLOW = 3;
	public static final int SPARK_COLOR_PURPLE = 4;
	public static final int SPARK_COLOR_WHITE = 5;
	public static final int SPARK_COLOR_ROUND = 6;
	/**
	 * Counts all seven codes 0 to 6, ROUND included, and is a literal, so a new colour must raise
	 * it by hand.
	 */
	public static final int SPARK_COLOR_COUNT = 7;
	
	/**
	 * Particle ids 10 to 13; the last three are cells 0 to 2 of the four-cell TEX_BUBBLE_PARTICLES
	 * sheet, cut in TexLib.afterLoad.
	 */
	public static final int TEX_BUBBLE_PARTICLES = 10;
	public static final int TEX_WATER_PARTICLE = TEX_BUBBLE_PARTICLES + 1;
	public static final int TEX_GOLD_STAR_PARTICLE = TEX_WATER_PARTICLE + 1;
	public static final int TEX_WHITE_STAR_PARTICLE = TEX_GOLD_STAR_PARTICLE + 1;

	/**
	 * TEX_BUBBLES 20 is the 5 x 5 bubble sheet, and ids 21 to 41 are regions cut from it in
	 * TexLib.afterLoad; the declared order here is not the sheet's cell order.
	 */
	public static final int TEX_BUBBLES = 20;
	public static final int TEX_BUBBLE_RED = TEX_BUBBLES + 1;
	public static final int TEX_BUBBLE_BLUE = TEX_BUBBLE_RED + 1;
	public static final int TEX_BUBBLE_YELLOW = TEX_BUBBLE_BLUE + 1;
	public static final int TEX_BUBBLE_GREEN = TEX_BUBBLE_YELLOW + 1;
	public static final int TEX_BUBBLE_PURPLE = TEX_BUBBLE_GREEN + 1;
	public static final int TEX_BUBBLE_RAINBOW = TEX_BUBBLE_PURPLE + 1;
	public static final int TEX_BUBBLE_BLOCK = TEX_BUBBLE_RAINBOW + 1;
	public static final int TEX_BUBBLE_EMPTY = TEX_BUBBLE_BLOCK + 1;
	public static final int TEX_BUBBLE_COIN = TEX_BUBBLE_EMPTY + 1;
	public static final int TEX_BUBBLE_TRAP = TEX_BUBBLE_COIN + 1;
	public static final int TEX_BUBBLE_MINE = TEX_BUBBLE_TRAP + 1;
	public static final int TEX_BUBBLE_HEART = TEX_BUBBLE_MINE + 1;
	public static final int TEX_BUBBLE_BOMB = TEX_BUBBLE_HEART + 1;
	public static final int TEX_BUBBLE_BALL = TEX_BUBBLE_BOMB + 1;
	public static final int TEX_BUBBLE_MINE_ARROW = TEX_BUBBLE_BALL + 1;
	public static final int TEX_BUBBLE_FILL_ARROW = TEX_BUBBLE_MINE_ARROW + 1;
	public static final int TEX_BUBBLE_INK_RED = TEX_BUBBLE_FILL_ARROW + 1;
	public static final int TEX_BUBBLE_INK_BLUE = TEX_BUBBLE_INK_RED + 1;
	public static final int TEX_BUBBLE_INK_YELLOW = TEX_BUBBLE_INK_BLUE + 1;
	public static final int TEX_BUBBLE_INK_GREEN = TEX_BUBBLE_INK_YELLOW + 1;
	public static final int TEX_BUBBLE_INK_PURPLE = TEX_BUBBLE_INK_GREEN + 1;
	
	/**
	 * Type codes run 0 to 21. For RED to MINE, codes 0 to 10, TEX_BUBBLE_RED + code is the
	 * matching texture id, e.g. COIN 8 gives 21 + 8 = 29, which is TEX_BUBBLE_COIN; from FILL_RED
	 * 11 on the two orders part, as HEART is type 21 but texture 32.
	 */
	public static final int BUBBLE_TYPE_RED = 0;
	public static final int BUBBLE_TYPE_BLUE = BUBBLE_TYPE_RED + 1;
	public static final int BUBBLE_TYPE_YELLOW = BUBBLE_TYPE_BLUE + 1;
	public static final int BUBBLE_TYPE_GREEN = BUBBLE_TYPE_YELLOW + 1;
	public static final int BUBBLE_TYPE_PURPLE = BUBBLE_TYPE_GREEN + 1;
	public static final int BUBBLE_TYPE_RAINBOW = BUBBLE_TYPE_PURPLE + 1;
	public static final int BUBBLE_TYPE_BLOCK = BUBBLE_TYPE_RAINBOW + 1;
	public static final int BUBBLE_TYPE_EMPTY = BUBBLE_TYPE_BLOCK + 1;
	public static final int BUBBLE_TYPE_COIN = BUBBLE_TYPE_EMPTY + 1;
	public static final int BUBBLE_TYPE_TRAP = BUBBLE_TYPE_COIN + 1;
	public static final int BUBBLE_TYPE_MINE = BUBBLE_TYPE_TRAP + 1;
	public static final int BUBBLE_TYPE_FILL_RED = BUBBLE_TYPE_MINE + 1;
	public static final int BUBBLE_TYPE_FILL_BLUE = BUBBLE_TYPE_FILL_RED + 1;
	public static final int BUBBLE_TYPE_FILL_YELLOW = BUBBLE_TYPE_FILL_BLUE + 1;
	public static final int BUBBLE_TYPE_FILL_GREEN = BUBBLE_TYPE_FILL_YELLOW + 1;
	public static final int BUBBLE_TYPE_FILL_PURPLE = BUBBLE_TYPE_FILL_GREEN + 1;
	public static final int BUBBLE_TYPE_INK_RED = BUBBLE_TYPE_FILL_PURPLE + 1;
	public static final int BUBBLE_TYPE_INK_BLUE = BUBBLE_TYPE_INK_RED + 1;
	public static final int BUBBLE_TYPE_INK_YELLOW = BUBBLE_TYPE_INK_BLUE + 1;
	public static final int BUBBLE_TYPE_INK_GREEN = BUBBLE_TYPE_INK_YELLOW + 1;
	public static final int BUBBLE_TYPE_INK_PURPLE = BUBBLE_TYPE_INK_GREEN + 1;
	public static final int BUBBLE_TYPE_HEART = BUBBLE_TYPE_INK_PURPLE + 1;
	/**
	 * Equals 22, one past HEART, so types inserted before HEART raise it automatically, while one
	 * added after HEART must be chained in before this line.
	 */
	public static final int BUBBLE_TYPE_COUNT = BUBBLE_TYPE_HEART + 1;
	
	/**
	 * Shot codes 0 to 5 have the same values as BUBBLE_TYPE_RED to BUBBLE_TYPE_RAINBOW, colour for
	 * colour; SHOT_BOMB 6 and SHOT_STEAL_BALL 7 share their values with BUBBLE_TYPE_BLOCK and
	 * BUBBLE_TYPE_EMPTY, though the names differ.
	 */
	public static final int SHOT_RED = 0;
	public static final int SHOT_BLUE = 1;
	public static final int SHOT_YELLOW = 2;
	public static final int SHOT_GREEN = 3;
	public static final int SHOT_PURPLE = 4;
	public static final int SHOT_RAINBOW = 5;
	public static final int SHOT_BOMB = 6;
	public static final int SHOT_STEAL_BALL = 7;
	
	/**
	 * Covers only the plain colours SHOT_RED to SHOT_PURPLE, codes 0 to 4.
	 */
	public static final int SHOT_COLOR_COUNT = 5;
	
	/**
	 * Font ids are registered in ResLib.onLoadFonts, each with its TEX_FONT_ texture and its own
	 * glyph string.
	 */
	public static final int FONT_GOLD_SCORE = 0;
	public static final int FONT_HOT_SCORE = 1;
	public static final int FONT_GREEN_SCORE = 2;
	
	/**
	 * Counts every shot code 0 to 7; as a literal it does not follow new SHOT_ entries.
	 */
	public static final int SHOT_COUNT = 8;
	
	/**
	 * Plain size literals outside any id chain; for scale, BUBBLE_COL_COUNT times BUBBLE_LEN is 9
	 * × 48 = 432.
	 */
	public static final int BUBBLE_TEX_LEN = 55;
	public static final int BUBBLE_LEN = 48;
	public static final int BUBBLE_COL_COUNT = 9;
	public static final int BUBBLE_ROW_PADDING = -6;
	
	/**
	 * Main texture chain: TEX_BG_MAIN is 101, the three font sheets are 102 to 104, and the chain
	 * goes on through TEX_BT_CLOSE at 127.
	 */
	public static final int TEX_BG_MAIN = 101;
	public static final int TEX_FONT_GOLD_SCORE = TEX_BG_MAIN + 1;
	public static final int TEX_FONT_HOT_SCORE = TEX_FONT_GOLD_SCORE + 1;
	public static final int TEX_FONT_GREEN_SCORE = TEX_FONT_HOT_SCORE + 1;
	public static final int TEX_LEVEL_STATUS = TEX_FONT_GREEN_SCORE + 1;
	public static final int TEX_TEXT_LEVEL_RANK = TEX_LEVEL_STATUS + 1;
	public static final int TEX_TEXT_BEST_SCORE = TEX_TEXT_LEVEL_RANK + 1;
	public static final int TEX_STAR_BIG = TEX_TEXT_BEST_SCORE + 1;
	public static final int TEX_COIN_COST = TEX_STAR_BIG + 1;
	public static final int TEX_LEVEL_NAIL_BG = TEX_COIN_COST + 1;
	public static final int TEX_COIN = TEX_LEVEL_NAIL_BG + 1;
	public static final int TEX_LEVEL_FADE_TOP = TEX_COIN + 1;
	public static final int TEX_LEVEL_FADE_BOTTOM = TEX_LEVEL_FADE_TOP + 1;
	public static final int TEX_GAME_ICON_BG = TEX_LEVEL_FADE_BOTTOM + 1;
	public static final int TEX_LEVEL_LIST = TEX_GAME_ICON_BG + 1;
	public static final int TEX_TEXT_COIN_RANK = TEX_LEVEL_LIST + 1;
	public static final int TEX_BT_BACK = TEX_TEXT_COIN_RANK + 1;
	public static final int TEX_TEXT_NO_MORE_COINS = TEX_BT_BACK + 1;
	public static final int TEX_MY_COIN_DLG_BG = TEX_TEXT_NO_MORE_COINS + 1;
	public static final int TEX_TEXT_MY_COINS = TEX_MY_COIN_DLG_BG + 1;
	public static final int TEX_TEXT_GAIN_COINS_VIA = TEX_TEXT_MY_COINS + 1;
	public static final int TEX_TEXT_AD_REMOVED = TEX_TEXT_GAIN_COINS_VIA + 1;
	public static final int TEX_TEXT_BUY_ITEM_FAILED = TEX_TEXT_AD_REMOVED + 1;
	public static final int TEX_BT_AD_FREE = TEX_TEXT_BUY_ITEM_FAILED + 1;
	public static final int TEX_BT_SHARE_FOR_COIN = TEX_BT_AD_FREE + 1;
	public static final int TEX_BT_RATE_FOR_COIN = TEX_BT_SHARE_FOR_COIN + 1;
	public static final int TEX_BT_CLOSE = TEX_BT_RATE_FOR_COIN + 1;
	/**
	 * Fixed at 100 and left out of the chain: TEX_RUNNING_CLOCK below continues from TEX_BT_CLOSE
	 * and is 128. Since 100 sits just under TEX_BG_MAIN, the two ranges do not collide.
	 */
	public static final int TEX_AD_MORE_GAMES = 100;
	public static final int TEX_RUNNING_CLOCK = TEX_BT_CLOSE + 1;
	public static final int TEX_MORE_GAMES_NAIL = TEX_RUNNING_CLOCK + 1;
	public static final int TEX_BT_GAME_STATUS = TEX_MORE_GAMES_NAIL + 1;
	public static final int TEX_TEXT_GAME_LIST = TEX_BT_GAME_STATUS + 1;
	public static final int TEX_MENU_TITLE = TEX_TEXT_GAME_LIST + 1;
	public static final int TEX_BT_PLAY = TEX_MENU_TITLE + 1;
	public static final int TEX_BT_COINS = TEX_BT_PLAY + 1;
	public static final int TEX_BT_OPEN_FEINT = TEX_BT_COINS + 1;
	public static final int TEX_BT_SOUND_ICON = TEX_BT_OPEN_FEINT + 1;
	public static final int TEX_BT_MUSIC_ICON = TEX_BT_SOUND_ICON + 1;
	public static final int TEX_BT_RATE = TEX_BT_MUSIC_ICON + 1;
	public static final int TEX_BT_SHARE_ICON = TEX_BT_RATE + 1;
	public static final int TEX_BT_MORE = TEX_BT_SHARE_ICON + 1;
	public static final int TEX_MINE_FLAME = TEX_BT_MORE + 1;
	public static final int TEX_BOMB_FLAME = TEX_MINE_FLAME + 1;
	public static final int TEX_WATER_BUBBLE = TEX_BOMB_FLAME + 1;
	public static final int TEX_TITLE_LEVEL_PAUSED = TEX_WATER_BUBBLE + 1;
	public static final int TEX_TITLE_LEVEL_PASSED = TEX_TITLE_LEVEL_PAUSED + 1;
	public static final int TEX_TITLE_LEVEL_FAILED	= TEX_TITLE_LEVEL_PASSED + 1;
	public static final int TEX_BUTTON_QUIT = TEX_TITLE_LEVEL_FAILED + 1;
	public static final int TEX_BUTTON_RETRY = TEX_BUTTON_QUIT + 1;
	public static final int TEX_TEXT_SCORE = TEX_BUTTON_RETRY + 1;
	public static final int TEX_TEXT_BEST_SCORE_COUNT = TEX_TEXT_SCORE + 1;
	public static final int TEX_BUTTON_CONTINUE = TEX_TEXT_BEST_SCORE_COUNT + 1;
	/**
	 * Literal 153 restarts the chain after TEX_BUTTON_CONTINUE at 151, leaving 152 unassigned;
	 * this run ends at TEX_FRAME_BOTTOM, 172.
	 */
	public static final int TEX_BUTTON_RESUME = 153;
	public static final int TEX_BUTTON_RESTART = TEX_BUTTON_RESUME + 1;
	public static final int TEX_BORDER_TOP = TEX_BUTTON_RESTART + 1;
	public static final int TEX_TEXT_NICE = TEX_BORDER_TOP + 1;
	public static final int TEX_TEXT_PERFECT = TEX_TEXT_NICE + 1;
	public static final int TEX_TEXT_EXCELLENT = TEX_TEXT_PERFECT + 1;
	public static final int TEX_TEXT_MAGNIFICENT = TEX_TEXT_EXCELLENT + 1;
	public static final int TEX_TEXT_GREAT_SHOT = TEX_TEXT_MAGNIFICENT + 1;
	public static final int TEX_TEXT_READY = TEX_TEXT_GREAT_SHOT + 1;
	public static final int TEX_TEXT_CHAIN_BONUS_X2 = TEX_TEXT_READY + 1;
	public static final int TEX_TEXT_CHAIN_BONUS_X3 = TEX_TEXT_CHAIN_BONUS_X2 + 1;
	public static final int TEX_TEXT_CHAIN_BONUS_X4 = TEX_TEXT_CHAIN_BONUS_X3 + 1;
	public static final int TEX_TEXT_CHAIN_BONUS_X5 = TEX_TEXT_CHAIN_BONUS_X4 + 1;
	public static final int TEX_HEART = TEX_TEXT_CHAIN_BONUS_X5 + 1;
	public static final int TEX_TEXT_LEVEL = TEX_HEART + 1;
	public static final int TEX_STAR_SMALL = TEX_TEXT_LEVEL + 1;
	public static final int TEX_LEVEL_PROGRESS = TEX_STAR_SMALL + 1;
	public static final int TEX_BG_LEVEL = TEX_LEVEL_PROGRESS + 1;
	public static final int TEX_FRAME_TOP = TEX_BG_LEVEL + 1;
	public static final int TEX_FRAME_BOTTOM = TEX_FRAME_TOP + 1;
	/**
	 * Literal 174 restarts after 172, leaving 173 unassigned; this last run ends at
	 * TEX_GAME_RATE_BT_NO, 189.
	 */
	public static final int TEX_CRITICAL_LINE = 174;
	public static final int TEX_BT_PAUSE = TEX_CRITICAL_LINE + 1;
	public static final int TEX_BUTTON_LEADBOARD = TEX_BT_PAUSE + 1;
	public static final int TEX_TEXT_DLG_RANK_NO = TEX_BUTTON_LEADBOARD + 1;
	public static final int TEX_TEXT_YOUR_SCORE = TEX_TEXT_DLG_RANK_NO + 1;
	public static final int TEX_TEXT_BUY_COIN_SUCCESS = TEX_TEXT_YOUR_SCORE + 1;
	public static final int TEX_TEXT_BUY_COIN_FAILED = TEX_TEXT_BUY_COIN_SUCCESS + 1;
	public static final int TEX_TEXT_INIT_PAYPAL = TEX_TEXT_BUY_COIN_FAILED + 1;
	public static final int TEX_BT_BUY_COIN_1500 = TEX_TEXT_INIT_PAYPAL + 1;
	public static final int TEX_BT_BUY_COIN_3500 = TEX_BT_BUY_COIN_1500 + 1;
	public static final int TEX_GAME_SUGGESTION_BG = TEX_BT_BUY_COIN_3500 + 1;
	public static final int TEX_GAME_SUGGESTION_BT_DOWN = TEX_GAME_SUGGESTION_BG + 1;
	public static final int TEX_GAME_SUGGESTION_BT_CLOSE = TEX_GAME_SUGGESTION_BT_DOWN + 1;
	public static final int TEX_GAME_RATE_BG = TEX_GAME_SUGGESTION_BT_CLOSE + 1;
	public static final int TEX_GAME_RATE_BT_RATE = TEX_GAME_RATE_BG + 1;
	public static final int TEX_GAME_RATE_BT_NO = TEX_GAME_RATE_BT_RATE + 1;
	
	/** Musics **/
	public static final int MUSIC_LEVEL_BG = 0;
	/** Sounds **/
	public static final int SOUND_PAY_COIN = 1;
	/**
	 * Sound ids are literals 1 to 8, then 10 and 11, with 9 unassigned; ResLib.onLoadSound loads
	 * each under its id.
	 */
	public static final int SOUND_BUBBLE_BURST = 2;
	public static final int SOUND_STAR_AWARD = 3;
	public static final int SOUND_BUBBLE_BOUNCE = 4;
	public static final int SOUND_SHOT_STEEL_BALL = 5;
	public static final int SOUND_BUBBLE_PASTED = 6;
	public static final int SOUND_BOMB_EXPLODE = 7;
	public static final int SOUND_MINE = 8;
	public static final int SOUND_COIN_ADDED = 10;
	/**
	 * Despite its MUSIC_ prefix, this id is loaded through loadSound in ResLib, not loadMusic.
	 */
	public static final int MUSIC_TARGET_ACHIEVED = 11;
}

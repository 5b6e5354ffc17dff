/*
 * Singleton texture registry on TexBaseLib, started at 1024 by 1024. onLoad registers the game's
 * images under their ResConst ids, either as single regions or as sheets split into a tile grid by
 * two counts. afterLoad names cells of three of those sheets (sparks, bubble particles, bubbles)
 * with ids of their own, so callers fetch a cell by id, as MoreGamesBanner does through
 * getTextureRegin. The cells come from sheets that onLoad registers, so a parent id used in
 * afterLoad must also appear in onLoad.
 */
package com.evtalio.bubblepop2.util;

import com.ezjoynetwork.appext.tex.TexBaseLib;

public class TexLib extends TexBaseLib implements ResConst
{
	/**
	 * Starting width and height for the texture; the constructor passes it to TexBaseLib for both.
	 */
	private static final int TEX_DEFAULT_SIZE = 1024;
	
	/**
	 * Created eagerly during class initialisation; the constructor is protected, not private,
	 * which leaves room for subclasses.
	 */
	public static final TexLib instance = new TexLib(TEX_DEFAULT_SIZE, TEX_DEFAULT_SIZE);

	protected TexLib(int initTexWidth, int initTexHeight)
	{
		super(initTexWidth, initTexHeight);
	}

	@Override
	protected void onLoad()
	{
		// This region's width and height also size MoreGamesBanner's vertex buffer, so swapping
		// the image resizes the banner.
		loadTex(TEX_AD_MORE_GAMES, "ad_banner.tex");
		loadTex(TEX_BG_MAIN, "bg_main.tex");
		// TEX_SPARK, TEX_BUBBLES and TEX_BUBBLE_PARTICLES are registered whole here and split into
		// named cells later in afterLoad.
		loadTex(TEX_SPARK, "particle_sparks.tex");
		loadTex(TEX_BUBBLES, "bubbles.tex");
		loadTex(TEX_TEXT_LEVEL_RANK, "text_level_rank.tex");
		loadTex(TEX_TEXT_BEST_SCORE, "text_best_score.tex");
		loadTex(TEX_COIN_COST, "coin_cost.tex");
		loadTex(TEX_LEVEL_NAIL_BG, "level_nail_bg.tex");
		loadTex(TEX_LEVEL_FADE_TOP, "level_fade_top.tex");
		loadTex(TEX_LEVEL_FADE_BOTTOM, "level_fade_bottom.tex");
		loadTex(TEX_GAME_ICON_BG, "game_icon_bg.tex");
		loadTex(TEX_LEVEL_LIST, "text_level_list.tex");
		loadTex(TEX_TEXT_COIN_RANK, "text_coin_rank.tex");
		loadTex(TEX_BT_BACK, "button_back.tex");
		loadTex(TEX_TEXT_NO_MORE_COINS, "text_no_more_coins.tex");
		loadTex(TEX_MY_COIN_DLG_BG, "my_coin_dialog_bg.tex");
		loadTex(TEX_TEXT_MY_COINS, "text_my_coins.tex");
		loadTex(TEX_TEXT_GAIN_COINS_VIA, "text_gain_coin_via.tex");
		loadTex(TEX_TEXT_AD_REMOVED, "text_ad_removed.tex");
		loadTex(TEX_TEXT_BUY_ITEM_FAILED, "text_buy_item_not_enough_coins.tex");
		loadTex(TEX_BT_CLOSE, "button_close.tex");
		loadTex(TEX_MORE_GAMES_NAIL, "more_games_nail.tex");
		loadTex(TEX_TEXT_GAME_LIST, "text_game_list.tex");
		loadTex(TEX_MENU_TITLE, "menu_title.tex");
		loadTex(TEX_BT_PLAY, "button_play.tex");
		loadTex(TEX_BT_COINS, "button_coins.tex");
		loadTex(TEX_BT_OPEN_FEINT, "button_openfeint.tex");
		loadTex(TEX_BT_RATE, "button_rate.tex");
		loadTex(TEX_BT_SHARE_ICON, "button_share_icon.tex");
		loadTex(TEX_BT_MORE, "button_more.tex");
		loadTex(TEX_MINE_FLAME, "mine_flame.tex");
		loadTex(TEX_BOMB_FLAME, "bomb_flame.tex");
		loadTex(TEX_BUBBLE_PARTICLES, "particle_bubbles.tex");
		loadTex(TEX_WATER_BUBBLE, "water_bubble.tex");
		loadTex(TEX_TITLE_LEVEL_PAUSED, "text_level_paused.tex");
		loadTex(TEX_TITLE_LEVEL_PASSED, "text_level_passed.tex");
		loadTex(TEX_TITLE_LEVEL_FAILED, "title_level_failed.tex");
		loadTex(TEX_BUTTON_QUIT, "button_quit.tex");
		loadTex(TEX_BUTTON_RETRY, "button_retry.tex");
		loadTex(TEX_BUTTON_LEADBOARD, "button_leadboard.tex");
		loadTex(TEX_TEXT_SCORE, "text_score.tex");
		loadTex(TEX_TEXT_BEST_SCORE_COUNT,"text_best_score_count.tex");
		loadTex(TEX_BUTTON_CONTINUE, "button_continue.tex");
		loadTex(TEX_BUTTON_RESUME, "button_resume.tex");
		loadTex(TEX_BUTTON_RESTART, "button_restart.tex");
		loadTex(TEX_BORDER_TOP, "border_top.tex");
		loadTex(TEX_TEXT_NICE, "text_nice.tex");
		loadTex(TEX_TEXT_PERFECT, "text_perfect.tex");
		loadTex(TEX_TEXT_EXCELLENT, "text_excellent.tex");
		loadTex(TEX_TEXT_MAGNIFICENT, "text_magnificent.tex");
		loadTex(TEX_TEXT_GREAT_SHOT, "text_greatshot.tex");
		loadTex(TEX_TEXT_READY, "text_ready.tex");
		loadTex(TEX_TEXT_CHAIN_BONUS_X2, "text_chain_bonus_x2.tex");
		loadTex(TEX_TEXT_CHAIN_BONUS_X3, "text_chain_bonus_x3.tex");
		loadTex(TEX_TEXT_CHAIN_BONUS_X4, "text_chain_bonus_x4.tex");
		loadTex(TEX_TEXT_CHAIN_BONUS_X5, "text_chain_bonus_x5.tex");
		loadTex(TEX_HEART, "heart.tex");
		loadTex(TEX_TEXT_LEVEL, "text_level.tex");
		loadTex(TEX_LEVEL_PROGRESS, "level_progress.tex");
		loadTex(TEX_BG_LEVEL, "bg_level.tex");
		loadTex(TEX_FRAME_TOP, "frame_top.tex");
		loadTex(TEX_FRAME_BOTTOM, "frame_bottom.tex");
		loadTex(TEX_BT_PAUSE, "button_pause.tex");
		loadTex(TEX_TEXT_DLG_RANK_NO, "text_dlg_rank_no.tex");
		loadTex(TEX_TEXT_YOUR_SCORE, "text_score_count.tex");
		loadTex(TEX_TEXT_BUY_COIN_SUCCESS, "text_buy_coins_success.tex");
		loadTex(TEX_TEXT_BUY_COIN_FAILED, "text_buy_coins_failed.tex");
		loadTex(TEX_TEXT_INIT_PAYPAL, "text_init_paypal.tex");
		loadTex(TEX_GAME_SUGGESTION_BG, "game_suggestion_bg.tex");
		loadTex(TEX_GAME_SUGGESTION_BT_DOWN, "game_suggestion_bt_free_download.tex");
		loadTex(TEX_GAME_SUGGESTION_BT_CLOSE, "game_suggestion_bt_close.tex");
		loadTex(TEX_GAME_RATE_BG, "game_rate_bg.tex");
		loadTex(TEX_GAME_RATE_BT_RATE, "game_rate_bt_rate.tex");
		loadTex(TEX_GAME_RATE_BT_NO, "game_rate_bt_not_now.tex");
		
		// Tiled sheets: each font sheet gets 16 tiles, one per character of the matching
		// 16-character glyph string in ResLib.onLoadFonts.
		loadTiledTex(TEX_FONT_GOLD_SCORE, "font_gold_score.tex", 16, 1);
		loadTiledTex(TEX_FONT_HOT_SCORE, "font_hot_score.tex", 16, 1);
		loadTiledTex(TEX_FONT_GREEN_SCORE, "font_green_score.tex", 16, 1);
		// Other tile counts: three for level status and the running clock, eight for the coin, and
		// two for each star sheet.
		loadTiledTex(TEX_LEVEL_STATUS, "level_status.tex", 3, 1);
		loadTiledTex(TEX_COIN, "coin.tex", 8, 1);
		loadTiledTex(TEX_STAR_BIG, "stars_big.tex", 2, 1);
		loadTiledTex(TEX_STAR_SMALL, "stars_small.tex", 2, 1);
		// From here on the button and icon sheets use a 1 by 2 grid, two tiles each, while
		// TEX_BT_GAME_STATUS and TEX_CRITICAL_LINE use a 1 by 3 grid.
		loadTiledTex(TEX_BT_AD_FREE, "button_ad_free.tex", 1, 2);
		loadTiledTex(TEX_BT_SHARE_FOR_COIN, "button_share_for_coin.tex", 1, 2);
		loadTiledTex(TEX_BT_RATE_FOR_COIN, "button_rate_for_coin.tex", 1, 2);
		loadTiledTex(TEX_RUNNING_CLOCK, "running_clock.tex", 3, 1);
		loadTiledTex(TEX_BT_GAME_STATUS, "more_game_status.tex", 1, 3);
		loadTiledTex(TEX_BT_SOUND_ICON, "button_sound_icon.tex", 1, 2);
		loadTiledTex(TEX_BT_MUSIC_ICON, "button_music_icon.tex", 1, 2);
		loadTiledTex(TEX_CRITICAL_LINE, "critical_line.tex", 1, 3);
		loadTiledTex(TEX_BT_BUY_COIN_1500, "button_buy_coin1500.tex", 1, 2);
		loadTiledTex(TEX_BT_BUY_COIN_3500, "button_buy_coin3500.tex", 1, 2);
	}

	@Override
	protected void afterLoad()
	{
		// Six spark cells with grid counts 1 and 6; the second coordinate, 0 to 5, picks BLUE,
		// GREEN, RED, YELLOW, PURPLE and WHITE, ids 1 to 6.
		addSubTex(TEX_SPARK, TEX_SPARK_BLUE, 0, 0, 1, 6);
        addSubTex(TEX_SPARK, TEX_SPARK_GREEN, 0, 1, 1, 6);
        addSubTex(TEX_SPARK, TEX_SPARK_RED, 0, 2, 1, 6);
        addSubTex(TEX_SPARK, TEX_SPARK_YELLOW, 0, 3, 1, 6);
        addSubTex(TEX_SPARK, TEX_SPARK_PURPLE, 0, 4, 1, 6);
        addSubTex(TEX_SPARK, TEX_SPARK_WHITE, 0, 5, 1, 6);
        
        // The particle sheet is declared as four cells, of which cells 0 to 2 get ids 11 to 13.
        addSubTex(TEX_BUBBLE_PARTICLES, TEX_WATER_PARTICLE, 0, 0, 1, 4);
        addSubTex(TEX_BUBBLE_PARTICLES, TEX_GOLD_STAR_PARTICLE, 0, 1, 1, 4);
        addSubTex(TEX_BUBBLE_PARTICLES, TEX_WHITE_STAR_PARTICLE, 0, 2, 1, 4);
        
        // The bubble sheet is a 5 by 5 grid. By first coordinate, 0 holds the five plain colours,
        // 1 holds empty, coin, heart and block, 2 holds rainbow, bomb and ball, 3 holds trap, mine
        // and two arrows, and 4 holds the five inks: 5 + 4 + 3 + 4 + 5 = 21 cells for ids 21 to
        // 41.
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_RED, 0, 0, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_BLUE, 0, 1, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_YELLOW, 0, 2, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_GREEN, 0, 3, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_PURPLE, 0, 4, 5, 5);
        // Cell order differs from id order: TEX_BUBBLE_EMPTY 28 sits at coordinates 1, 0 while
        // TEX_BUBBLE_RAINBOW 26 sits at 2, 0, so an id cannot be turned into a cell by arithmetic,
        // and moving a cell means editing its call here.
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_EMPTY, 1, 0, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_COIN, 1, 1, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_HEART, 1, 2, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_BLOCK, 1, 3, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_RAINBOW, 2, 0, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_BOMB, 2, 1, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_BALL, 2, 2, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_TRAP, 3, 0, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_MINE, 3, 1, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_MINE_ARROW, 3, 2, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_FILL_ARROW, 3, 3, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_INK_RED, 4, 0, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_INK_BLUE, 4, 1, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_INK_YELLOW, 4, 2, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_INK_GREEN, 4, 3, 5, 5);
        addSubTex(TEX_BUBBLES, TEX_BUBBLE_INK_PURPLE, 4, 4, 5, 5);
	}

}

/*
 * Draws one entry of the level list: a status badge, the level number or a coin cost, three stars,
 * the rank and best score, and a selection spark effect. The constructor builds every child sprite
 * and text at fixed places in the nail's unscaled local space. onManagedDraw then draws them
 * inside the nail's transformations, so they share its GameApp.sScaleFactor scale. Locked levels
 * show only the badge. updateLevelStatus re-reads the Level after its data changes, and onSelected
 * lights the sparks and runs a handler half a second later.
 */
package com.evtalio.bubblepop2.ui;

import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.font.TexFont;
import com.ezjoynetwork.appext.font.TexText;
import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.effects.LevelNailSelectedEffect;
import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelNail extends Sprite implements
		ResConst {

	public static final int LEVEL_STATUS_OPEN = 0;
	public static final int LEVEL_STATUS_LOCK = 1;
	public static final int LEVEL_STATUS_COIN = 2;

	/**
	 * Its tile index is one of the LEVEL_STATUS constants, picked from the level's status and coin
	 * count.
	 */
	private TiledSprite mStatusImage;
	private TexText mLevelText;
	private ScoreText mCoinCount, mRankNo;
	private Sprite mCoin, mTextRank, mTitleBestScore;
	/**
	 * Star sprites use tile STAR_GOLD for earned stars and STAR_GRAY for the rest.
	 */
	private final TiledSprite[] mStarts;
	private static final int STAR_COUNT = 3;
	private static final int STAR_GOLD = 0, STAR_GRAY = 1;

	private final BaseParticleEffect mSelectedSparks;
	private static final float NAIL_TOP_MARGIN = 0.08f;
	private static final float LEVEL_NAIL_UNLOCK_LEFT_MARGIN = 0.3f;
	private static final float SCORE_FONT_SCALE_FACTOR = 0.45F;
	private static final float COIN_FONT_SCALE_FACTOR = 0.45F;
	private static final float LEVEL_FONT_SCALE_SIZE = 0.6F;
	private ScoreText mTextBestScore;
	private final Level mLevel;
	private static final float STAR_RIGHT_MARGIN = 0.6F;

	public LevelNail(final float pX, final float pY,
			final TextureRegion pTextureRegion,
			final RectangleVertexBuffer pRectangleVertexBuffer,
			final TexFont font, final int levelID, final Level level) {
		super(pX, pY, pTextureRegion, pRectangleVertexBuffer);
		this.setScaleCenter(0, 0);
		// Scaling about the top-left corner keeps the nail's origin fixed, so LevelList can stack
		// nails by their scaled height.
		this
				.setScale(GameApp.sScaleFactor);

		this.mLevel = level;

		mSelectedSparks = new LevelNailSelectedEffect(this.getWidth() * 0.45f,
				this.getHeight() * 0.25f, this.getWidth() * 0.9f, this
						.getHeight() * 0.7f, 0);
		mSelectedSparks.switchOff();

		TiledTextureRegion texStatus = TexLib.instance
				.getTiledTextureRegin(TEX_LEVEL_STATUS);
		RectangleVertexBuffer sharedVertexBuffer = TexLib.instance
				.getVertexBuffer(texStatus.getTileWidth(), texStatus
						.getTileHeight());

		mStatusImage = new TiledSprite(0, 0, texStatus, sharedVertexBuffer);
		// An open level with a coin cost gets the coin tile, an open level without one gets the
		// open tile, and any other status gets the lock tile. updateLevelStatus repeats this
		// choice.
		mStatusImage
				.setCurrentTileIndex(this.mLevel.getLevelStatus() == LEVEL_STATUS_OPEN ? (this.mLevel
						.getCoinCount() > 0 ? LEVEL_STATUS_COIN
						: LEVEL_STATUS_OPEN)
						: LEVEL_STATUS_LOCK);
		// The left gap is 0.3 of the badge width. Vertically, the badge is centred after reserving
		// 8% of its height; for example, a nail 100 high and a badge 60 high give (100 - 60 - 4.8)
		// / 2 = 17.6.
		mStatusImage.setPosition(
				this.mStatusImage.getWidth() * LEVEL_NAIL_UNLOCK_LEFT_MARGIN,
				(this.getHeight() - mStatusImage.getHeight() - mStatusImage
						.getHeight()
						* NAIL_TOP_MARGIN) / 2);

		mLevelText = new TexText(font, String.format("%d", levelID));
		mLevelText.setScaleCenter(0, 0);
		mLevelText.setScale(LEVEL_FONT_SCALE_SIZE);
		// Centres the number on the badge using its size after the 0.6 scale.
		mLevelText.setPosition(mStatusImage.getX()
				+ (mStatusImage.getWidth() - mLevelText.getWidthScaled()) / 2,
				mStatusImage.getY()
						+ (mStatusImage.getHeight() - mLevelText
								.getHeightScaled()) / 2);

		mTextRank = new Sprite(
				0,
				0,
				TexLib.instance.getTextureRegin(TEX_TEXT_LEVEL_RANK),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_TEXT_LEVEL_RANK).getWidth(),
						TexLib.instance
								.getTextureRegin(TEX_TEXT_LEVEL_RANK)
								.getHeight()));
		this.mTextRank.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mRankNo = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "", 0.5f);
		this.mRankNo.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mRankNo.setScaleCenter(0, 0);
		this.mRankNo.setScale(SCORE_FONT_SCALE_FACTOR + 0.1f);
		// The rank shows an asterisk until setRankAndHighScore supplies a number; resetRank puts
		// the asterisk back.
		this.mRankNo.setText("*");

		// The rank and best-score lines start right of the badge, past 105% of its scaled width.
		float rankStartX = mStatusImage.getX() + mStatusImage.getWidthScaled()
				* 1.05f;
		mTextRank
				.setPosition(rankStartX, mTextRank.getHeightScaled() * 0.75f);
		// The rank number follows the label and shares its bottom edge, so text of a different
		// height still lines up.
		mRankNo.setPosition(this.mTextRank.getX() + this.mTextRank.getWidthScaled(),
				this.mTextRank.getY() + this.mTextRank.getHeightScaled() - this.mRankNo.getHeightScaled());

		TextureRegion textureRegion = TexLib.instance
				.getTextureRegin(TEX_TEXT_BEST_SCORE);
		sharedVertexBuffer = TexLib.instance.getVertexBuffer(textureRegion
				.getWidth(), textureRegion.getHeight());
		mTitleBestScore = new Sprite(0, 0, textureRegion, sharedVertexBuffer);
		// The best-score title sits below the rank label, 1.2 label heights under the label's top.
		mTitleBestScore.setPosition(rankStartX, mTextRank.getY() + mTextRank
				.getHeightScaled()
				* 1.2f);

		mTextBestScore = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE), "", 0.5f);
		mTextBestScore.setScaleCenter(0, 0);
		mTextBestScore.setScale(SCORE_FONT_SCALE_FACTOR);
		mTextBestScore.setScore(this.mLevel.getBestScore());
		mTextBestScore.setPosition(mTitleBestScore.getX()
				+ mTitleBestScore.getWidthScaled(), mTitleBestScore.getY()
				+ mTitleBestScore.getHeightScaled()
				- mTextBestScore.getHeightScaled());

		mStarts = new TiledSprite[STAR_COUNT];
		for (int i = 0; i < this.mStarts.length; i++) {
			mStarts[i] = new TiledSprite(0, 0, TexLib.instance
					.getTiledTextureRegin(TEX_STAR_BIG));
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			mStarts[i].setScaleCenter(0, 0);
			mStarts[i].setScale(0.65f);
			// Stars are right-aligned with a margin of 0.6 star widths. With a nail width of 400
			// and a scaled star width of 40, stars land at x = 256, 296 and 336, ending at 376.
			mStarts[i].setPosition(this.getWidth()
					- mStarts[i].getWidthScaled() * (STAR_COUNT - i)
					- mStarts[i].getWidthScaled() * STAR_RIGHT_MARGIN,
					(this.getHeight() - this.mStarts[i].getHeightScaled() - mStatusImage.getHeightScaled()
							* NAIL_TOP_MARGIN) / 2);
			// Star i is gold when i is below the earned count; for example, 2 stars light indices
			// 0 and 1. A count of 0 leaves all stars gray, and 3 or more makes all of them gold.
			mStarts[i]
					.setCurrentTileIndex(i < level.getStarCount() ? STAR_GOLD
							: STAR_GRAY);
		}

		// init coin
		TextureRegion texCoin = TexLib.instance
				.getTextureRegin(TEX_COIN_COST);
		mCoin = new ScaledSprite(0, 0, texCoin, TexLib.instance.getVertexBuffer(texCoin
				.getWidth(), texCoin.getHeight()));
		this.mCoin.setScale(0.75f);
		// The coin sits 10 units right of the badge's left edge, with its bottom 8 units above the
		// nail's bottom.
		this.mCoin.setPosition(mStatusImage.getX() + 10, this.getHeight()
				- this.mCoin.getHeightScaled() - 8);

		mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x");
		this.mCoinCount.setScaleCenter(0, 0);
		this.mCoinCount.setScale(COIN_FONT_SCALE_FACTOR);
		this.mCoinCount.setScore(level.getCoinCount());
		this.mCoinCount.setPosition(
				this.mCoin.getX() + this.mCoin.getWidthScaled() - 2, this.mCoin
						.getY() + 5);

	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);

		this.mStatusImage.onDraw(pGL, pCamera);

		// Locked levels draw only the badge; the sparks are updated regardless but are visible
		// only on open levels.
		if (mLevel.getLevelStatus() == LEVEL_STATUS_OPEN) {
			this.mSelectedSparks.onDraw(pGL, pCamera);
			
			// A coin cost replaces the level number on the badge.
			if (mLevel.getCoinCount() > 0) {
				this.mCoin.onDraw(pGL, pCamera);
				this.mCoinCount.onDraw(pGL, pCamera);
			} else {
				this.mLevelText.onDraw(pGL, pCamera);
			}
			
			for (int i = 0; i < this.mStarts.length; i++)
				this.mStarts[i].onDraw(pGL, pCamera);
			this.mTextRank.onDraw(pGL, pCamera);
			this.mRankNo.onDraw(pGL, pCamera);
			this.mTitleBestScore.onDraw(pGL, pCamera);
			this.mTextBestScore.onDraw(pGL, pCamera);
		}

		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mSelectedSparks.onUpdate(pSecondsElapsed);
	}

	public final void resetRank() {
		this.mRankNo.setText("*");
	}
	public final void setRankAndHighScore(final int rank, final int score) {
		
		this.mRankNo.setScore(rank);
		this.mTextBestScore.setScore(score);
		// The level's stored best score is set to the given score, whether that score is higher or
		// lower.
		if (score != this.mLevel.getBestScore())
			mLevel.setBestScore(score);
	}

	public final void updateLevelStatus() {
		mStatusImage
			.setCurrentTileIndex(this.mLevel.getLevelStatus() == LEVEL_STATUS_OPEN ? (this.mLevel
				.getCoinCount() > 0 ? LEVEL_STATUS_COIN
				: LEVEL_STATUS_OPEN)
				: LEVEL_STATUS_LOCK);
		this.mTextBestScore.setScore(mLevel.getBestScore());
		for (int i = 0; i < this.mStarts.length; i++)
			mStarts[i]
					.setCurrentTileIndex(i < mLevel.getStarCount() ? STAR_GOLD
							: STAR_GRAY);
		// -1 means no rank is known for this level
		if (mLevel.getRank() != -1) {
			// With no known rank, the previous rank text stays rather than returning to the
			// asterisk; resetRank clears it.
			this.setRankAndHighScore(mLevel.getRank(), mLevel.getBestScore());
		}
	}

	public final void onSelected(final Runnable handle) {
		this.mSelectedSparks.switchOn();
		// Each call adds its own delay without clearing the others, so two calls within half a
		// second run the handler twice. The handler runs before the sparks switch off.
		this.addShapeModifier(new DelayModifier(0.5f,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(
							final IModifier<IShape> pShapeModifier,
							final IShape pShape) {
						handle.run();
						mSelectedSparks.switchOff();
					}
				}));
	}

}

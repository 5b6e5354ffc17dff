/*
 * Shows the level-passed dialog with its score rows, a three-star rating, up to four buttons and
 * optional rate or game-suggestion sub-dialogs. onCreate builds every entity once at the origin,
 * and each attach re-runs updatePositions and showAnimation. The animation chains fade-ins through
 * modifier listeners: best score, then your score, then rank, then stars and a possible
 * sub-dialog. Call setResult before the chain reaches each value, because the listeners read the
 * result fields only when they fire. sendLevelScore fills in the rank asynchronously from the
 * leaderboard.
 */
package com.evtalio.bubblepop2.dialog;

import android.view.KeyEvent;

import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.ui.ScaledTiledSprite;
import com.ezjoynetwork.appext.update.GameItem;
import com.ezjoynetwork.appext.util.AppHelper;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.promotion.NewGameSuggestionSubDialog;
import com.evtalio.bubblepop2.promotion.RateGameSubDialog;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelPassedDialog extends BaseGameDialog implements ResConst {

    /**
     * Number of caption rows (best score, your score, rank) stacked in the vertical layout math of
     * updatePositions.
     */
    private final static int SUB_TITLE_COUNT = 3;

    /**
     * Passed to ScoreText and also multiplied by GameApp.sScaleFactor to give the on-screen scale
     * of each score text.
     */
    private static final float SCORE_FONT_SIZE = 0.5f;

    private final static float ANIMATION_SCORE_SHOW = 0.5f;

    /**
     * Pause before each following row of the reveal chain starts its fade-in.
     */
    private final static float ANIMATION_SCORE_SHOW_DELAY = 0.3f;

    /**
     * Fade-in duration shared by captions, score texts and gray stars.
     */
    private final static float ANIMATION_SCORE_FADEIN = 0.2f;

    /**
     * Star timing unit: gray-star delay, each earned star's scale and fade duration, and half the
     * spacing between earned stars.
     */
    protected static final float STAR_ANIMATION_TIME = 0.3f;

    private static final int STAR_COUNT = 3;

    private static final int BUTTON_COUNT = 4;

    /**
     * Result values come from setResult. The animation listeners read them only when their step
     * runs, so a value set after attach still shows if it is set before that step.
     */
    private int mResultBestScore = 0;

    private int mResultYourScore = 0;

    private int mResultStarCount = 0;

    /**
     * Leaderboard id opened by the leaderboard button; it stays null until setResult supplies one.
     */
    private String mCurrentLevelOPID = null;

    /**
     * Read by updatePositions on each attach, so it must be set before the dialog is attached to
     * take effect.
     */
    private boolean mIsShowRestartButton = true;

    private boolean mIsShowContinueButton = true;

    private Sprite mTitle;

    private Sprite mTitleBestScore;

    private Sprite mTitleYourScore;

    private Sprite mTitleRankNo;

    private ScoreText mBestScore;

    private ScoreText mYourScore;
    
    private ScoreText mRankNo;

    private BubbleButton mBtContinue;

    private BubbleButton mBtRestart;

    private BubbleButton mBtLeadboard;

    private BubbleButton mBtQuit;

    private NewGameSuggestionSubDialog mNewGameSuggestionSubDialog = null;

    private RateGameSubDialog mRateGameSubDialog = null;

    /**
     * Coloured stars, one per earned star. They sit on top of the gray stars and start fully
     * transparent.
     */
    private final TiledSprite[] mStarts = new TiledSprite[STAR_COUNT];

    /**
     * Gray background stars at the same positions. All three fade in, whatever the star count.
     */
    private final TiledSprite[] mGrayStarts = new TiledSprite[STAR_COUNT];

    public LevelPassedDialog(final IGameScene pGameScene, final Camera pCamera) {
        super(pGameScene, pCamera);
    }

    public final void setShowRestartButton(boolean isShown) {
        this.mIsShowRestartButton = isShown;
    }

    public final void setShowContinueButton(boolean isShown) {
        this.mIsShowContinueButton = isShown;
    }

    @Override
	public void onCreate() {
		// Every entity is created at the origin. updatePositions sets the real coordinates on each
		// attach.
		mTitle = new ScaledSprite(0.0f, 0.0f, TexLib.instance
				.getTextureRegin(TEX_TITLE_LEVEL_PASSED));
		mMenuScene.getTopLayer().addEntity(mTitle);

		mTitleBestScore = new ScaledSprite(0.0f, 0.0f, TexLib.instance
				.getTextureRegin(TEX_TEXT_BEST_SCORE_COUNT));
		mMenuScene.getTopLayer().addEntity(mTitleBestScore);

		mTitleYourScore = new ScaledSprite(0.0f, 0.0f, TexLib.instance
				.getTextureRegin(TEX_TEXT_YOUR_SCORE));
		mMenuScene.getTopLayer().addEntity(mTitleYourScore);
		
		mTitleRankNo = new ScaledSprite(0.0f, 0.0f, TexLib.instance
				.getTextureRegin(TEX_TEXT_DLG_RANK_NO));
		mMenuScene.getTopLayer().addEntity(mTitleRankNo);

		// Starts with empty text. showAnimation resets it to 0 and later adds the result.
		mBestScore = new ScoreText(ResLib.instance
				.getFont(FONT_GOLD_SCORE), "",
				SCORE_FONT_SIZE);
		// A top-left scale center keeps setPosition referring to the visible top-left corner after
		// the text is shrunk.
		mBestScore.setScaleCenter(0.0f, 0.0f);
		mBestScore.setScale(GameApp.sScaleFactor * SCORE_FONT_SIZE);
		mMenuScene.getTopLayer().addEntity(mBestScore);

		mYourScore = new ScoreText(ResLib.instance
				.getFont(FONT_GREEN_SCORE), "",
				SCORE_FONT_SIZE);
		mYourScore.setScaleCenter(0.0f, 0.0f);
		mYourScore.setScale(GameApp.sScaleFactor * SCORE_FONT_SIZE);
		mMenuScene.getTopLayer().addEntity(mYourScore);
		
		mRankNo = new ScoreText(ResLib.instance
				.getFont(FONT_GOLD_SCORE), "",
				SCORE_FONT_SIZE);
		mRankNo.setScaleCenter(0.0f, 0.0f);
		mRankNo.setScale(GameApp.sScaleFactor * SCORE_FONT_SIZE);
		mMenuScene.getTopLayer().addEntity(mRankNo);

		mBtContinue = new BubbleButton(
				0,
				0,
				TexLib.instance
						.getTextureRegin(TEX_BUTTON_CONTINUE),
				SPARK_COLOR_GREEN, new Runnable() {
					@Override
					public void run() {
						// Runs the detach and the level change on the engine's update thread
						// instead of inside the touch callback.
						GameApp.instance.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								// Detaches first, then asks the scene for the next level. The cast
								// requires mGameScene to be a GameLevelScene.
								LevelPassedDialog.this.detach();
								((GameLevelScene) mGameScene).loadNextLevel();
							}
						});

					}
				});
		mMenuScene.getTopLayer().addEntity(mBtContinue);
		mMenuScene.registerTouchArea(mBtContinue);

		mBtRestart = new BubbleButton(
				0,
				0,
				TexLib.instance
						.getTextureRegin(TEX_BUTTON_RESTART),
				SPARK_COLOR_YELLOW, new Runnable() {
					@Override
					public void run() {
						GameApp.instance.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								LevelPassedDialog.this.detach();
								((GameLevelScene) mGameScene).reloadLevel();
							}
						});

					}
				});
		mMenuScene.getTopLayer().addEntity(mBtRestart);
		mMenuScene.registerTouchArea(mBtRestart);

		mBtLeadboard = new BubbleButton(
				0,
				0,
				TexLib.instance
						.getTextureRegin(TEX_BUTTON_LEADBOARD),
				SPARK_COLOR_GREEN, new Runnable() {
					@Override
					public void run() {
						// Opens the leaderboard for mCurrentLevelOPID without detaching the
						// dialog.
						Dashboard.openLeaderboard(mCurrentLevelOPID);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtLeadboard);
		mMenuScene.registerTouchArea(mBtLeadboard);

		mBtQuit = new BubbleButton(
				0,
				0,
				TexLib.instance
						.getTextureRegin(TEX_BUTTON_QUIT),
				SPARK_COLOR_RED, new Runnable() {
					@Override
					public void run() {

						GameApp.instance.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								// Same detach, pause and finish sequence as the back key uses when
								// no sub-dialog is open.
								LevelPassedDialog.this.detach();
								mGameScene.pauseGame();
								mGameScene.finishGameScene();
							}
						});
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);

		for (int i = 0; i < mStarts.length; i++) {
			mGrayStarts[i] = new ScaledTiledSprite(0, 0,
					TexLib.instance.getTiledTextureRegin(TEX_STAR_BIG));
			mGrayStarts[i].setScaleCenter(mGrayStarts[i].getWidth() / 2.0f,
					mGrayStarts[i].getWidth() / 2.0f);
			// The row is three star widths plus two gaps, centred on the camera. Example: camera
			// width 480, star width 64, scale 1 gives gap 19.2, row 230.4, and x = 124.8, 208,
			// 291.2.
			float starSpace = mGrayStarts[i].getWidthScaled() * 0.3f;
			float posX = (mCamera.getWidth() / 2.0f)
					- (mGrayStarts[i].getWidth() * mStarts.length + starSpace * 2)
					/ 2.0f + (mGrayStarts[i].getWidth() + starSpace) * i;
			mGrayStarts[i].setPosition(posX, 0);
			// Gray stars use tile 1 of the star texture; the coloured star keeps its default tile.
			mGrayStarts[i].setCurrentTileIndex(1);
			mMenuScene.getTopLayer().addEntity(mGrayStarts[i]);
			mStarts[i] = new ScaledTiledSprite(posX, 0, TexLib.instance
					.getTiledTextureRegin(TEX_STAR_BIG));
			mStarts[i].setScaleCenter(mGrayStarts[i].getWidth() / 2.0f,
					mGrayStarts[i].getWidth() / 2.0f);
			// Alpha blending lets the alpha fade-ins show on the coloured star.
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);

			mStarts[i].setAlpha(0);
			// Added after its gray star at the same spot, so it draws over it.
			mMenuScene.getTopLayer().addEntity(mStarts[i]);
		}

		// The rate sub-dialog is built once here. The suggestion sub-dialog exists only after
		// loadNewGameSuggestionSubDialog.
		mRateGameSubDialog = new RateGameSubDialog(this);
		mRateGameSubDialog.load();
	}

	@Override
    protected void onRelease() {

    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Clears any pending 2.5 s title delay from a previous showing, so an old timer cannot pop
        // a sub-dialog now.
        mTitle.clearShapeModifiers();

        // Sub-dialogs left open from an earlier showing are closed before the new layout and
        // animation.
        if ((null != this.mNewGameSuggestionSubDialog)
                && this.mNewGameSuggestionSubDialog.isAttached()) {
            this.mNewGameSuggestionSubDialog.detach();
        }

        if (mRateGameSubDialog.isAttached()) {
            mRateGameSubDialog.detach();
        }

        // Layout runs before the animation. The leaderboard button's presence depends on the
        // OpenFeint state at this moment.
        updatePositions();
        this.showAnimation();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        boolean keyHandledFlag;

        // Back closes the innermost layer: first the rate sub-dialog, then the suggestion,
        // otherwise it quits the scene like the Quit button. In each case the key counts as
        // handled.
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            if (mRateGameSubDialog.isAttached()) {
                mRateGameSubDialog.detach();

            } else if ((null != this.mNewGameSuggestionSubDialog)
                    && this.mNewGameSuggestionSubDialog.isAttached()) {
                this.mNewGameSuggestionSubDialog.detach();
            } else {
                GameApp.instance.runOnUpdateThread(new Runnable() {

                    @Override
                    public void run() {
                        LevelPassedDialog.this.detach();
                        mGameScene.pauseGame();
                        mGameScene.finishGameScene();
                    }
                });
            }

            keyHandledFlag = true;
        } else {
            // Every other key goes to the base dialog.
            keyHandledFlag = super.onKeyDown(pKeyCode, pEvent);
        }

        return keyHandledFlag;
    }

    @Override
    public void onSubDialogDetach() {
        // Restores the touch areas that showSubDialogs unregisters before showing a sub-dialog.
        // Hidden buttons are registered too, but they sit off-screen.
        this.mMenuScene.registerTouchArea(this.mBtContinue);
        this.mMenuScene.registerTouchArea(this.mBtRestart);
        this.mMenuScene.registerTouchArea(this.mBtLeadboard);
        this.mMenuScene.registerTouchArea(this.mBtQuit);
    }

	private void updatePositions() {
		// The leaderboard button appears only when OpenFeint is initialized, the network is
		// connected and a user is logged in.
		boolean isShowLeadboard = false;
		if (GameApp.instance.isOpenFeintInitialized()) {
			if ((OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn())) {
				isShowLeadboard = true;
			}
		}
		// Counts the buttons to show. With restart hidden and no leaderboard: 4 - 1 - 0 - 1 = 2.
		int numberBtns = (this.mIsShowRestartButton ? BUTTON_COUNT
				: BUTTON_COUNT - 1)
				- (this.mIsShowContinueButton ? 0 : 1)
				- (isShowLeadboard ? 0 : 1);

		// All spacings scale with the sprite heights, so the layout follows the texture scale
		// factor.
		float titleSpace = mTitle.getHeightScaled() * 0.18f;
		float subTitleSpace = mTitleBestScore.getHeightScaled() * 0.5f;
		float buttonSpace = mBtQuit.getHeightScaled() * 0.05f;
		float starSpace = titleSpace / 3.0f;
		// Total height of the content under the title: the title gap, three caption rows with two
		// gaps, the star block with its gaps, and two button rows.
		float objectHeigt = titleSpace
				+ mTitleBestScore.getHeightScaled() * SUB_TITLE_COUNT
				+ subTitleSpace * 2 + starSpace
				+ (mGrayStarts[0].getHeightScaled() + starSpace)
				+ mBtQuit.getHeightScaled() * 2;
		// Free vertical space left after the title and content. Only 35% of it goes above the
		// title, which places the block above centre. Example: dialog 800, title 100, content 500
		// gives beginY 70.
		float beginY = getDialogHeight() - mTitle.getHeightScaled()
				- objectHeigt;
		beginY *= 0.35f;
		float beginSubTitle = mTitle.getHeightScaled() + beginY + titleSpace;
		// The star row follows the captions. It is corrected by half the difference between the
		// scaled and unscaled star height, because the stars scale about their middle.
		float beginStarsY = mTitle.getHeightScaled() + beginY + titleSpace
				+ (mTitleBestScore.getHeightScaled() * SUB_TITLE_COUNT)
				+ subTitleSpace * 2 + starSpace
				+ (mGrayStarts[0].getHeightScaled() - mGrayStarts[0]
						.getHeight()) / 2.0f;
		float beginButtonsY = mTitle.getHeightScaled() + beginY + titleSpace
				+ (mTitleBestScore.getHeightScaled() * SUB_TITLE_COUNT)
				+ subTitleSpace * 2 + starSpace
				+ (mGrayStarts[0].getHeightScaled() + starSpace);
		// The gap between the captions and the numbers is half a caption height. Example: width
		// 480, caption 40 puts caption right edges at 230 and numbers starting at 250.
		float scorePosX = mTitleBestScore.getHeightScaled() * 0.5f;

		// Buttons form a 2x2 grid meeting at the screen centre: leaderboard top-left, restart
		// top-right, quit bottom-left, continue bottom-right.
		float buttonBeginX = mCamera.getWidth() / 2.0f
				- mBtQuit.getWidthScaled();
		float buttonBeginX2 = mCamera.getWidth() / 2.0f;
		mTitle.setPosition(
				(mCamera.getWidth() - mTitle.getWidthScaled()) / 2.0f, beginY);
		mTitleBestScore.setPosition(
				(mCamera.getWidth() - scorePosX)
						/ 2.0f - mTitleBestScore.getWidthScaled(),
						beginSubTitle
								+ (subTitleSpace + mTitleBestScore.getHeightScaled()) * 0);
		mTitleYourScore.setPosition(
				(mCamera.getWidth() - scorePosX)
						/ 2.0f - mTitleYourScore.getWidthScaled(),
						beginSubTitle
								+ (subTitleSpace + mTitleBestScore.getHeightScaled()) * 1);
		mTitleRankNo.setPosition(
				(mCamera.getWidth() - scorePosX)
						/ 2.0f - mTitleRankNo.getWidthScaled(),
						beginSubTitle
								+ (subTitleSpace + mTitleBestScore.getHeightScaled()) * 2);

		// Each number is bottom-aligned with its caption. All three use the best-score text height
		// for that alignment.
		mBestScore.setPosition(
				(mCamera.getWidth() + scorePosX) / 2.0f,
				mTitleBestScore.getY() + mTitleBestScore.getHeightScaled() - mBestScore.getHeightScaled());
		
		mYourScore.setPosition(
				(mCamera.getWidth() + scorePosX) / 2.0f,
				mTitleYourScore.getY() + mTitleYourScore.getHeightScaled()
				- mBestScore.getHeightScaled());
		mRankNo.setPosition(
				(mCamera.getWidth() + scorePosX) / 2.0f,
				mTitleRankNo.getY() + mTitleRankNo.getHeightScaled()
				- mBestScore.getHeightScaled());
		// Stars keep the x from onCreate; only their y moves with the layout.
		for (int i = 0; i < mStarts.length; i++) {
			mGrayStarts[i].setPosition(mGrayStarts[i].getX(), beginStarsY);
			mStarts[i].setPosition(mGrayStarts[i].getX(), beginStarsY);
		}
		if (mIsShowRestartButton) {
			mBtRestart.setPosition(buttonBeginX2, beginButtonsY);
			mBtRestart.setVisible(true);
		} else {
			// A hidden button is made invisible and moved to the right edge at x = camera width.
			// It stays a registered touch area.
			mBtRestart.setPosition(mCamera.getWidth(), 0);
			mBtRestart.setVisible(false);
		}

		if (isShowLeadboard) {
			mBtLeadboard.setPosition(buttonBeginX, beginButtonsY);
			mBtLeadboard.setVisible(true);
		} else {
			mBtLeadboard.setPosition(mCamera.getWidth(), 0);
			mBtLeadboard.setVisible(false);
		}

		if (mIsShowContinueButton) {
			mBtContinue.setPosition(buttonBeginX2, beginButtonsY
					+ mBtQuit.getHeightScaled() + buttonSpace);
			mBtContinue.setVisible(true);
		} else {
			mBtContinue.setPosition(mCamera.getWidth(), 0);
			mBtContinue.setVisible(false);
		}
		// Quit has no visibility flag and takes the bottom-left slot on every layout.
		mBtQuit.setPosition(buttonBeginX, beginButtonsY + mBtQuit.getHeightScaled()
				+ buttonSpace);
	}

    private void showAnimation() {
        // Everything the chain reveals is reset to transparent with its modifiers cleared, so each
        // attach restarts the sequence from scratch.
        this.mTitleBestScore.setAlpha(0.0f);
        this.mTitleYourScore.setAlpha(0.0f);
        this.mTitleBestScore.clearShapeModifiers();
        this.mTitleYourScore.clearShapeModifiers();

        mTitleRankNo.setAlpha(0.0f);
        
        this.mBestScore.setScore(0);
        this.mYourScore.setScore(0);
        this.mBestScore.setAlpha(0.0f);
        this.mYourScore.setAlpha(0.0f);
        
        mRankNo.setAlpha(0.0f);
        
        this.mBestScore.clearShapeModifiers();
        this.mYourScore.clearShapeModifiers();
        mTitleRankNo.clearShapeModifiers();
        mRankNo.clearShapeModifiers();
        
        for (int i = 0; i < mStarts.length; i++) {
            mGrayStarts[i].setAlpha(0.0f);
            mStarts[i].setAlpha(0.0f);
            mGrayStarts[i].clearShapeModifiers();
            mStarts[i].clearShapeModifiers();
        }

        // The chain runs: best caption fades in over 0.2 s, best score counts up, then the
        // your-score row waits 0.3 s and fades in 0.2 s, then the rank row does the same. Stars
        // and sub-dialogs start about 1.2 s after attach.
        this.mTitleBestScore.addShapeModifier(new FadeInModifier(
                ANIMATION_SCORE_FADEIN, new IShapeModifier.IShapeModifierListener() {

                    @Override
                    public void onModifierFinished(
                            final IModifier<IShape> pModifier, final IShape pItem) {
                        // The best score is added onto the 0 set above only when the caption
                        // finishes fading.
                        LevelPassedDialog.this.mBestScore
                                .addScore(LevelPassedDialog.this.mResultBestScore);

                        LevelPassedDialog.this.mTitleYourScore
                                .addShapeModifier(new SequenceShapeModifier(
                                        new IShapeModifier.IShapeModifierListener() {

                                            @Override
                                            public void onModifierFinished(
                                                    final IModifier<IShape> pModifier1,
                                                    final IShape pItem1) {
                                                LevelPassedDialog.this.mYourScore
                                                        .addScore(LevelPassedDialog.this.mResultYourScore);

                                                LevelPassedDialog.this.mTitleRankNo
		                                         	.addShapeModifier(new SequenceShapeModifier(
		                                                 new IShapeModifier.IShapeModifierListener() {

		                                                     @Override
		                                                     public void onModifierFinished(
		                                                             final IModifier<IShape> pModifier1,
		                                                             final IShape pItem1) {
		                                                         // Stars and the possible sub-dialog start when the
		                                                         // rank caption finishes fading.
		                                                         LevelPassedDialog.this
		                                                                 .showStarAnimation();
		                                                         LevelPassedDialog.this
		                                                         		.showSubDialogs();
		                                                     }
		                                                 },
		                                                 new DelayModifier(
		                                                         ANIMATION_SCORE_SHOW_DELAY),
		                                                 new FadeInModifier(
		                                                         ANIMATION_SCORE_FADEIN)));
	                                                // The rank number fades in alongside its caption.
	                                                // Its value comes from sendLevelScore, not from this
	                                                // chain.
	                                                LevelPassedDialog.this.mRankNo
	                                                        .addShapeModifier(new SequenceShapeModifier(
	                                                         new DelayModifier(ANIMATION_SCORE_SHOW_DELAY),
	                                                         new FadeInModifier(ANIMATION_SCORE_FADEIN)));
                                            }
                                        },
                                        new DelayModifier(
                                                ANIMATION_SCORE_SHOW_DELAY),
                                        new FadeInModifier(
                                                ANIMATION_SCORE_FADEIN)));
                        // The your-score number fades in alongside its caption, then counts up
                        // when the caption's sequence ends.
                        LevelPassedDialog.this.mYourScore
                                .addShapeModifier(new SequenceShapeModifier(
                                        new DelayModifier(
                                                ANIMATION_SCORE_SHOW_DELAY),
                                        new FadeInModifier(
                                                ANIMATION_SCORE_FADEIN)));

                    }
                }));

        // The best score fades in together with its title.
        this.mBestScore.addShapeModifier(new FadeInModifier(ANIMATION_SCORE_FADEIN));
        // Buttons fade in over 0.5 s straight away, independent of the score chain.
        mBtContinue.setAlpha(0);
        mBtRestart.setAlpha(0);
        mBtLeadboard.setAlpha(0);
        mBtQuit.setAlpha(0);
        mBtContinue.clearShapeModifiers();
        mBtRestart.clearShapeModifiers();
        mBtLeadboard.clearShapeModifiers();
        mBtQuit.clearShapeModifiers();
        mBtContinue.addShapeModifier(new FadeInModifier(0.5f));
        mBtRestart.addShapeModifier(new FadeInModifier(0.5f));
        mBtLeadboard.addShapeModifier(new FadeInModifier(0.5f));
        mBtQuit.addShapeModifier(new FadeInModifier(0.5f));
    }

    private final void showStarAnimation() {
        for (int i = 0; i < this.mStarts.length; i++) {
            // All gray stars fade in together after a 0.3 s delay.
            this.mGrayStarts[i]
                    .addShapeModifier(new SequenceShapeModifier(
                            new IShapeModifier.IShapeModifierListener() {

                                @Override
                                public void onModifierFinished(
                                        final IModifier<IShape> pModifier,
                                        final IShape pItem) {

                                }
                            }, new DelayModifier(STAR_ANIMATION_TIME),
                            new FadeInModifier(ANIMATION_SCORE_FADEIN)));
        }

        GameApp.instance.runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                // mResultStarCount is read when this runs and indexes mStarts, so setResult must
                // give a value from 0 to 3.
                for (int i = 0; i < LevelPassedDialog.this.mResultStarCount; i++) {
                    // Star i waits i*0.6+0.36 s (0.36, 0.96, 1.56), then scales from 10x to normal
                    // over 0.3 s. The award sound plays when the scaling ends.
                    LevelPassedDialog.this.mStarts[i]
                            .addShapeModifier(new SequenceShapeModifier(
                                    new IShapeModifier.IShapeModifierListener() {

                                        @Override
                                        public void onModifierFinished(
                                                final IModifier<IShape> pModifier,
                                                final IShape pItem) {
                                            ResLib.instance.playSound(SOUND_STAR_AWARD);
                                        }
                                    },
                                    new DelayModifier(i * STAR_ANIMATION_TIME
                                            * 2.0f + 0.36f),
                                    new ScaleModifier(STAR_ANIMATION_TIME,
                                            10.0f * GameApp.sScaleFactor,
                                            GameApp.sScaleFactor)

                            ));
                    // A parallel fade-in uses the same delay, so each star appears while it
                    // shrinks.
                    LevelPassedDialog.this.mStarts[i]
                            .addShapeModifier(new SequenceShapeModifier(
                                    new DelayModifier(0.6f * i + 0.36f),
                                    new FadeInModifier(STAR_ANIMATION_TIME)));
                }
            }
        });
    }

    /**
     * Stores the values the animation and leaderboard button read later. Call it before attaching.
     */
    public void setResult(String opid, int score, int starCount, int bestScore) {
        this.mResultYourScore = score;
        this.mResultStarCount = starCount;
        this.mCurrentLevelOPID = opid;
        this.mResultBestScore = bestScore;
    }

    public void sendLevelScore(final Level level, int score) {
    	// "*" marks the rank as unknown. It stays unless the leaderboard lookup succeeds with a
    	// score.
    	this.mRankNo.setText("*");
    	// The local best rises only when the new score beats it.
    	if (score > level.getBestScore()) {
    		level.setBestScore(score);
    	}
    	if(GameApp.instance.isOpenFeintInitialized()) {
    		final Score newScore = new Score(score, AppHelper.translateScoreText(score));
    		final Leaderboard levelLeadboard = new Leaderboard(level.getOPID());
    		// Submits to the leaderboard named by the level's OPID. On failure nothing changes and
    		// the rank keeps showing "*".
    		newScore.submitTo(levelLeadboard,
    				new Score.SubmitToCB() {
    			@Override
    			public void onSuccess(boolean newHighScore) {
    				// The rank is fetched only if the user is still connected and logged in when
    				// the submit succeeds.
    				if (OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn()) {
    				levelLeadboard.getUserScore(OpenFeint.getCurrentUser(),
    						new Leaderboard.GetUserScoreCB() {
    					@Override
    					public void onSuccess(final Score userScore) {
    						if (userScore != null) {
    							// The callback's values are applied on the update thread. The
    							// level's best score and rank are replaced with the leaderboard's
    							// stored values.
    							GameApp.instance.runOnUpdateThread(new Runnable() {
    								
    								@Override
    								public void run() {
    									mRankNo.setScore(userScore.rank);
    									level.setBestScore((int) userScore.score);
    									level.setRank(userScore.rank);
    								}
    							});
    						}
    					}
    				});
    				}
    			}
    			@Override
    			public void onFailure(String exceptionMessage) {
    			}
    		});
    	}
    }

    public final void loadNewGameSuggestionSubDialog(GameItem gameItem) {
        // Replaces any earlier suggestion sub-dialog and loads the new one immediately.
        mNewGameSuggestionSubDialog = new NewGameSuggestionSubDialog(this,
                gameItem);
        mNewGameSuggestionSubDialog.load();
    }

    private void showSubDialogs() {
		// Returns early when there is nothing left to offer: no unshown suggestion, and the game
		// is either rated or the rate sub-dialog was already shown.
		if ((null == mNewGameSuggestionSubDialog || mNewGameSuggestionSubDialog
				.isShown())
				&& (GameApp.instance.getCoinBox().isRated() || mRateGameSubDialog
						.isShown())) {
			// nothing left to show
			return;
		}

		// About a 65% chance per showing. The 2.5 s delay sits on mTitle, so the next onAttach's
		// clearShapeModifiers cancels it.
		if (new Random().nextFloat() <= 0.65f) {
			mTitle.addShapeModifier(new DelayModifier(2.5f,
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {
							// Conditions are checked again because state may change during the
							// delay. Rating is preferred over the suggestion. Buttons are
							// unregistered first so touches reach only the sub-dialog until
							// onSubDialogDetach restores them.
							if (!GameApp.instance.getCoinBox().isRated() && !mRateGameSubDialog.isShown()) {
								mMenuScene.unregisterTouchArea(mBtContinue);
								mMenuScene.unregisterTouchArea(mBtRestart);
								mMenuScene.unregisterTouchArea(mBtLeadboard);
								mMenuScene.unregisterTouchArea(mBtQuit);

								mRateGameSubDialog.show();
							} else if (null != mNewGameSuggestionSubDialog
									&& !mNewGameSuggestionSubDialog.isShown()) {
								mMenuScene.unregisterTouchArea(mBtContinue);
								mMenuScene.unregisterTouchArea(mBtRestart);
								mMenuScene.unregisterTouchArea(mBtLeadboard);
								mMenuScene.unregisterTouchArea(mBtQuit);

								mNewGameSuggestionSubDialog.show();
							}
						}
					}));
		}
	}
}

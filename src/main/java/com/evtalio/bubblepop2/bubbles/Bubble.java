/*
 * Holds the game logic for one bubble: a sprite placed on a staggered grid, linked to up to six
 * neighbors through mNeighbors, with a BubbleList that it asks to remove it, show score text and
 * play effects. A matching shot starts checkSameBubbles, a flood fill that marks its group with
 * MASK_SAME_BUBBLE and bursts it if it has three or more bubbles. Then checkDropBubbles walks out
 * from the burst bubbles and drops any group that has no path to the active top row. The drop walk
 * skips bubbles that carry MASK_SAME_BUBBLE, so the match must run first. All of these walks share
 * the mMarkTag bit field, the mRelation slot set by the neighbor getters, and the mIsOnBurst flag,
 * which keeps a bubble that is already leaving out of later walks.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public abstract class Bubble extends Sprite implements ResConst {
	// --------------------------------------
	// Constants
	// --------------------------------------

	public static final int NEIGHBOR_COUNT = 6;
	/**
	 * Slot indices into mNeighbors. getNeighbors stores the same values as relations, and
	 * onChainForceReaction turns them into move directions.
	 */
	public static final int PARENT_LEFT = 0;
	public static final int PARENT_RIGHT = 1;
	public static final int SIBLING_LEFT = 2;
	public static final int SIBLING_RIGHT = 3;
	public static final int CHILD_LEFT = 4;
	public static final int CHILD_RIGHT = 5;

	/**
	 * The low four bits hold a chain-reaction force from 0 to 15, and the higher bits are
	 * independent flags, so a force above 15 would set flag bits.
	 */
	private static final int MASK_REACTION = 0x0f;
	private static final int MASK_DEFAULT = 0x10;
	private static final int MASK_SAME_BUBBLE = 0x20;
	/**
	 * A visited flag for the support walk in checkDropBubbles.
	 */
	private static final int MASK_CHECK_DROP_BUBBLE = 0x40;

	private static final float ANIMATION_TIME_CHAIN_REACTION = 0.2f;
	private static final float ANIMATION_TIME_BUBBLE_FADEOUT = 1.0f;
	/**
	 * Burst and drop animations are staggered by order, so the bubble at order 5 starts 0.5
	 * seconds after the first.
	 */
	public static final float ANIMATION_TIME_DELAY_BUBBLE_BURST = 0.1f;

	// --------------------------------------
	// Variables
	// --------------------------------------

	protected int mRow;
	protected int mCol;
	protected int mType;

	/**
	 * The grid position from the constructor. Chain-reaction moves return here, and score text is
	 * drawn here.
	 */
	protected float mAnchorX = 0;
	protected float mAnchorY = 0;

	protected BubbleList mBubbleList; // the bubble list on which the bubble will be placed

	/**
	 * Flags and force bits stay set until unmark or clearMark removes them. Nothing in this class
	 * clears them after a walk.
	 */
	private int mMarkTag = 0;
	/**
	 * The slot through which this bubble was last returned by getNeighbors or
	 * getUnmarkedNeighbors. Each such call overwrites it, so it holds only until the next call.
	 */
	private int mRelation = 0;
	/**
	 * Set by burstBubble and dropBubble and never reset here. The drop walks skip bubbles that
	 * have it.
	 */
	private boolean mIsOnBurst = false;

	protected Bubble[] mNeighbors = new Bubble[NEIGHBOR_COUNT]; // the six neighboring bubbles

	/**
	 * X shifts odd rows by half a bubble, and Y steps each row by the size plus BUBBLE_ROW_PADDING
	 * scaled pixels, so rows overlap. With size 40 and scale 1, row 3 col 2 sits at (100, 102).
	 */
	public Bubble(int pRow, int pCol, float pSizeInPixel, int pType,
			TextureRegion pTextureRegion, BubbleList pBubbleList) {

		// "pSizeInPixel/2*(pRow%2)" shifts the Bubble by half a bubble
		// if its row is odd
		// ie. The odd rows get shifted by half a bubble
		super(/* X Position */pSizeInPixel / 2 * (pRow % 2) + pCol
				* pSizeInPixel,/* Y Position */pRow
				* (pSizeInPixel + BUBBLE_ROW_PADDING * GameApp.sScaleFactor), pSizeInPixel,
				pSizeInPixel, pTextureRegion, TexLib.instance.getVertexBuffer(
						pTextureRegion.getWidth(), pTextureRegion.getHeight()));

		this.mRow = pRow;
		this.mCol = pCol;
		this.mBubbleList = pBubbleList;
		this.mType = pType;
		mAnchorX = mX;
		mAnchorY = mY;
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Scaling from the top-left keeps mX/mY at the cell origin, so getCenterX adds half the
		// scaled width.
		this.setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
	}

	// --------------------------------------
	// Gets/Sets
	// --------------------------------------

	public int getRow() {
		return mRow;
	}

	public int getCol() {
		return mCol;
	}

	public int getType() {
		return mType;
	}

	public float getCenterX() {
		return mX + this.getWidthScaled() / 2;
	}

	public float getCenterY() {
		return mY + this.getHeightScaled() / 2;
	}

	public float getAnchorX() {
		return mAnchorX;
	}

	public float getAnchorY() {
		return mAnchorY;
	}

	public void setParentLeft(Bubble pBubble) {
		this.mNeighbors[PARENT_LEFT] = pBubble;
	}

	public Bubble getParentLeft() {
		return this.mNeighbors[PARENT_LEFT];
	}

	public void setParentRight(Bubble pBubble) {
		this.mNeighbors[PARENT_RIGHT] = pBubble;
	}

	public Bubble getParentRight() {
		return this.mNeighbors[PARENT_RIGHT];
	}

	public void setSiblingLeft(Bubble pBubble) {
		this.mNeighbors[SIBLING_LEFT] = pBubble;
	}

	public Bubble getSiblingLeft() {
		return this.mNeighbors[SIBLING_LEFT];
	}

	public void setSiblingRight(Bubble pBubble) {
		this.mNeighbors[SIBLING_RIGHT] = pBubble;
	}

	public Bubble getSiblingRight() {
		return this.mNeighbors[SIBLING_RIGHT];
	}

	public void setChildLeft(Bubble pBubble) {
		this.mNeighbors[CHILD_LEFT] = pBubble;
	}

	public Bubble getChildLeft() {
		return this.mNeighbors[CHILD_LEFT];
	}

	public void setChildRight(Bubble pBubble) {
		this.mNeighbors[CHILD_RIGHT] = pBubble;
	}

	public Bubble getChildRight() {
		return this.mNeighbors[CHILD_RIGHT];
	}

	/**
	 * Null slots are skipped. As a side effect, each returned neighbor gets its slot index as its
	 * relation.
	 */
	public List<Bubble> getNeighbors() {
		List<Bubble> pBubbles = new ArrayList<Bubble>();

		for (int i = 0; i < NEIGHBOR_COUNT; i++) {
			if (this.mNeighbors[i] != null) {
				Bubble bb = this.mNeighbors[i];
				bb.setRelation(i);
				pBubbles.add(bb);
			}
		}
		return pBubbles;
	}

	/**
	 * Skips any neighbor that has at least one bit of pTag set. With MASK_REACTION, this means any
	 * neighbor already carrying a force.
	 */
	public List<Bubble> getUnmarkedNeighbors(int pMarkTag) {
		List<Bubble> pBubbles = new ArrayList<Bubble>();

		for (int i = 0; i < NEIGHBOR_COUNT; i++) {
			if (this.mNeighbors[i] != null && !this.mNeighbors[i].isMarked(pMarkTag)) {
				Bubble bb = this.mNeighbors[i];
				bb.setRelation(i);
				pBubbles.add(bb);
			}
		}
		return pBubbles;
	}

	public void mark(int pTag) {
		// OR-ing lets flags and force bits coexist on one bubble.
		mMarkTag |= pTag;
	}

	public void mark() {
		this.mark(MASK_DEFAULT);
	}

	public void unmark(int pTag) {
		mMarkTag = mMarkTag & ( ~ pTag);
	}

	public void unmark() {
		this.unmark(MASK_DEFAULT);
	}

	public void clearMark() {
		mMarkTag = 0;
	}

	public boolean isMarked(int pTag) {
		// True if any bit of pTag is set, so a mask with several bits acts as an "any of" test.
		return (mMarkTag & pTag) > 0;
	}

	public boolean isMarked() {
		return this.isMarked(MASK_DEFAULT);
	}

	public int getMarkTag(int pTag) {
		return mMarkTag & pTag;
	}

	public int getRelation() {
		return mRelation;
	}

	public int setRelation(int pRelation) {
		mRelation = pRelation;
		return pRelation;
	}

	public boolean isOnBurst() {
		return mIsOnBurst;
	}

	// --------------------------------------
	// Methods
	// --------------------------------------

	public void onCollide(Shot pShot) {

	}

	/**
	 * Bursts only this bubble, at its base score. It then runs the drop check as if this bubble
	 * were the destroyed set. The MASK_SAME_BUBBLE mark stops the support walk from stepping back
	 * into it.
	 */
	public void onBurstBubble(boolean pSoundOn) {
		List<Bubble> burstBubbles = new ArrayList<Bubble>();

		this.mark(MASK_SAME_BUBBLE);
		burstBubbles.add(this);
		this.burstBubble(0, this.getBubbleBaseScore(), pSoundOn);

		// test if other bubbles will drop. && add their score.
		List<Bubble> droppedBubbles = this.checkDropBubbles(burstBubbles, pSoundOn);
		if (droppedBubbles != null) {
			this.showBubbleAppraiseText(droppedBubbles, false);
		}
	}

	/**
	 * Gives no score and runs no drop check, so bubbles hanging from this one are not dropped
	 * here.
	 */
	public final void onBurstBubbleOnly() {
		this.burstBubble(0, 0, true);
	}

	/**
	 * Returns true only when a group of three or more burst. The appraisal text counts burst and
	 * dropped bubbles together.
	 */
	public boolean onCheckBubbles(boolean pIsShotBounced) {
		List<Bubble> burstBubbles = new ArrayList<Bubble>();
		List<Bubble> unsupportedBubbles = null;
		List<Bubble> sameBubbles = checkSameBubbles();

		if (sameBubbles != null) {
			burstBubbles.addAll(sameBubbles);
			// Bubbles can only fall once a group has burst, so the drop check runs only in that
			// case.
			unsupportedBubbles = checkDropBubbles(sameBubbles, true);
		}

		if (unsupportedBubbles != null) {
			burstBubbles.addAll(unsupportedBubbles);
		}

		this.showBubbleAppraiseText(burstBubbles, pIsShotBounced);

		return sameBubbles == null ? false : true;
	}

	/**
	 * Bubbles that already carry both the same-group and drop-checked flags are skipped. The index
	 * i still sets each bubble's delay, so a skipped entry leaves a gap in the stagger.
	 */
	public void onBombExplored(List<Bubble> pDestroyedBubbles) {
		int pScore;
		int pComboCount = 0;
		// burst the given bubbles.
		for (int i = 0; i < pDestroyedBubbles.size(); i++) {
			Bubble pBubble = pDestroyedBubbles.get(i);

			if (pBubble.isMarked(MASK_SAME_BUBBLE) && pBubble.isMarked(MASK_CHECK_DROP_BUBBLE)) {
				continue;
			}

			// The combo bonus starts after three scoring bubbles. For counts 0 to 4 the multiplier
			// is 1, 1, 1, 2, 3, so at base 100 the fifth bubble scores 200. A bubble with base
			// score 0 does not advance the count.
			pScore = pComboCount > 2 ? pComboCount - 1 : 1;
			pScore *= pBubble.getBubbleBaseScore();

			if (pScore > 0) {
				pComboCount++;
			}

			// Sound is off for bombs, and the drop check below also runs silent.
			pBubble.burstBubble(i, pScore, false);

		}

		// test if other bubbles will drop.
		// && add their score.
		List<Bubble> unsupportedBubbles;
		unsupportedBubbles = checkDropBubbles(pDestroyedBubbles, false);

		if (unsupportedBubbles != null) {
			this.showBubbleAppraiseText(unsupportedBubbles, false);
		}

	}

	/**
	 * Does nothing for five bubbles or fewer. The bounding rows start from the list's active
	 * bottom and top rows, and the column bounds start at 8 and 0.
	 */
	private void showBubbleAppraiseText(List<Bubble> pDroppedBubbles, boolean pIsShotBounced) {
		if (pDroppedBubbles.size() > 5) {
			int pMinRow = mBubbleList.getActiveBottomRow();
			int pMaxRow = mBubbleList.getActiveTopRow();
			int pMinCol = 8;
			int pMaxCol = 0;

			for (int i = 0; i < pDroppedBubbles.size(); i++) {
				Bubble pBubble = pDroppedBubbles.get(i);

				if (pBubble.getRow() < pMinRow) {
					pMinRow = pBubble.getRow();
				}

				if (pBubble.getRow() > pMaxRow) {
					pMaxRow = pBubble.getRow();
				}

				if (pBubble.getCol() < pMinCol) {
					pMinCol = pBubble.getCol();
				}

				if (pBubble.getCol() > pMaxCol) {
					pMaxCol = pBubble.getCol();
				}
			}

			// The center row is weighted 3:1 toward the highest row number, so rows 2 to 6 give
			// row 5 and cols 1 to 7 give col 4. The position uses the same half-bubble stagger and
			// BUBBLE_ROW_PADDING row overlap as the constructor.
			int pCenterRow = (pMaxRow * 3 + pMinRow) / 4;
			int pCenterCol = (pMinCol + pMaxCol) / 2;
			float pCenterX = getWidthScaled() * pCenterCol + getWidthScaled() / 2
					* (pCenterRow % 2);
			float pCenterY = pCenterRow * (getHeightScaled() + (BUBBLE_ROW_PADDING * GameApp.sScaleFactor));

			// A shot that bounced gets the great-shot text instead of the plain score appraisal.
			if (pIsShotBounced) {
				this.mBubbleList.showGreatShotText(pCenterX, pCenterY, pDroppedBubbles.size());
			} else {
				this.mBubbleList.showScoreAppraiseText(pCenterX, pCenterY, pDroppedBubbles.size());
			}
		}

	}

	/**
	 * Returns the burst group, or null when it has fewer than three bubbles. The MASK_SAME_BUBBLE
	 * marks added by the walk are not removed here in either case.
	 */
	private List<Bubble> checkSameBubbles() {
		List<Bubble> sameBubbles = new ArrayList<Bubble>(); // holds all the same-colored bubbles

		// BUBBLE_TYPE_RAINBOW is the wild bubble
		if (mType == BUBBLE_TYPE_RAINBOW) {
			// The wild bubble marks itself first, so no color walk can step back into it.
			sameBubbles.add(this);
			this.mark(MASK_SAME_BUBBLE);

			List<Bubble> neighbors = this.getNeighbors();
			List<Bubble> sameBubblesPattern = new ArrayList<Bubble>();

			// A wild bubble tries every color around it. A color joins only with at least two
			// bubbles, so together with the wild one it reaches three. Tag BUBBLE_TYPE_RAINBOW
			// collects adjacent wild bubbles at any size.
			for (int colorTag = 0; colorTag <= BUBBLE_TYPE_RAINBOW; colorTag++) {
				// The pattern list is reused for each color tag.
				sameBubblesPattern.clear();

				for (int i = 0; i < neighbors.size(); i++) {
					Bubble pBubble = neighbors.get(i);

					// A neighbor starts a walk only if no earlier color claimed it. The recursive
					// walk then spreads into that color and into any other wild bubbles.
					if (!pBubble.isMarked(MASK_SAME_BUBBLE) && pBubble.getColorTranslatedType() == colorTag) {
						pBubble.checkSameBubbles(sameBubblesPattern, colorTag);
					}
				}

				// Discard color groups too small to burst.
				if (sameBubblesPattern.size() >= 2 || colorTag == BUBBLE_TYPE_RAINBOW) {
					sameBubbles.addAll(sameBubblesPattern);
				} else {
					// Unmarking frees the bubbles of a group that was too small, so a later color
					// tag in this loop can take them.
					for (int i = 0; i < sameBubblesPattern.size(); i++) {
						sameBubblesPattern.get(i).unmark(MASK_SAME_BUBBLE);
					}
				}
			}

		} else {
			// The normal case walks the group of this bubble's own type. Note that it compares the
			// raw mType, not the translated color.
			this.checkSameBubbles(sameBubbles, this.mType);
		}

		// if no less than 3 Bubbles then burst them
		if (sameBubbles.size() >= 3) {
			int pScore;
			int pComboCount = 0;
			// burst the same Bubble and compute score.
			for (int i = 0; i < sameBubbles.size(); i++) {
				Bubble pBubble = sameBubbles.get(i);

				// Uses the same combo formula as onBombExplored. A group of 6 at base 100 scores
				// 100, 100, 100, 200, 300, 400.
				pScore = pComboCount > 2 ? pComboCount - 1 : 1;
				pScore *= pBubble.getBubbleBaseScore();

				if (pScore > 0) {
					pComboCount++;
				}

				// The index is the stagger order, so the i-th bubble fades after i × 0.1 seconds.
				pBubble.burstBubble(i, pScore, true);
			}

			return sameBubbles;
		}

		return null;
	}

	public boolean isColorEqualTo(Bubble pBubble) {
		return this.getColorTranslatedType() == pBubble.getColorTranslatedType();
	}

	/**
	 * Maps the BUBBLE_TYPE_FILL_* and BUBBLE_TYPE_INK_* variants onto colors BUBBLE_TYPE_RED to
	 * BUBBLE_TYPE_PURPLE, so BUBBLE_TYPE_FILL_YELLOW gives BUBBLE_TYPE_YELLOW. Other types, such as
	 * the wild BUBBLE_TYPE_RAINBOW, pass through unchanged.
	 */
	public int getColorTranslatedType() {
		if (mType >= BUBBLE_TYPE_RED && mType <= BUBBLE_TYPE_PURPLE) {
			return mType;
		}

		else if (mType >= BUBBLE_TYPE_FILL_RED && mType <= BUBBLE_TYPE_FILL_PURPLE) {
			return mType - BUBBLE_TYPE_FILL_RED;
		}
		else if (mType >= BUBBLE_TYPE_INK_RED && mType <= BUBBLE_TYPE_INK_PURPLE) {
			return mType - BUBBLE_TYPE_INK_RED;
		}
		return mType;
	}

	/**
	 * Every colorful type, the wild one included, is worth 100. Any other type scores 0, which
	 * shows no score text and adds nothing to a combo.
	 */
	public int getBubbleBaseScore() {

		switch (this.mType) {
		case BUBBLE_TYPE_RED:
		case BUBBLE_TYPE_BLUE:
		case BUBBLE_TYPE_YELLOW:
		case BUBBLE_TYPE_GREEN:
		case BUBBLE_TYPE_PURPLE:
		case BUBBLE_TYPE_RAINBOW:
		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
		case BUBBLE_TYPE_INK_GREEN:
		case BUBBLE_TYPE_INK_PURPLE:
			return 100;

		default:
			return 0;
		}

	}

	/**
	 * The score is stored in the z-index and read back when the fade ends. The sequence waits
	 * pOrder × 0.1 seconds, then fades alpha to 0 over 0.2 seconds.
	 */
	private void burstBubble(int pOrder, int pScore, boolean pSoundOn) {
		if (mType == BUBBLE_TYPE_HEART) {
			this.mBubbleList.OnHeartBubbleBursted(this);
		}

		// mark this bubble as about-to-be-removed
		mIsOnBurst = true;
		// Store this bubble's score in its z-index
		this.setZIndex(pScore);

		// Remove the bubble from the list after fading out
		this.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem) {

				// Removal and effects are posted to the update thread instead of running inside
				// the modifier callback.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mBubbleList.removeBubble(Bubble.this);
						// The score comes from the z-index set above. A score of 0 shows no text.
						int score = Bubble.this.getZIndex();
						if (score > 0) {
							mBubbleList.addScoreText(getAnchorX(), getAnchorY(), score, 1f);
						}

						mBubbleList.addBubbleDestroyedEffect(Bubble.this);
					}
				});
			}
		},

		new DelayModifier(pOrder * ANIMATION_TIME_DELAY_BUBBLE_BURST),

		new AlphaModifier(ANIMATION_TIME_CHAIN_REACTION, this.getAlpha(), 0)));

		// The sound waits the same stagger delay, so it plays as this bubble's fade begins.
		if (pSoundOn) {
			this.addShapeModifier(new DelayModifier(pOrder * ANIMATION_TIME_DELAY_BUBBLE_BURST,
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
							ResLib.instance.playSound(SOUND_BUBBLE_BURST);
						}
					}));
		}
	}

	/**
	 * Depth-first flood fill. Each bubble adds and marks itself before it visits its neighbors, so
	 * the mark stops cycles. Rows with an index below the active top row, and non-colorful
	 * bubbles, are never entered. A wild bubble joins any color.
	 */
	private void checkSameBubbles(List<Bubble> pBubbles, int pColor) {
		pBubbles.add(this);
		this.mark(MASK_SAME_BUBBLE);

		List<Bubble> neighbors = this.getNeighbors();

		for (int i = 0; i < neighbors.size(); i++) {
			Bubble pBubble = neighbors.get(i);

			if (pBubble.getRow() >= mBubbleList.getActiveTopRow()
					&& !pBubble.isMarked(MASK_SAME_BUBBLE) && pBubble.isColorfulBubble()) {
				if (pBubble.getColorTranslatedType() == pColor || pBubble.getType() == BUBBLE_TYPE_RAINBOW) {
					pBubble.checkSameBubbles(pBubbles, pColor);
				}
			}
		}
	}

	private boolean isColorfulBubble() {
		switch (this.mType) {
		case BUBBLE_TYPE_RED:
		case BUBBLE_TYPE_BLUE:
		case BUBBLE_TYPE_YELLOW:
		case BUBBLE_TYPE_GREEN:
		case BUBBLE_TYPE_PURPLE:
		case BUBBLE_TYPE_RAINBOW:
		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
		case BUBBLE_TYPE_INK_GREEN:
		case BUBBLE_TYPE_INK_PURPLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Starts a support walk from each unvisited neighbor of every destroyed bubble. Only walks
	 * that find no support add their bubbles. Returns null when nothing falls.
	 */
	private List<Bubble> checkDropBubbles(List<Bubble> destroyedBubbles, boolean pPlaySound) {
		List<Bubble> dropBubbles = new ArrayList<Bubble>();
		List<Bubble> allDroppedBubbles = new ArrayList<Bubble>();

		for (int i = 0; i < destroyedBubbles.size(); i++) {
			Bubble pBubble = destroyedBubbles.get(i);
			List<Bubble> neighbors = pBubble.getNeighbors();
			for (int j = 0; j < neighbors.size(); j++) {
				Bubble pNeighbor = neighbors.get(j);

				// The scratch list is cleared for each start, so bubbles from a supported walk are
				// thrown away.
				dropBubbles.clear();

				if (pNeighbor.isOnBurst()) {
					continue;
				}

				// An already visited neighbor belongs to a group that an earlier walk has judged.
				if (pNeighbor.isMarked(MASK_CHECK_DROP_BUBBLE) || pNeighbor.isMarked(MASK_SAME_BUBBLE)) {
					continue;
				}

				if (checkDropBubbles(pNeighbor, dropBubbles)) {
					allDroppedBubbles.addAll(dropBubbles);
				}
			}
		}

		int pScore;
		int pComboCount = 0;
		// burst the same Bubble and add score.
		for (int i = 0; i < allDroppedBubbles.size(); i++) {
			Bubble pBubble = allDroppedBubbles.get(i);

			// Dropped bubbles use the same combo formula, with the count restarting at zero for
			// this call.
			pScore = pComboCount > 2 ? pComboCount - 1 : 1;
			pScore *= pBubble.getBubbleBaseScore();

			if (pScore > 0) {
				pComboCount++;
			}

			pBubble.dropBubble(i, pScore, pPlaySound);
		}

		return allDroppedBubbles.size() > 0 ? allDroppedBubbles : null;
	}

	private void dropBubble(final int pOrder, int pScore, boolean pSoundOn) {
		// Set at once, before the delayed animation, so later walks in the same turn already skip
		// this bubble.
		this.mIsOnBurst = true;

		this.setZIndex(pScore);
		// After the stagger delay, the score text appears. The bubble then fades out over one
		// second while it moves.
		this.addShapeModifier(new DelayModifier(pOrder * ANIMATION_TIME_DELAY_BUBBLE_BURST, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				int pScore = Bubble.this.getZIndex();

				if (pScore > 0) {
					mBubbleList.addScoreText(getAnchorX(), getAnchorY(), pScore, 1f);
				}

				GameApp.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Runs three modifiers in parallel: the fade, a rise of 30% of the scaled
						// height in the first third of a second, and a fall to 30% below the start
						// in the remaining two thirds. For height 40 at y, it moves y → y−12 →
						// y+12. When the modifiers finish, the bubble is removed on the update
						// thread.
						addShapeModifier(new ParallelShapeModifier(
								new IShapeModifier.IShapeModifierListener() {
									@Override
									public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
										GameApp.instance.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												mBubbleList.removeBubble(Bubble.this);
											}
										});
									}
								},

								new AlphaModifier(
										ANIMATION_TIME_BUBBLE_FADEOUT,
										getAlpha(), 0),

								new SequenceShapeModifier(new MoveYModifier(ANIMATION_TIME_BUBBLE_FADEOUT / 3,
										getY(), getY() - getHeightScaled() * 0.3f),

										new MoveYModifier(ANIMATION_TIME_BUBBLE_FADEOUT * 2 / 3, getY()
												- getHeightScaled() * .3f,
												getY() + getHeightScaled() * .3f))

								));
					}
				});
			}
		}

		));
	}

	/**
	 * Returns true when the group has no path to the active top row, meaning it
	 * falls. The loop keeps visiting after a supported branch is found, so the whole group gets
	 * marked.
	 */
	private boolean checkDropBubbles(Bubble pBubble, List<Bubble> pDroppedBubbles) {
		// Marked before recursing, so cycles in the neighbor graph end the walk.
		pBubble.mark(MASK_CHECK_DROP_BUBBLE);

		// Bubbles in the burst group are never listed as dropped.
		if (!pBubble.isMarked(MASK_SAME_BUBBLE)) {
			pDroppedBubbles.add(pBubble);
		}

		// if this is the top row then it is supported; its group is still walked, so every
		// bubble hanging from it is marked as visited with it
		List<Bubble> neighbors = pBubble.getNeighbors();
		// A bubble is supported when its row index is not greater than the active top row.
		boolean pIsUnsupported = pBubble.getRow() > mBubbleList.getActiveTopRow();

		for (int i = 0; i < neighbors.size(); i++) {
			Bubble pNeighbor = neighbors.get(i);

			if (pNeighbor.isOnBurst()) {
				continue;
			}

			if (pNeighbor.isMarked(MASK_CHECK_DROP_BUBBLE) || pNeighbor.isMarked(MASK_SAME_BUBBLE)) {
				continue;
			}

			// One supported branch makes the whole call supported. The loop still goes on, so
			// every bubble in the connected group is visited and listed. For example, a chain
			// A–B–C where C is on the top row returns false at A.
			if (!checkDropBubbles(pNeighbor, pDroppedBubbles)) {
				pIsUnsupported = false;
			}
		}

		return pIsUnsupported;
	} 

	/**
	 * Clears only the back-links that still point at this bubble, in the matching slot (a parent's
	 * child, a sibling's sibling, a child's parent). This bubble's own mNeighbors entries are
	 * kept.
	 */
	public void onRemove() {
		if (mNeighbors[PARENT_LEFT] != null && mNeighbors[PARENT_LEFT].getChildRight() == this) {
			mNeighbors[PARENT_LEFT].setChildRight(null);
		}

		if (mNeighbors[PARENT_RIGHT] != null && mNeighbors[PARENT_RIGHT].getChildLeft() == this) {
			mNeighbors[PARENT_RIGHT].setChildLeft(null);
		}

		if (mNeighbors[SIBLING_LEFT] != null && mNeighbors[SIBLING_LEFT].getSiblingRight() == this) {
			mNeighbors[SIBLING_LEFT].setSiblingRight(null);
		}

		if (mNeighbors[SIBLING_RIGHT] != null && mNeighbors[SIBLING_RIGHT].getSiblingLeft() == this) {
			mNeighbors[SIBLING_RIGHT].setSiblingLeft(null);
		}

		if (mNeighbors[CHILD_LEFT] != null && mNeighbors[CHILD_LEFT].getParentRight() == this) {
			mNeighbors[CHILD_LEFT].setParentRight(null);
		}

		if (mNeighbors[CHILD_RIGHT] != null && mNeighbors[CHILD_RIGHT].getParentLeft() == this) {
			mNeighbors[CHILD_RIGHT].setParentLeft(null);
		}
	}

	/**
	 * A breadth-first ripple. Each ring moves out from its finder, or in when pIsCentripetal is
	 * true, and back, with force one less than the ring before. Starting with force 3, ring 1
	 * moves 15% of the width, ring 2 moves 10%, and ring 3 is never queued.
	 */
	public void onChainForceReaction(int pForceRange, boolean pIsCentripetal) {
		// The origin takes the force bits, so getUnmarkedNeighbors never returns it.
		this.mark(pForceRange);

		Queue<Bubble> singleForceBubbles = new LinkedList<Bubble>();
		List<Bubble> neighbors = this.getUnmarkedNeighbors(MASK_REACTION);

		for (int i = 0; i < neighbors.size(); i++) {
			Bubble pBubble = neighbors.get(i);
			// Marking on enqueue means each bubble is queued only once, even when several ring
			// bubbles touch it.
			pBubble.mark(pForceRange);

			singleForceBubbles.offer(pBubble);
		}

		while (!singleForceBubbles.isEmpty()) {
			Bubble pSingleForceBubble = singleForceBubbles.poll();

			int pResultForce = pSingleForceBubble.getMarkTag(MASK_REACTION);

			float vx = -1, vy = 0;

			// The relation is the slot relative to the bubble that found this one. PARENT slots
			// point up (vy −1), and an unknown relation keeps the leftward default.
			switch (pSingleForceBubble.getRelation()) {
			case PARENT_LEFT:
				vx = -1;
				vy = -1;
				break;
			case PARENT_RIGHT:
				vx = 1;
				vy = -1;
				break;
			case SIBLING_LEFT:
				vx = -1;
				vy = 0;
				break;
			case SIBLING_RIGHT:
				vx = 1;
				vy = 0;
				break;
			case CHILD_LEFT:
				vx = -1;
				vy = 1;
				break;
			case CHILD_RIGHT:
				vx = 1;
				vy = 1;
				break;
			default:
				break;
			}

			// Normalizes to unit length, so a diagonal (1, −1) becomes about (0.707, −0.707).
			float pScale = (float) Math.sqrt(vx * vx + vy * vy);

			vx /= (pIsCentripetal ? -1 : 1) * pScale;
			vy /= (pIsCentripetal ? -1 : 1) * pScale;

			// 5% of the scaled width per force unit. At width 40 and force 3, the move is 6
			// pixels.
			float pSpeed = getWidthScaled() * 0.05f * pResultForce;

			float pEndX = pSingleForceBubble.getAnchorX() + vx * pSpeed;
			float pEndY = pSingleForceBubble.getAnchorY() + vy * pSpeed;

			// Moves from the anchor and back over 0.2 seconds each way, so the bubble ends on its
			// grid spot.
			pSingleForceBubble.addShapeModifier(new SequenceShapeModifier(
					new MoveModifier(ANIMATION_TIME_CHAIN_REACTION,
							pSingleForceBubble.getAnchorX(), pEndX, pSingleForceBubble.getAnchorY(), pEndY),

					new MoveModifier(ANIMATION_TIME_CHAIN_REACTION,
							pEndX, pSingleForceBubble.getAnchorX(), pEndY, pSingleForceBubble.getAnchorY())));

			// Force 1 is the last ring, so it moves without passing anything on.
			if (pResultForce <= 1) {
				continue;
			}

			List<Bubble> pNeighbors = pSingleForceBubble.getUnmarkedNeighbors(MASK_REACTION);

			for (int i = 0; i < pNeighbors.size(); i++) {
				Bubble nextReactionBubble = pNeighbors.get(i);
				nextReactionBubble.mark(pResultForce - 1);
				singleForceBubbles.offer(nextReactionBubble);
			}
		}
	}

}

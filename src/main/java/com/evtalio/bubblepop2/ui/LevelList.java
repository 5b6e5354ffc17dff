/*
 * Builds a vertical strip with one LevelNail per level, stacked top to bottom in the list's own
 * coordinates. Nails are drawn and updated only while they overlap the camera's height. The list
 * itself draws no vertices; its transformations frame the nails, and its Y position acts as the
 * scroll offset. Touch positions map to level indices through selectLevel, and updateLevelStatus
 * reloads level data before refreshing every nail.
 */
package com.evtalio.bubblepop2.ui;

import com.ezjoynetwork.appext.font.TexFont;
import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.levels.Levels;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class LevelList extends Shape implements
		ResConst {

	private final Levels mLevels;
	private final LevelNail[] mLevelNails;
	private final float mWidth, mHeight;
	private final float mNailHeight;
	private final Camera mCamera;

	public LevelList(final TexFont levelFont,  final Camera camera, final Levels levels) {
		super(0.0f, 0.0f);

		this.mCamera = camera;
		this.setScaleCenter(0, 0);
		this.mLevels = levels;

		TextureRegion levelNailTextureRegion = TexLib.instance
				.getTextureRegin(TEX_LEVEL_NAIL_BG);
		// One vertex buffer sized to the nail background is shared by all nails.
		final RectangleVertexBuffer sharedVertexBuffer = TexLib.instance
				.getVertexBuffer(levelNailTextureRegion.getWidth(),
						levelNailTextureRegion.getHeight());

		this.mLevelNails = new LevelNail[this.mLevels.getLevelCount()];

		for (int i = 0; i < mLevelNails.length; i++) {
			Level level = this.mLevels.getLevel(i);
			this.mLevelNails[i] = new LevelNail(0, 0, levelNailTextureRegion,
					sharedVertexBuffer, levelFont, i + 1, level);
			// Each nail sits one scaled nail height below the previous one; for example, with a
			// height of 80 the third nail (i = 2) is placed at y = 160.
			this.mLevelNails[i].setPosition(0, i
					* this.mLevelNails[i].getHeightScaled());
		}

		// At least one level is needed: with none, reading element 0 throws. Width and row height
		// come from the first nail, so every nail is taken to have its size.
		this.mWidth = this.mLevelNails[0].getWidthScaled();
		this.mNailHeight = this.mLevelNails[0].getHeightScaled();
		this.mHeight = this.mNailHeight * this.mLevelNails.length;
	}

	public final LevelNail getLevelNail(int levelIndex) {
		return mLevelNails[levelIndex];
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {

	}

	@Override
	protected boolean isCulled(final Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyVertices(final GL10 pGL) {
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.onInitDraw(pGL);

		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);

		// only nails lying within the camera's height are drawn
		final float baseY = this.getY();
		LevelNail nail = null;
		// A nail is drawn when its lower edge is at y 0 or more and its upper edge is above the
		// camera height. With baseY -200 and height 80, the nail at 80 spans -120 to -40 and is
		// skipped, while the nail at 160 spans -40 to 40 and is drawn.
		for (int i = 0; i < this.mLevelNails.length; i++) {
			nail = this.mLevelNails[i];
			if (nail != null &&
					(nail.getY() + baseY + mNailHeight) >= 0
					&& (nail.getY() + baseY) < mCamera.getHeight()) {
				nail.onDraw(pGL, pCamera);
			}
		}

		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		final float baseY = this.getY();
		LevelNail nail = null;
		// This uses the same window as drawing, so off-screen nails and their spark effects are
		// not advanced.
		for (int i = 0; i < this.mLevelNails.length; i++) {
			nail = this.mLevelNails[i];
			if (nail != null &&
					(nail.getY() + baseY + mNailHeight) >= 0
					&& (nail.getY() + baseY) < mCamera.getHeight()) {
				nail.onUpdate(pSecondsElapsed);
			}
		}

	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return this.mHeight;
	}

	@Override
	public float getBaseWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	/**
	 * This is a half-open test against the unscaled size: x in [X, X + width) and y in [Y, Y +
	 * height).
	 */
	@Override
	public boolean contains(final float pX, final float pY) {
		return pX >= this.getX() && pX < this.getX() + this.mWidth
				&& pY >= this.getY() && pY < this.getY() + this.mHeight;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return null;
	}

	public int selectLevel(final float screenY) {
		// Removes the scroll offset and divides by the row height, with the cast truncating toward
		// zero. For example, getY() -100, height 80 and screenY 300 give (300 + 100) / 80 = 5,
		// while screenY -140 gives -0.5 and so 0. The result is not bounded by the level count.
		return (int) ((screenY - this.getY()) / this.mNailHeight);
	}

	public float getLevelNailHeight() {
		return this.mNailHeight;
	}

	public final Levels getLevels() {
		return this.mLevels;
	}

	public boolean isLevelOpen(final int levelIndex) {
		return this.mLevels.getLevel(levelIndex).isLevelOpen();
	}

	public final void release() {

	}
	
	public final void updateLevelStatus() {
		// Data is reloaded first, since each nail then reads its level's status, stars and best
		// score.
		this.mLevels.updateLevelsFromDatabase();
		for (int i = 0; i < this.mLevelNails.length; i++)
			this.mLevelNails[i].updateLevelStatus();
	}

	public final void onLevelSelected(final int levelIndex,
			final Runnable handle) {
		this.mLevelNails[levelIndex].onSelected(handle);
	}
}

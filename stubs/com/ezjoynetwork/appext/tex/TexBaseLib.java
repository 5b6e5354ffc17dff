// Stand-in for the maker's support library (com.ezjoynetwork.appext): loads the game's images and hands out their regions by id.
package com.ezjoynetwork.appext.tex;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/** One texture of the initial size per image. */
public abstract class TexBaseLib {
	private final int mTexWidth, mTexHeight;
	private final List<Texture> mTextures = new ArrayList<Texture>();
	private final Map<Integer, TextureRegion> mRegions = new HashMap<Integer, TextureRegion>();
	private final Map<Integer, RectangleVertexBuffer> mVertexBuffers = new HashMap<Integer, RectangleVertexBuffer>();
	private Context mContext;

	protected TexBaseLib(int pInitTexWidth, int pInitTexHeight) {
		mTexWidth = pInitTexWidth;
		mTexHeight = pInitTexHeight;
	}

	protected abstract void onLoad();
	protected abstract void afterLoad();

	public void load(Context pContext, TextureManager pTextureManager, String pBasePath) {
		mContext = pContext;
		TextureRegionFactory.setAssetBasePath(pBasePath);
		onLoad();
		pTextureManager.loadTextures(mTextures.toArray(new Texture[mTextures.size()]));
		afterLoad();
	}

	public void unloadResource(TextureManager pTextureManager) {
		pTextureManager.unloadTextures(mTextures.toArray(new Texture[mTextures.size()]));
		mTextures.clear();
		mRegions.clear();
		mVertexBuffers.clear();
	}

	private Texture newTexture() {
		final Texture texture = new Texture(mTexWidth, mTexHeight, TextureOptions.BILINEAR);
		mTextures.add(texture);
		return texture;
	}

	protected void loadTex(int pId, String pFile) {
		mRegions.put(pId, TextureRegionFactory.createFromAsset(newTexture(), mContext, pFile, 0, 0));
	}

	protected void loadTiledTex(int pId, String pFile, int pColumns, int pRows) {
		mRegions.put(pId, TextureRegionFactory.createTiledFromAsset(newTexture(), mContext, pFile, 0, 0, pColumns, pRows));
	}

	/** Cell (pA, pB) of the sheet pParentId: pA is the column (along x) of pCountA columns, pB the row (along y) of pCountB rows. */
	protected void addSubTex(int pParentId, int pId, int pA, int pB, int pCountA, int pCountB) {
		final TextureRegion parent = getTextureRegin(pParentId);
		if(parent != null) {
			final int w = parent.getWidth() / pCountA, h = parent.getHeight() / pCountB;
			mRegions.put(pId, new TextureRegion(parent.getTexture(), parent.getX() + pA * w, parent.getY() + pB * h, w, h));
		}
	}

	/** The shared region of pId (null if unknown): changing it changes it for every user. */
	public TextureRegion getTextureRegin(int pId) {
		return mRegions.get(pId);
	}

	public TiledTextureRegion getTiledTextureRegin(int pId) {
		return (TiledTextureRegion) mRegions.get(pId);
	}

	/** One buffer per size, shared by every caller. */
	public RectangleVertexBuffer getVertexBuffer(int pWidth, int pHeight) {
		final int key = pWidth << 16 | pHeight;
		RectangleVertexBuffer buffer = mVertexBuffers.get(key);
		if(buffer == null) {
			buffer = new RectangleVertexBuffer();
			mVertexBuffers.put(key, buffer);
		}
		return buffer;
	}
}

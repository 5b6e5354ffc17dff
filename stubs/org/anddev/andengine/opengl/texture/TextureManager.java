// Stand-in for the AndEngine 2D engine (org.anddev.andengine): keeps track of the textures that are loaded.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Texture> mLoadedTextures = new HashSet<Texture>();

	/**
	 * Counts the texture as loaded at once, whereas AndEngine queues it for loading on the GL
	 * thread.
	 */
	public synchronized void loadTexture(final Texture pTexture) { mLoadedTextures.add(pTexture); }
	public synchronized void unloadTexture(final Texture pTexture) { mLoadedTextures.remove(pTexture); }
	public synchronized int getLoadedTextureCount() { return mLoadedTextures.size(); }

	public void loadTextures(final Texture ... pTextures) {
		for(final Texture texture : pTextures) {
			loadTexture(texture);
		}
	}

	public void unloadTextures(final Texture ... pTextures) {
		for(final Texture texture : pTextures) {
			unloadTexture(texture);
		}
	}
}

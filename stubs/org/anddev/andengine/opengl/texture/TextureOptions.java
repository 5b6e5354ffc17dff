// Stand-in for the AndEngine 2D engine (org.anddev.andengine): how a texture is filtered.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}

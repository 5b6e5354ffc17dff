// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a texture page that regions are cut from.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): turns an asset's stream into the image's stream (e.g. decompresses it).
package org.anddev.andengine.opengl.texture.source;

import java.io.InputStream;

public interface ITextureSourceTranslator {
	public InputStream translate(InputStream pInputStream);
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): makes texture regions sized to the images they come from.
package org.anddev.andengine.opengl.texture.region;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;

import android.content.Context;
import android.graphics.BitmapFactory;

public class TextureRegionFactory {
	private static String sAssetBasePath = "";
	private static ITextureSourceTranslator sTranslator;

	/**
	 * Stores the path unchecked, whereas AndEngine throws an IllegalStateException unless it is
	 * empty or ends with a slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }
	public static void setTranslator(final ITextureSourceTranslator pTranslator) { sTranslator = pTranslator; }

	/**
	 * This stub only reads the image size, whereas AndEngine also adds the asset to the texture as
	 * a source.
	 */
	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetName, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readAssetSize(pContext, pAssetName);
		final TextureRegion region = new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1]);
		region.mSource = pAssetName;
		return region;
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetName, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = readAssetSize(pContext, pAssetName);
		final TiledTextureRegion region = new TiledTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
		region.mSource = pAssetName;
		return region;
	}

	/** The stream is read as it is (no translator) and closed. */
	public static TextureRegion createFromStream(final Texture pTexture, final InputStream pInputStream, final String pSourceName, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readSize(pInputStream);
		final TextureRegion region = new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1]);
		region.mSource = pSourceName;
		return region;
	}

	private static int[] readAssetSize(final Context pContext, final String pAssetName) {
		try {
			final InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetName);
			return readSize(sTranslator == null ? in : sTranslator.translate(in));
		} catch (final IOException e) {
			// A missing asset throws here, whereas AndEngine logs the failure instead of throwing.
			throw new UncheckedIOException(sAssetBasePath + pAssetName, e);
		}
	}

	/** Width and height of the image, from its bounds or else from its PNG header. */
	private static int[] readSize(final InputStream pInputStream) {
		try(InputStream in = pInputStream) {
			final byte[] data = in.readAllBytes();
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if(options.outWidth > 0) {
				return new int[] { options.outWidth, options.outHeight };
			}
			return new int[] { readInt(data, 16), readInt(data, 20) };
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static int readInt(final byte[] pData, final int pOffset) {
		return (pData[pOffset] & 0xFF) << 24 | (pData[pOffset + 1] & 0xFF) << 16 | (pData[pOffset + 2] & 0xFF) << 8 | pData[pOffset + 3] & 0xFF;
	}
}

// Stand-in for the maker's support library (com.ezjoynetwork.appext): reads the zlib-compressed .tex images.
package com.ezjoynetwork.appext.util;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ZipTexCompressor {
	public static InputStream getDecompressedStream(InputStream pIn) {
		return new InflaterInputStream(pIn);
	}
}

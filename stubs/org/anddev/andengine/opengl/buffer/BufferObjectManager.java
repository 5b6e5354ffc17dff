// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the vertex buffers on the GPU; none is ever loaded, as nothing is drawn on a GPU.
package org.anddev.andengine.opengl.buffer;

import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class BufferObjectManager {
	private static final BufferObjectManager INSTANCE = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() { return INSTANCE; }

	public void unloadBufferObject(final RectangleVertexBuffer pBufferObject) { }
	public int getLoadedBufferObjectCount() { return 0; }
}

// Stand-in for the AndEngine 2D engine (org.anddev.andengine): keeps track of the vertex buffers that are loaded.
package org.anddev.andengine.opengl.buffer;

import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class BufferObjectManager {
	private static final BufferObjectManager INSTANCE = new BufferObjectManager();

	private final Set<RectangleVertexBuffer> mLoadedBufferObjects = new HashSet<RectangleVertexBuffer>();

	public static BufferObjectManager getActiveInstance() { return INSTANCE; }

	public synchronized void loadBufferObject(final RectangleVertexBuffer pBufferObject) { mLoadedBufferObjects.add(pBufferObject); }
	public synchronized void unloadBufferObject(final RectangleVertexBuffer pBufferObject) { mLoadedBufferObjects.remove(pBufferObject); }
	public synchronized int getLoadedBufferObjectCount() { return mLoadedBufferObjects.size(); }
}

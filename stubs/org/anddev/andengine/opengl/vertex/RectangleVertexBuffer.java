// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the vertices of a quad; a plain object, as nothing is drawn on a GPU.
package org.anddev.andengine.opengl.vertex;

public class RectangleVertexBuffer {
}

/*
 * Lifecycle contract for in-game overlay dialogs: create, attach, detach, release and back-key
 * handling.
 */
package com.evtalio.bubblepop2.dialog;

import android.view.KeyEvent;

public interface IGameDialog
{
	void attach();

	void detach();

	void create();

	void release();
	
	public boolean isAttached();

	boolean onKeyDown(final int keyCode, final KeyEvent event);
}

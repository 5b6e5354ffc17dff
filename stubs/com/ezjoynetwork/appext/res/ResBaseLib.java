// Stand-in for the maker's support library (com.ezjoynetwork.appext): the game's fonts, music and sounds by id, with sound/music switches.
package com.ezjoynetwork.appext.res;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ezjoynetwork.appext.font.TexFont;
import com.ezjoynetwork.appext.tex.TexBaseLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.engine.Engine;

public abstract class ResBaseLib {
	/** Font pFontId: character i of pChars is tile i of the tiled region pTexId; pSpacing is added between glyphs, as a fraction of the glyph width. */
	public static class FontDef {
		public final int fontId, texId;
		public final String chars;
		public final float spacing;
		public final List<ShrinkDef> shrinkDefs = new ArrayList<ShrinkDef>();

		public FontDef(int pFontId, int pTexId, String pChars, float pSpacing) {
			fontId = pFontId;
			texId = pTexId;
			chars = pChars;
			spacing = pSpacing;
		}
	}

	/** A narrow glyph: its ink starts at pLeft and is pWidth wide, both fractions of the tile width; only that part takes room. */
	public static class ShrinkDef {
		public final char c;
		public final float left, width;

		public ShrinkDef(char pChar, float pLeft, float pWidth) {
			c = pChar;
			left = pLeft;
			width = pWidth;
		}
	}

	private final Map<Integer, TexFont> mFonts = new HashMap<Integer, TexFont>();
	private final Map<Integer, Integer> mSounds = new HashMap<Integer, Integer>();
	/** A null player stands for music that cannot be played here; only the switches apply to it. */
	private final Map<Integer, MediaPlayer> mMusic = new HashMap<Integer, MediaPlayer>();
	private boolean mSoundOn = true, mMusicOn = true;
	private SoundPool mSoundPool;
	private Context mContext;
	private TexBaseLib mTexLib;
	private String mPath;

	protected ResBaseLib() {
	}

	protected abstract void onLoadFonts();
	protected abstract void onLoadMusic();
	protected abstract void onLoadSound();

	/** Sound and music files are assets under pPath. */
	public void load(Context pContext, Engine pEngine, TexBaseLib pTexLib, String pPath) {
		mContext = pContext;
		mTexLib = pTexLib;
		mPath = pPath;
		mSoundOn = mMusicOn = true;
		mSoundPool = new SoundPool.Builder().setMaxStreams(8).build();
		onLoadFonts();
		onLoadMusic();
		onLoadSound();
	}

	public void unloadResource(Engine pEngine) {
		for(MediaPlayer player : mMusic.values()) {
			if(player != null) {
				player.release();
			}
		}
		mMusic.clear();
		mSoundPool.release();
		mSounds.clear();
		mFonts.clear();
	}

	protected void loadFont(FontDef pFontDef) {
		mFonts.put(pFontDef.fontId, new TexFont(mTexLib.getTiledTextureRegin(pFontDef.texId), pFontDef));
	}

	protected void loadMusic(int pId, String pFile, boolean pLooping) {
		MediaPlayer player = new MediaPlayer();
		try (AssetFileDescriptor fd = mContext.getAssets().openFd(mPath + pFile)) {
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(pLooping);
			player.prepare();
		} catch(Exception e) {
			// No decoder for it here: the music is kept as state only.
			player.release();
			player = null;
		}
		mMusic.put(pId, player);
	}

	protected void loadSound(int pId, String pFile) {
		try (AssetFileDescriptor fd = mContext.getAssets().openFd(mPath + pFile)) {
			mSounds.put(pId, mSoundPool.load(fd, 1));
		} catch(IOException e) {
			// A missing file leaves the id silent.
		}
	}

	public TexFont getFont(int pId) {
		return mFonts.get(pId);
	}

	public void playSound(int pId) {
		final Integer sound = mSounds.get(pId);
		if(mSoundOn && sound != null) {
			mSoundPool.play(sound, 1, 1, 1, 0, 1);
		}
	}

	public void pauseMusic(int pId) {
		final MediaPlayer player = mMusic.get(pId);
		if(player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/** Starts or resumes the music; nothing while music is off. */
	public void continueMusic(int pId) {
		final MediaPlayer player = mMusic.get(pId);
		if(mMusicOn && player != null) {
			player.start();
		}
	}

	public void toggleSound() {
		mSoundOn = !mSoundOn;
	}

	/** Turning music off pauses what plays; turning it on waits for continueMusic. */
	public void toggleMusic() {
		mMusicOn = !mMusicOn;
		if(!mMusicOn) {
			for(int id : mMusic.keySet()) {
				pauseMusic(id);
			}
		}
	}

	public boolean isSoundOn() { return mSoundOn; }
	public boolean isMusicOn() { return mMusicOn; }
}

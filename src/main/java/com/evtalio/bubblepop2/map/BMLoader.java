package com.evtalio.bubblepop2.map;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a bubble map saved by the Tiled editor (TMX). Only the data is read, nothing is rendered:
 * the first tile layer, in CSV encoding, gives the grid, and a cell holds the bubble type + 1 as
 * its tile id (0 = empty, Tiled's gid convention with the bubble tileset at firstgid 1). The map's
 * properties give the shot probabilities (rainbow, bomb, steelball out of 100; the color weights
 * red, blue, yellow, green, purple), the scroll speed (speed) and the star thresholds (star1,
 * star2, star3).
 */
public class BMLoader {

	public BubbleMap load(final Context context, final String assetPath) throws TMXLoadException {
		try {
			final InputStream in = context.getAssets().open(assetPath);
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} catch (IOException | XmlPullParserException | NumberFormatException e) {
			throw new TMXLoadException("Cannot load the map " + assetPath, e);
		}
	}

	private BubbleMap parse(final InputStream in) throws IOException, XmlPullParserException,
			TMXLoadException {
		final BubbleMap map = new BubbleMap();

		final XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}

			final String tag = parser.getName();
			if (tag.equals("property")) {
				setProperty(map, parser.getAttributeValue(null, "name"),
						parser.getAttributeValue(null, "value"));
			} else if (tag.equals("layer") && map.mBubbles == null) {
				map.mColCount = Integer.parseInt(parser.getAttributeValue(null, "width"));
				map.mRowCount = Integer.parseInt(parser.getAttributeValue(null, "height"));
			} else if (tag.equals("data") && map.mBubbles == null) {
				map.mBubbles = readCells(parser.nextText(), map.mRowCount, map.mColCount);
			}
		}

		if (map.mBubbles == null) {
			throw new TMXLoadException("No tile layer in the map");
		}

		return map;
	}

	private int[][] readCells(final String csv, final int rows, final int cols) throws TMXLoadException {
		final String[] cells = csv.trim().split("\\s*,\\s*");
		if (cells.length != rows * cols) {
			throw new TMXLoadException("Layer holds " + cells.length + " cells, expected " + rows * cols);
		}

		final int[][] bubbles = new int[rows][cols];
		for (int i = 0; i < cells.length; i++) {
			bubbles[i / cols][i % cols] = Integer.parseInt(cells[i]) - 1;
		}

		return bubbles;
	}

	private void setProperty(final BubbleMap map, final String name, final String value) {
		if (name.equals("rainbow")) {
			map.mProbabilityRainbow = Integer.parseInt(value);
		} else if (name.equals("bomb")) {
			map.mProbabilityBomb = Integer.parseInt(value);
		} else if (name.equals("steelball")) {
			map.mProbabilitySteelBall = Integer.parseInt(value);
		} else if (name.equals("red")) {
			map.mProbabilityRed = Integer.parseInt(value);
		} else if (name.equals("blue")) {
			map.mProbabilityBlue = Integer.parseInt(value);
		} else if (name.equals("yellow")) {
			map.mProbabilityYellow = Integer.parseInt(value);
		} else if (name.equals("green")) {
			map.mProbabilityGreen = Integer.parseInt(value);
		} else if (name.equals("purple")) {
			map.mProbabilityPurple = Integer.parseInt(value);
		} else if (name.equals("speed")) {
			map.mSpeed = Float.parseFloat(value);
		} else if (name.equals("star1")) {
			map.mScoreThreshold1 = Integer.parseInt(value);
		} else if (name.equals("star2")) {
			map.mScoreThreshold2 = Integer.parseInt(value);
		} else if (name.equals("star3")) {
			map.mScoreThreshold3 = Integer.parseInt(value);
		}
	}
}

package com.evtalio.bubblepop2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the game and plays it from standard input, one command a line
 * (tap X Y, drag X1 Y1 X2 Y2 SECONDS, back, wait SECONDS, restart, quit), printing after each what a
 * player would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void play() throws Exception {
		Player p = new Player();
		p.start();
		print("start", p);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "tap": p.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "drag": p.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5])); break;
				case "back": p.back(); break;
				case "wait": p.run(Float.parseFloat(w[1])); break;
				case "restart": p.quit(); p.start(); break;
				default: throw new IllegalArgumentException();
				}
			} catch (RuntimeException e) {
				System.out.println("> " + line + "\n  can't read this line: skipped (tap X Y, drag X1 Y1 X2 Y2 SECONDS, back, wait SECONDS, restart, quit)");
				continue;
			}
			print(line.trim(), p);
		}
		p.quit();
		System.out.println("> quit");
	}

	private static void print(String command, Player p) {
		System.out.println("> " + command);
		for (String line : p.look()) {
			System.out.println("  " + line);
		}
	}
}

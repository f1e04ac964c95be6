package com.bravalix.bubbleshoot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game under Robolectric, lets about a second of frames run and prints the
 * scene on screen before and after the splash. Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		BubbleShoot game = Robolectric.buildActivity(BubbleShoot.class).setup().get();
		System.out.println("On screen: " + game.getEngine().getScene().getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("On screen: " + game.getEngine().getScene().getClass().getSimpleName());
	}
}

package com.bravalix.bubbleshoot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravalix.bubbleshoot.level.LevelManager;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.sprite.Bubble;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game as a player does: launches BubbleShoot, moves time on the main looper, touches the
 * screen at points given in camera units and presses keys.
 */
public class GameDriver {
	public final ActivityController<? extends BaseGameActivity> controller;
	public final BaseGameActivity activity;
	private final View view;
	private long downTime;

	public GameDriver(Class<? extends BaseGameActivity> screen) {
		controller = Robolectric.buildActivity(screen).setup();
		activity = controller.get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public GameDriver() {
		this(BubbleShoot.class);
	}

	/** Launches the game and waits until the splash has given way to the main menu. */
	public static GameDriver atMainMenu() {
		GameDriver game = new GameDriver();
		game.run(1);
		return game;
	}

	public void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	public Scene scene() {
		return activity.getEngine().getScene();
	}

	public Camera camera() {
		return activity.getEngine().getCamera();
	}

	public SceneManager manager() {
		return (SceneManager) field(activity, BubbleShoot.class, "_sceneManager");
	}

	public Music music() {
		return (Music) field(manager(), SceneManager.class, "mMusic");
	}

	/** Replaces the levels of one mode ("puzzle" or "arcade") with count copies of the given level. */
	public void levels(String mode, String level, int count) {
		Object game = field(manager(), SceneManager.class, "game_puzzle");
		LevelManager levels = (LevelManager) field(game, ManageableScene.class,
				"_level_manager_" + mode);
		StringBuilder json = new StringBuilder("{\"levels\":[").append(level);
		for (int i = 1; i < count; i++) {
			json.append(',').append(level);
		}
		levels.loadFromFile(new ByteArrayInputStream(json.append("]}").toString().getBytes()));
	}

	/** A level as JSON: the given rows, then empty rows up to rowCount; even rows hold 10 cells, odd rows 9. */
	public static String level(int rowCount, int[]... rows) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < rowCount; i++) {
			int[] row = i < rows.length ? rows[i] : new int[i % 2 == 0 ? 10 : 9];
			json.append(i == 0 ? "" : ",").append(Arrays.toString(row).replace(" ", ""));
		}
		return json.append(']').toString();
	}

	/** A row of the given width filled with one colour. */
	public static int[] fill(int colour, int width) {
		int[] row = new int[width];
		Arrays.fill(row, colour);
		return row;
	}

	/** The row of width cells with the given colour at the given columns. */
	public static int[] cells(int width, int colour, int... columns) {
		int[] row = new int[width];
		for (int column : columns) {
			row[column] = colour;
		}
		return row;
	}

	private static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Touches the screen at a point given in camera units from its top left corner. */
	public void touch(int action, float x, float y) {
		float viewX = x * view.getWidth() / camera().getWidth();
		float viewY = y * view.getHeight() / camera().getHeight();
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, viewX, viewY, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A quick tap, then half a second for the fade that most buttons play before they act. */
	public void tap(float x, float y) {
		press(x, y, 0.05);
	}

	/** A finger held still for the given time, then half a second as after a tap. */
	public void press(float x, float y, double seconds) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(seconds);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.5);
	}

	public void drag(float fromX, float fromY, float toX, float toY, boolean release) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int step = 1; step <= 5; step++) {
			run(0.05);
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5);
		}
		if (release) {
			touch(MotionEvent.ACTION_UP, toX, toY);
		}
		run(0.1);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(0.3);
	}

	/** The visible children of the given type of the scene on screen. */
	public <T extends IEntity> List<T> children(Class<T> type) {
		List<T> children = new ArrayList<T>();
		for (int i = 0; i < scene().getChildCount(); i++) {
			IEntity child = scene().getChildByIndex(i);
			if (type.isInstance(child) && child.isVisible()) {
				children.add(type.cast(child));
			}
		}
		return children;
	}

	/** The visible child of the given type at the given position, or null. */
	public <T extends IEntity> T child(Class<T> type, float x, float y) {
		for (T child : children(type)) {
			if (Math.abs(child.getX() - x) < 1 && Math.abs(child.getY() - y) < 1) {
				return child;
			}
		}
		return null;
	}

	public List<Bubble> bubbles() {
		return children(Bubble.class);
	}

	public Bubble bubbleAt(float x, float y) {
		return child(Bubble.class, x, y);
	}
}

/*
 * Builds a portrait menu of sixty green level boxes stacked down a scene taller than the 480 by
 * 800 camera, plus a fixed red box on a HUD. A touch reaches the box under it first, which records
 * its level in levelClicked, then onSceneTouchEvent, which feeds a click detector and a scroll
 * detector. A tap shows a loading toast for the recorded level, a drag moves the camera
 * vertically, and each release clears the record. The font loads in onCreateResources before
 * onCreateScene uses it for box labels.
 */
package com.bravalix.bubbleshoot;

import android.graphics.Typeface;
import android.widget.Toast;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.color.Color;

/**
 * Scrollable level list: vertical drags move the camera, and a tap loads the box that it touched.
 */
public class MenuTest extends SimpleBaseGameActivity implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener,
		ClickDetector.IClickDetectorListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	private static final int LEVELS = 60;
	private static final int LEVEL_ROWS_PER_SCREEN = 15;
	private static final int LEVEL_PADDING = 30;

	// ===========================================================
	// Fields
	// ===========================================================

	private ClickDetector clickDetector;
	private SurfaceScrollDetector surfaceScrollDetector;

	private Camera camera;
	private Scene scene;
	private HUD hud;

	private Font font;

	/**
	 * -1 means no box has been touched since the last release, and loadLevel ignores it.
	 */
	private int levelClicked = -1;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public org.andengine.engine.options.EngineOptions onCreateEngineOptions() {
		// The camera starts at the scene's top-left, so its center is (240, 400), the point
		// onScrollFinished snaps back to.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), camera);

		return eo;
	}

	@Override
	protected void onCreateResources() {
		font = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				32);
		font.load();
	}

	@Override
	protected Scene onCreateScene() {
		mEngine.registerUpdateHandler(new FPSLogger());

		scene = new Scene();
		scene.setBackground(new Background(0.9f, 0.9f, 0.9f));

		surfaceScrollDetector = new SurfaceScrollDetector(this);
		clickDetector = new ClickDetector(this);

		scene.setOnSceneTouchListener(this);
		// Binding keeps later move and up events going to the touch area or listener that got the
		// down, even if the finger leaves it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		scene.setTouchAreaBindingOnActionMoveEnabled(true);
		scene.setOnSceneTouchListenerBindingOnActionDownEnabled(true);

		createHUD();

		createLevelBoxes();

		return scene;
	}

	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
		// Only a tap reaches here; if no box was touched since the last release, the -1 makes
		// loadLevel do nothing.
		loadLevel(levelClicked);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The click detector runs before the release reset below, so a tap's onClick still sees
		// the level its box stored.
		clickDetector.onTouchEvent(pSceneTouchEvent);
		surfaceScrollDetector.onTouchEvent(pSceneTouchEvent);
		// A release that made no click, such as the end of a scroll, forgets the touched box.
		if (pSceneTouchEvent.isActionUp())
			levelClicked = -1;

		return true;
	}

	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {

	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Negated so the content follows the finger: a drag of 50 downward lowers the center Y by
		// 50, showing higher rows.
		camera.offsetCenter(0, -pDistanceY);
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Only the top edge is limited: a center Y under 400, say 320 after dragging down at the
		// top, snaps back to (240, 400), while scrolling past the last box is not stopped.
		if (camera.getCenterY() < CAMERA_HEIGHT / 2)
			camera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void createHUD() {
		hud = new HUD();
		// Being on the HUD, this 80-pixel box stays at (20, 700) on screen however far the camera
		// scrolls.
		Rectangle hudBox = new Rectangle(20, 700, 80, 80, this.getVertexBufferObjectManager()) {

			// ===========================================================
			// Methods
			// ===========================================================

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release shows the toast, posted to the UI thread because Toast can't be
				// shown from the engine thread delivering touches.
				if (pSceneTouchEvent.isActionUp())
					MenuTest.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MenuTest.this, "BACK", Toast.LENGTH_SHORT).show();
						}
					});

				return true;
			}
		};

		hudBox.setColor(Color.RED);

		hud.attachChild(hudBox);
		hud.registerTouchArea(hudBox);

		camera.setHUD(hud);
	}

	private void createLevelBoxes() {
		// Each box is 100 high with a 30 gap, so box i starts at 30 + 130 * i; the sixtieth (i =
		// 59) spans 7700 to 7800.
		int level = 0, yLevel = LEVEL_PADDING;
		Rectangle bg;

		for (int i = 0; i < LEVELS; i++) {
			// A per-box copy, since the anonymous class below needs a value that stays fixed after
			// the loop moves on.
			final int levelToLoad = level;
			bg = new Rectangle(LEVEL_PADDING, yLevel, CAMERA_WIDTH - 2 * LEVEL_PADDING, 100, getVertexBufferObjectManager()) {

				// ===========================================================
				// Methods
				// ===========================================================

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Returning false leaves the touch unhandled, so it still reaches
					// onSceneTouchEvent and can become a click or a scroll.
					levelClicked = levelToLoad;
					return false;
				}
			};
			bg.setColor(0, 0.9f, 0);
			scene.attachChild(bg);
			scene.registerTouchArea(bg);

			// The label sits at (28, 20) inside its box and counts from one, so box 0 reads Level:
			// 1.
			Text levelText = new Text(LEVEL_PADDING - 2, 20, font, "Level: " + (level + 1), this.getVertexBufferObjectManager());

			bg.attachChild(levelText);

			// Prepare variables for next iteration
			if (++level > LEVELS)
				break;

			yLevel += 100 + LEVEL_PADDING;
		}
	}

	private void loadLevel(int level) {
		// The toast adds one, so level 4 shows as the fifth level.
		if (level != -1)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MenuTest.this, "Loading the " + (level + 1) + " level!", Toast.LENGTH_SHORT).show();
				}
			});
	}
}

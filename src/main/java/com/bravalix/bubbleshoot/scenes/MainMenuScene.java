/*
 * Builds the game's main menu: five centred buttons that fade out and then open another scene or a
 * promotion, and four right-hand toggles that flip stored options. loadResources must run before
 * applyResources, which creates the sprites, the option store and the click detector that onClick,
 * updateView and the touch handlers rely on. A tap is handled in two stages. First, the touched
 * sprite's onAreaTouched writes a numeric code into option_clicked and declines the event, so the
 * scene listener also receives it and passes it to the ClickDetector. Then the detector's onClick
 * acts on that code and clears it back to 0.
 */
package com.bravalix.bubbleshoot.scenes;

import android.widget.Toast;

import com.ads.Ads;
import com.bravalix.bubbleshoot.BubbleShoot;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.util.constants.BubbleConstants;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScene extends ManageableScene implements ClickDetector.IClickDetectorListener,
        IOnSceneTouchListener {

    private Sprite buttonPuzzleSprite;
    private Sprite buttonArcadeSprite;
    private Sprite buttonInfiniteSprite;
    private Sprite helpButtonSprite;
    private Sprite moreButtonSprite;
    private ClickDetector _clickDetector;
    /**
     * Packs the full background and the five main button images; it is built and uploaded in
     * loadResources.
     */
    private BuildableBitmapTextureAtlas backgroundTextureAtlas;
    /**
     * Holds the four two-frame toggle images.
     */
    private BuildableBitmapTextureAtlas backgroundSecondTextureAtlas;
    private ITextureRegion backgroundTextureRegion;
    private ITextureRegion puzzleButtonTextureRegion;
    private ITextureRegion arcadeButtonTextureRegion;
    private ITextureRegion infiniteButtonTextureRegion;
    private ITextureRegion helpButtonTextureRegion;
    private ITextureRegion moreButtonTextureRegion;
    /**
     * Each toggle region is one column of two frames: tile 0 is shown when its option is off, tile
     * 1 when it is on.
     */
    private TiledTextureRegion soundButtonTextureRegion;
    private TiledTextureRegion musicButtonTextureRegion;
    private TiledTextureRegion colorblindButtonTextureRegion;
    private TiledTextureRegion aimButtonTextureRegion;
    private TiledSprite soundButtonSprite;
    private TiledSprite musicButtonSprite;
    private TiledSprite colorblindButtonSprite;
    private TiledSprite aimButtonSprite;
    /**
     * Code of the last button pressed, 0 when none: 1 puzzle, 2 arcade, 3 infinite, 4 colorblind,
     * 5 sound, 6 music, 7 help, 8 aim, 9 more games. onClick dispatches on it.
     */
    private int option_clicked;

    /**
     * Option store that the toggles read and write; it is created in applyResources, so onClick
     * and updateView need that method to have run first.
     */
    private GameOptions opt;
    /**
     * Empty HUD that updateView puts on the camera, so whatever HUD the camera carried is replaced
     * by one with nothing on it.
     */
    private HUD disableHUD;

    public MainMenuScene(BaseGameActivity context, SceneManager manager,
                         int level_number) {

        super(context, manager, -1);
    }

    @Override
    public void loadResources() {
        // 1. Background & buttons
        backgroundTextureAtlas = new BuildableBitmapTextureAtlas(null, 1024, 1024,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Regions are only placed in the atlas when build runs below, so every createFromAsset for
        // this atlas must come before that call.
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_background.png");

        puzzleButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_puzzle.png");
        arcadeButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_arcade.png");
        infiniteButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_infinite.png");
        helpButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_help.png");
        moreButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundTextureAtlas, _context, "menu_more.png");

        try {
            // BlackPawn packing with border spacing 1, source spacing 2 and padding 1 leaves gaps
            // between images, so bilinear filtering does not bleed one image into its neighbour.
            ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> textureAtlasBuilder = new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 2, 1);
            backgroundTextureAtlas.build(textureAtlasBuilder);
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            // A failed build is only logged, and the texture is still loaded on the next step.
            Debug.e(e);
        }
        // Uploads the atlas through the engine's texture manager; the regions can only be drawn
        // after this.
        _context.getEngine().getTextureManager().loadTexture(backgroundTextureAtlas);

        // 2. Buttons
        backgroundSecondTextureAtlas = new BuildableBitmapTextureAtlas(null,
                256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // createTiledFromAsset with 1 column and 2 rows splits each image into two frames stacked
        // vertically, and all four must fit into the 256 by 128 atlas with the spacing used below.
        soundButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(backgroundSecondTextureAtlas, _context,
                        "menu_sound.png", 1, 2);
        musicButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(backgroundSecondTextureAtlas, _context,
                        "menu_music.png", 1, 2);
        colorblindButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(backgroundSecondTextureAtlas, _context,
                        "menu_colorblind.png", 1, 2);
        aimButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(backgroundSecondTextureAtlas, _context,
                        "menu_aim.png", 1, 2);

        try {
            ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> textureAtlasBuilder = new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 2, 1);
            // Uses the same packing settings as the first atlas.
            backgroundSecondTextureAtlas.build(textureAtlasBuilder);
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
        _context.getEngine().getTextureManager().loadTexture(backgroundSecondTextureAtlas);

    }

    @Override
    public void applyResources() {
        opt = new GameOptions(_context);

        disableHUD = new HUD();
        // Starts with no button pending, so a click before any button is pressed matches no case
        // in onClick.
        option_clicked = 0;

        // x is the horizontal centre of the camera; each main button subtracts half its own width
        // from it to centre itself.
        float x = BubbleShoot.CAMERA_WIDTH / 2;
        float y = 0;  //background: 0 as upper corner
        // Main buttons are stacked from here as button_y + k * height, using each button's own
        // height. This assumes all five images are the same height. The fifth is raised 10 px. The
        // toggles use a right-aligned column starting 31 px below button_y.
        float button_y = 310;  //How far buttons are from upper corner

        // Attached first so that every button attached after it is drawn on top.
        Sprite back = new Sprite(0, y, backgroundTextureRegion,
                _context.getVertexBufferObjectManager());
        attachChild(back);       //Button1: Puzzle
        // Worked layout, assuming 80 px tall images: puzzle at y 310, arcade 390, infinite 470,
        // help 550, more games 310 - 10 + 320 = 620. The toggles would sit at 341, 421, 501 and
        // 581.
        buttonPuzzleSprite = new Sprite(x - puzzleButtonTextureRegion.getWidth() / 2, button_y, puzzleButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                // Only records which button was hit. Returning false leaves the event unconsumed,
                // so the scene listener still passes it to the ClickDetector, which decides
                // whether it was a click.
                option_clicked = 1;
                return false;
            }
        };
        // Without this registration the scene never calls onAreaTouched for the sprite.
        this.registerTouchArea(buttonPuzzleSprite);
        // Source-alpha blending is set on the five buttons that onClick fades, so their changing
        // alpha shows as transparency over the background.
        buttonPuzzleSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(buttonPuzzleSprite);
        //Button 2: Arcade
        buttonArcadeSprite = new Sprite(x - arcadeButtonTextureRegion.getWidth() / 2, button_y + arcadeButtonTextureRegion.getHeight(), arcadeButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                option_clicked = 2;
                return false;
            }
        };
        this.registerTouchArea(buttonArcadeSprite);
        buttonArcadeSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(buttonArcadeSprite);
        //Button 3: Infinite Mode
        buttonInfiniteSprite = new Sprite(x - infiniteButtonTextureRegion.getWidth() / 2, button_y + 2 * (infiniteButtonTextureRegion.getHeight()), infiniteButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                // go to infinite mode
                option_clicked = 3;
                return false;
            }
        };
        this.registerTouchArea(buttonInfiniteSprite);
        buttonInfiniteSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(buttonInfiniteSprite);

        //Button 4: Help
        helpButtonSprite = new Sprite(x - helpButtonTextureRegion.getWidth() / 2, button_y + 3 * (helpButtonTextureRegion.getHeight()), helpButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                // Help uses code 7, not 4; the codes follow onClick's cases, not the order on
                // screen.
                option_clicked = 7;

                return false;
            }
        };
        this.registerTouchArea(helpButtonSprite);
        helpButtonSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(helpButtonSprite);

        // Button 5: More games
        moreButtonSprite = new Sprite(x - moreButtonTextureRegion.getWidth() / 2, button_y - 10 + 4 * (moreButtonTextureRegion.getHeight()), moreButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                // Code 9 opens a promotion instead of a scene, and this button is not faded.
                option_clicked = 9;

                return false;
            }
        };
        this.registerTouchArea(moreButtonSprite);
        moreButtonSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(moreButtonSprite);
        //Button 6: Sound on / off
        soundButtonSprite = new TiledSprite(BubbleShoot.CAMERA_WIDTH - soundButtonTextureRegion.getWidth(), 31 + button_y, soundButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                option_clicked = 5;

                return false;
            }
        };
        this.registerTouchArea(soundButtonSprite);
        // The toggles get no blend function because they only swap frames and never fade. They
        // also start on tile 0 until updateView syncs them with the stored options.
        attachChild(soundButtonSprite);
        //Button 7: Music on / off
        musicButtonSprite = new TiledSprite(BubbleShoot.CAMERA_WIDTH - musicButtonTextureRegion.getWidth(), 31 + button_y + musicButtonTextureRegion.getHeight(), musicButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                option_clicked = 6;
                return false;
            }
        };
        this.registerTouchArea(musicButtonSprite);
        attachChild(musicButtonSprite);
        //Button 8: Help for color blind people
        colorblindButtonSprite = new TiledSprite(BubbleShoot.CAMERA_WIDTH - colorblindButtonTextureRegion.getWidth(), 31 + button_y + 2 * (colorblindButtonTextureRegion.getHeight()), colorblindButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {

                option_clicked = 4;
                return false;
            }
        };
        this.registerTouchArea(colorblindButtonSprite);
        attachChild(colorblindButtonSprite);
        //Button 9: Aim mode on / off
        aimButtonSprite = new TiledSprite(BubbleShoot.CAMERA_WIDTH - aimButtonTextureRegion.getWidth(), 31 + button_y + 3 * aimButtonTextureRegion.getHeight(), aimButtonTextureRegion, _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX,
                                         final float pTouchAreaLocalY) {
                option_clicked = 8;

                return false;
            }
        };
        this.registerTouchArea(aimButtonSprite);
        attachChild(aimButtonSprite);

        // The detector reports back to this scene's onClick, and only sees the events that
        // onSceneTouchEvent passes to it.
        _clickDetector = new ClickDetector(this);
        setOnSceneTouchListener(this);
        // Touch-area binding sends the move and up events of a touch to the area that got its
        // down, even outside its bounds, so the same button sets option_clicked again on the up.
        setTouchAreaBindingOnActionDownEnabled(true);
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);

    }

    @Override
    public void onClick(ClickDetector pClickDetector, int pPointerID,
                        float pSceneX, float pSceneY) {
        // Cases 1, 2, 3 and 7 fade their button from alpha 1 to 0 over BUTTON_FADE_SPEED and
        // change scene only when the fade ends. Cases 4, 5, 6 and 8 flip an option at once, and 9
        // opens a promotion. Code 0 matches no case.
        switch (option_clicked) {
            case 1:
                //Asset has been clicked
                buttonPuzzleSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED,1.0f,0.0f,new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // Restores full alpha before leaving, so the button is visible again when
                        // the menu is shown later.
                        MainMenuScene.this.buttonPuzzleSprite.setAlpha(1f);
                        // Puzzle and arcade both open the world selector and differ only by the
                        // second argument, 1 here and 2 for arcade.
                        _scene_manager.loadScene(SceneManager.WORLD_SELECTOR, 1, false);
                    }

                }));
                break;

            case 2:
                //Asset has been clicked
                buttonArcadeSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED,1.0f,0.0f,new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        MainMenuScene.this.buttonArcadeSprite.setAlpha(1f);
                        _scene_manager.loadScene(SceneManager.WORLD_SELECTOR, 2, false);
                    }

                }));
                break;
            case 3:
                buttonInfiniteSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED,1.0f,0.0f,new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        MainMenuScene.this.buttonInfiniteSprite.setAlpha(1f);
                        // Infinite mode skips the world selector and loads the game scene
                        // directly.
                        _scene_manager.loadGameScene(SceneManager.GAME_INFINITE, 4);
                    }

                }));

                break;
            case 4:
                // Each toggle reads the stored value, writes its opposite, announces it and shows
                // tile 1 for on and tile 0 for off, the same mapping updateView uses.
                if (opt.getColorBlind()) {
                    opt.setColorBlind(false);
                    gameToast("Colorblind: OFF");
                    colorblindButtonSprite.setCurrentTileIndex(0);
                } else {
                    opt.setColorBlind(true);
                    gameToast("Colorblind: ON");
                    colorblindButtonSprite.setCurrentTileIndex(1);
                }
                break;
            case 5:
                if (opt.getSoundEffects()) {
                    opt.setSoundEffects(false);
                    gameToast("Sound: OFF");
                    soundButtonSprite.setCurrentTileIndex(0);
                    // Sound also sets the engine sound manager's master volume to 0, or back to 1
                    // below, so the change takes effect at once as well as being stored.
                    _context.getEngine().getSoundManager().setMasterVolume(0);
                } else {
                    opt.setSoundEffects(true);
                    gameToast("Sound: ON");
                    soundButtonSprite.setCurrentTileIndex(1);
                    _context.getEngine().getSoundManager().setMasterVolume(1);
                }
                break;
            case 6:
                if (opt.getMusicEffects()) {
                    opt.setMusicEffects(false);
                    gameToast("Music: OFF");
                    musicButtonSprite.setCurrentTileIndex(0);
                    // Music is stopped or started through the scene manager, not through the
                    // engine's sound manager.
                    _scene_manager.stopMusic();
                } else {
                    opt.setMusicEffects(true);
                    gameToast("Music: ON");
                    musicButtonSprite.setCurrentTileIndex(1);

                    _scene_manager.startMusic();
                }
                break;
            case 7:
                helpButtonSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED,1.0f,0.0f,new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        MainMenuScene.this.helpButtonSprite.setAlpha(1f);
                        _scene_manager.loadHelpScene();
                    }

                }));
                break;
            case 8:
                if (opt.getAimMode()) {
                    opt.setAimMode(false);
                    gameToast("Aim Mode: OFF");
                    aimButtonSprite.setCurrentTileIndex(0);
                } else {
                    opt.setAimMode(true);
                    gameToast("Aim Mode: ON");
                    aimButtonSprite.setCurrentTileIndex(1);
                }

                break;

            case 9:
                // The promotion is shown with no fade and no scene change.
                Ads.showPromote(_context);
                break;

        }

        // Cleared after every click, whether a case matched or not, so the next click needs a
        // fresh button press.
        option_clicked = 0;

    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Every scene touch goes to the detector, which calls onClick when it judges a down and up
        // to be a click.
        this._clickDetector.onTouchEvent(pSceneTouchEvent);
        // A release that made no click forgets the button, so a later tap elsewhere does nothing.
        if (pSceneTouchEvent.isActionUp())
            option_clicked = 0;
        return false;
    }

    /**
     * Brings the menu back to its default view and sets each toggle's frame from the stored
     * options, tile 1 for on and 0 for off, so values changed elsewhere show correctly. It uses
     * opt and the toggle sprites, so applyResources must have run.
     */
    public void updateView() {

        // With the empty HUD on the camera, nothing is drawn over the menu.
        _camera.setHUD(disableHUD);
        // Puts the camera back at the middle of the CAMERA_WIDTH by CAMERA_HEIGHT area, where the
        // background and buttons are laid out.
        _camera.setCenter(BubbleShoot.CAMERA_WIDTH / 2, BubbleShoot.CAMERA_HEIGHT / 2);

        if (opt.getColorBlind()) {
            colorblindButtonSprite.setCurrentTileIndex(1);
        } else {
            colorblindButtonSprite.setCurrentTileIndex(0);
        }
        if (opt.getAimMode()) {
            aimButtonSprite.setCurrentTileIndex(1);
        } else {
            aimButtonSprite.setCurrentTileIndex(0);
        }
        if (opt.getSoundEffects()) {
            soundButtonSprite.setCurrentTileIndex(1);
        } else {
            soundButtonSprite.setCurrentTileIndex(0);
        }
        if (opt.getMusicEffects()) {
            musicButtonSprite.setCurrentTileIndex(1);
        } else {
            musicButtonSprite.setCurrentTileIndex(0);
        }
    }

    /**
     * Toasts need Android's UI thread, so the message is posted through runOnUiThread instead of
     * being shown from the touch code directly. msg is final so the Runnable can capture it.
     */
    public void gameToast(final String msg) {
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(_context, msg,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}

/*
 * Shows the end-of-level screen for a won or lost level: a background, a loss banner, three score
 * texts, the next, restart and home buttons, and on some levels a rating prompt. loadResources
 * builds and loads the textures and the font, applyResources creates the entities and the dialog
 * builder from them, and loadScene fills them in for one result, so the three must run in that
 * order. A tap reaches a button sprite first, which records its choice in option_clicked. The
 * scene touch listener then passes the same touch to a ClickDetector, whose onClick fades the
 * chosen button and then switches scene through the SceneManager.
 */
package com.bravalix.bubbleshoot.scenes.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;

import com.bravalix.bubbleshoot.BubbleShoot;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.score.LevelScore;
import com.bravalix.bubbleshoot.score.ScoreManager;
import com.bravalix.bubbleshoot.util.constants.BubbleConstants;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameOverScene extends ManageableScene implements ClickDetector.IClickDetectorListener, IOnSceneTouchListener {
    private BuildableBitmapTextureAtlas backgroundTextureAtlas;
    private ITextureRegion backgroundTextureRegion;
    private ITextureRegion nextButtonTextureRegion;
    private Sprite buttonNextLevelSprite;
    /**
     * Button picked by the latest touch: 0 none, 1 next, 2 restart, 3 home. The sprites'
     * onAreaTouched sets it, and onClick acts on it and sets it back to 0.
     */
    private int option_clicked = 0;

    private ClickDetector _clickDetector;

    private BuildableBitmapTextureAtlas backgroundSecondTextureAtlas;
    private ITextureRegion restartButtonTextureRegion;
    private ITextureRegion quitButtonTextureRegion;
    private Sprite buttonQuitSprite;

    private Text text_combo, text_score, text_shoot;
    private Font scoreFont;

    private Sprite buttonRestartSprite;

    /**
     * Time in milliseconds when the rating prompt was last shown. It starts at 0, so the first
     * qualifying level after the scene is created always passes the delay check.
     */
    private long time_loaded;

    AlertDialog.Builder builder;
    AlertDialog alert;

    BitmapTextureAtlas lostTextureAtlas;
    ITextureRegion lostTextureRegion;
    private Sprite lost_sprite;

    public GameOverScene(final BaseGameActivity context,
                         final SceneManager scene_manager, final int level_number,
                         final boolean passed) {
        super(context, scene_manager,level_number,passed,false,null,null);

    }

    @Override
    public void loadResources() {

        // The atlas is created with no texture manager and is loaded explicitly through the
        // engine's texture manager, which works only after build has packed the regions added to
        // it.
        backgroundTextureAtlas = new BuildableBitmapTextureAtlas(null, 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this._context, "final_background.png");
        nextButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this._context, "final_next.png");
        try
        {
            // Packs the regions with 1 pixel of border spacing, 2 between images and 1 of padding.
            // A build failure is only logged, so loading goes on and the texture is loaded anyway.
            this.backgroundTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 2, 1));
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
        this._context.getEngine().getTextureManager().loadTexture(backgroundTextureAtlas);

        // Second atlas, 512 by 512, holding the restart, home and loss images, built and loaded
        // the same way as the first.
        backgroundSecondTextureAtlas = new BuildableBitmapTextureAtlas(null, 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        restartButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundSecondTextureAtlas, this._context, "final_restart.png");
        quitButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundSecondTextureAtlas, this._context, "final_home.png");
        lostTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundSecondTextureAtlas, this._context, "final_lost.png");
        try
        {
            this.backgroundSecondTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 2, 1));
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
        this._context.getEngine().getTextureManager().loadTexture(backgroundSecondTextureAtlas);

        // The asset base path is static on FontFactory, so it also applies to any font created
        // after this call.
        FontFactory.setAssetBasePath("font/");
        final ITexture comboFontTexture = new BitmapTextureAtlas(_context.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Size 25, antialiased, in one fixed colour; load must run before the font can draw text.
        scoreFont = FontFactory.createFromAsset(_context.getFontManager(), comboFontTexture, _context.getAssets(), "font.otf", 25, true, Color.rgb(113, 56, 113));
        scoreFont.load();

    }

    @Override
    public void applyResources() {

        // Attached first, so every entity attached after it is drawn on top of it.
        final Sprite backgroundSprite = new Sprite(0, 0, backgroundTextureRegion, this._context.getVertexBufferObjectManager());
        this.attachChild(backgroundSprite);

        // Cleared so a choice left from an earlier touch is not acted on.
        option_clicked = 0;

        // Hidden until loadScene shows it for a lost level.
        lost_sprite = new Sprite(103, 106,
                lostTextureRegion, _context.getVertexBufferObjectManager());
        lost_sprite.setVisible(false);
        this.attachChild(lost_sprite);


        // The five-space placeholder fixes this Text's character capacity, so loadScene can only
        // set values of up to five characters.
        text_score = new Text(250, 235, scoreFont, "     ", _context.getVertexBufferObjectManager());
        this.attachChild(text_score);

        text_shoot = new Text(250, 285, scoreFont, "     ", _context.getVertexBufferObjectManager());
        this.attachChild(text_shoot);

        text_combo = new Text(250,335, scoreFont, "     ", _context.getVertexBufferObjectManager());
        this.attachChild(text_combo);

        // Placed left of the restart button, overlapping it by 10 pixels. For example, with a
        // camera width of 480 and both images 100 wide, x is 240 - 50 - 100 + 10 = 100.
        buttonNextLevelSprite = new Sprite((BubbleShoot.CAMERA_WIDTH/2 - nextButtonTextureRegion.getWidth()/2f)  - restartButtonTextureRegion.getWidth()+10,417,
                nextButtonTextureRegion, _context.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Returning false leaves the touch unconsumed, so it still reaches the scene
                // listener and the ClickDetector that performs the action. Hidden after a loss,
                // it leaves the touch to the restart button under it.
                if (isVisible())
                    option_clicked = 1;
                return false;
            }
        };
        registerTouchArea(buttonNextLevelSprite);
        // Each button gets the same alpha blend function; its alpha is what the AlphaModifier in
        // onClick fades.
        buttonNextLevelSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.attachChild(buttonNextLevelSprite);

        buttonRestartSprite = new Sprite(BubbleShoot.CAMERA_WIDTH/2 - restartButtonTextureRegion.getWidth()/2f,
                417,
                restartButtonTextureRegion, _context.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Unlike next, this has no visibility check, since restart is shown for both wins
                // and losses.
                option_clicked = 2;
                return false;
            }
        };
        registerTouchArea(buttonRestartSprite);
        buttonRestartSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.attachChild(buttonRestartSprite);

        // Placed right of the restart button. With a width of 480 and both images 100 wide, x is
        // 240 - 50 + 100 - 6 = 284.
        buttonQuitSprite = new Sprite(BubbleShoot.CAMERA_WIDTH/2-quitButtonTextureRegion.getWidth()/2f+restartButtonTextureRegion.getWidth()-6,
                417,
                quitButtonTextureRegion, _context.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                option_clicked = 3;
                return false;
            }
        };
        registerTouchArea(buttonQuitSprite);
        buttonQuitSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.attachChild(buttonQuitSprite);


        // The detector calls this scene's onClick when a touch completes a click. Binding on
        // action down keeps the later events of a touch with the area and listener that got its
        // down event, so the recorded button and the click come from the same touch.
        _clickDetector = new ClickDetector(this);
        this.setOnSceneTouchListener(this);
        this.setTouchAreaBindingOnActionDownEnabled(true);
        this.setOnSceneTouchListenerBindingOnActionDownEnabled(true);

        // Only the builder is made here. loadScene creates a new dialog from it each time the
        // prompt is due, and with setCancelable(false) only the two buttons close it.
        builder = new AlertDialog.Builder(_context);
        builder.setMessage("If you like the game, could you please give us 5 stars on Google Play? Thanks!")
                .setCancelable(false)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the app's store page through an ACTION_VIEW intent on a market
                        // URI.
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse("market://details?id=" + "com.bravalix.bubbleshoot"));
                        _context.startActivity(viewIntent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });



    }

    @Override
    public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
        // A tap on the background leaves option_clicked at 0, which matches no case, so nothing
        // happens.
        switch (option_clicked){
            case 1:
                // Fades the button from opaque to transparent over BUTTON_FADE_SPEED. The scene
                // switch waits for the fade to finish.
                buttonNextLevelSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1.0f,  0.0f,
                        new IEntityModifier.IEntityModifierListener(){
                            @Override public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) { }
                            @Override public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                // Alpha is restored so the button is opaque again when this scene
                                // is shown next.
                                buttonNextLevelSprite.setAlpha(1.0f);


                                // These three level numbers do not advance to level_number + 1.
                                // They go to the main menu, as the quit button does.
                                if (level_number==99 || level_number==199 || level_number==299){
                                    _scene_manager.loadScene(SceneManager.SCENE_MAINMENU, 1, false);
                                    return;
                                }


                                // Only puzzle and arcade advance. For any other mode the fade runs
                                // and nothing else happens.
                                switch (_game_mode){
                                    case SceneManager.GAME_PUZZLE:
                                        _scene_manager.loadGameScene(SceneManager.GAME_PUZZLE,level_number+1);
                                        break;
                                    case SceneManager.GAME_ARCADE:
                                        _scene_manager.loadGameScene(SceneManager.GAME_ARCADE,level_number+1);
                                        break;
                                }
                            }
                        }));
                break;
            case 2:
                // Reloads the same level_number in the current mode once the fade ends.
                buttonRestartSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1.0f,  0.0f,
                        new IEntityModifier.IEntityModifierListener(){
                            @Override public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) { }
                            @Override public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                buttonRestartSprite.setAlpha(1.0f);
                                // Restart also handles infinite mode, which next does not.
                                switch (_game_mode){
                                    case SceneManager.GAME_PUZZLE:
                                        _scene_manager.loadGameScene(SceneManager.GAME_PUZZLE,level_number);
                                        break;
                                    case SceneManager.GAME_ARCADE:
                                        _scene_manager.loadGameScene(SceneManager.GAME_ARCADE,level_number);
                                        break;
                                    case SceneManager.GAME_INFINITE:
                                        _scene_manager.loadGameScene(SceneManager.GAME_INFINITE,level_number);
                                        break;
                                }
                            }
                        }));
                break;
            case 3:
                // Goes to the main menu once the fade ends, whatever the mode or level.
                buttonQuitSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1.0f,  0.0f,
                        new IEntityModifier.IEntityModifierListener(){
                            @Override public void onModifierStarted(final IModifier<IEntity> pModifier, IEntity pItem) { }
                            @Override public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                                buttonQuitSprite.setAlpha(1.0f);
                                _scene_manager.loadScene(SceneManager.SCENE_MAINMENU, 1,false);
                            }
                        }));
                break;
        }
        // Cleared as soon as the fade is registered. The finish listeners read _game_mode and
        // level_number, not this field.
        option_clicked = 0;
    }

    protected void executeMenuChoice(int menuItem) {

    }


    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Every scene touch is fed to the detector. Returning false leaves the event unconsumed.
        _clickDetector.onTouchEvent(pSceneTouchEvent);
        return false;
    }

    /**
     * Needs applyResources to have run first, since it uses the texts, sprites and dialog builder
     * created there.
     */
    public void loadScene(int game_mode, int level_number, boolean passed) {

        // Stored on the scene so the fade listeners in onClick read this result's mode and level
        // when they finish.
        _game_mode = game_mode;
        this.level_number = level_number;
        this._colorblind_mode = passed;

        if (passed) {
            // For a win, the three texts show the level's best score, last shot count and combo
            // count from ScoreManager.
            LevelScore lvl = ScoreManager.getLevelScore(level_number);
            text_score.setVisible(true);
            text_score.setText("" + lvl.getBest_score());

            text_shoot.setVisible(true);
            text_shoot.setText("" + lvl.getLast_shoot());

            text_combo.setVisible(true);
            text_combo.setText("" + lvl.getCombo_shoot());

            // Resets the positions used in applyResources, because an earlier loss may have moved
            // restart and home.
            buttonNextLevelSprite.setPosition(BubbleShoot.CAMERA_WIDTH / 2 - nextButtonTextureRegion.getWidth() / 2f - restartButtonTextureRegion.getWidth() + 10, 417);
            buttonRestartSprite.setPosition(BubbleShoot.CAMERA_WIDTH / 2 - restartButtonTextureRegion.getWidth() / 2f, 417);
            buttonQuitSprite.setPosition(BubbleShoot.CAMERA_WIDTH / 2 - quitButtonTextureRegion.getWidth() / 2f + restartButtonTextureRegion.getWidth() - 6, 417);
            buttonNextLevelSprite.setVisible(true);
            lost_sprite.setVisible(false);
            buttonNextLevelSprite.setIgnoreUpdate(false);
        }
        else {
            // With next hidden, restart sits left of centre and home right of it. With a width of
            // 480 and a restart image 100 wide, restart goes to x 150 and home to x 260.
            buttonRestartSprite.setPosition(BubbleShoot.CAMERA_WIDTH/2 - restartButtonTextureRegion.getWidth() + 10, 417);
            buttonQuitSprite.setPosition(BubbleShoot.CAMERA_WIDTH/2 + 20, 417);

            buttonNextLevelSprite.setVisible(false);
            lost_sprite.setVisible(true);
            text_score.setVisible(false);
            text_shoot.setVisible(false);
            text_combo.setVisible(false);

            // With updates ignored, the hidden next sprite runs no entity modifiers. The win
            // branch turns updates back on.
            buttonNextLevelSprite.setIgnoreUpdate(true);
        }


        // The check uses the one-based level. For example, level_number 9 gives level 10, which is
        // on the list, while level_number 99 gives 100, which is not.
        int level = level_number + 1;

        // Ask for a rating at milestone levels, at most once every 15 minutes
        if ((level == 10 || level == 30 || level == 60 || level == 99 ||
                level == 110 || level == 130 || level == 160 || level == 199 ||
                level == 210 || level == 230 || level == 260 || level == 299)
                && System.currentTimeMillis()-time_loaded > 1000*60*BubbleConstants.RATING_TIME_DELAY) {
            // Recorded before the prompt is queued, so a second qualifying call within the delay
            // does not queue another dialog.
            time_loaded = System.currentTimeMillis();

            // The dialog is created and shown on the activity's UI thread, as Android requires for
            // dialogs.
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alert = builder.create();
                    alert.show();
                }
            });
        }
    }

}

/*
 * Runs one bubble-shooter level as an AndEngine scene in puzzle, arcade or infinite mode.
 * loadResources loads the textures, fonts and sounds, applyResources builds the reusable sprites,
 * particle systems and per-frame handler, and setLevel resets the state and fills the hex grid for
 * the chosen mode. Releasing a touch traces the shot with checkCollision, which bounces the path
 * off the side walls until it meets a bubble or the top row. createBubblePath then animates the
 * ball, and calibrateBubbleCollisionState snaps it into a cell and runs the special effect or the
 * chain and hanging-bubble removal. Each mode's rule method then lowers rows when due, and
 * checkEndOfGame either ends the level or has reloadBubble deal the next ball. The grid is held
 * both as sprites in ball_list and as colors in the LevelManager, which answers chain and unlinked
 * queries, so the code updates both side by side along with the per-color bubble_count.
 */
package com.bravalix.bubbleshoot.scenes.game;

import android.graphics.Color;
import android.util.FloatMath;
import android.util.SparseIntArray;

import com.bravalix.bubbleshoot.BubbleShoot;
import com.bravalix.bubbleshoot.EffectsPool;
import com.bravalix.bubbleshoot.level.LevelManager;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.score.LevelScore;
import com.bravalix.bubbleshoot.score.ScoreManager;
import com.bravalix.bubbleshoot.sprite.Bubble;
import com.bravalix.bubbleshoot.sprite.BubblePool;
import com.bravalix.bubbleshoot.sprite.TextPool;
import com.bravalix.bubbleshoot.util.BubbleColor;
import com.bravalix.bubbleshoot.util.constants.BubbleConstants;
import com.bravalix.bubbleshoot.util.constants.ComboTextTileIndex;
import com.bravalix.bubbleshoot.util.constants.LineConstants;
import com.bravalix.bubbleshoot.util.constants.SoundLevelConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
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
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.EaseSineInOut;

/**
 * Uses a ClickDetector only to notice taps on the spare panel, and raw scene touches for aiming
 * and firing; _game_mode, _aim_mode, _colorblind_mode, level_number, _context, _camera and the two
 * level managers come from ManageableScene.
 */
public class GamePuzzleScene extends ManageableScene implements ClickDetector.IClickDetectorListener, IOnSceneTouchListener {

    //Scene/background variables
    private Scene scene;
    private BitmapTextureAtlas backgroundTextureAtlas;
    private ITextureRegion backgroundTextureRegion;
    private Sprite background_sprite;
    /**
     * Drawn above the top row; it moves together with the bubbles whenever the field is lowered,
     * and upper_line_position tracks the same shift for the grid math.
     */
    private Sprite top_line;
    private Sprite cannon, spare_bubble_sprite, score_sprite;
    private ITextureRegion cannonTextureRegion, topLineTextureRegion, textTextureRegion;
    private Text score_text;
    /**
     * Red pulsing line at y = D * 14 + 10 that marks the losing depth; its x1 is the right screen
     * edge and its x2 is 0, and it also anchors the timer bar and the lower panel band.
     */
    private Line bottom_line;
    /**
     * Black timer bar drawn over bottom_line; the update handler moves its free end from the right
     * edge toward x = 0 as time_passed grows.
     */
    private Line loading_line;

    //UI/Text variables
    private Font scoreFont;
    private BitmapTextureAtlas textTextureAtlas, scoreTextureAtlas, spareBubbleTextureAtlas, topLineBitmapTextureAtlas;
    private TextureRegion scoreTextureRegion, spareBubbleTextureRegion;
    private TiledSprite text_combo;
    /**
     * Score text padded with leading spaces to six characters, the same length as the six-space
     * string score_text is created with.
     */
    private String score_builder;
    /**
     * Set to 1 when a press lands on the spare panel; onClick reads it to decide on a swap, and it
     * is cleared on every click and every release.
     */
    private int option_clicked;

    //Ball variables
    private boolean activeball_placed, spare_bubble_placed;
    /**
     * activeball is the ball on the cannon or in flight; spare_bubble waits on the spare panel and
     * becomes the next activeball.
     */
    private Bubble activeball, spare_bubble;
    private TiledTextureRegion bubbleTextureRegion;
    /**
     * Set inside checkCollision when any grid bubble lies close enough to the segment being
     * traced.
     */
    private boolean bubble_check_stopped;
    /**
     * Set when a click swapped the bubbles, so the release that ended that click does not also
     * fire; any drag clears it.
     */
    private boolean action_up_block;

    //Particles/effects variables
    private SpriteParticleSystem particleSystem, timerParticleSystem;
    /**
     * pointParticleEmtitter follows the active ball's center and pointTimerParticleEmtitter the
     * end of the timer bar; the update handler moves both every frame, and the timer emitter's x
     * is also read to start the bar-collapse animation.
     */
    private PointParticleEmitter pointParticleEmtitter, pointTimerParticleEmtitter;
    private ITextureRegion particleEmitterTexture, starParticleEmitterTexture;
    /**
     * Pool of particle systems for the burst shown when a bubble pops; fadeBall returns each burst
     * to it after one second.
     */
    private EffectsPool effect;

    //Explosion and combo graphics
    private AnimatedSprite explosion;
    private BitmapTextureAtlas explosionBitmapTextureAtlas;
    private TiledTextureRegion explosionTextureRegion;
    private BuildableBitmapTextureAtlas mBitmapTextureAtlas;
    private BitmapTextureAtlas comboTextureAtlas;
    private TiledTextureRegion comboTextureRegion;
    /**
     * ready_entity_modifier plays the start message and combo_entity_modifier each combo; both are
     * built once and reset before reuse, which works because they unregister themselves when
     * finished.
     */
    private SequenceEntityModifier combo_entity_modifier, ready_entity_modifier;

    //Bubble pools
    private BubblePool BUBBLE_POOL;
    /**
     * BUBBLE_POOL recycles grid, aim, launch and spare bubbles; TEXT_POOL recycles the floating
     * score sprites made in fadeBall.
     */
    private TextPool TEXT_POOL;

    //Map/level variables
    private LevelManager level_manager;
    /**
     * Grid rows in use, set by setLevel: 28 in arcade mode and 16 otherwise. Odd rows hold one
     * column fewer because they are shifted right by one radius.
     */
    private int rows;
    private final int columns = 10; // Store each ball in an [i = Rows][j = Columns]
    /**
     * Sprite grid indexed [row][column], allocated 28 by 10 in applyResources; a null cell is
     * empty.
     */
    private Bubble[][] ball_list;

    //Arrays
    private ArrayList<Integer> types; // Store the color of the balls here
    /**
     * Colors 0 to 7 still on the field, rebuilt by verifyRulesInfinite before it spawns two new
     * rows.
     */
    private ArrayList<Integer> types_infinite;
    /**
     * Scratch list in reloadBubble that holds the colors to drop, so types is not modified while
     * it is being scanned.
     */
    private ArrayList<Integer> removal;
    /**
     * Both lists are cleared before each trace; index 0 is the ball center and each later entry is
     * a wall bounce or the final stop point.
     */
    private ArrayList<Float> xArray, yArray; // Points of the bubble path, also used for the aim line
    private ArrayList<Line> aim_lines; // The actual aim line
    private ArrayList<Bubble> aim_bubbles; // The bubbles drawn along the aim line

    //Audio
    private Sound mCollisionSound, mStartMovingSound, mPopSound, mExplosionSound, loseSound, winSound, startSound, chainsSound;

    //Random generator and touch variables
    private Random rand;
    private ClickDetector _clickDetector;

    //Calculation variables
    private SparseIntArray bubble_count; // A map to determine the number of balls of each color
    /**
     * centerX is the left x that centers a bubble on screen, D the vertical distance between row
     * centers in the hex packing, and difference the x where the timer bar's moving end starts.
     */
    private float centerX, diameter, radius, D, difference;
    /**
     * tempX and tempY hold the row and column where the last shot was snapped and are read by the
     * special-bubble handlers and verifyRulesArcade; temporaryBallColor is the color a same-color
     * bubble clears.
     */
    private int tempX, tempY, temporaryBallColor, consecutive_destroys, score, number_of_shots, combo_count;
    /**
     * Set when the timer asks for a lowering; the rule methods read it and clear it once the
     * lowering animation ends, and while it is set the player cannot aim or fire.
     */
    private boolean lowering_flag;
    /**
     * Y of the top grid row's top edge. It starts at 0, grows by D per lowered row and goes
     * negative after the arcade intro shifts the field up, so -upper_line_position / D counts the
     * rows hidden above the screen.
     */
    private float upper_line_position;

    //Logical flag related variables, determine if certain operations can be done
    private boolean lowering_height;
    /**
     * Set once the level is won or lost; aiming and firing are refused from then on.
     */
    private boolean endlevel_delected;
    /**
     * Counts endLevel runs so the win or loss sequence happens once per level; loadScenes resets
     * it.
     */
    private int endLevel_function_executed;
    /**
     * Lowering requests that arrived while a ball was flying; the update handler acts on them on
     * the first frame the ball is at rest.
     */
    private boolean pending_lowering_flag, pending_height_flag;
    /**
     * Nesting depth of checkCollision, capped at ten bounces and reset when a trace ends.
     */
    private int checkcollision_function_depth;

    //Timer variables
    private float time_passed;
    /**
     * Speed, in pixels per second, at which the timer bar's end moves left: CAMERA_WIDTH /
     * GAME_TIMER normally, and larger during the half-second collapse.
     */
    private float hurry_timer_particle;

    //Fps related variables
    protected int mFrames;
    protected float mSecondsElapsed;

    //Update handler
    private IUpdateHandler ball_update;

    //Misc variables
    private float CAMERA_WIDTH, CAMERA_HEIGHT;

    //Game options storage
    private GameOptions game_options;

    /**
     * Constructor for the gameplay scene.
     *
     * @param context       - Reference to activity context.
     * @param scene_manager - Reference to scene manager.
     */
    public GamePuzzleScene(BaseGameActivity context, SceneManager scene_manager, int level_number, boolean colorblind_mode, boolean aim_mode, LevelManager level_puzzle, LevelManager level_arcade) {
        // Only passes the arguments on to ManageableScene; textures, sprites and the level are set
        // up by loadResources, applyResources and setLevel.
        super(context, scene_manager, level_number, colorblind_mode, aim_mode, level_puzzle, level_arcade);
    }

    @Override
    public void loadResources() {
        // Game options are written in endLevel when a level is completed.
        game_options = new GameOptions(_context);

        //Load explosion sprite
        explosionBitmapTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        // The explosion sheet is cut into 5 columns by 5 rows, giving the 25 frames that
        // calibrateBomb plays.
        explosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(explosionBitmapTextureAtlas, _context, "explosion.png", 0, 0, 5, 5);
        explosionBitmapTextureAtlas.load();

        // A buildable atlas packs the bubble tiles, cannon and particle images automatically
        // instead of at fixed offsets; the regions only become usable after the build and load
        // below.
        mBitmapTextureAtlas = new BuildableBitmapTextureAtlas(_context.getTextureManager(), 512, 256, TextureOptions.BILINEAR);

        // The bubble sheet is cut into 8 columns by 3 rows; getTileIndex picks frames from it by
        // color and colorblind setting.
        bubbleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, _context, "tile.png", 8, 3);
        cannonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, _context, "triangle.png");
        particleEmitterTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, _context, "particle.png");

        starParticleEmitterTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, _context, "star.gif");

        try {
            // Packing throws when the images do not fit the 512 by 256 atlas; the error is only
            // logged.
            mBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            mBitmapTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        backgroundTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 512, 1024, TextureOptions.BILINEAR);
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, _context, "game_background.png", 0, 0);
        backgroundTextureAtlas.load();

        topLineBitmapTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 512, 1024, TextureOptions.BILINEAR);
        topLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(topLineBitmapTextureAtlas, _context, "game_top.png", 0, 0);
        topLineBitmapTextureAtlas.load();

        //Setting up text
        FontFactory.setAssetBasePath("font/");

        // The asset base path set just above must come before createFromAsset, so font.otf is read
        // from the font folder; the font is 25 px, anti-aliased and near-white.
        ITexture comboFontTexture = new BitmapTextureAtlas(_context.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        scoreFont = FontFactory.createFromAsset(_context.getFontManager(), comboFontTexture, _context.getAssets(), "font.otf", 25, true, Color.rgb(250, 250, 250));
        scoreFont.load();

        textTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 64, 64, TextureOptions.BILINEAR);
        textTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textTextureAtlas, _context, "sprite_100.png", 0, 0);
        textTextureAtlas.load();

        comboTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 1024, 512, TextureOptions.BILINEAR);
        // The combo sheet is cut into 2 columns by 6 rows; text_combo switches among these tiles
        // for the ready, combo, win and loss messages.
        comboTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(comboTextureAtlas, _context, "combo.png", 0, 0, 2, 6);
        comboTextureAtlas.load();

        scoreTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
        scoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreTextureAtlas, _context, "game_score.png", 0, 0);
        scoreTextureAtlas.load();

        spareBubbleTextureAtlas = new BitmapTextureAtlas(_context.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
        spareBubbleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spareBubbleTextureAtlas, _context, "game_next.png", 0, 0);
        spareBubbleTextureAtlas.load();

        // Both pools are built on the loaded regions, so every pooled bubble and score sprite
        // shares one texture.
        BUBBLE_POOL = new BubblePool(bubbleTextureRegion, _context.getVertexBufferObjectManager());
        TEXT_POOL = new TextPool(textTextureRegion, _context.getVertexBufferObjectManager());

        //Loading sounds
        try {
            // All sounds load in one try block, so a failing file skips the sounds after it and
            // the error is only logged.
            mCollisionSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "hit.mp3");
            mStartMovingSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "bubble_launch.ogg");
            mPopSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "dissapear.mp3");
            mExplosionSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "explosion.ogg");
            startSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "start.mp3");
            winSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "win.mp3");
            loseSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "lose.mp3");
            chainsSound = SoundFactory.createSoundFromAsset(_context.getEngine().getSoundManager(), _context, "chains.mp3");

            // Only five sounds get explicit volumes; launch, start and chains play at their
            // default volume.
            mPopSound.setVolume(SoundLevelConstants.VOLUME_POP_SOUND);
            mCollisionSound.setVolume(SoundLevelConstants.VOLUME_COLLISION_SOUND);
            winSound.setVolume(SoundLevelConstants.VOLUME_WIN_SOUND);
            loseSound.setVolume(SoundLevelConstants.VOLUME_LOSE_SOUND);
            mExplosionSound.setVolume(SoundLevelConstants.VOLUME_EXPLOSION_SOUND);

        } catch (final IOException e) {
            Debug.e(e);
        }
    }

    @Override
    public void applyResources() {

        // The camera size is copied once, and all layout below is in these camera units.
        CAMERA_WIDTH = BubbleShoot.CAMERA_WIDTH;
        CAMERA_HEIGHT = BubbleShoot.CAMERA_HEIGHT;

        //Room for up to 28 rows of 10 columns
        ball_list = new Bubble[28][columns];

        // Each pooled effect is a particle burst built on the small particle texture.
        effect = new EffectsPool(particleEmitterTexture, _context.getVertexBufferObjectManager());

        scene = new Scene();

        bubble_count = new SparseIntArray();

        // Bubble measurements used for placing bubbles on the grid
        centerX = (CAMERA_WIDTH - bubbleTextureRegion.getWidth()) / 2; // The center X of the game
        diameter = bubbleTextureRegion.getWidth(); // Diameter == Width of a bubble
        radius = bubbleTextureRegion.getWidth() / 2; // Radius == Half of the width of a bubble
        // Rows are packed so each bubble sits in the notch of the row above; with a 40 px tile,
        // radius is 20 and D = 20 * sqrt(3) ≈ 34.64, about 5.4 px less than a full diameter.
        D = radius * FloatMath.sqrt(3); // The height of the triangle connecting two adjacent lines

        // Picks the colors of launched and spare balls and of new infinite rows.
        rand = new Random();

        // Store bubble types currently in gameplay and added bubble types to array
        types = new ArrayList<Integer>();
        types_infinite = new ArrayList<Integer>();
        removal = new ArrayList<Integer>();

        // Holds a single space until the first pop, after which fadeBall writes the padded score
        // here.
        score_builder = " ";

        endLevel_function_executed = 0;

        // The path lists are reused for every aim and shot trace and cleared before each one.
        xArray = new ArrayList<Float>();
        yArray = new ArrayList<Float>();
        endlevel_delected = false;

        /* Aim bubbles and lines */
        aim_bubbles = new ArrayList<Bubble>();
        // Six faint bubbles mark the end of each traced segment; their blue tile is replaced with
        // the active ball's color whenever they are shown.
        Bubble temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        temp = createBubble(BubbleColor.BLUE);
        temp.setAlpha(BubbleConstants.AIM_BUBBLE_ALPHA);
        aim_bubbles.add(temp);

        aim_lines = new ArrayList<Line>();
        // Five guide segments start as a short off-screen line and stay hidden until a trace
        // positions them.
        Line testline = new Line(0, 0, -50, -50, LineConstants.AIM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        aim_lines.add(testline);

        testline = new Line(0, 0, -50, -50, LineConstants.AIM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        aim_lines.add(testline);

        testline = new Line(0, 0, -50, -50, LineConstants.AIM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        aim_lines.add(testline);

        testline = new Line(0, 0, -50, -50, LineConstants.AIM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        aim_lines.add(testline);

        testline = new Line(0, 0, -50, -50, LineConstants.AIM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        aim_lines.add(testline);


        /* Combo informing entity modifiers */
        text_combo = new TiledSprite(0, 0, comboTextureRegion, _context.getVertexBufferObjectManager());
        // The message sprite starts transparent; every message fades it in through a modifier.
        text_combo.setAlpha(0.0f);

        // Start message: fades in to 0.6 while growing from 0.3 to 1.8 over one second, then
        // drifts 20 px up while fading out over one second.
        ready_entity_modifier = new SequenceEntityModifier(
                new ParallelEntityModifier(
                        new AlphaModifier(1f, 0, .6f),
                        new ScaleModifier(1f, .3f, 1.8f)
                ),
                new ParallelEntityModifier(
                        new MoveModifier(1f, CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2 - 20),
                        new AlphaModifier(1f, .6f, 0f)
                )
        );
        // Auto-unregistering lets loadScenes reset and register this same modifier again for each
        // level.
        ready_entity_modifier.setAutoUnregisterWhenFinished(true);

        // Combo message: fades in and grows to 1.5 over half a second, then fades out over one
        // second without moving.
        combo_entity_modifier = new SequenceEntityModifier(
                new ParallelEntityModifier(
                        new AlphaModifier(.5f, 0f, .6f),
                        new ScaleModifier(.5f, .3f, 1.5f)
                ),
                new AlphaModifier(1f, .6f, 0f)
        );
        combo_entity_modifier.setAutoUnregisterWhenFinished(true);

        /* Sprite scene objects */
        scene.setBackgroundEnabled(false);

        background_sprite = new Sprite(0, 0, backgroundTextureRegion, _context.getVertexBufferObjectManager());

        // The top-left y is CAMERA_HEIGHT minus the cannon height minus radius, so the cannon's
        // base ends level with the center of a ball at the launch spot used by createBubble.
        cannon = new Sprite(centerX, CAMERA_HEIGHT - cannonTextureRegion.getHeight() - radius, cannonTextureRegion,
                _context.getVertexBufferObjectManager());

        // The cannon pulses between 50% and 90% opacity without end.
        cannon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new AlphaModifier(1, .5f, .9f),
                new AlphaModifier(1, .9f, .5f)
        )));

        // The pivot is the middle of the bottom edge, so rotating swings the tip around the ball's
        // center.
        cannon.setRotationCenter(cannon.getWidth() / 2, cannon.getHeight());

        // The top bar starts just above the screen, with its bottom edge at y = 0 where row 0
        // begins.
        top_line = new Sprite(0, 0 - topLineTextureRegion.getHeight(), topLineTextureRegion, _context.getVertexBufferObjectManager());
        bottom_line = new Line(CAMERA_WIDTH, D * 14 + (10), 0, D * 14 + (10), LineConstants.BOTTOM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        bottom_line.setColor(1f, 0, 0);
        bottom_line.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new AlphaModifier(0.8f, 1f, 0.4f),
                new AlphaModifier(0.8f, 0.4f, 1f)
        )));
        // The timer bar starts as a 10 px stub from x2 (that is, x = 0); from the first frame the
        // update handler stretches it from x1 to the moving end.
        loading_line = new Line(bottom_line.getX2(), bottom_line.getY2(), bottom_line.getX2() - 10, bottom_line.getY2(), LineConstants.BOTTOM_LINE_WIDTH, _context.getVertexBufferObjectManager());
        loading_line.setColor(0f, 0f, 0f);

        // The spare panel sits against the right edge and is centered vertically in the band
        // between bottom_line and the screen bottom.
        spare_bubble_sprite = new Sprite(CAMERA_WIDTH - spareBubbleTextureRegion.getWidth(), bottom_line.getY1() + (CAMERA_HEIGHT - bottom_line.getY1()) / 2 - spareBubbleTextureRegion.getHeight() / 2, spareBubbleTextureRegion,
                _context.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only records that the press hit the panel; returning false lets the scene
                // listener still receive the touch, where the ClickDetector turns a tap into a
                // click that swaps the bubbles.
                option_clicked = 1;
                return false;
            }
        };

        // The score panel is centered vertically in the same band at the left edge, and score_text
        // is placed from its mid-height.
        score_sprite = new Sprite(0, bottom_line.getY2() + (CAMERA_HEIGHT - bottom_line.getY2()) / 2 - scoreTextureRegion.getHeight() / 2, scoreTextureRegion, _context.getVertexBufferObjectManager());
        score_text = new Text(14, score_sprite.getY() + score_sprite.getHeight() / 2, scoreFont, "      ", new TextOptions(HorizontalAlign.CENTER), _context.getVertexBufferObjectManager());

        ball_update = new IUpdateHandler() {
            @Override
            public void reset() {

            }

            @Override
            public void onUpdate(float pSecondsElapsed) {

                // A frame of one second or more, such as after a pause, resets the FPS counters
                // and does not advance the lowering timer.
                if (pSecondsElapsed < 1) {
                    mFrames++;
                    mSecondsElapsed += pSecondsElapsed;
                    time_passed = time_passed + pSecondsElapsed;
                } else {
                    resetFPS();
                }

                // A lowering requested while the ball was flying runs on the first frame the ball
                // is at rest.
                if ((pending_lowering_flag || pending_height_flag) && !activeball.isActive()) {
                    time_passed = 0;
                    pending_lowering_flag = false;
                    pending_height_flag = false;
                    lowering_flag = true;
                    // The lowering itself is carried out by each mode's rule method, which reads
                    // lowering_flag.
                    switch (_game_mode) {
                        case SceneManager.GAME_PUZZLE:
                            verifyRules();
                            break;
                        case SceneManager.GAME_ARCADE:
                            verifyRulesArcade(false);
                            break;
                        case SceneManager.GAME_INFINITE:
                            verifyRulesInfinite();
                            break;
                    }
                }

                // On timeout the clock restarts at once; if the ball is flying, the lowering is
                // only recorded as pending and waits until the ball rests.
                if (time_passed > BubbleConstants.GAME_TIMER) {
                    time_passed = 0;
                    if (!activeball.isActive()) {
                        lowering_flag = true;
                        switch (_game_mode) {
                            case SceneManager.GAME_PUZZLE:
                                verifyRules();
                                break;
                            case SceneManager.GAME_ARCADE:
                                verifyRulesArcade(false);
                                break;
                            case SceneManager.GAME_INFINITE:
                                verifyRulesInfinite();
                                break;
                        }
                    } else {
                        pending_lowering_flag = true;
                    }
                }

                // The bar runs from bottom_line's x1 to difference - hurry_timer_particle *
                // time_passed; for example with a 480 px width and a GAME_TIMER of 20, the speed
                // is 24 px/s and after 5 s the end is at 360.
                loading_line.setPosition(bottom_line.getX1(), bottom_line.getY1(), difference - hurry_timer_particle * time_passed, bottom_line.getY1());

                // The star emitter tracks the bar's end, offset by half a star so the stars are
                // centered on it.
                pointTimerParticleEmtitter.setCenter(difference - starParticleEmitterTexture.getWidth() / 2 - hurry_timer_particle * time_passed, bottom_line.getY1() - starParticleEmitterTexture.getHeight() / 2);

                // The trail emitter follows the ball's center, shifted by half a star.
                if (activeball != null) {
                    pointParticleEmtitter.setCenter(activeball.getX() + radius - starParticleEmitterTexture.getWidth() / 2, activeball.getY() + radius - starParticleEmitterTexture.getWidth() / 2);
                }

                // Timer sparkles only spawn while the measured frame rate is above 50, checked
                // again every frame.
                if (getFPS() > 50) {
                    timerParticleSystem.setParticlesSpawnEnabled(true);
                } else {
                    timerParticleSystem.setParticlesSpawnEnabled(false);
                }
            }
        };

        // The handler drives the lowering timer, the pending lowerings and the emitter positions
        // on every frame.
        scene.registerUpdateHandler(ball_update);

        // The point particle emitter is used for spawning the particles in one point
        pointParticleEmtitter = new PointParticleEmitter(0, 0);

        // The trail system is attached with spawning off in loadScenes, switched on at launch and
        // off when the ball arrives.
        particleSystem = new SpriteParticleSystem(
                pointParticleEmtitter, // Point emitter
                50, // Minimum spawn rate, in particles per second
                60, // Maximum spawn rate, in particles per second
                100, // Maximum number of particles
                starParticleEmitterTexture, // The graphic of the particles
                _context.getVertexBufferObjectManager() // The vertex buffer object manager
        );

        particleSystem.addParticleInitializer(
                new VelocityParticleInitializer<Sprite>(
                        -60, 60, // Lowest & Highest starting velocity on the X axis
                        -60, 60 // Lowest & Highest starting velocity on the Y axis
                )
        );

        particleSystem.addParticleInitializer(
                new GravityParticleInitializer<Sprite>() // We use default values for gravity here
        );

        particleSystem.addParticleInitializer(
                new ExpireParticleInitializer<Sprite>(.6f) // The particles will expire in 0.6 seconds
        );

        particleSystem.addParticleModifier(
                new AlphaParticleModifier<Sprite>(0, .6f, .7f, 0) // Fade out from 0.7 to 0 over 0.6 seconds
        );

        particleSystem.addParticleModifier(
                new ScaleParticleModifier<Sprite>(0, .6f, .7f, 0) // Shrink from 0.7 to 0 over 0.6 seconds
        );


        // Second emitter, for the timer bar sparkles; its system matches the trail except that
        // particles shrink from 0.3 instead of 0.7.
        pointTimerParticleEmtitter = new PointParticleEmitter(0, 0);

        timerParticleSystem = new SpriteParticleSystem(
                pointTimerParticleEmtitter, // Point emitter
                50, // Minimum spawn rate, in particles per second
                60, // Maximum spawn rate, in particles per second
                100, // Maximum number of particles
                starParticleEmitterTexture, // The graphic of the particles
                _context.getVertexBufferObjectManager() // The vertex buffer object manager
        );

        timerParticleSystem.addParticleInitializer(
                new VelocityParticleInitializer<Sprite>(
                        -60, 60, // Lowest & Highest starting velocity on the X axis
                        -60, 60 // Lowest & Highest starting velocity on the Y axis
                )
        );

        timerParticleSystem.addParticleInitializer(
                new GravityParticleInitializer<Sprite>() // We use default values for gravity here
        );

        timerParticleSystem.addParticleInitializer(
                new ExpireParticleInitializer<Sprite>(.6f) // The particles will expire in 0.6 seconds
        );

        timerParticleSystem.addParticleModifier(
                new AlphaParticleModifier<Sprite>(0, .6f, .7f, 0) // Fade out from 0.7 to 0 over 0.6 seconds
        );

        timerParticleSystem.addParticleModifier(
                new ScaleParticleModifier<Sprite>(0, .6f, .3f, 0)
        );

        /* The explosion cloud */
        explosion = new AnimatedSprite(0, 0, explosionTextureRegion, _context.getVertexBufferObjectManager());
        // Shows frame 0 and stays hidden until a bomb lands.
        explosion.setCurrentTileIndex(0);
        explosion.setVisible(false);

        // Initialize detectors and assign listeners
        _clickDetector = new ClickDetector(this);
        // The scene listener handles aiming and firing; binding on action down keeps a gesture
        // that began on the spare panel tied to that touch area.
        scene.setOnSceneTouchListener(this);
        scene.setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * Swaps the active and spare bubbles when the spare bubble area was clicked.
     */
    @Override
    public void onClick(final ClickDetector _clickDetector, final int pointerID, final float x, final float y) {
        // option_clicked is 1 only when this click's press landed on the spare panel; the swap
        // then sets action_up_block so the same release does not launch.
        if (option_clicked == 1) {
            swapBubbles();
            action_up_block = true;
        } else {
            action_up_block = false;
        }
        option_clicked = 0;
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        // The detector runs first, so a tap on the spare panel has already set action_up_block
        // before the release is handled below.
        _clickDetector.onTouchEvent(pSceneTouchEvent);
        // A release that made no click forgets the spare panel, also while the shot is blocked.
        if (pSceneTouchEvent.isActionUp())
            option_clicked = 0;

        // A release fires only while no ball flies, no lowering runs and the level is not over; a
        // release blocked by a swap falls through and returns false.
        if (pSceneTouchEvent.isActionUp() && !action_up_block) {
            if (!activeball.isActive() && !lowering_flag && !lowering_height && !endlevel_delected) {
                // The cannon is pointed at the release point before tracing, so the shot matches
                // the last aim.
                updateCannon(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                float x_start = activeball.getX() + radius; // Starting point, the center of the ball
                float y_start = activeball.getY() + radius; // Starting point, the center of the ball
                float x_end = pSceneTouchEvent.getX(); // The X at which the player has touched the screen
                float y_end = pSceneTouchEvent.getY(); // The Y at which the player has touched the screen
                xArray.clear(); // X Values stored here are used to draw the guide line
                yArray.clear(); // Same for Y values
                // The side of the release picks the first wall the trace aims at; a release
                // exactly on the middle x, which is also the ball's center x, would give an
                // infinite slope and is traced straight up instead.
                if (pSceneTouchEvent.getX() > CAMERA_WIDTH / 2) {
                    checkCollision(x_start, y_start, x_end, y_end, true, false, false); // If the aim is to the right side of the screen, assume the first collision will be on the right side
                    // Launch bookkeeping runs after the trace has queued the flight animation.
                    updateStateOnLaunch();
                } else if (pSceneTouchEvent.getX() < CAMERA_WIDTH / 2) {
                    checkCollision(x_start, y_start, x_end, y_end, false, false, false); // Same, for left side
                    updateStateOnLaunch();
                } else {
                    checkCollision(x_start, y_start, x_end, y_end, false, false, true); // Exactly on center line, ball goes straight up
                    updateStateOnLaunch();
                }
            }

            return true;

        } else if (pSceneTouchEvent.isActionMove()) {

            // Any drag clears the swap block, so the next release may fire again.
            action_up_block = false;

            if (!activeball.isActive() && !lowering_flag && !lowering_height && !endlevel_delected) {
                // The cannon only follows touches above the lowest diameter of the screen, where
                // the launch ball sits.
                if (pSceneTouchEvent.getY() < CAMERA_HEIGHT - diameter) {
                    updateCannon(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                }

                // During a drag the path is traced with hasAim set, which only draws the guide and
                // does not launch the ball.
                if (_aim_mode && !endlevel_delected) {
                    float x_start = activeball.getX() + radius; // Starting point, the center of the ball
                    float y_start = activeball.getY() + radius; // Starting point, the center of the ball
                    float x_end = pSceneTouchEvent.getX(); // The X at which the player has touched the screen
                    float y_end = pSceneTouchEvent.getY(); // The Y at which the player has touched the screen
                    // All guide pieces are hidden first because the new trace may have fewer
                    // segments than the last one.
                    for (int i = 0; i < aim_lines.size(); i++) {
                        aim_lines.get(i).setVisible(false);
                    }
                    for (int i = 0; i < aim_bubbles.size(); i++) {
                        aim_bubbles.get(i).setVisible(false);
                    }
                    xArray.clear(); // X Values stored here are used to draw the guide line
                    yArray.clear(); // Same for Y values

                    if (pSceneTouchEvent.getX() > CAMERA_WIDTH / 2) {
                        checkCollision(x_start, y_start, x_end, y_end, true, true, false); // If the aim is to the right side of the screen, assume the first collision will be on the right side
                    } else if (pSceneTouchEvent.getX() < CAMERA_WIDTH / 2) {
                        checkCollision(x_start, y_start, x_end, y_end, false, true, false); // Same, for left side
                    } else {
                        checkCollision(x_start, y_start, x_end, y_end, false, true, true); // Exactly on center line, ball goes straight up
                    }
                }
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * Marks the ball as flying, hides the cannon, stops the ball's spin, counts the shot and
     * clears activeball_placed so the next reloadBubble promotes the spare.
     */
    private void updateStateOnLaunch() {
        activeball.setActive(true);
        cannon.setVisible(false);
        activeball.setBubbleRotation(0);
        number_of_shots++;
        activeball_placed = false;
        // The trail only starts above 50 measured frames per second.
        if (getFPS() > 50) {
            particleSystem.setParticlesSpawnEnabled(true);
        }
        mStartMovingSound.play();
    }

    /**
     * Rotate the cannon according to touch input.
     *
     * @param x X of the touch
     * @param y Y of the touch
     */
    private void updateCannon(final float x, final float y) {
        // k1 and k2 run from the cannon's top-left to the touch shifted by one radius, and atan(k1
        // / k2) is the angle off vertical. A touch straight above gives k1 = 0 and rotation 0; a
        // touch up and to the right gives k1 > 0 and k2 < 0, a negative angle, and so a positive
        // rotation after negation.
        float k1 = x - radius - cannon.getX();
        float k2 = y - radius - cannon.getY();
        float tan = k1 / k2;
        float angle = (float) Math.atan(tan);
        float rotation = (float) Math.toDegrees(angle);
        cannon.setRotation(-rotation);
    }

    /**
     * This creates the ball path from the stored path points.
     *
     * @param linia   Row of the bubble that stops the ball
     * @param coloana Column of the bubble that stops the ball
     */
    private void createBubblePath(final int linia, final int coloana) {
        // Path points are ball centers; subtracting radius turns them into the top-left positions
        // the entity moves through.
        final PathModifier.Path path = new PathModifier.Path(xArray.size());
        for (int i = 0; i < xArray.size(); i++) {
            path.to(xArray.get(i) - radius, yArray.get(i) - radius);
        }

        // Duration scales with path length, so together with EaseLinear the ball moves at a steady
        // BUBBLE_VELOCITY; for example a path of 600 units at a velocity of 1200 takes half a
        // second.
        float duration = path.getLength() / BubbleConstants.BUBBLE_VELOCITY;

        PathModifier bubble_modifier = new PathModifier(duration, path, null, new PathModifier.IPathModifierListener() {
            @Override
            public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {
                // When the flight ends the ball is snapped into the grid; linia and coloana only
                // matter there for a same-color bubble.
                calibrateBubbleCollisionState(linia, coloana);
            }

            @Override
            public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                // Keeps the ball marked active for the whole flight, which blocks input, and hides
                // the guide because the shot is now committed.
                activeball.setActive(true);
                if (_aim_mode) {
                    for (int i = 0; i < aim_lines.size(); i++) {
                        Line thisline = aim_lines.get(i);
                        thisline.setVisible(false);
                    }
                    for (int i = 0; i < aim_bubbles.size(); i++) {
                        Bubble b = aim_bubbles.get(i);
                        b.setVisible(false);
                    }
                }
            }

            @Override
            public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

            }

            @Override
            public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

            }

        }, EaseLinear.getInstance());

        bubble_modifier.setAutoUnregisterWhenFinished(true);
        activeball.setAlpha(1.0f);
        activeball.registerEntityModifier(bubble_modifier);
    }


    /**
     * This function is called recursively in order to calculate the ricochets of the ball and does some preliminary verifications of where the ball will stop.
     *
     * @param x_start    Center X of bubble
     * @param y_start    Center Y of bubble
     * @param x_end      X location of touch
     * @param y_end      Y location of touch
     * @param isRight    Determines if we started the check on the right side or left side
     * @param hasAim     Has aim on the screen
     * @param isNinetyOn Is 90 degrees on center line
     */
    public void checkCollision(float x_start, float y_start, float x_end, float y_end, boolean isRight, boolean hasAim, boolean isNinetyOn) {
        // The counter is a field, so it carries across the recursive calls below and caps the
        // number of bounces.
        checkcollision_function_depth++;

        // A segment that starts at or above the top of the screen is not traced further.
        if (y_start > 0) {
            bubble_check_stopped = false;
            // Slope of the aim in screen units; it is infinite when aiming exactly through the
            // ball's center, which is why isNinetyOn overrides both end coordinates below.
            float slope = (y_end - y_start) / (x_end - x_start); // Determine the slope of the line described by the two points
            float next_X = 0; // We place our future location here
            // The segment end is put on the wall line one radius from the screen edge, where the
            // ball's center is when its edge touches the wall.
            if (isRight) { // If true we assume the ball will go to the right and bounce back left
                next_X = CAMERA_WIDTH - radius;
            } else { // Else we assume it goes to the left and bounces back right
                next_X = 0 + radius;
            }

            if (isNinetyOn) {
                next_X = CAMERA_WIDTH / 2;
            }

            // next_Y is where the aim line crosses that wall line; from (240, 700) toward (340,
            // 600) the slope is -1, so against a right wall line at 460, next_Y = -1 * 220 + 700 =
            // 480.
            float next_Y = (slope * (next_X - x_start)) + y_start;

            // A downward aim is cut at bottom_line so the segment stays inside the play field.
            if (next_Y > bottom_line.getY1()) { //Did the ball go past the lowest point?
                next_Y = bottom_line.getY1();
            }

            if (isNinetyOn) {
                next_Y = 0;
            }

            // We need to store the coordinates of the hit so that we can draw the animation later
            xArray.add(x_start);
            yArray.add(y_start);

            // If there is an object along the collision we need to know
            // The distance from the object and
            // The line number and column number (i and j)
            float distance = 0;
            int linia = 0;
            int coloana = 0;

            // 5000 stands for no bubble chosen yet; each closer candidate replaces it.
            float temporary_distance = 5000;
            double pointLineDistance = 0;
            // Check distance with all obstacles
            for (int i = 0; i < rows; i++) {
                int cols = 0;
                if (i % 2 == 0) {
                    cols = columns;
                } else {
                    cols = columns - 1;
                }

                for (int j = 0; j < cols; j++) {

                    // Every bubble whose center lies within diameter * BUBBLE_ERROR_MARGIN of the
                    // segment is a candidate; the one whose center is nearest the segment start is
                    // the first the ball would meet, and its cell is kept in linia and coloana.
                    Bubble test_bubble = getBubble(i, j);

                    if (test_bubble != null && getPointToLineDistance(x_start, y_start, next_X, next_Y, test_bubble.getX() + radius, test_bubble.getY() + radius) <= diameter * BubbleConstants.BUBBLE_ERROR_MARGIN) {
                        distance = FloatMath.sqrt(((x_start - (test_bubble.getX() + radius)) * (x_start - (test_bubble.getX() + radius))) + ((y_start - (test_bubble.getY() + radius)) * (y_start - (test_bubble.getY() + radius))));
                        if (distance < temporary_distance) {
                            temporary_distance = distance;
                            pointLineDistance = getPointToLineDistance(x_start, y_start, next_X, next_Y, test_bubble.getX() + radius, test_bubble.getY() + radius);
                            linia = i;
                            coloana = j;
                        }
                        bubble_check_stopped = true;
                    }
                }
            }

            if (bubble_check_stopped) {

                // The stop point falls short of the hit bubble's center by D minus a quarter of
                // its offset from the segment, so a head-on hit stops one row spacing away and a
                // grazing hit a bit closer. With the center 300 away, D ≈ 34.64 and an offset of
                // 8, the ball stops 300 - 32.64 = 267.36 along the segment.
                temporary_distance = temporary_distance - (D - (float) pointLineDistance / 4);

                // dir is the unit vector from the segment end back toward its start, so moving
                // from next_X, next_Y by (length - distance) along it lands exactly distance units
                // from the start.
                float dirX = x_start - next_X;
                float dirY = y_start - next_Y;
                float normalize_magnitude = FloatMath.sqrt(dirX * dirX + dirY * dirY);
                dirX /= normalize_magnitude;
                dirY /= normalize_magnitude;

                float closest_X = next_X + (normalize_magnitude - temporary_distance) * dirX;

                float closest_Y = next_Y + (normalize_magnitude - temporary_distance) * dirY;

                // The stop point becomes the last path point.
                xArray.add(closest_X);
                yArray.add(closest_Y);

                // While dragging only the guide is drawn: segment i joins path points i and i + 1,
                // and a faint bubble marks the end of each segment.
                if (hasAim) {
                    for (int i = 0; i < xArray.size() - 1; i++) {
                        Line thisline = aim_lines.get(i);
                        thisline.setPosition(xArray.get(i), yArray.get(i), xArray.get(i + 1), yArray.get(i + 1));
                        thisline.setVisible(true);
                        Bubble b = aim_bubbles.get(i);
                        b.setPosition(xArray.get(i + 1) - radius, yArray.get(i + 1) - radius);
                        b.setCurrentTileIndex(getTileIndex(activeball.getBubbleColor()));
                        b.setVisible(true);
                    }
                } else {
                    // On release the guide is redrawn in aim mode and the flight animation is
                    // built from the same path.
                    if (_aim_mode) {
                        for (int i = 0; i < xArray.size() - 1; i++) {
                            Line thisline = aim_lines.get(i);
                            thisline.setPosition(xArray.get(i), yArray.get(i), xArray.get(i + 1), yArray.get(i + 1));
                            thisline.setVisible(true);

                            Bubble b = aim_bubbles.get(i);
                            b.setPosition(xArray.get(i + 1) - radius, yArray.get(i + 1) - radius);
                            b.setCurrentTileIndex(getTileIndex(activeball.getBubbleColor()));
                            b.setVisible(true);
                        }
                    }
                    createBubblePath(linia, coloana);
                }

                // Reset so the next trace starts counting from zero.
                this.checkcollision_function_depth = 0;
                return;
            } else {
                // With no bubble in the way, the trace tests the top row's slots, whose centers
                // are taken as x = diameter * j, one radius below upper_line_position.
                boolean possible_collision = false;
                for (int j = 0; j < columns; j++) {
                    // There is no nearest-slot comparison here, so when several slots are close to
                    // the segment the one with the highest j is kept.
                    if (getPointToLineDistance(x_start, y_start, next_X, next_Y, diameter * j, upper_line_position + radius) <= diameter * BubbleConstants.BUBBLE_ERROR_MARGIN) {
                        distance = FloatMath.sqrt(((x_start - diameter * j) * (x_start - diameter * j)) + ((y_start - (upper_line_position + radius)) * (y_start - (upper_line_position + radius))));
                        linia = 0;
                        coloana = j;
                        possible_collision = true;
                    }
                }

                if (possible_collision) {
                    float dirX = x_start - next_X;
                    float dirY = y_start - next_Y;
                    float normalize_magnitude = FloatMath.sqrt(dirX * dirX + dirY * dirY);
                    dirX /= normalize_magnitude;
                    dirY /= normalize_magnitude;

                    float closest_X = next_X + (normalize_magnitude - distance) * dirX;

                    // The stop y is pinned to the top row's center line, and x comes from the
                    // distance to the chosen slot.
                    float closest_Y = upper_line_position + radius;

                    xArray.add(closest_X);
                    yArray.add(closest_Y);

                    if (hasAim) {
                        for (int i = 0; i < xArray.size() - 1; i++) {
                            Line thisline = aim_lines.get(i);
                            thisline.setPosition(xArray.get(i), yArray.get(i), xArray.get(i + 1), yArray.get(i + 1));
                            thisline.setVisible(true);
                            Bubble b = aim_bubbles.get(i);
                            b.setPosition(xArray.get(i + 1) - radius, yArray.get(i + 1) - radius);
                            b.setCurrentTileIndex(getTileIndex(activeball.getBubbleColor()));
                            b.setVisible(true);
                        }
                    } else {
                        if (_aim_mode) {
                            for (int i = 0; i < xArray.size() - 1; i++) {
                                Line thisline = aim_lines.get(i);
                                thisline.setPosition(xArray.get(i), yArray.get(i), xArray.get(i + 1), yArray.get(i + 1));
                                thisline.setVisible(true);

                                Bubble b = aim_bubbles.get(i);
                                b.setPosition(xArray.get(i + 1) - radius, yArray.get(i + 1) - radius);
                                b.setCurrentTileIndex(getTileIndex(activeball.getBubbleColor()));
                                b.setVisible(true);
                            }
                        }
                        createBubblePath(linia, coloana);
                    }

                    this.checkcollision_function_depth = 0;
                    return;
                }

                // A bounce off a vertical wall negates the slope: the new target keeps the old
                // start's x and is moved up by the segment's rise. From (240, 700) to the wall at
                // (460, 480), y_end = 700 - 2 * 220 = 260, so the next segment heads from (460,
                // 480) toward (240, 260), rising 220 over 220 units the other way.
                y_end = y_start - (2 * (y_start - next_Y));// Our Y target is now below the starting line, and the same range away as our first target is over the starting line
                // Each bounce aims at the opposite wall; after ten nested calls the trace stops.
                if (this.checkcollision_function_depth < 10) {
                    if (isRight) {//It hit the right wall, so it now bounces towards the left
                        checkCollision(next_X, next_Y, x_start, y_end, false, hasAim, false);
                    } else {//It hit the left wall, so it now bounces towards the right
                        checkCollision(next_X, next_Y, x_start, y_end, true, hasAim, false);
                    }
                } else {//We have called this function too many times, break the cycle
                    this.checkcollision_function_depth = 0;
                    return;
                }
            }
        }
    }

    /**
     * Squared distance from a point to a line segment.
     */
    private double ptSegDistSq(final double x1, final double y1, final double x2, final double y2,
                               final double px, final double py) {
        // A = (x1, y1) B = (x2, y2) C = (px, py)
        double projlenSq;

        double ax = x2 - x1;
        double ay = y2 - y1;
        double cax = px - x1;
        double cay = py - y1;

        // A is (x1, y1), B is (x2, y2) and C is the point. If C projects before A, the nearest
        // point is A and the result is the squared length of AC, so no projection is subtracted.
        if (cax * ax + cay * ay <= 0.0) {
            projlenSq = 0.0;
        } else {
            // Continue with the vector from C to B
            cax = ax - cax;
            cay = ay - cay;
            // dotprod <= 0 means C lies beyond B, giving the squared length of CB; otherwise
            // projlenSq is the squared length of CB's projection onto AB, and subtracting it
            // leaves the squared perpendicular distance.
            double dotprod = cax * ax + cay * ay;

            if (dotprod <= 0.0) {
                projlenSq = 0.0;
            } else {
                projlenSq = (dotprod * dotprod) / (ax * ax + ay * ay);
            }
        }

        // For A (0, 0), B (10, 0), C (5, 3): CB is (5, -3), dotprod is 50, projlenSq is 2500 / 100
        // = 25, so the result is 25 + 9 - 25 = 9.
        double lenSq = cax * cax + cay * cay - projlenSq;
        // Rounding can make the subtraction slightly negative, so it is clamped to 0.
        if (lenSq < 0) {
            lenSq = 0.0;
        }

        return lenSq;
    }

    /**
     * distance from point to line segment
     */
    public double getPointToLineDistance(final float x1, final float y1,
                                         final float x2, final float y2,
                                         final float p1, final float p2) {
        // Returns the plain distance, so the example above gives sqrt(9) = 3; a zero-length
        // segment takes the first branch and yields the distance to that single point.
        double distSq =
                ptSegDistSq(x1, y1, x2, y2, p1, p2);

        return Math.sqrt(distSq);
    }


    /**
     * Returns the scene built in applyResources, which setLevel installs on the engine.
     */
    public Scene getScene() {
        return scene;
    }


    private void loadBallsFromLevel() {
        level_manager.loadLevel(level_number);
        int[][] level = level_manager.getLevel();

        // Place the bubbles of the loaded level
        for (int i = 0; i < rows; i++) {
            int cols = 0;
            if (i % 2 == 0) {
                cols = columns;
            } else {
                cols = columns - 1;
            }
            for (int j = 0; j < cols; j++) {
                // Each non-zero cell gets a pooled sprite entered in ball_list and bubble_count;
                // even rows start at x = 0, odd rows one radius further right, and row i sits at y
                // = D * i.
                if (level[i][j] != 0) {
                    Bubble balls = getBubbleFromBubblePool(level[i][j]);
                    balls.setBubbleColor(level[i][j]);
                    bubble_count.put(level[i][j], bubble_count.get(level[i][j]) + 1);
                    addBubble(balls, i, j); // Add our ball to the array
                    scene.attachChild(balls);
                    balls.setVisible(true);
                    if (i % 2 == 0) {
                        balls.setPosition(0 + (diameter * j), (0) + (D * i));
                    } else {
                        balls.setPosition((0 + radius + (diameter * j)), (0) + (D * i));
                    }
                }
            }
        }

        // Set the active types array for current level
        types.clear();
        // types lists the colors 0 to 8 present on the field.
        for (int x = 0; x < 9; x++) {
            if (bubble_count.get(x) != 0) {
                types.add(x);
            }
        }

        // Puzzle mode only deals colors that are on the field. Other modes also add the three
        // special kinds, and seeding their counts with 1 keeps reloadBubble from dropping them for
        // having no bubbles on the field.
        if (_game_mode == SceneManager.GAME_PUZZLE) {
            verifyRules();
        } else {
            // Special bubbles: bomb, neutral and same color
            types.add(BubbleColor.SPECIAL_BOMB);
            types.add(BubbleColor.SPECIAL_NEUTRAL);
            types.add(BubbleColor.SPECIAL_DESTROY_SAME_COLOR);
            bubble_count.put(BubbleColor.SPECIAL_BOMB, 1);
            bubble_count.put(BubbleColor.SPECIAL_NEUTRAL, 1);
            bubble_count.put(BubbleColor.SPECIAL_DESTROY_SAME_COLOR, 1);
            // verifyRulesInfinite either lowers the field or ends in checkEndOfGame, which deals
            // the first ball.
            verifyRulesInfinite();
        }
    }

    private void loadBallsFromLevelArcade() {
        // Place the bubbles of the loaded level
        level_manager.loadLevel(level_number);
        int[][] level = level_manager.getLevel();

        //verify empty rows
        int height = 0;
        // Finds the deepest row that holds a bubble, scanning upward from row index rows, and
        // keeps that depth in height.
        for (int i = rows; i > 0; i--) {
            int cols = 0;
            if (i % 2 == 0) {
                cols = columns;
            } else {
                cols = columns - 1;
            }
            for (int j = 0; j < cols; j++) {
                if (level[i][j] > 0) {
                    height = i;
                    break;
                }
            }

            if (height > 0) {
                break;
            }
        }

        for (int i = 0; i < rows; i++) {
            int cols = 0;
            if (i % 2 == 0) {
                cols = columns;
            } else {
                cols = columns - 1;
            }
            for (int j = 0; j < cols; j++) {
                if (level[i][j] != 0) {
                    Bubble balls = getBubbleFromBubblePool(level[i][j]);
                    balls.setBubbleColor(level[i][j]);
                    bubble_count.put(level[i][j], bubble_count.get(level[i][j]) + 1);
                    balls.setVisible(true);
                    if (i % 2 == 0) {
                        balls.setPosition(0 + (diameter * j), (0) + (D * i));
                    } else {
                        balls.setPosition((0 + radius + (diameter * j)), (0) + (D * i));
                    }
                    addBubble(balls, i, j); // Add our ball to the array
                    scene.attachChild(balls);

                    // Every bubble glides up by D * (height - 7) over 2.5 s, so the deepest filled
                    // row ends at row 7; with height 20 the field rises 13 rows and the upper rows
                    // leave the screen.
                    final PathModifier.Path path = new PathModifier.Path(2).to(balls.getX(), balls.getY()).to(balls.getX(), balls.getY() - (D * (height - 7)));
                    balls.registerEntityModifier(new PathModifier(2.5f, path, null, new PathModifier.IPathModifierListener() {
                        @Override
                        public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {
                            // Bubbles ending more than two diameters above the screen are hidden;
                            // verifyRulesArcade shows them again as lowering brings them close.
                            if(balls.getY() + (diameter * 2) < 0){
                                balls.setVisible(false);
                            }
                            // Runs once per moved bubble. The ball's active flag blocks input
                            // until then, and time_passed and the pending flags restart so timer
                            // requests raised during the intro are dropped.
                            activeball.setActive(false);
                            time_passed = 0;
                            pending_lowering_flag = false;
                            pending_height_flag = false;
                        }

                        @Override
                        public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                        }

                        @Override
                        public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                        }

                        @Override
                        public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                        }

                    }, EaseSineInOut.getInstance()));
                }
            }
        }

        // Set the active types array for current level
        types.clear();
        for (int x = 0; x < 9; x++) {
            if (bubble_count.get(x) != 0) {
                types.add(x);
            }
        }
        // Special bubbles: bomb, neutral and same color
        types.add(BubbleColor.SPECIAL_BOMB);
        types.add(BubbleColor.SPECIAL_NEUTRAL);
        types.add(BubbleColor.SPECIAL_DESTROY_SAME_COLOR);
        bubble_count.put(BubbleColor.SPECIAL_BOMB, 1);
        bubble_count.put(BubbleColor.SPECIAL_NEUTRAL, 1);
        bubble_count.put(BubbleColor.SPECIAL_DESTROY_SAME_COLOR, 1);

        // With start set, the end-level test is skipped, and the first ball is dealt either at
        // once or when the needed lowering finishes.
        verifyRulesArcade(true);

        // Marking the current ball active blocks aiming and firing until the intro animation
        // clears it.
        if (activeball != null) {
            activeball.setActive(true);
        }

        // The top bar jumps by the same shift the bubbles animate, and upper_line_position follows
        // so that the grid math and snapping use the raised field.
        top_line.setPosition(top_line.getX(),top_line.getY() - (D * (height - 7)));
        upper_line_position -= (D * (height - 7));
    }

    private void destroyNeighbourBubbles(int posx, int posy) {
        // Row parity decides which diagonal columns touch a cell: odd rows sit one radius right,
        // so cell (r, c) of an even row touches columns c - 1 and c in the rows above and below,
        // and in an odd row columns c and c + 1.
        int odd = posx % 2;
        float speed_temp = .5f;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                // i == 0 is the same row, j == 0 the same column, plus one diagonal column chosen
                // by parity, for up to six neighbours; the bounds keep them inside rows and the 10
                // columns of ball_list.
                if (!(i == 0 && j == 0) && (i == 0 || j == 0 || (j == -1 && odd == 0) || (j == 1 && odd == 1)) && posx + i > -1 && posy + j > -1 && posy + j < columns && posx + i < rows) {

                    Bubble bomb_neighbour = getBubble(posx + i, posy + j);
                    // End-level bubbles survive the bomb.
                    if (bomb_neighbour != null && bomb_neighbour.getBubbleColor() != BubbleColor.SPECIAL_ENDLEVEL) {

                        // Each cleared neighbour scores and floats a text; speed_temp grows by
                        // BUBBLE_TEXT_APPEAR_SPEED per bubble so the texts appear one after
                        // another.
                        fadeBall(bomb_neighbour.getX(), bomb_neighbour.getY(), bomb_neighbour.getBubbleColor(), speed_temp);

                        final Bubble b = bomb_neighbour;
                        // Detaching and pooling are deferred to the update thread through
                        // runOnUpdateThread; the hasParent check skips a bubble already off the
                        // scene.
                        _context.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                if (b.hasParent()) {
                                    scene.detachChild(b);
                                    sendBubbleToBubblePool(b);
                                }
                            }
                        });

                        // The grid cells are cleared at once even though the sprite is detached
                        // later, so the following logic already sees the hole.
                        bubble_count.put(bomb_neighbour.getBubbleColor(), bubble_count.get(bomb_neighbour.getBubbleColor()) - 1);
                        removeBubble(posx + i, posy + j);
                        level_manager.removeBubble(posx + i, posy + j);
                        speed_temp = speed_temp + BubbleConstants.BUBBLE_TEXT_APPEAR_SPEED;
                    }
                }
            }
        }
        // Finally the bomb's own cell is cleared; it scores nothing.
        final Bubble b = getBubble(posx, posy);
        _context.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (b.hasParent()) {
                    scene.detachChild(b);
                    sendBubbleToBubblePool(b);
                }
            }
        });
        removeBubble(posx, posy);
        level_manager.removeBubble(posx, posy);
    }

    private void pushNeighborBubbles(int posx, int posy) {
        int odd = posx % 2;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (!(i == 0 && j == 0) && (i == 0 || j == 0 || (j == -1 && odd == 0) || (j == 1 && odd == 1)) && posx + i > -1 && posy + j > -1 && posy + j < columns && posx + i < rows) {
                    Bubble test_neighbour = getBubble(posx + i, posy + j);
                    if (test_neighbour != null && test_neighbour.getBubbleColor() != BubbleColor.SPECIAL_ENDLEVEL) {
                        // Each touching bubble twitches 5 px along its row and column offset and
                        // back, 0.07 s each way; neighbours are picked with the same parity rule
                        // as destroyNeighbourBubbles.
                        test_neighbour.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(.07f, test_neighbour.getX(), test_neighbour.getX() + (j * 5), test_neighbour.getY(), test_neighbour.getY() + (i * 5)),
                                new MoveModifier(.07f, test_neighbour.getX() + (j * 5), test_neighbour.getX(), test_neighbour.getY() + (i * 5), test_neighbour.getY())
                        ));
                    }
                }
            }
        }
    }

    private void checkCombo() {
        // Only counts of 2 and more make a combo; each adds to combo_count and shows a tile with a
        // bonus, so a count of 4 shows the very-good tile and adds 300. Counts above 10 match no
        // case, so the sprite is shown with no new tile and no bonus.
        if (consecutive_destroys > 1) {
            combo_count++;
            switch (consecutive_destroys) {
                case 2:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_NICE);
                    score = score + 200;
                    break;
                case 3:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_GOOD);
                    score = score + 200;
                    break;
                case 4:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_VERY_GOOD);
                    score = score + 300;
                    break;
                case 5:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_EXCELENT);
                    score = score + 300;
                    break;
                case 6:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_SUPERB);
                    score = score + 400;
                    break;
                case 7:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_EXTREME);
                    score = score + 400;
                    break;
                case 8:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_OUTRAGEOUS);
                    score = score + 500;
                    break;
                case 9:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_AWESOME);
                    score = score + 500;
                    break;
                case 10:
                    text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_SPECTACULAR);
                    score = score + 600;
                    break;
            }
            // Centering, then raising the z-index to the child count and sorting, draws the
            // message above every other child.
            text_combo.setPosition(CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2);
            text_combo.setZIndex(scene.getChildCount());
            scene.sortChildren();

            // The shared modifier is rewound before reuse; it unregisters itself when done.
            combo_entity_modifier.reset();
            text_combo.registerEntityModifier(combo_entity_modifier);
        }
    }

    private void fadeBall(final float x, final float y, final int color, final float speed) {
        // Every cleared bubble is worth 100 points; the display is padded to six characters, so
        // 250 becomes three spaces then 250, and 4500 two spaces then 4500.
        score += 100;
        if (score < 1000) {
            score_builder = "   " + score;
        } else if (score < 10000) {
            score_builder = "  " + score;
        } else if (score < 100000) {
            score_builder = " " + score;
        } else if (score < 1000000) {
            score_builder = String.valueOf(score);
        } else {
            score_builder = "     0";
        }
        score_text.setText(score_builder);
        mPopSound.play();

        // Draw animation and particle effects
        final Sprite text_ball = TEXT_POOL.obtainPoolItem();
        // The floating text fades in over speed seconds, so later bubbles of a chain appear later,
        // then rises 20 px and fades out over one second before it is recycled on the update
        // thread.
        text_ball.setPosition(x, y);
        text_ball.registerEntityModifier(
                new SequenceEntityModifier(
                        new ParallelEntityModifier(
                                new AlphaModifier(speed, 0, .6f),
                                new ScaleModifier(speed, .3f, .8f)
                        ),
                        new ParallelEntityModifier(
                                new MoveModifier(1f, x, x, y, y - 20f),
                                new AlphaModifier(1f, .6f, 0f,

                                        new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                _context.runOnUpdateThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        TEXT_POOL.recyclePoolItem(text_ball);
                                                        text_ball.detachSelf();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }
                                        }

                                )
                        )
                )
        );
        scene.attachChild(text_ball);

        // The particle burst is skipped at 50 frames per second or less.
        if (getFPS() > 50) {
            final SpriteParticleSystem fade = effect.obtainPoolItem();
            final PointParticleEmitter point = (PointParticleEmitter) fade.getParticleEmitter();
            point.setCenter(radius + x, radius + y);
            scene.attachChild(fade);
            fade.setParticlesSpawnEnabled(true);
            // A one-shot timer stops the burst after one second, detaches it and returns it to the
            // pool; the handler unregisters itself so it fires only once.
            scene.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    scene.unregisterUpdateHandler(pTimerHandler);
                    fade.setParticlesSpawnEnabled(false);
                    scene.detachChild(fade);
                    effect.recyclePoolItem(fade);
                }
            }));
        }
    }

    private void detectAndDestroyChains(final int posx, final int posy) {
        // The level manager returns the chain touching the cell as row,column strings, so "3,4" is
        // row 3, column 4.
        ArrayList<String> chain_array = level_manager.getChainArray(posx, posy);

        // Three or more linked bubbles are needed; a shorter chain leaves the field unchanged.
        if (chain_array.size() > 2) {
            // The chain counts toward a combo before it is removed; the counter is set back to 0
            // at the end of each call.
            consecutive_destroys += 1;
            checkCombo();
            float speed_temp = .5f;
            for (int f = 0; f < chain_array.size(); f = f + 1) {
                String[] tokens = chain_array.get(f).split(",");
                final int nr1 = Integer.parseInt(tokens[0]);
                final int nr2 = Integer.parseInt(tokens[1]);
                Bubble chain_element = getBubble(nr1, nr2);

                if (chain_element != null) {
                    fadeBall(chain_element.getX(), chain_element.getY(), chain_element.getBubbleColor(), speed_temp);

                    final Bubble b = chain_element;
                    _context.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            if (b.hasParent()) {
                                scene.detachChild(b);
                                sendBubbleToBubblePool(b);
                            }
                        }
                    });
                    bubble_count.put(chain_element.getBubbleColor(), bubble_count.get(chain_element.getBubbleColor()) - 1);
                }
                // Both grids are cleared for each chain entry, even when ball_list had no sprite
                // there.
                removeBubble(nr1, nr2);
                level_manager.removeBubble(nr1, nr2);
                speed_temp = speed_temp + BubbleConstants.BUBBLE_TEXT_APPEAR_SPEED;
            }
            // The cell the chain was searched from is cleared from ball_list as well.
            final Bubble b = getBubble(posx, posy);
            if (b != null) {

                _context.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b.hasParent()) {
                            scene.detachChild(b);
                            sendBubbleToBubblePool(b);
                        }
                    }
                });
            }
            removeBubble(posx, posy);
        }
        consecutive_destroys = 0;
    }

    /**
     * Removes balls that are not attached to the top of the screen in any way.
     */
    private void detectAndDestroyUnlinkedBubbles() {
        // The level manager marks with 0 the cells that are not connected to the top, so a colored
        // cell with a 0 mark falls.
        int[][] unlinked_chain = level_manager.getUnlinkedChain();
        float speed_fade = 0.5f;

        for (int i = 1; i < rows; i++) { // Skip the top row, that's first row anyway
            int cols = 0;
            if (i % 2 == 0) {
                cols = columns;
            } else {
                cols = columns - 1;
            }
            for (int j = 0; j < cols; j++) {
                if (level_manager.getColor(i, j) > 0 && unlinked_chain[i][j] == 0) {
                    final Bubble b = getBubble(i, j);
                    if(b != null){
                        bubble_count.put(b.getBubbleColor(), bubble_count.get(b.getBubbleColor()) - 1);

                        // The fall fades from full to zero while sliding 20 px down over
                        // speed_fade seconds, and speed_fade grows by 0.03 per bubble so the drop
                        // ripples across the field.
                        b.registerEntityModifier(new SequenceEntityModifier(
                                new ParallelEntityModifier(
                                        new AlphaModifier(speed_fade, 1, 0),
                                        new MoveModifier(speed_fade, b.getX(), b.getX(), b.getY(), b.getY() + 20,

                                                new IEntityModifier.IEntityModifierListener() {
                                                    @Override
                                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                        _context.runOnUpdateThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Once its fall ends, the sprite returns to the pool
                                                                // and leaves the scene on the update thread.
                                                                BUBBLE_POOL.recyclePoolItem(b);
                                                                if(b.hasParent()){
                                                                    b.detachSelf();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                                    }
                                                }

                                        )
                                )
                        ));
                    }
                    // Grid cells are emptied at once, before the animation finishes, even if
                    // ball_list had no sprite.
                    removeBubble(i, j);
                    level_manager.removeBubble(i, j);
                    speed_fade = speed_fade + 0.03f;
                }
            }
        }
    }

    private void endLevel(boolean won) {

        // endLevel_function_executed limits the win or loss sequence to one run per level.
        if (endLevel_function_executed < 1) {

            endLevel_function_executed++;
            if (won) {
                // endlevel_delected refuses aiming and firing from here on.
                endlevel_delected = true;
                winSound.play();

                // Winning clears row 0, and each removal reruns the unlinked check, so the
                // remaining bubbles drop.
                for (int x = 0; x < columns; x++) {
                    final Bubble b = getBubble(0, x);
                    if (b != null) {

                        _context.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                if (b.hasParent()) {
                                    scene.detachChild(b);
                                    sendBubbleToBubblePool(b);
                                }
                            }
                        });

                        removeBubble(0, x);
                        level_manager.removeBubble(0, x);
                        detectAndDestroyUnlinkedBubbles();
                    }
                }
                text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_YOU_WON);

                // Level numbers are grouped per world in blocks of 100
                int real_level;
                int real_world;
                // Levels are numbered in blocks of 100 per world: 57 is world 1 level 57, 157 is
                // world 2 level 57, and 257 or higher falls in world 3.
                if (level_number < 100) {
                    real_level = level_number;
                    real_world = 1;
                } else if (level_number < 200) {
                    real_level = level_number - 100;
                    real_world = 2;
                } else {
                    real_level = level_number - 200;
                    real_world = 3;
                }
                // Puzzle wins are stored as puzzle progress; arcade and infinite wins both go to
                // the arcade record.
                if (_game_mode == SceneManager.GAME_PUZZLE) {
                    game_options.setLevelCompletedPuzzle(real_world, real_level, true);
                } else {
                    game_options.setLevelCompletedArcade(real_world, real_level, true);
                }

            } else {
                loseSound.play();
                text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_YOU_LOST);
                endlevel_delected = true;
            }
            // The timer bar collapses from its current end to 0 in half a second, at a speed of
            // current x / 0.5.
            difference = pointTimerParticleEmtitter.getCenterX();
            time_passed = 0;
            hurry_timer_particle = (pointTimerParticleEmtitter.getCenterX()) / 0.5f;

            final boolean victory = won;
            text_combo.setPosition(CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2);
            text_combo.setZIndex(scene.getChildCount());
            scene.sortChildren();
            // The result message grows in, then drifts up and fades; when it finishes the score is
            // saved and the mode's game-over scene is loaded with the outcome.
            text_combo.registerEntityModifier(new SequenceEntityModifier(
                    new ParallelEntityModifier(
                            new AlphaModifier(.5f, 0, .6f),
                            new ScaleModifier(.5f, .3f, 1.5f)
                    ),
                    new ParallelEntityModifier(
                            new MoveModifier(1f, CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2 - 20),
                            new AlphaModifier(1f, .6f, 0f,

                                    new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            // Save level score for endgame screen
                                            LevelScore lvl = new LevelScore(level_number);
                                            lvl.setBest_score(score);
                                            lvl.setLast_shoot(number_of_shots);
                                            lvl.setCombo_shoot(combo_count);
                                            ScoreManager.setLevelScore(level_number,lvl);

                                            switch (_game_mode) {
                                                case SceneManager.GAME_PUZZLE:
                                                    _scene_manager.loadScene(SceneManager.PUZZLE_GAME_OVER, level_number, victory);
                                                    break;
                                                case SceneManager.GAME_ARCADE:
                                                    _scene_manager.loadScene(SceneManager.ARCADE_GAME_OVER, level_number, victory);
                                                    break;
                                                case SceneManager.GAME_INFINITE:
                                                    _scene_manager.loadScene(SceneManager.INFINITE_GAME_OVER, level_number, victory);
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }

                            )
                    )
            ));
        }
    }

    private Bubble createBubble(final int color) {
        // The pooled bubble gets the color's tile, is placed at the launch spot above the cannon
        // and is tagged with the color; the caller attaches it.
        Bubble balladd = getBubbleFromBubblePool(color);
        balladd.setPosition(centerX, CAMERA_HEIGHT - diameter);
        balladd.setBubbleColor(color);
        return balladd;
    }

    private void calibrateBubbleCollisionState(final int linia, final int coloana) {
        // The ball has arrived, so the trail stops and the hit sound plays.
        particleSystem.setParticlesSpawnEnabled(false);
        mCollisionSound.play();
        float x = 0;
        float y = 0;
        int line = 0;
        int column = 0;
        // For a same-color bubble, remember the color of the bubble the ray hit, because
        // calibrateSameColor removes that color. If the top row was hit with no bubble there, the
        // previous value is kept.
        if (activeball.getBubbleColor() == BubbleColor.SPECIAL_DESTROY_SAME_COLOR) {
            Bubble b = getBubble(linia, coloana);
            if (b != null) {
                temporaryBallColor = b.getBubbleColor();
            }
        }
        // The row comes from the ball's top y relative to the grid, rounded by adding a radius:
        // with upper 0, D ≈ 34.64, radius 20 and y 150, (150 + 20) / 34.64 ≈ 4.9 gives row 4 at y
        // ≈ 138.6. The row is then clamped to 0, to rows and to 27, the last row of ball_list.
        line = (int) FloatMath.floor((activeball.getY() - upper_line_position + radius) / (D));
        if (line < 0) {
            line = 0;
        }
        if (line > rows) {
            line = rows;
        }
        if(line > 27){
            line = 27;
        }
        y = upper_line_position + (D * (line));
        if (line % 2 == 0) {
            // In even rows the center x is divided by the diameter: x 95 with diameter 40 gives
            // (95 + 20) / 40 ≈ 2.9, so column 2 snapped to x 80. Odd rows divide the left x, stay
            // within column 8 and snap one radius further right.
            column = (int) FloatMath.floor((activeball.getX() + radius) / (diameter));
            if (column > 9) {
                column = 9;
            }
            if (column < 0) {
                column = 0;
            }
            x = (diameter * (column));
        } else {
            column = (int) FloatMath.floor((activeball.getX()) / (diameter));
            if (column > 8) {
                column = 8;
            }
            if (column < 0) {
                column = 0;
            }
            x = 0 + radius + (diameter * (column));
        }

        //Check to see if the subscript locations are already taken

        final Bubble remove_if_duplicate = activeball; //Make activeball constant

        // Only a free cell takes the ball: it is written to both grids and the count, and tempX
        // and tempY record it for the effect handlers.
        if (getBubble(line, column) == null) {

            addBubble(activeball, line, column); // Add our ball to the array
            level_manager.addBubble(line, column, activeball.getBubbleColor());
            bubble_count.put(activeball.getBubbleColor(), bubble_count.get(activeball.getBubbleColor()) + 1);
            this.tempX = line;
            this.tempY = column;

            // The ball eases from where the flight ended to the exact cell position.
            final PathModifier.Path path = new PathModifier.Path(2).to(activeball.getX(), activeball.getY()).to(x, y);
            activeball.registerEntityModifier(new PathModifier(BubbleConstants.BUBBLE_MOVEMENT_TO_POSITION, path, null, new PathModifier.IPathModifierListener() {

                @Override
                public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {


                    // Special colors: an iron bubble has no effect
                    switch (activeball.getBubbleColor()) {
                        // The effect is chosen from activeball before the rule methods run, since
                        // those may end in reloadBubble, which points activeball at the next ball.
                        case BubbleColor.SPECIAL_BOMB:
                            calibrateBomb();
                            break;
                        case BubbleColor.SPECIAL_NEUTRAL:
                            calibrateNeutral();
                            break;
                        case BubbleColor.SPECIAL_DESTROY_SAME_COLOR:
                            calibrateSameColor();
                            break;
                        case BubbleColor.SPECIAL_IRON:
                            break;
                        default:
                            // Ordinary colors clear their chain first, then anything left hanging.
                            detectAndDestroyChains(tempX, tempY); // Detect and destroy chains
                            detectAndDestroyUnlinkedBubbles(); // Destroy unlinked chains
                            break;
                    }
                    // The mode's rules run after the effect, so the closing setActive(false) acts
                    // on whichever ball activeball refers to by then.
                    switch (_game_mode) {
                        case SceneManager.GAME_PUZZLE:
                            verifyRules();
                            break;
                        case SceneManager.GAME_ARCADE:
                            verifyRulesArcade(false);
                            break;
                        case SceneManager.GAME_INFINITE:
                            verifyRulesInfinite();
                            break;
                    }

                    activeball.setActive(false);
                }

                @Override
                public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                    // Neighbours of the target cell twitch as the ball starts sliding in.
                    pushNeighborBubbles(tempX, tempY);
                }

                @Override
                public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

                @Override
                public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

            }, EaseSineInOut.getInstance()));
        } else {
            //We did not add the bubble so we remove it from scene
            _context.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    if (remove_if_duplicate != null && remove_if_duplicate.hasParent()) {
                        scene.detachChild(remove_if_duplicate);
                        sendBubbleToBubblePool(remove_if_duplicate);
                    }
                }
            });
            // An occupied cell discards the ball: it is pooled on the update thread and marked at
            // rest, and no effect or rule check runs.
            activeball.setActive(false);
        }
    }

    private void calibrateBomb() {
        // Clears up to six surrounding cells and the bomb's own cell, then counts one step toward
        // a combo.
        destroyNeighbourBubbles(this.tempX, tempY);
        consecutive_destroys += 1;
        checkCombo();

        // The explosion is placed so that its center falls on the bomb sprite's top-left point.
        explosion.setPosition(activeball.getX() - explosion.getWidth() / 2, activeball.getY() - explosion.getHeight() / 2);
        explosion.setVisible(true);
        mExplosionSound.play();
        // Frames last 30 ms and a loop count of 0 plays the 25-frame sheet once; afterwards the
        // sprite is hidden on the update thread.
        explosion.animate(30, 0, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {
            }

            @Override
            public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
                _context.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        explosion.setVisible(false);
                    }
                });
            }
        });
        // Bubbles cut off by the blast drop afterwards.
        detectAndDestroyUnlinkedBubbles();
    }

    private void calibrateSameColor() {
        // Scans the whole grid for temporaryBallColor and for same-color bubbles; the placed ball
        // is itself a same-color bubble, so it is cleared in the same pass.
        for (int i = 0; i < rows; i++) {
            int cols = 0;
            if (i % 2 == 0) {
                cols = columns;
            } else {
                cols = columns - 1;
            }
            for (int j = 0; j < cols; j++) {
                final Bubble b = getBubble(i, j);
                // Removes every bubble of the hit color plus other same-color bubbles, but only
                // those whose top is below -radius, that is, at least half on screen.
                if (b != null && (b.getBubbleColor() == temporaryBallColor || b.getBubbleColor() == BubbleColor.SPECIAL_DESTROY_SAME_COLOR) && b.getY() > -radius) {

                    _context.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            if (b.hasParent()) {
                                scene.detachChild(b);
                                sendBubbleToBubblePool(b);
                            }
                        }
                    });

                    bubble_count.put(b.getBubbleColor(), bubble_count.get(b.getBubbleColor()) - 1);
                    removeBubble(i, j);
                    level_manager.removeBubble(i, j);
                    // Clearing an end-level bubble this way wins at once.
                    if (b.getBubbleColor() == BubbleColor.SPECIAL_ENDLEVEL) {
                        endLevel(true); // Removing the special bubble wins the level
                    }
                }
            }
        }
        // The whole clear counts as one combo step, then unlinked bubbles fall.
        consecutive_destroys += 1;
        checkCombo();
        detectAndDestroyUnlinkedBubbles();
    }

    private void calibrateNeutral() {
        // For each occupied neighbour, the neutral's cell in the level manager takes that
        // neighbour's color and a chain search runs from the neighbour, so the neutral can join a
        // chain of any touching color.
        int odd = tempX % 2;
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (!(i == 0 && j == 0) && (i == 0 || j == 0 || (j == -1 && odd == 0) || (j == 1 && odd == 1)) && tempX + i > -1 && tempY + j > -1 && tempY + j < columns && tempX + i < rows) {
                    Bubble test_neighbour = getBubble(tempX + i, tempY + j);
                    if (test_neighbour != null) {
                        level_manager.addBubble(tempX, tempY, test_neighbour.getBubbleColor()); // Add our ball to the level_manager as neutral's color!
                        detectAndDestroyChains(tempX + i, tempY + j); // Detect and destroy chains
                    }
                }
            }
        }
        // Afterwards the neutral leaves both grids; if ball_list still holds its sprite, the
        // sprite is pooled here.
        final Bubble b = getBubble(tempX, tempY);
        if (b != null) {
            _context.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    if (b.hasParent()) {
                        scene.detachChild(b);
                        sendBubbleToBubblePool(b);
                    }
                }
            });
        }
        removeBubble(tempX, tempY);
        level_manager.removeBubble(tempX, tempY);
        detectAndDestroyUnlinkedBubbles(); // Destroy unlinked chains
    }

    private void verifyRules() {

        // A timer lowering moves every bubble and the top bar down one row spacing;
        // upper_line_position changes at once so height checks see the new offset.
        if (lowering_flag) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    final Bubble b = getBubble(i, j);
                    if (b != null) {
                        final PathModifier.Path path = new PathModifier.Path(2).to(b.getX(), b.getY()).to(b.getX(), b.getY() + D);
                        b.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, null, EaseSineInOut.getInstance()));
                    }
                }
            }
            final PathModifier.Path path = new PathModifier.Path(2).to(top_line.getX(), top_line.getY()).to(top_line.getX(), top_line.getY() + D);
            top_line.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, new PathModifier.IPathModifierListener() {
                @Override
                public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {
                    // The end check waits for the animation, and lowering_flag is cleared after
                    // it, so input stays blocked until then.
                    checkEndOfGame();
                    lowering_flag = false;
                }

                @Override
                public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                    chainsSound.play();
                }

                @Override
                public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

                @Override
                public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

            }, EaseSineInOut.getInstance()));

            upper_line_position += D;

        } else {
            // Without a lowering, the end check runs right away.
            checkEndOfGame();
        }
    }

    private void verifyRulesArcade(final boolean start) {
        //First check if end level
        if (!start) {

            // Uses the same neighbour pattern as destroyNeighbourBubbles.
            int odd = tempX % 2;
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    // The center cell is not excluded here, so the placed bubble itself is tested
                    // too. Touching an end-level bubble ends the level as won.
                    if ((i == 0 || j == 0 || (j == -1 && odd == 0) || (j == 1 && odd == 1)) && tempX + i > -1 && tempY + j > -1 && tempY + j < columns && tempX + i < rows) {
                        Bubble test_neighbour = getBubble(tempX + i, tempY + j);
                        if (test_neighbour != null && test_neighbour.getBubbleColor() == BubbleColor.SPECIAL_ENDLEVEL) {
                            endLevel(true); // Reaching the special bubble wins the level
                        }
                    }
                }
            }
        }

        // Visible depth is the deepest filled row minus the rows hidden above; after an intro
        // shift of 13 rows, a deepest row of 20 gives 20 - 13 = 7.
        int height = getBubbleArrayHeight();

        height = height - (int) ((-1 * upper_line_position) / D);

        // A timer request, or fewer than five visible rows, lowers the field unless a lowering is
        // already running. The default step is two rows; a shallow field is brought to five, so a
        // depth of 2 lowers by 3.
        if ((lowering_flag || height < 5) && !lowering_height) {
            int lower = 2;
            if (height < 5 && height >= 0) {
                lower = 5 - height;
            }
            lowering_height = true;

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    final Bubble b = getBubble(i, j);
                    if (b != null) {

                        // Bubbles that will be on screen after the move are made visible again.
                        if ((b.getY() + diameter + (D * lower)) > 0) {
                            b.setVisible(true);
                        }

                        final PathModifier.Path path = new PathModifier.Path(2).to(b.getX(), b.getY()).to(b.getX(), b.getY() + (D * lower));
                        b.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, null, EaseSineInOut.getInstance()));
                    }
                }
            }
            final PathModifier.Path path = new PathModifier.Path(2).to(top_line.getX(), top_line.getY()).to(top_line.getX(), top_line.getY() + (D * lower));
            top_line.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, new PathModifier.IPathModifierListener() {
                @Override
                public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {
                    // After the intro (start true) the first ball is dealt; otherwise the normal
                    // end check runs. Then the timer bar refills and both lowering flags clear.
                    if (!start) {
                        checkEndOfGame();
                    } else {

                        reloadBubble();
                    }
                    hurry_timer_particle = (CAMERA_WIDTH / BubbleConstants.GAME_TIMER);
                    difference = bottom_line.getX1();
                    time_passed = 0;
                    lowering_flag = false;
                    lowering_height = false;
                }

                @Override
                public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                    chainsSound.play();
                    // A depth-triggered lowering collapses the timer bar in half a second; a
                    // timer-triggered one leaves the bar as it is.
                    if (!lowering_flag) {
                        difference = pointTimerParticleEmtitter.getCenterX();
                        time_passed = 0;
                        hurry_timer_particle = (pointTimerParticleEmtitter.getCenterX()) / 0.5f;
                    }
                }

                @Override
                public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

                @Override
                public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                }

            }, EaseSineInOut.getInstance()));

            // The grid offset advances at once by the number of lowered rows.
            upper_line_position += (D * lower);

        } else {
            if (!start) {
                checkEndOfGame();
            } else {
                reloadBubble();
            }
        }
    }

    private void verifyRulesInfinite() {

        // No infinite-mode path changes upper_line_position from the 0 set in loadScenes, so the
        // deepest filled row index is the depth.
        int height = getBubbleArrayHeight();

        // A shallow field during a flight is only flagged; the update handler lowers it when the
        // ball stops.
        if (height < 5 && activeball.isActive()) {
            pending_height_flag = true;
        }
        if (lowering_flag || (height < 5 && !activeball.isActive())) {
            lowering_height = true;
            // Shift all rows down by two to make room for two new rows on top
            Bubble[][] test = new Bubble[rows][columns];
            // Row arrays 0 to 13 move to slots 2 to 15; slots 0 and 1 receive the empty rows of
            // test, and the arrays of rows 14 and 15 leave ball_list.
            for (int i = 0; i < 14; i++) {
                test[i + 2] = ball_list[i];
            }
            for (int i = 0; i < rows; i++) {
                ball_list[i] = test[i];
            }

            // The level manager is rewritten cell by cell from the shifted sprite grid, so chain
            // and unlinked queries match it.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < ((i % 2 == 0) ? columns : columns - 1); j++) {
                    Bubble b = getBubble(i, j);
                    if (b != null) {
                        level_manager.addBubble(i, j, b.getBubbleColor());
                    } else {
                        level_manager.addBubble(i, j, 0);
                    }
                }
            }

            types_infinite.clear();
            // New rows use colors 0 to 7 that are still on the field, with white as the fallback
            // when none remain.
            for (int x = 0; x < 8; x++) {
                if (bubble_count.get(x) != 0) {
                    types_infinite.add(x);
                }
            }
            if (types_infinite.size() < 1) {
                types_infinite.add(BubbleColor.WHITE);
            }

            int listener_attached = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < ((i % 2 == 0) ? columns : columns - 1); j++) {

                    if (i == 0) {
                        // Row 0 starts two row spacings above the screen, and row 1, shifted right
                        // by a radius, one spacing above; both then slide down with the field.
                        int opt = types_infinite.get(rand.nextInt(types_infinite.size()));
                        Bubble b = getBubbleFromBubblePool(opt);
                        b.setPosition((0 + (diameter * j)), (0) - (D * 2));
                        scene.attachChild(b);
                        b.setVisible(true);
                        level_manager.addBubble(i, j, opt);
                        b.setBubbleColor(opt);
                        addBubble(b,i,j);

                    }

                    if (i == 1) {
                        int opt = types_infinite.get(rand.nextInt(types_infinite.size()));
                        Bubble b = getBubbleFromBubblePool(opt);
                        b.setPosition((0 + radius + (diameter * j)), (0) - (D));
                        scene.attachChild(b);
                        b.setVisible(true);
                        level_manager.addBubble(i, j, opt);
                        b.setBubbleColor(opt);
                        addBubble(b,i,j);
                    }
                    final Bubble b = getBubble(i, j);
                    if (b != null) {
                        // Only the first bubble found carries the listener, so the end check and
                        // flag resets run once per lowering.
                        if (listener_attached == 0) {
                            listener_attached = 1;
                            final PathModifier.Path path = new PathModifier.Path(2).to(b.getX(), b.getY()).to(b.getX(), b.getY() + (D * 2));
                            b.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, new PathModifier.IPathModifierListener() {
                                @Override
                                public void onPathFinished(final PathModifier pPathModifier, final IEntity pEntity) {
                                    hurry_timer_particle = (CAMERA_WIDTH / BubbleConstants.GAME_TIMER);
                                    difference = bottom_line.getX1();
                                    time_passed = 0;
                                    checkEndOfGame();
                                    lowering_flag = false;
                                    lowering_height = false;
                                }

                                @Override
                                public void onPathStarted(final PathModifier pPathModifier, final IEntity pEntity) {
                                    // As in arcade mode, a depth-triggered lowering collapses the
                                    // timer bar in half a second.
                                    if (!lowering_flag) {
                                        difference = pointTimerParticleEmtitter.getCenterX();
                                        hurry_timer_particle = (pointTimerParticleEmtitter.getCenterX()) / 0.5f;
                                        time_passed = 0;
                                    }
                                }

                                @Override
                                public void onPathWaypointStarted(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                                }

                                @Override
                                public void onPathWaypointFinished(final PathModifier pPathModifier, final IEntity pEntity, final int pWaypointIndex) {

                                }

                            }, EaseSineInOut.getInstance()));

                        } else {
                            final PathModifier.Path path = new PathModifier.Path(2).to(b.getX(), b.getY()).to(b.getX(), b.getY() + (D * 2));
                            b.registerEntityModifier(new PathModifier(BubbleConstants.LINE_LOWERING_SPEED, path, null, null, EaseSineInOut.getInstance()));
                        }

                    }
                }
            }
        } else {
            checkEndOfGame();
        }
    }

    /**
     * Ends the game if the bubbles reached the bottom or the top row is empty, otherwise loads the next bubble.
     */
    private void checkEndOfGame() {
        int height = getBubbleArrayHeight();
        // More than 13 visible rows means the field has reached bottom_line at y = D * 14 + 10; a
        // deepest row of 14 with no rows hidden loses.
        if (height - (int) ((-1 * upper_line_position) / D) > 13) {
            endLevel(false); // The bubbles reached the bottom line
        } else if (_game_mode != SceneManager.GAME_INFINITE) {
            int x = 0;
            // Outside infinite mode an empty top row wins, since every remaining bubble hangs from
            // it; otherwise the next ball is dealt.
            for (int i = 0; i < columns; i++) {
                if (getBubble(0, i) == null) {
                    x++;
                }
            }

            if (x >= columns) {
                endLevel(true); // Finished level after popping bubbles
            } else {
                reloadBubble();
            }
        } else {
            reloadBubble();
        }
    }

    /**
     * Load the scenes.
     */
    private void loadScenes() {
        // Centers the camera on the play field and resets the per-level counters and flags before
        // anything is attached.
        _camera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);

        bubble_count.clear();
        combo_count = 0;
        number_of_shots = 0;
        upper_line_position = 0;
        consecutive_destroys = 0;
        score = 0;
        option_clicked = 0;
        action_up_block = false;
        time_passed = 0;
        // The timer bar starts full, its end at bottom_line's x1 moving left at CAMERA_WIDTH /
        // GAME_TIMER.
        hurry_timer_particle = (CAMERA_WIDTH / BubbleConstants.GAME_TIMER);
        difference = bottom_line.getX1();
        checkcollision_function_depth = 0;

        endLevel_function_executed = 0;

        tempX = 0;
        tempY = 0;

        lowering_flag = false;
        lowering_height = false;
        activeball_placed = false;
        spare_bubble_placed = false;
        endlevel_delected = false;
        pending_lowering_flag = false;
        pending_height_flag = false;

        // The score shows as five spaces and 0.
        score_text.setText("     " + String.valueOf(score));
        text_combo.clearEntityModifiers();
        text_combo.setCurrentTileIndex(ComboTextTileIndex.TILE_COMBO_PLAY);
        text_combo.setPosition(CAMERA_WIDTH / 2 - text_combo.getWidth() / 2, CAMERA_HEIGHT / 2 - text_combo.getHeight() / 2);
        // The start message replays on every level through the rewound shared modifier.
        ready_entity_modifier.reset();
        text_combo.registerEntityModifier(ready_entity_modifier);

        // Attach order sets drawing order: background, cannon, bars, panels and particles, then
        // the level bubbles, the explosion, the message sprite and finally the aim guide on top.
        scene.attachChild(background_sprite);
        scene.attachChild(cannon);

        top_line.clearEntityModifiers();
        top_line.clearUpdateHandlers();
        top_line.setPosition(0, 0 - topLineTextureRegion.getHeight());

        scene.attachChild(top_line);
        scene.attachChild(bottom_line);
        scene.attachChild(loading_line);
        scene.attachChild(score_sprite);
        scene.attachChild(spare_bubble_sprite);
        // The spare panel is registered as a touch area so its onAreaTouched can flag a swap.
        scene.registerTouchArea(spare_bubble_sprite);
        scene.attachChild(score_text);
        scene.attachChild(particleSystem);
        particleSystem.setParticlesSpawnEnabled(false);
        scene.attachChild(timerParticleSystem);
        timerParticleSystem.setParticlesSpawnEnabled(true);

        // Arcade levels use the rising intro; puzzle and infinite levels are placed directly.
        switch (_game_mode) {
            case SceneManager.GAME_ARCADE:
                loadBallsFromLevelArcade();
                break;
            default:
                loadBallsFromLevel();
                break;
        }

        scene.attachChild(explosion);
        scene.attachChild(text_combo);

        startSound.play();

        for (int i = 0; i < aim_lines.size(); i++) {
            Line thisline = aim_lines.get(i);
            thisline.setVisible(false);
            scene.attachChild(thisline);
        }

        for (int i = 0; i < aim_bubbles.size(); i++) {
            Bubble b = aim_bubbles.get(i);
            b.setVisible(false);
            scene.attachChild(b);
        }

        // Reset again so the level timer starts once the scene is fully built.
        time_passed = 0;
    }

    public void setLevel(final int mode, final boolean colorblind_mode, final boolean aim_mode, final int nr) {
        _game_mode = mode;
        _colorblind_mode = colorblind_mode;
        _aim_mode = aim_mode;
        level_number = nr;

        // Arcade uses the 28-row grid and its own level manager; the other modes use 16 rows.
        if (_game_mode == SceneManager.GAME_ARCADE) {
            rows = 28;
            level_manager = _level_manager_arcade;
        } else {
            rows = 16;
            level_manager = _level_manager_puzzle;
        }

        // Old bubbles go back to the pool, then the scene is emptied and rebuilt by loadScenes
        // before the engine shows it.
        this.clearBubbleArray();

        scene.detachChildren();
        scene.reset();
        scene.clearTouchAreas();

        clearUpdateHandlers();

        loadScenes();
        _context.getEngine().setScene(scene);
    }

    private void sendBubbleToBubblePool(Bubble bubble) {
        BUBBLE_POOL.recyclePoolItem(bubble);
    }

    private Bubble getBubbleFromBubblePool(int tile_index) {
        // The tile reflects color and colorblind mode; the caller still has to set the bubble's
        // color value.
        Bubble b = BUBBLE_POOL.obtainPoolItem();
        b.setCurrentTileIndex(getTileIndex(tile_index));
        return b;
    }

    private int getTileIndex(int color){
        // Maps a color to a frame of the 8 by 3 bubble sheet. The eight plain colors use frames 0
        // to 7 normally and 8 to 15 in colorblind mode, each colorblind frame 8 higher; the five
        // specials use 16 to 20 in both. Unknown colors fall back to 0, or to 3 in colorblind
        // mode.
        int answer;
        if(!_colorblind_mode) {
            switch (color) {
                case BubbleColor.WHITE:
                    answer = 7;
                    break;
                case BubbleColor.BLUE:
                    answer = 3;
                    break;
                case BubbleColor.GREEN:
                    answer = 2;
                    break;
                case BubbleColor.YELLOW:
                    answer = 0;
                    break;
                case BubbleColor.VIOLET:
                    answer = 4;
                    break;
                case BubbleColor.RED:
                    answer = 1;
                    break;
                case BubbleColor.ORANGE:
                    answer = 6;
                    break;
                case BubbleColor.BLACK:
                    answer = 5;
                    break;
                case BubbleColor.SPECIAL_ENDLEVEL:
                    answer = 16;
                    break;
                case BubbleColor.SPECIAL_NEUTRAL:
                    answer = 17;
                    break;
                case BubbleColor.SPECIAL_BOMB:
                    answer = 18;
                    break;
                case BubbleColor.SPECIAL_IRON:
                    answer = 19;
                    break;
                case BubbleColor.SPECIAL_DESTROY_SAME_COLOR:
                    answer = 20;
                    break;
                default:
                    answer = 0;
                    break;
            }
        }else{
            switch (color) {
                case BubbleColor.WHITE:
                    answer = 15;
                    break;
                case BubbleColor.BLUE:
                    answer = 11;
                    break;
                case BubbleColor.GREEN:
                    answer = 10;
                    break;
                case BubbleColor.YELLOW:
                    answer = 8;
                    break;
                case BubbleColor.VIOLET:
                    answer = 12;
                    break;
                case BubbleColor.RED:
                    answer = 9;
                    break;
                case BubbleColor.ORANGE:
                    answer = 14;
                    break;
                case BubbleColor.BLACK:
                    answer = 13;
                    break;
                case BubbleColor.SPECIAL_ENDLEVEL:
                    answer = 16;
                    break;
                case BubbleColor.SPECIAL_NEUTRAL:
                    answer = 17;
                    break;
                case BubbleColor.SPECIAL_BOMB:
                    answer = 18;
                    break;
                case BubbleColor.SPECIAL_IRON:
                    answer = 19;
                    break;
                case BubbleColor.SPECIAL_DESTROY_SAME_COLOR:
                    answer = 20;
                    break;
                default:
                    answer = 3;
                    break;
            }
        }
        return answer;
    }

    private void reloadBubble() {

        // Outside infinite mode, colors whose count has reached 0 leave types, except the spare's
        // color.
        if (_game_mode != SceneManager.GAME_INFINITE) {
            removal.clear();

            int size = types.size();

            for (int i = 0; i < size; i++) {
                if (bubble_count.get(types.get(i)) <= 0) {
                    if (spare_bubble != null) {
                        if (types.get(i) != spare_bubble.getBubbleColor()) {
                            removal.add(types.get(i));
                        }
                    } else {
                        removal.add(types.get(i));
                    }
                }
            }

            for (int i = 0; i < removal.size(); i++) {
                // removal holds Integer objects, so this calls remove(Object) and deletes by
                // value, not by index.
                types.remove(removal.get(i));
            }
        }

        // A new active ball is needed only after a launch clears activeball_placed. A waiting
        // spare is promoted; otherwise a new ball is made, white when no type is left.
        if (!activeball_placed) {
            if (!spare_bubble_placed) {
                // types can be empty when no colors are left on the field; white is used then.
                activeball = createBubble(types.size() > 0 ? types.get(rand.nextInt(types.size())) : BubbleColor.WHITE);
                activeball.clearEntityModifiers();
                if(!_colorblind_mode) {
                    // The new ball spins unless colorblind mode is on or it is a bomb or an iron
                    // bubble.
                    if (activeball.getBubbleColor() != BubbleColor.SPECIAL_BOMB && activeball.getBubbleColor() != BubbleColor.SPECIAL_IRON) {
                        activeball.setBubbleRotation(BubbleConstants.BUBBLE_ROTATION_SPEED);
                    }
                }
                scene.attachChild(activeball);
                activeball_placed = true;
                cannon.setVisible(true);
                activeball.setVisible(true);
            } else {
                // Promotes the spare: it moves to the launch spot at full alpha and scale, and
                // spare_bubble_placed is cleared so a new spare is made below.
                activeball = spare_bubble;
                activeball.setPosition(centerX, CAMERA_HEIGHT - diameter);
                activeball.setAlpha(1f);
                activeball.setScale(1f);
                activeball_placed = true;
                cannon.setVisible(true);
                if(!_colorblind_mode) {
                    if (activeball.getBubbleColor() != BubbleColor.SPECIAL_BOMB && activeball.getBubbleColor() != BubbleColor.SPECIAL_IRON) {
                        activeball.setBubbleRotation(BubbleConstants.BUBBLE_ROTATION_SPEED);
                    }
                }
                spare_bubble_placed = false;
            }
        }

        if (!spare_bubble_placed) {
            // A new spare is centered on the panel, 15 px lower than exact centering, and fades
            // in.
            spare_bubble = createBubble(types.size() > 0 ? types.get(rand.nextInt(types.size())) : BubbleColor.WHITE);
            spare_bubble.clearEntityModifiers();
            spare_bubble.setPosition((spare_bubble_sprite.getX() + spare_bubble_sprite.getWidth() / 2) - radius, (spare_bubble_sprite.getY() + spare_bubble_sprite.getHeight() / 2) - (radius - 15));
            spare_bubble.setAlpha(0f);
            spare_bubble.registerEntityModifier(new AlphaModifier(BubbleConstants.SPARE_BUBBLE_ALPHA_SPEED, 0f, 1f));
            spare_bubble_placed = true;
            spare_bubble.setVisible(true);
            scene.attachChild(spare_bubble);
        }

    }

    private void swapBubbles() {
        // Only while the ball rests: the two sprites stay where they are and exchange colors and
        // tiles, each fading in again.
        if (activeball != null && spare_bubble != null && !activeball.isActive()) {
            int swap_color = activeball.getBubbleColor();
            activeball.setCurrentTileIndex(getTileIndex(spare_bubble.getBubbleColor()));
            activeball.setBubbleColor(spare_bubble.getBubbleColor());
            activeball.registerEntityModifier(new AlphaModifier(BubbleConstants.SPARE_BUBBLE_ALPHA_SPEED, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    // The cannon is hidden while the active ball fades back in.
                    cannon.setVisible(false);
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    cannon.setVisible(true);
                }
            }));
            spare_bubble.setCurrentTileIndex(getTileIndex(swap_color));
            spare_bubble.setBubbleColor(swap_color);
            spare_bubble.registerEntityModifier(new AlphaModifier(BubbleConstants.SPARE_BUBBLE_ALPHA_SPEED, 0f, 1f));
            // In aim mode the guide bubbles take the new active color.
            if (_aim_mode) {
                for (int i = 0; i < aim_bubbles.size(); i++) {
                    Bubble b = aim_bubbles.get(i);
                    b.setCurrentTileIndex(getTileIndex(activeball.getBubbleColor()));
                }
            }
        }
    }

    private void addBubble(Bubble b, int i, int j) {
        // There is no bounds check: i must fall within the 28 allocated rows and j within 0 to 9.
        ball_list[i][j] = b;
    }

    private void removeBubble(int i, int j) {
        ball_list[i][j] = null;
    }

    private Bubble getBubble(int i, int j) {
        return ball_list[i][j];
    }

    private void clearBubbleArray() {
        // Recycles only rows below the current rows value; detaching happens when setLevel empties
        // the scene afterwards.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < (i % 2 == 0 ? columns : columns - 1); j++) {
                Bubble b = getBubble(i, j);
                if (b != null) {
                    BUBBLE_POOL.recyclePoolItem(b);
                    removeBubble(i, j);
                }
            }
        }
    }

    private int getBubbleArrayHeight() {
        int height = 0;
        // Scans from the bottom and stops at the deepest row holding a bubble; row 0 is not
        // checked, so a field with bubbles only in row 0, or none at all, gives 0.
        for (int i = rows - 1; i > 0; i--) {
            for (int j = 0; j < ((i % 2 == 0) ? columns : columns - 1); j++) {
                if (getBubble(i, j) != null) {
                    height = i;
                    break;
                }
            }

            if (height > 0) {
                break;
            }
        }

        return height;
    }

    private float getFPS() {
        // Average over all frames since the last reset, which happens only after a frame lasting a
        // second or more; 300 frames in 5 s returns 60.
        return (this.mFrames / this.mSecondsElapsed);
    }

    protected void resetFPS() {
        this.mFrames = 0;
        this.mSecondsElapsed = 0;
    }
}

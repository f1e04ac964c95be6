/*
 * Shows a vertically scrolling grid of numbered level tiles under a fixed HUD of top bar, bottom
 * bar and back button, and turns a tap into a level choice. loadResources must run before
 * applyResources, which builds the 99 tiles and the HUD; registerUpdateHandler creates the click
 * and scroll detectors that the scene touch listener feeds; updateLevelImages then locks or
 * unlocks tiles from saved progress for a mode and world. A touch-down on a tile or the back
 * button records the sprite and _itemClickIndex. Once the click detector confirms a tap, a short
 * modifier delays the dispatch, after which the index is reset to -1 and the HUD removed.
 */
package com.bravalix.bubbleshoot.scenes.levelselector;

import android.graphics.Color;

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
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class ScrollableMenuScene extends ManageableScene implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, ClickDetector.IClickDetectorListener
{
    /**
     * Pseudo index for the back button. It is tested before the world offset is added, so it never
     * reaches executeMenuChoice.
     */
    private static final int BACK_BUTTON = 200;
    
    private HUD         hud;
    
    private SurfaceScrollDetector _scrollDetector;
    private ClickDetector         _clickDetector;
    
    private BuildableBitmapTextureAtlas mMenuBitmapTextureAtlas;
    private BuildableBitmapTextureAtlas mMenuSecondBitmapTextureAtlas;
    private TiledTextureRegion           mMenuTextureRegion;
    private ITextureRegion backButtonTextureRegion;
    private ITextureRegion mUpperHudTextureRegion;
    private ITextureRegion mLowerHudTextureRegion;


    /**
     * Indexed by level number 1 to 99. Slots 0 and 100 stay null, so loops over it must keep to
     * 1..99.
     */
    private TiledSprite sprite_list [];
    /**
     * Set by the tile and back-button touch handlers on touch-down, and cleared on release, on a
     * rejected touch or after dispatch.
     */
    private Sprite      activeClickedSprite;
    private Font        font;
    /**
     * Set to 1 in applyResources and replaced by updateLevelImages. Values 2 and 3 shift the
     * dispatched level index.
     */
    private int world_selector;

    private GameOptions opt;
    
    /**
     * Constructor
     */
    public ScrollableMenuScene (ScrollableMenuSettings settings)
    {
        super(settings);        
    }

    /**
     * Click event
     */
    @Override
    public void onClick (ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY)
    {
        // This is null when no unlocked tile was touched or the touch fell under a HUD box, so the
        // click is ignored.
        if (activeClickedSprite != null)
        {
            // An alpha change from 1 to 1 is invisible; the modifier only delays the dispatch by
            // BUTTON_FADE_SPEED, and its finish listener does the work.
            activeClickedSprite.registerEntityModifier(new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1.0f, 1.0f, new IEntityModifier.IEntityModifierListener()
            {
                @Override
                public void onModifierStarted (IModifier<IEntity> pModifier,
                        IEntity pItem)
                {
                }

                @Override
                public void onModifierFinished (IModifier<IEntity> pModifier,
                        IEntity pItem)
                {
                    // The release that produced the click has normally cleared the field by now,
                    // or a newer touch has replaced it, so it is checked before use.
                    if (activeClickedSprite != null)
                        activeClickedSprite.setAlpha(1.0f);
                    
                    
                    if (_itemClickIndex == BACK_BUTTON)
                    {
                        
                        if (_game_mode == SceneManager.GAME_PUZZLE)
                            _scene_manager.loadScene(SceneManager.WORLD_SELECTOR,1,false);
                        else
                            _scene_manager.loadScene(SceneManager.WORLD_SELECTOR,2,false);
                    }
                    else
                    {
                        // Levels are numbered 1 to 99 within each world. Level 5 is dispatched as
                        // 105 in world 2 and as 205 in world 3.
                        if(world_selector==2)
                            _itemClickIndex += 100;
                        if(world_selector==3)
                            _itemClickIndex += 200;
                        executeMenuChoice(_game_mode, _itemClickIndex);
                    }
                    
                    // The reset keeps a choice from being dispatched twice. The bars and back
                    // button then leave the camera, and setHUD can put the same HUD back.
                    _itemClickIndex = -1;
                    removeHUD();
                    
                    activeClickedSprite = null;
                }

            }));
        }
    }
    
    /**
     * Scene touch
     */
    @Override
    public boolean onSceneTouchEvent (Scene pScene, TouchEvent pSceneTouchEvent)
    {
        // The click detector runs before the release clears activeClickedSprite, so a tap reported
        // on this release still finds the touched sprite.
        _clickDetector.onTouchEvent(pSceneTouchEvent);
        _scrollDetector.onTouchEvent(pSceneTouchEvent);
        // A release that made no click, such as the end of a drag, forgets the touched tile.
        if (pSceneTouchEvent.isActionUp())
            activeClickedSprite = null;
        return true;
    }
    
    /**
     * Scroll callback event
     */
    @Override
    public void onScroll (ScrollDetector pScollDetector, int pPointerID,
            float pDistanceX, float pDistanceY)
    {
        // The tracked offset moves with vertical drags. A step that would leave [_boundsMinY,
        // _boundsMaxY] is dropped whole, not clamped.
        if (!(_boundsCurrentY - pDistanceY < _boundsMinY))
            if (!(_boundsCurrentY - pDistanceY > _boundsMaxY))
            {
                // A negative pDistanceY moves the camera down. From _boundsCurrentY 50, a
                // pDistanceY of -30 gives 80, provided 80 is within the bounds.
                _camera.offsetCenter(0, -pDistanceY);
                _boundsCurrentY -= pDistanceY;
                
                if (_camera.getYMin() < 0)
                {
                    _camera.offsetCenter(0, 0);
                    _boundsCurrentY = 0;
                }
            }

    }
    
    @Override
    public void onScrollStarted (ScrollDetector pScollDetector, int pPointerID,
            float pDistanceX, float pDistanceY)
    {
    }
    
    @Override
    public void onScrollFinished (ScrollDetector pScollDetector,
            int pPointerID, float pDistanceX, float pDistanceY)
    {
    }
    
    /**
     * Load scene resources
     */
    @Override
    public void loadResources()
    {
        // The tile strip and the back button share one 128x256 atlas.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mMenuBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
                _context.getTextureManager(), 128, 256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // The strip holds two tiles in one column: tile 0 is the locked image and tile 1 the open
        // one, as used by updateLevelImages and the tile touch check.
        this.mMenuTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createTiledFromAsset(this.mMenuBitmapTextureAtlas, _context,
                        "level_item.png", 1, 2);
        this.backButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(this.mMenuBitmapTextureAtlas, _context,
                        "level_back.png");
        try
        {
            // The atlas must be built before it is loaded; a build failure is only logged and
            // loading continues.
            this.mMenuBitmapTextureAtlas
                    .build(new BlackPawnTextureAtlasBuilder<>(
                            1, 2, 1));
        }
        catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }
        _context.getEngine().getTextureManager()
                .loadTexture(this.mMenuBitmapTextureAtlas);
             
        //HUD images
        mMenuSecondBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
                _context.getTextureManager(), 512, 512,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // These bar heights also mark the band of the screen where tile touches count, and they
        // position the bottom bar.
        mUpperHudTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(mMenuSecondBitmapTextureAtlas, _context,
                        "level_upper.png");
        mLowerHudTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(mMenuSecondBitmapTextureAtlas, _context,
                        "level_lower.png");
        try
        {
            this.mMenuSecondBitmapTextureAtlas
                    .build(new BlackPawnTextureAtlasBuilder<>(
                            1, 2, 1));
        }
        catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
        {
            Debug.e(e);
        }
        _context.getEngine().getTextureManager()
                .loadTexture(this.mMenuSecondBitmapTextureAtlas);
        
        // Font
        FontFactory.setAssetBasePath("font/");
        final ITexture fontTexture = new BitmapTextureAtlas(
                _context.getTextureManager(), 256, 256,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Size 25, antialiased, near-white glyphs; the font is usable for Text only after load().
        font = FontFactory.createFromAsset(_context.getFontManager(),
                fontTexture, _context.getAssets(), "font.otf", 25, true,
                Color.rgb(250, 250, 250));
        font.load();
    }
    
    /**
     * Apply loaded resources
     */
    @Override
    public void applyResources()
    {
        // The topmost touch area gets each touch first.
        setOnAreaTouchTraversalFrontToBack();
        
        // Size 101 so that each level number can be used directly as an index.
        sprite_list = new TiledSprite[101];
        
        opt = new GameOptions(_context);
        
        world_selector=1;
        setBackground(new Background(0.917f, 0.898f, 0.780f));
        
        int spriteX = 6;
        int spriteY = _padding;
        
        TiledSprite sprite = null;
        
        int iItem = 1;
        
        
        // 20 rows of 5 slots make 100, but iItem only advances when a tile is made. Once it
        // reaches 100 the last slot is skipped, leaving 99 tiles, with 96 to 99 in the final row.
        for (int x = 0; x < 20; x++){ //Level Rows            
            for (int y = 0; y < 5; y++){ //Level Cols
                // A final copy is captured by the anonymous tile, so each tile keeps its own level
                // number.
                final int itemToLoad = iItem;
                if (iItem!=100){
                sprite = new TiledSprite(spriteX, spriteY, mMenuTextureRegion,
                _context.getVertexBufferObjectManager())
                {                   
                    @Override
                    public boolean onAreaTouched (
                            final TouchEvent pSceneTouchEvent,
                            final float pTouchAreaLocalX,
                            final float pTouchAreaLocalY)
                    {
                        // Only accept touches on an unlocked tile (tile 1) between the upper and
                        // lower HUD boxes
                        if(getCurrentTileIndex() == 1 && !((pSceneTouchEvent.getY()) < (_camera.getYMin()+mUpperHudTextureRegion.getHeight()))
                              && !((pSceneTouchEvent.getY()) > _camera.getYMin()+(BubbleShoot.CAMERA_HEIGHT-mLowerHudTextureRegion.getHeight())))
                        {
                            // This only marks the tile; the choice fires only if the click
                            // detector also reports a tap.
                            activeClickedSprite = this;
                            _itemClickIndex = itemToLoad;
                            
                        }
                        else{
                            activeClickedSprite = null;

                            }
                    
                        // Returning false leaves the event unhandled, so it also reaches the scene
                        // touch listener and the detectors.
                        return false;

                    }
                };
                // Every tile starts open until updateLevelImages applies saved progress.
                sprite.setCurrentTileIndex(1);
                
                // Labels have two digits, so 7 shows "07". The Text is the tile's only child,
                // which getLastChild relies on later.
                Text text = new Text(30, 30, font, (iItem<10)?"0"+String.valueOf(iItem):String.valueOf(iItem), _context.getVertexBufferObjectManager());
                sprite.attachChild(text);
                
                sprite_list[iItem] = sprite;
                
                iItem++;
                
                attachChild(sprite);
                registerTouchArea(sprite);
                // Columns are 6 pixels apart. All tiles share one region, so every step has the
                // same width.
                spriteX +=(int)(6.0f+sprite.getWidth());
                }
                
            }
     
            spriteX = 6;
            // The next row starts 6 pixels below this one, using the height of the last tile made.
            spriteY += (int)(6.0f+sprite.getHeight());

        }
        
        // Scroll limit. If tiles were 100 high with _padding 160, spriteY ends at 160 + 20*106 =
        // 2280, and the limit is 2440 minus the camera height.
        _boundsMaxY = _padding + spriteY - _cameraHeight;
        
        createHUD();
       
    }
    
    @Override
    public void registerUpdateHandler()
    {
        // Both detectors report back to this scene's onScroll and onClick.
        _scrollDetector = new SurfaceScrollDetector(this);
        _clickDetector = new ClickDetector(this);
        
        setOnSceneTouchListener(this);
        
        // With binding on action down, the area or listener that got the touch-down keeps getting
        // that pointer's move and up events.
        setTouchAreaBindingOnActionDownEnabled(true);
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);
        
    }
    
    /**
     * Execute a menu choice
     * 
     * @param pItemIndex
     */
    protected void executeMenuChoice (int game_mode, int pItemIndex)
    {
        
    }

    /**
     * HUD coordinates are camera-relative, so the bars and back button stay fixed while the grid
     * scrolls.
     */
    public void createHUD() {
        hud = new HUD();
        
       //Set HUD Box Background
        final Sprite hudUpperBox = new Sprite(0, 0,
                mUpperHudTextureRegion, _context.getVertexBufferObjectManager());
        // Anchored to the bottom-right corner of the camera.
        final Sprite hudLowerBox = new Sprite(BubbleShoot.CAMERA_WIDTH-mLowerHudTextureRegion.getWidth(), BubbleShoot.CAMERA_HEIGHT-mLowerHudTextureRegion.getHeight(),
                mLowerHudTextureRegion, _context.getVertexBufferObjectManager());
        // Centred horizontally, with its bottom edge 70 pixels above the bottom of the camera.
        final Sprite buttonBackSprite = new Sprite(BubbleShoot.CAMERA_WIDTH/2-backButtonTextureRegion.getWidth()/2, BubbleShoot.CAMERA_HEIGHT-backButtonTextureRegion.getHeight()-70,
                backButtonTextureRegion, _context.getVertexBufferObjectManager())
                   {
                        
                    
                        @Override
                        public boolean onAreaTouched (
                                final TouchEvent pSceneTouchEvent,
                                final float pTouchAreaLocalX,
                                final float pTouchAreaLocalY)
                        {
                                // Unlike the tiles, the back button sets the pending choice on any
                                // touch, with no band check.
                                activeClickedSprite = this;
                                _itemClickIndex = BACK_BUTTON;
                        
                            return false;

                        }

                   };
        
        // Only the back button is a HUD touch area; the bars only draw.
        hud.registerTouchArea(buttonBackSprite);
        hud.attachChild(hudUpperBox);
        hud.attachChild(hudLowerBox);
        hud.attachChild(buttonBackSprite);
     
        setHUD();
    }
    
    public void setHUD() {
        _camera.setHUD(hud);
    }

    private void removeHUD() {
        // An empty HUD takes the place of the old one, which stays intact for setHUD.
        _camera.setHUD( new HUD());
    }
    
    /**
     * Needs applyResources to have filled sprite_list and opt first. It also resets the tracked
     * scroll offset to 0.
     */
    public void updateLevelImages(int game_mode, int world_selector){
        _game_mode=game_mode;
        _boundsCurrentY=0;
        this.world_selector=world_selector;
        
        switch(game_mode){
            case SceneManager.GAME_PUZZLE:
                for (int i = 1; i < 100; i++){
                    // Level 1 is always open. Level 3 of world 2 opens only if
                    // getLevelCompletedPuzzle(2, 2) is true.
                    if(i==1 || opt.getLevelCompletedPuzzle(this.world_selector,i-1)){ //Si este puzzle es el primero o el anterior fue completado, despliega el piezzle
                        sprite_list[i].setCurrentTileIndex(1);
                        sprite_list[i].setIgnoreUpdate(false);
                        // Open tiles show their number; locked tiles hide it and skip updates.
                        sprite_list[i].getLastChild().setVisible(true);
                    }
                    else{
                        sprite_list[i].setCurrentTileIndex(0); //Set index 0 of png imagen candado
                        sprite_list[i].setIgnoreUpdate(true);
                        sprite_list[i].getLastChild().setVisible(false);
                    }
                }
            
                break;
            case SceneManager.GAME_ARCADE:
                for (int i = 1; i < 100; i++){
                    // Same rule as puzzle mode, read from arcade progress.
                    if(i==1 || opt.getLevelCompletedArcade(this.world_selector,i-1)){ //Si este puzzle es el primero o el anterior fue completado, despliega el piezzle
                        sprite_list[i].setCurrentTileIndex(1);
                        sprite_list[i].setIgnoreUpdate(false);
                        sprite_list[i].getLastChild().setVisible(true);
                    }
                    else{
                        sprite_list[i].setCurrentTileIndex(0); //Set index 0 of png imagen candado
                        sprite_list[i].setIgnoreUpdate(true);
                        sprite_list[i].getLastChild().setVisible(false);
                    }
                }
                
                break;

            // With any other mode, only the mode, world and offset change; the tiles keep their
            // current state.
            default:
                break;

        }
    }
    
    
}

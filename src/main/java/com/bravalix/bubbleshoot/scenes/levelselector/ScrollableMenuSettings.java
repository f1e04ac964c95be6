/*
 * Carries the activity and layout values handed to ScrollableMenuScene's constructor, which
 * getContext returns.
 */
package com.bravalix.bubbleshoot.scenes.levelselector;

import org.andengine.ui.activity.BaseGameActivity;

public class ScrollableMenuSettings
{

    public BaseGameActivity _context;
    
    /**
     * Defaults to 160 pixels; setPadding overwrites it.
     */
    public int _padding = 160;
    /**
     * The one-argument constructor keeps this default of 1; the two-argument constructor and
     * setMenuItemCount replace it.
     */
    public int _menuItemCount = 1;

    /**
     * Constructor
     * 
     * @param pBaseGameActivity
     */
    public ScrollableMenuSettings (BaseGameActivity pBaseGameActivity)
    {
        this._context = pBaseGameActivity;
    }
    
    /**
     * 
     * @param pBaseGameActivity
     * @param pMenuItemCount
     */
    public ScrollableMenuSettings (BaseGameActivity pBaseGameActivity, int pMenuItemCount)
    {
        this._context = pBaseGameActivity;
        this._menuItemCount = pMenuItemCount;
    }
    
    /**
     * get context
     */
    public BaseGameActivity getContext()
    {
        return this._context;
    }
    
    /**
     * set padding
     */
    public void setPadding(int pPadding)
    {
        this._padding = pPadding;
    }


    
    /**
     * set item count
     */
    public void setMenuItemCount(int pMenuItemCount)
    {
        this._menuItemCount = pMenuItemCount;
    }
    
    
}

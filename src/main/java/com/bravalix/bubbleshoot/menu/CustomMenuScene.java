package com.bravalix.bubbleshoot.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;

/**
 * Menu whose items are laid out in rows: add puts an item on the current row and br ends the row.
 * Each item keeps its row number in its tag, which CustomMenuAnimator reads.
 */
public class CustomMenuScene extends MenuScene {

	private int row = 0;

	public CustomMenuScene(Camera pCamera) {
		super(pCamera);
	}

	public void add(IMenuItem pMenuItem) {
		pMenuItem.setTag(row);
		this.addMenuItem(pMenuItem);
	}

	public void br() {
		row++;
	}
}

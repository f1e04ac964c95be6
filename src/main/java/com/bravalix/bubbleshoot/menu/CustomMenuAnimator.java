package com.bravalix.bubbleshoot.menu;

import java.util.ArrayList;

import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;

/**
 * Places the rows of a CustomMenuScene one under the other, centred on the camera, with each row's
 * items side by side; rows and items are the given spacing apart.
 */
public class CustomMenuAnimator implements IMenuAnimator {

	private final float spacing;

	public CustomMenuAnimator(float pSpacing) {
		this.spacing = pSpacing;
	}

	@Override
	public void buildAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight) {
		// Items arrive in row order, so each row is a run of items with the same tag.
		final ArrayList<ArrayList<IMenuItem>> rows = new ArrayList<ArrayList<IMenuItem>>();
		int lastTag = Integer.MIN_VALUE;
		for (IMenuItem item : pMenuItems) {
			if (item.getTag() != lastTag) {
				rows.add(new ArrayList<IMenuItem>());
				lastTag = item.getTag();
			}
			rows.get(rows.size() - 1).add(item);
		}

		float totalHeight = -spacing;
		for (ArrayList<IMenuItem> row : rows) {
			totalHeight += rowHeight(row) + spacing;
		}

		float y = (pCameraHeight - totalHeight) / 2;
		for (ArrayList<IMenuItem> row : rows) {
			float rowWidth = -spacing;
			for (IMenuItem item : row) {
				rowWidth += item.getWidth() + spacing;
			}
			final float height = rowHeight(row);
			float x = (pCameraWidth - rowWidth) / 2;
			for (IMenuItem item : row) {
				item.setPosition(x, y + (height - item.getHeight()) / 2);
				x += item.getWidth() + spacing;
			}
			y += height + spacing;
		}
	}

	private float rowHeight(ArrayList<IMenuItem> row) {
		float height = 0;
		for (IMenuItem item : row) {
			height = Math.max(height, item.getHeight());
		}
		return height;
	}
}

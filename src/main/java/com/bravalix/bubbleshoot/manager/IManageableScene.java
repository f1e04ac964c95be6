/*
 * Hooks that the ManageableScene constructors call in order: load, apply, then register.
 */
package com.bravalix.bubbleshoot.manager;

public interface IManageableScene {
	public void loadResources();
	public void applyResources();
	public void registerUpdateHandler();
}

package com.bravalix.bubbleshoot.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Bubble class
 *
 * Represents a bubble object in the scene
 */
public class Bubble extends TiledSprite {
	
	// Type of color
	private int bubbleColor;
	
	/**
	 * Registered as an update handler, it applies velocity and angular velocity to the bubble on
	 * every frame the bubble updates.
	 */
	private final PhysicsHandler mPhysicsHandler;
	
	// True when the bubble is active
	private boolean active;
	
	/* ======================================== BUBBLE METHODS ============================================= */
	
	/**
	 * Constructor of a bubble object
	 * @param pX The x position of the bubble
	 * @param pY The y position of the bubble
	 * @param textureRegion The texture
	 * @param pVertexBufferObjectManager OBJ
	 */
	public Bubble (float pX, float pY, TiledTextureRegion textureRegion, VertexBufferObjectManager pVertexBufferObjectManager)  {
		super(pX, pY, textureRegion, pVertexBufferObjectManager);
		
		// New bubbles start inactive. bubbleColor stays 0 until setBubbleColor is called.
		this.active = false;

        this.mPhysicsHandler = new PhysicsHandler (this);
        this.registerUpdateHandler (mPhysicsHandler);
	}
	
	/**
	 * Type of bubble
	 * @return Integer that represents the color
	 */
	public int getBubbleColor () {
		return this.bubbleColor;
	}
	
	/**
	 * True if the bubble is active
	 * @param active
	 */
	public void setActive (boolean active) {
		this.active = active;
	}
	
	/**
	 * Return true if the bubble is active or false otherwise
	 * @return
	 */
	public boolean isActive () {
		return this.active;
	}
	
	/**
	 * Set the type of bubble
	 * @param ball_color
	 */
	public void setBubbleColor (int ball_color) {
		this.bubbleColor = ball_color;
	}
	
	/**
	 * Set the rotation speed
	 * @param rotationSpeed
	 */
	public void setBubbleRotation (float rotationSpeed) {
		// Rotation changes only while the bubble receives updates. A recycled bubble ignores
		// updates, so it stops spinning.
		this.mPhysicsHandler.setAngularVelocity(rotationSpeed);
	}
}

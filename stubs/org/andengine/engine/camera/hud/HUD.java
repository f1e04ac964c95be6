// Stand-in for the engine: a scene fixed to the camera, updated and touched before the scene under it.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}

// Stand-in for the engine: an activity whose content is a render view it makes itself.
package org.andengine.ui.activity;

import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
    @Override
    protected void onSetContentView() {
        final RenderSurfaceView renderSurfaceView = new RenderSurfaceView(this);
        renderSurfaceView.setEngine(mEngine);
        setContentView(renderSurfaceView);
    }
}

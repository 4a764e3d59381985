/*
 * Callback reporting a render event with renderer, tag, pixelX and down flag.
 */
package app.player.listener;

import app.player.view.render.GLRenderer;

public interface RenderEventListener {
    void onRenderEvent(GLRenderer renderer,String tag,int pixelX,boolean down);
}

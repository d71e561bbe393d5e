/*
 * Keeps the ActionContext given at construction in a final field, as a
 * CameraStreamManager.SpeedListener.
 */
package app.camera.video.ui.control;

import app.camera.net.CameraStreamManager;
import app.camera.video.ActionContext;

/**
 * 数据速率监听：CameraClient每秒经此把帧数和字节数交给ControlPresenter.onSpeedEvent
 */
public class ControlSpeedListener implements CameraStreamManager.SpeedListener {
    public final ActionContext actionContext;

    public ControlSpeedListener(ActionContext actionContext) {
        this.actionContext = actionContext;
    }
}

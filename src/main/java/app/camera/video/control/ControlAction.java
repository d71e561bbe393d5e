package app.camera.video.control;

/**
 * UI交互执行类的类型（ControlActions）
 */
public interface ControlAction {
}

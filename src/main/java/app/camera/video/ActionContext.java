package app.camera.video;

/**
 * 传给ControlPresenter/ControlActions的上下文（由RecordController.RecordBinding实现）
 */
public interface ActionContext {
}

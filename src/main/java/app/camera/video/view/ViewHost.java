package app.camera.video.view;

/**
 * 承载预览画面的界面（MainActivity）
 */
public interface ViewHost {
}

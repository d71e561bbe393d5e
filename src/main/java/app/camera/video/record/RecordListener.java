package app.camera.video.record;

/**
 * 录像/截屏控制器的类型（RecordController）
 */
public interface RecordListener {
}

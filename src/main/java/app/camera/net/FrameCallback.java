package app.camera.net;

/**
 * 更新数据流量的回调接口
 */
public interface FrameCallback {
}

package app.camera.net;

/**
 * 命令回调接口
 */
public interface CommandCallback {
}

/*
 * Bundles what sendCommand needs: the bytes to send, whether to wait for a reply, and the id
 * reported with that reply or timeout.
 */
package app.camera.net;

public class CameraCommand {
    /**
     * true - 如果该命令需要响应 否则为false
     */
    public boolean needsResponse;

    public int cmdId;

    /**
     * 发送给设备的命令
     */
    public byte[] payload;

    public CameraCommand(int cmdId, byte[] payload, boolean needsResponse) {
        this.cmdId = cmdId;
        this.payload = payload;
        this.needsResponse = needsResponse;
    }
}

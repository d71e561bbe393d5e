/*
 * Talks to a camera device over UDP through three sockets bound to fixed local ports: one for
 * video slices, one for request/response commands and one for sensor readings. The constructor
 * binds the sockets. It wraps each socket in a reused packet over that socket's own buffer, so
 * every receive overwrites the previous datagram. startVideo sets the streaming flag that
 * readFrame loops on while it reassembles numbered slices into one JPEG and decodes it; stopVideo
 * clears that flag. sendCommand runs one command exchange at a time and queues any command that
 * arrives while an exchange is marked in progress. scanDevices and getBroadcastAddress are static
 * and find devices by broadcast without needing an instance.
 */
package app.camera.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.camera.video.ActionContext;
import app.control.ControlPresenter;
import app.camera.video.ui.control.ControlSpeedListener;

import com.quavidex.cvideo.bean.EventBusMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 摄像头 UDP 客户端，负责视频流、命令和角度数据的收发。
 */
public class CameraClient {

    // 帧开始和结束的JPEG标记
    public static final byte[] jpegStartMarker = new byte[]{(byte) 0xff, (byte) 0xd8};
    /**
     * readFrame searches the payload of the closing packet for this pair and ends the frame just
     * after it; frame validation compares only the second byte of each marker.
     */
    public static final byte[] jpegEndMarker = new byte[]{(byte) 0xff, (byte) 0xd9};

    // 命令
    public static final byte[] startVideoCommand = new byte[]{(byte) 0x20, (byte) 0x36};
    public static final byte[] stopVideoCommand = new byte[]{(byte) 0x20, (byte) 0x37};
    /**
     * scanDevices broadcasts this array unchanged; its follow-up to found devices is a copy with
     * index 3 set to 0, so this array itself is never modified.
     */
    public static final byte[] scanCommand = new byte[]{(byte) 0x66, (byte) 0x39, (byte) 0x1, (byte) 0x1};
    /**
     * setSensorEnabled sends this array unchanged to disable, and a copy with index 2 set to 1 to
     * enable.
     */
    public static final byte[] toggleAngleCommand = new byte[]{(byte) 0x86, (byte) 0x06, (byte) 0x00};

    /**
     * Set by startVideo only after the start command was sent; readFrame keeps reading only while
     * it is true.
     */
    public final AtomicBoolean streaming;  //视频流传输标志
    /**
     * True while sendCommand is inside an exchange; a call that finds it set queues its command
     * instead of sending it.
     */
    public final AtomicBoolean sending;  //发送命令标志

    /**
     * First in, first out: after each exchange sendCommand polls one entry and sends it by calling
     * itself.
     */
    public final ConcurrentLinkedQueue<CameraCommand> pendingCommands; //命令队列


    // 网络连接
    public DatagramSocket imageSocket = null;  //video stream
    public DatagramSocket cmdSocket = null; //handshakes,tweaks
    public DatagramSocket angleSocket = null;
    /**
     * Each packet wraps one of the buffers below for its whole life, so a receive overwrites that
     * buffer; anything to keep must be copied before the next receive.
     */
    public DatagramPacket imagePacket = null, cmdPacket = null, anglePacket = null;

    // 缓存区
    public byte[] packetBuffer = null, frameBuffer = null;
    public byte[] cmdBuffer = null;
    /**
     * 24 bytes hold one reading of up to 12 little-endian shorts; DatagramSocket truncates any
     * longer datagram to this size.
     */
    public byte[] angleBuffer = null;

    /**
     * readFrame casts this to CameraStreamManager when it reports stats, and sendCommand does the
     * same with cmdListener.
     */
    public FrameCallback dataListener;  //更新界面的数据监听器
    public CommandCallback cmdListener;  //命令监听器

    /**
     * Start of the current stats window. Once more than 1000 ms have passed, readFrame reports
     * frameCount and totalBytes and resets them; while this is 0, the first call reports at once.
     */
    public long lastStatsTime;
    public int totalBytes, frameCount;

    public InetAddress deviceAddress;  //设备地址

    /**
     * Instantiates a new camera client.
     *
     * @param ip 目标设备的ip 地址
     */
    public CameraClient(String ip) {
        System.setProperty("java.net.preferIPv4Stack", "true");

        this.streaming = new AtomicBoolean(false);
        this.sending = new AtomicBoolean(false);
        this.pendingCommands = new ConcurrentLinkedQueue<>();

        if (this.frameBuffer == null) {
            // 0x80000 is 524288 bytes; the highest write is at (255 - 1) * 1468 = 372872 plus at
            // most 4092 payload bytes, which fits.
            this.frameBuffer = new byte[0x80000];
        }

        if (this.packetBuffer == null) {
            this.packetBuffer = new byte[0x1000];
        }

        if (this.cmdBuffer == null) {
            this.cmdBuffer = new byte[0x2000];
        }

        if (this.angleBuffer == null) {
            this.angleBuffer = new byte[0x18];
        }

        // A failure stops this sequence and leaves the later sockets and packets null; the
        // command, sensor and video start/stop methods check their socket for null first.
        try {
            //获取设备远程连接地址
            this.deviceAddress = InetAddress.getByName(ip);

            // Because the local ports are fixed, a second bind to the same port fails with an
            // exception that is caught below.
            imageSocket = new DatagramSocket(58080);
            // A receive that waits 500 ms throws SocketTimeoutException, which readFrame and
            // readSensorData report as a null return.
            imageSocket.setSoTimeout(500);
            Log.e("APCamera", "Image UDP Socket Port: " + imageSocket.getLocalPort());
            EventBus.getDefault().post(new EventBusMessage("EVENT_UPDATE_PORT", imageSocket.getLocalPort()));

            cmdSocket = new DatagramSocket(58090);
            cmdSocket.setSoTimeout(500);

            angleSocket = new DatagramSocket(58098);
            angleSocket.setSoTimeout(500);

            imagePacket = new DatagramPacket(packetBuffer, packetBuffer.length);
            cmdPacket = new DatagramPacket(cmdBuffer, cmdBuffer.length);
            anglePacket = new DatagramPacket(angleBuffer, angleBuffer.length);
        } catch (IOException e) {
            Log.e("APCamera", "Connect Socket Error: " + e.getMessage());
        }
    }

    //获取广播地址
    public static String getBroadcastAddress() throws SocketException {
        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {  //返回此系统上的网络接口列表
            NetworkInterface networkInterface = interfaces.nextElement();
            if (!networkInterface.isLoopback()) {   //如果不是回送接口
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {  //返回此网络接口上绑定的地址列表
                    if (interfaceAddress.getBroadcast() != null) {
                        // InetAddress.toString gives host name, slash, address; with no host name
                        // it starts with the slash, which substring(1) drops.
                        return interfaceAddress.getBroadcast().toString().substring(1);    //返回广播地址
                    }
                }
            }
        }
        // Used when no non-loopback interface reports a broadcast address, as happens when it has
        // only IPv6 addresses.
        return "255.255.255.255";
    }

    /**
     * Scan devices map.
     * 广播扫描可用设备 (地址+名字)
     *
     * @param destPort          the dest port  端口
     * @param fastSearchFistDev true: 扫描结束后向找到的设备发送第4字节为0的扫描命令
     * @return the map
     */
    public static Map<InetAddress, String> scanDevices(int destPort, boolean fastSearchFistDev) {
        byte[] scanPacketBuffer = new byte[0x1000];

        // Stays null when no device answers, so callers get null rather than an empty map.
        Map<InetAddress, String> apMap = null;
        DatagramSocket sockSend = null;

        try {
            DatagramPacket packetRecv = new DatagramPacket(scanPacketBuffer, scanPacketBuffer.length);
            sockSend = new DatagramSocket();
            // Each receive waits at most 500 ms, so the scan ends 500 ms after the last reply.
            sockSend.setSoTimeout(500);
            sockSend.setBroadcast(true);  //广播

            DatagramPacket packetSend = new DatagramPacket(scanCommand, scanCommand.length,
                    InetAddress.getByName(getBroadcastAddress()), destPort);
            sockSend.send(packetSend);

            // 一直接收，直到超时抛出异常
            while (true) {
                sockSend.receive(packetRecv);
                if (null == apMap) {
                    apMap = new HashMap<>();
                }
                // Keyed by sender address, so a second reply from the same device replaces its
                // name, which is the reply payload decoded as UTF-8.
                apMap.put(packetRecv.getAddress(), new String(packetRecv.getData(), 0, packetRecv.getLength(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Reaching this handler is the normal end of the scan, because the receive loop only
            // exits through an exception.
            Log.e("APCamera", "StartScan: " + e);

            if (fastSearchFistDev && apMap != null && !apMap.isEmpty()) {
                // 向每台已发现的设备发送第4字节置0的扫描命令
                System.arraycopy(scanCommand, 0, scanPacketBuffer, 0, scanCommand.length);
                scanPacketBuffer[3] = 0x0;

                Set<InetAddress> addressSet = apMap.keySet();
                for (InetAddress address : addressSet) {
                    try {
                        // The follow-up packet carries no address, so it goes to the address just
                        // connected; a failure for one device is ignored and the loop continues.
                        sockSend.connect(address, destPort);
                        DatagramPacket pk = new DatagramPacket(scanPacketBuffer, scanCommand.length);
                        sockSend.send(pk);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (sockSend != null) {
            sockSend.close();
        }
        return apMap;
    }

    /**
     * Read frame bitmap.
     *
     * @return the bitmap
     * @throws IOException the io exception
     */
    public Bitmap readFrame() throws IOException {
        // Offsets in frameBuffer: frameStartIndex becomes 0 on slice 1, and frameCompleteIndex is
        // the offset just past the frame's last byte.
        int frameStartIndex = -1, frameCompleteIndex = -1;
        boolean startOfFrame = false, endOfFrame = false;

        /*
        帧切片序列号管理，帧数据流读取完成前在此循环
         */
        short sliceCounter = 0, prevSliceCounter = 0, frameSeqId = -1;
        // Sum of the payload bytes copied since the frame started; frameCompleteIndex derives from
        // it, so it matches slice offsets only when every earlier slice carries exactly 1468
        // bytes.
        int totalDataRead = 0;

        // Reads at most 64 datagrams; any receive error, gap, bad header or sequence mismatch
        // returns null, and the caller calls again for the next frame.
        while (streaming.get() && (!startOfFrame || !endOfFrame)) {

            try {
                imageSocket.receive(imagePacket);
            } catch (IOException e) {
                Log.e("APCamera", "Get1Frame: " + e);
                return null;
            }

            int curDataLength = imagePacket.getLength() - 4;  // 包的剩余有效数据 接收到的实际数据长度 - Header
            // A datagram of 4 bytes or fewer has no payload and is skipped before the slice count
            // or gap state changes.
            if (curDataLength <= 0) {
                continue;
            }

            short nextSliceIdx = (short) (packetBuffer[2] & 0xff);
            // Slice indices may not skip: with prevSliceCounter at 0 the first slice must be 1,
            // and slice 4 after slice 2 means slice 3 was lost.
            if ((nextSliceIdx - prevSliceCounter) > 1) {
                Log.e("APCamera", "idx not add 1");
                return null;
            }
            sliceCounter += 1;

            prevSliceCounter = nextSliceIdx;

            // Slice index 0 is rejected, and so is a 65th accepted datagram in one call.
            if (sliceCounter > 64 || nextSliceIdx < 1 || nextSliceIdx > 255) {
                Log.w("APCamera", "Invalid frame header, idx: " + nextSliceIdx + " frame_count: " + sliceCounter);
                return null;
            }

            if (!startOfFrame) {
                // Slice 1's byte 0 becomes the frame sequence that the closing packet must match.
                if (packetBuffer[2] == (byte) 0x01) {  // 第一个包
                    frameSeqId = (short) (packetBuffer[0] & 0xff);
                    frameStartIndex = totalDataRead;
                }
                startOfFrame = frameStartIndex >= 0;
                // totalDataRead is reset on every packet before the frame starts, so
                // frameStartIndex is always 0 once it is set.
                totalDataRead = 0;
            }

            // 仅在帧开始后才启动
            if (startOfFrame && !endOfFrame) {
                // Only the packet with byte 1 equal to 1 sets frameCompleteIndex, which is what
                // ends the loop.
                if (packetBuffer[1] == (byte) 0x01) {

                    if (frameSeqId != (short) (packetBuffer[0] & 0xff)) {
                        Log.w("APCamera", "Packet Loss: " + frameSeqId + "," + (short) (packetBuffer[0] & 0xff) + "," + sliceCounter + "," + nextSliceIdx);
                        return null;
                    }

                    // 查找此处的帧关闭标记
                    int lastPktZoneJpegEndMarkerIndex = -1;
                    if (curDataLength >= jpegEndMarker.length) {
                        for (int i = 4; i < curDataLength + 4 - jpegEndMarker.length + 1; i++) {
                            boolean match = true;
                            for (int j = 0; j < jpegEndMarker.length; j++) {
                                if (packetBuffer[i + j] != jpegEndMarker[j]) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                lastPktZoneJpegEndMarkerIndex = i + jpegEndMarker.length;
                                break;
                            }
                        }
                    }
                    // Example: slices 1 and 2 carry 1468 bytes each, so totalDataRead is 2936; if
                    // slice 3's marker ends at packet index 504, frameCompleteIndex is 2936 - 4 +
                    // 504 = 3436.
                    if (lastPktZoneJpegEndMarkerIndex < 0) {
                        // 这个包中找不到结束标记，一切正常
                        frameCompleteIndex = totalDataRead + curDataLength;
                    } else {
                        // 仅复制直到结束标记
                        frameCompleteIndex = totalDataRead - 4 + lastPktZoneJpegEndMarkerIndex;
                    }
                    prevSliceCounter = 0;
                }

                // Slices land at a fixed 1468-byte stride, e.g. slice 3 at offset 2936, whatever
                // order they arrive in; bytes past an end marker are copied too but are not
                // decoded.
                System.arraycopy(packetBuffer, 4, frameBuffer, (nextSliceIdx - 1) * 1468, curDataLength);
                totalDataRead += curDataLength;

                endOfFrame = frameCompleteIndex > frameStartIndex;
            }
        }  //end while loop

        long currentTime = System.currentTimeMillis();
        // 统计完整帧的帧数和字节数
        if (streaming.get() && frameBuffer[frameStartIndex + 1] == jpegStartMarker[1] &&
                frameBuffer[frameCompleteIndex - 1] == jpegEndMarker[1]) {
            // A frame counts only while streaming and when the bytes hold 0xD8 at frameStartIndex
            // + 1 and 0xD9 at frameCompleteIndex - 1; the streaming test short-circuits before any
            // index is used.
            frameCount++;
            totalBytes += frameCompleteIndex - frameStartIndex;
        }

        // 每秒上报一次数据速率并清零统计
        if (currentTime - lastStatsTime > 1000) {
            if (dataListener != null) {
                // Copied into locals because the lambdas need effectively final values, and the
                // fields are zeroed below before the main thread runs them.
                int frames = frameCount;
                int bytes = totalBytes;
                CameraStreamManager.SpeedListener speedListener = ((CameraStreamManager) dataListener).speedListener;
                if (speedListener != null) {
                    ActionContext context = ((ControlSpeedListener) speedListener).actionContext;
                    // On the Android main thread, ControlPresenter.mapSpeedEvent decides whether
                    // ControlPresenter.onSpeedEvent receives the frame and byte counts.
                    Observable.just("").observeOn(AndroidSchedulers.mainThread())
                            .filter(value -> ControlPresenter.mapSpeedEvent(context, value))
                            .subscribe(value -> ControlPresenter.onSpeedEvent(context, frames, bytes, value));
                }
            }
            lastStatsTime = currentTime;
            totalBytes = 0;
            frameCount = 0;
        }
        // 只有在正常情况下才会返回此图像
        Bitmap bitmap = null;
        if (streaming.get() && (frameBuffer[frameStartIndex + 1] == jpegStartMarker[1]) &&
                (frameBuffer[frameCompleteIndex - 1] == jpegEndMarker[1])) {
            // decodeByteArray returns null for bytes it cannot decode, so a null result can come
            // from a failed read or from an undecodable frame.
            bitmap = BitmapFactory.decodeByteArray(frameBuffer, frameStartIndex, frameCompleteIndex - frameStartIndex);
        }
        return bitmap;
    }

    /**
     * Gets angle.
     *
     * @return the angle
     */
    public short[] readSensorData() {
        // Blocks up to 500 ms for one datagram; a timeout, a receive error or a missing socket all
        // give null.
        if (null != angleSocket) {
            try {
                angleSocket.receive(anglePacket);
            } catch (IOException e) {
                Log.e("APCamera", "getAngle: " + e.getMessage());
                return null;
            }

            // Reads only the received bytes as little-endian shorts: 24 bytes give 12 values, and
            // a trailing odd byte is dropped.
            ShortBuffer shortBuf = ByteBuffer.wrap(anglePacket.getData(), 0, anglePacket.getLength()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            short[] angles = new short[shortBuf.capacity()];
            shortBuf.get(angles);
            return angles;
        }
        return null;
    }

    /**
     * Send command.
     *
     * @param command the command
     */
    public synchronized void sendCommand(CameraCommand command) {
        if (cmdSocket == null) {
            return;
        }

        // synchronized keeps other threads out, so this branch only catches a same-thread call
        // made while an exchange is marked in progress, such as one made from a listener callback.
        if (sending.get()) {
            pendingCommands.add(command);
            return;
        }

        sending.set(true);
        // Waits for one reply with the 500 ms timeout; a send failure or timeout posts
        // postCommandTimeout with cmdId instead of a response.
        if (command.needsResponse) {
            try {
                cmdSocket.send(new DatagramPacket(command.payload, command.payload.length, deviceAddress, 58090));
                cmdSocket.receive(cmdPacket);
                // The reply is copied out because cmdBuffer is overwritten by the next receive.
                byte[] rsp_page = new byte[cmdPacket.getLength()];
                System.arraycopy(cmdPacket.getData(), 0, rsp_page, 0, cmdPacket.getLength());
                if (cmdListener != null) {
                    ((CameraStreamManager) cmdListener).postCommandResponse(command.cmdId, rsp_page);
                }
            } catch (Exception e) {
                Log.e("APCamera", "Send CMD Error: " + e.getMessage());
                sending.set(false);
                if (cmdListener != null) {
                    ((CameraStreamManager) cmdListener).postCommandTimeout(command.cmdId);
                }
            }
        } else {
            try {
                cmdSocket.send(new DatagramPacket(command.payload, command.payload.length, deviceAddress, 58090));
            } catch (Exception e) {
                Log.e("APCamera", "Send CMD Error: " + e.getMessage());
                sending.set(false);
                if (cmdListener != null) {
                    ((CameraStreamManager) cmdListener).postCommandTimeout(command.cmdId);
                }
            }
        }
        // Cleared before draining so the nested call sends instead of requeueing; each nested call
        // sends one queued command and then polls the next.
        sending.set(false);
        if (pendingCommands.isEmpty()) {
            return;
        }
        sendCommand(pendingCommands.poll());  //继续找命令队列
    }


    /**
     * Start video.
     */
    public void startVideo() {
        // Does nothing while already streaming; the flag is set only after the start command was
        // sent, so a failed send leaves readFrame inactive.
        if (!streaming.get() && imageSocket != null) {
            try {
                imageSocket.send(new DatagramPacket(startVideoCommand, startVideoCommand.length, deviceAddress, 58080));
                streaming.set(true);
            } catch (Exception e) {
                Log.e("APCamera", "StartVideo: " + e.getMessage());
            }
        }
    }

    /**
     * Stop video.
     */
    public void stopVideo() {
        // If the stop command cannot be sent, streaming stays true.
        if (streaming.get() && imageSocket != null) {
            try {
                imageSocket.send(new DatagramPacket(stopVideoCommand, stopVideoCommand.length, deviceAddress, 58080));
                streaming.set(false);
            } catch (Exception e) {
                Log.e("APCamera", "StopVideo: " + e.getMessage());
            }
        } else {
            // When not streaming or there is no image socket, only the flag is cleared and the
            // device is not contacted.
            streaming.set(false);
        }
    }

    /**
     * Toggle angle.
     *
     * @param enable the enable
     */
    public void setSensorEnabled(byte enable) {
        if (angleSocket != null) {
            try {
                // Only 0x01 enables; any other value sends the unmodified disable form, and
                // enabling uses a copy so toggleAngleCommand keeps that form.
                if (enable == 0x01) {
                    byte[] enable_cmd = new byte[toggleAngleCommand.length];
                    System.arraycopy(toggleAngleCommand, 0, enable_cmd, 0, toggleAngleCommand.length);
                    enable_cmd[2] = 0x01;
                    angleSocket.send(new DatagramPacket(enable_cmd, enable_cmd.length, deviceAddress, 58098));
                } else {
                    angleSocket.send(new DatagramPacket(toggleAngleCommand, toggleAngleCommand.length, deviceAddress, 58098));
                }
            } catch (Exception e) {
                Log.e("APCamera", "Send toggleAngle command error: " + e.getMessage());
            }
        }
    }
}

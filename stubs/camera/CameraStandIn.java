/*
 * Stand-in for the Wi-Fi driving-recorder camera (a device, not served here): a plain program that
 * speaks the camera's side of the app's UDP protocol, run in a network namespace of its own.
 *   UDP 58090  scan (0x66 0x39 0x01 0x01) -> {"model","imu_axis"} to the sender;
 *              commands framed by CommandCodec.encode -> UTF-8 JSON reply to the sender.
 *   UDP 58080  start (0x20 0x36) -> JPEG frames in slices to the sender, ~10 a second;
 *              stop (0x20 0x37) or any other packet (the app's close payload) stops them.
 *   UDP 58098  0x86 0x06 0x01 -> 12 little-endian shorts, angle at [9], to the sender every 50 ms;
 *              0x86 0x06 0x00 or any other packet stops them.
 *   HTTP       GET /record/NAME and /screenshot/NAME serve the files (port 8080 unless --http-port).
 * Recordings and screenshots are files in <folder>/records and <folder>/screenshots named by their
 * local time, yyyyMMddHHmmss.<ext> (e.g. 20240501093015.mp4); day and hour come from the name.
 * Usage: java -cp <app classes>:<android-all jar> camera.CameraStandIn <folder>
 *          [--model NAME] [--imu AXES] [--angle DEGREES] [--http-port PORT]
 * Prints "camera stand-in ready" once every port is bound; runs until killed.
 */
package camera;

import app.device.command.codec.CommandCodec;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import javax.imageio.ImageIO;

/**
 * The main thread answers scan and command packets on 58090 using the synchronized answer(). Four
 * daemon threads share state with it: two control loops only set or clear the volatile
 * streamTarget and sensorTarget from start and stop packets, and the stream and sensor loops read
 * those targets every 100 and 50 ms, sending only while they are set. frame() copies frameNo,
 * rotmir and exposure under the same lock that answer() holds, so a flip or exposure change made
 * by command 10004 shows in the next frame.
 */
public class CameraStandIn {
    static final int SLICE = 1468;

    final File records, screenshots;
    String model = "DRIVING_RECORDER", imu = "0";
    int fixedAngle = -1, httpPort = 8080;
    // Parameters the app reads with get_parms (10007) and changes with 10004 / 10010 / 10008.
    String sysver = "CAM-STANDIN-1.0";
    int rotmir = 0, recordTime = 2, exposure = 0, videoMode = 1;

    volatile SocketAddress streamTarget, sensorTarget;
    int frameNo;

    CameraStandIn(File folder) {
        records = new File(folder, "records");
        screenshots = new File(folder, "screenshots");
        records.mkdirs();
        screenshots.mkdirs();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        CameraStandIn cam = new CameraStandIn(new File(args[0]));
        for (int i = 1; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--model": cam.model = args[i + 1]; break;
                case "--imu": cam.imu = args[i + 1]; break;
                case "--angle": cam.fixedAngle = Integer.parseInt(args[i + 1]); break;
                case "--http-port": cam.httpPort = Integer.parseInt(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        cam.run();
    }

    void run() throws Exception {
        DatagramSocket cmd = new DatagramSocket(58090);
        DatagramSocket image = new DatagramSocket(58080);
        DatagramSocket sensor = new DatagramSocket(58098);
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", ex -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            File dir = parts.length != 3 ? null : parts[1].startsWith("record") ? records
                    : parts[1].startsWith("screenshot") ? screenshots : null;
            File file = dir == null ? null : fileIn(dir, parts[2]);
            System.out.println("http GET " + ex.getRequestURI());
            if (file == null || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
            } else {
                String name = file.getName();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                        : name.endsWith(".png") ? "image/png" : "image/jpeg");
                ex.sendResponseHeaders(200, file.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            ex.close();
        });
        http.start();
        thread(() -> controlLoop(image, true));
        thread(() -> controlLoop(sensor, false));
        thread(() -> streamLoop(image));
        thread(() -> sensorLoop(sensor));
        System.out.println("camera stand-in ready");
        System.out.flush();
        byte[] buf = new byte[0x2000];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            cmd.receive(p);
            byte[] reply = null;
            try {
                if (p.getLength() == 4 && buf[0] == 0x66 && buf[1] == 0x39 && buf[2] == 0x01) {
                    // the app's second scan packet ends in 0x00 and gets no answer
                    if (buf[3] == 0x01) reply = new JSONObject().put("model", model).put("imu_axis", imu).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    byte[] payload = CommandCodec.decode(buf, p.getLength());
                    if (payload != null) {
                        JSONObject in = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                        System.out.println("command " + in);
                        reply = answer(in).toString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                System.out.println("bad packet: " + e);
            }
            if (reply != null) cmd.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
        }
    }

    static void thread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Start/stop packets on the image port (0x20 0x36) or the sensor port (0x86 0x06 0x01). */
    void controlLoop(DatagramSocket socket, boolean image) {
        byte[] buf = new byte[64];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            boolean start = image ? p.getLength() == 2 && buf[0] == 0x20 && buf[1] == 0x36
                    : p.getLength() == 3 && buf[0] == (byte) 0x86 && buf[1] == 0x06 && buf[2] == 0x01;
            if (image) streamTarget = start ? p.getSocketAddress() : null;
            else sensorTarget = start ? p.getSocketAddress() : null;
            System.out.println((image ? "stream " : "sensor ") + (start ? "on to " + p.getSocketAddress() : "off"));
        }
    }

    void streamLoop(DatagramSocket socket) {
        while (true) {
            SocketAddress to = streamTarget;
            try {
                if (to != null) {
                    byte[] jpeg = frame();
                    int id = frameNo & 0xff, count = (jpeg.length + SLICE - 1) / SLICE;
                    for (int i = 0; i < count; i++) {
                        int len = Math.min(SLICE, jpeg.length - i * SLICE);
                        byte[] pkt = new byte[4 + len];
                        pkt[0] = (byte) id;
                        pkt[1] = (byte) (i == count - 1 ? 1 : 0);
                        pkt[2] = (byte) (i + 1);
                        System.arraycopy(jpeg, i * SLICE, pkt, 4, len);
                        socket.send(new DatagramPacket(pkt, pkt.length, to));
                    }
                }
                Thread.sleep(100);
            } catch (Exception e) {
                System.out.println("stream: " + e);
            }
        }
    }

    void sensorLoop(DatagramSocket socket) {
        while (true) {
            SocketAddress to = sensorTarget;
            try {
                if (to != null) {
                    // 12 shorts fill the app's 24-byte buffer; [9] is the angle, 0..359
                    int angle = fixedAngle >= 0 ? fixedAngle : (int) (System.currentTimeMillis() / 100 % 360);
                    ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
                    for (int i = 0; i < 12; i++) b.putShort((short) (i == 9 ? angle : 0));
                    socket.send(new DatagramPacket(b.array(), 24, to));
                }
                Thread.sleep(50);
            } catch (Exception e) {
                System.out.println("sensor: " + e);
            }
        }
    }

    /** A 640x480 JPEG with the frame number and time drawn in, turned as the lens flip says. */
    byte[] frame() throws IOException {
        int n, rotmir, exposure; // read under the lock that answer() holds; drawn outside it
        synchronized (this) {
            n = frameNo++;
            rotmir = this.rotmir;
            exposure = this.exposure;
        }
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        if ((rotmir & 1) != 0) g.translate(640, 0);
        if ((rotmir & 2) != 0) g.translate(0, 480);
        g.scale((rotmir & 1) != 0 ? -1 : 1, (rotmir & 2) != 0 ? -1 : 1);
        g.setColor(Color.getHSBColor((n % 200) / 200f, 0.5f, 0.35f + exposure * 0.05f));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.ORANGE);
        g.fillOval(40 + (n * 8) % 520, 300, 80, 80);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()), 40, 120);
        g.drawString("frame " + n, 40, 200);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        g.drawString(model + " (camera stand-in)", 40, 260);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The reply to one command, made from this camera's state and folder. */
    synchronized JSONObject answer(JSONObject in) throws Exception {
        int code = in.optInt("code");
        JSONObject out = new JSONObject().put("cmd", in.optString("cmd")).put("code", code);
        switch (code) {
            case 10007: // get_parms
                return out.put("sysver", sysver).put("rotmir", rotmir).put("record_time", recordTime).put("exposure", exposure);
            case 10004: // light_control: exposure or lens flip
                exposure = in.optInt("exposure", exposure);
                rotmir = in.optInt("rotmir", rotmir);
                return out;
            case 10010: // set_sd: loop-recording time, video mode, format (empties the card)
                recordTime = in.optInt("videotime", recordTime);
                videoMode = in.optInt("videomode", videoMode);
                if (in.optInt("format") == 1) {
                    for (File dir : new File[]{records, screenshots}) for (String name : names(dir, "")) fileIn(dir, name).delete();
                }
                return out;
            case 10008: // dev_control restore: factory values
                if (in.optInt("restore") == 1) {
                    rotmir = 0;
                    exposure = 0;
                    recordTime = 2;
                    videoMode = 1;
                }
                return out;
            case 10011: // days with records of a year
            case 10018: // days with screenshots of a year
                return days(out, code == 10011 ? records : screenshots, in.optInt("year"));
            case 10012: // hours of a day (ymd = yyyy_MM_dd)
            case 10019:
                String ymd = in.optString("ymd");
                int mask = 0;
                for (String name : names(code == 10012 ? records : screenshots, key(ymd))) {
                    mask |= 1 << Integer.parseInt(name.substring(8, 10));
                }
                return out.put("date", ymd).put(code == 10012 ? "record_hour" : "screenshot_hour", mask);
            case 10013: { // files of an hour (ymdh = yyyy_MM_dd_HH)
                List<String> list = names(records, key(in.optString("ymdh")));
                return out.put("date", in.optString("ymdh")).put("record_num", list.size()).put("recordList", new JSONArray(list));
            }
            case 10020: // screenshot count of an hour
                return out.put("date", in.optString("ymdh")).put("screenshot_num", names(screenshots, key(in.optString("ymdh"))).size());
            case 10021: { // one page of screenshot names: page "domain" (from 0) of "size"
                List<String> all = names(screenshots, key(in.optString("ymdh")));
                int size = in.optInt("size", 30), from = Math.min(all.size(), in.optInt("domain") * size);
                List<String> page = all.subList(from, Math.min(all.size(), from + size));
                return out.put("date", in.optString("ymdh")).put("screenshot_num", page.size()).put("screenshotList", new JSONArray(page));
            }
            case 10014: // delete records
            case 10023: { // delete screenshots
                JSONArray list = in.optJSONArray("recordList");
                int deleted = 0;
                for (int i = 0; list != null && i < list.length(); i++) {
                    File f = fileIn(code == 10014 ? records : screenshots, list.optString(i));
                    if (f != null && f.delete()) deleted++;
                }
                return out.put("record_num", deleted);
            }
            case 10017: { // take a screenshot: time (epoch seconds) and tz (hours) name it
                long ms = in.has("time") ? in.optLong("time") * 1000 : System.currentTimeMillis();
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
                if (in.has("tz")) {
                    f.setTimeZone(TimeZone.getTimeZone("UTC"));
                    ms += in.optInt("tz") * 3600_000L;
                }
                String name = f.format(new Date(ms)) + ".jpg";
                Files.write(new File(screenshots, name).toPath(), frame());
                return out.put("name", name);
            }
            default:
                return out;
        }
    }

    /** yyyy_MM_dd[_HH] -> yyyyMMdd[HH], the start of the file names it covers. */
    static String key(String underscored) {
        return underscored.replace("_", "");
    }

    /** Sorted names in dir that start with a 14-digit local time and with prefix. */
    static List<String> names(File dir, String prefix) {
        String[] all = dir.list();
        List<String> list = new ArrayList<>();
        if (all == null) return list;
        Arrays.sort(all);
        for (String name : all) {
            if (name.matches("\\d{14}.*") && name.startsWith(prefix)) list.add(name);
        }
        return list;
    }

    /** The file of that name directly in dir, or null for a name reaching elsewhere. */
    static File fileIn(File dir, String name) {
        return name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") ? null : new File(dir, name);
    }

    JSONObject days(JSONObject out, File dir, int year) throws Exception {
        int[] months = new int[12];
        for (String name : names(dir, String.valueOf(year))) {
            months[Integer.parseInt(name.substring(4, 6)) - 1] |= 1 << (Integer.parseInt(name.substring(6, 8)) - 1);
        }
        out.put("year", year);
        for (int i = 0; i < 12; i++) out.put("month[" + i + "]", months[i]);
        return out;
    }
}

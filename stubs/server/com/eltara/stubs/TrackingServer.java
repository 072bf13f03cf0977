/*
 * A plain stand-in for the tracking server, not the real thing. It listens on 127.0.0.1, reads the
 * app's frames (2-byte version, 4-byte big-endian payload length, 2-byte CRC-16/CCITT-FALSE of the
 * payload, then a serialized EltaraClientMessage), closes a connection whose frame has a wrong CRC,
 * prints what each frame holds, answers every message id with an ack (an EltaraServerMessage framed
 * the same way) and can push a settings message. Empty frames (pings) are read and not acked.
 *
 *   java com.eltara.stubs.TrackingServer port [settings.properties] [key=value ...]
 *
 * Settings keys (a group is sent only when one of its keys is given; then all of its keys are needed,
 * except that schedule.use=false needs no others):
 *   schedule.use=true  schedule.days=127 (bit per day)  schedule.from=08:00  schedule.to=20:00
 *   plugged.send_interval=60  plugged.update_distance=10  plugged.update_period=5  plugged.gps=true  plugged.network=true
 *   unplugged.* (the same five keys)
 * Given settings are pushed once, to the first connection whose device profile arrives.
 */
package com.eltara.stubs;

import com.eltara.TrackerProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TrackingServer {
    private static final short VERSION = 1;
    private static final int MAX_PAYLOAD = 1 << 20;

    private final int requestedPort;
    private final List<TrackerProtocol.EltaraClientMessage> received = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicReference<TrackerProtocol.EltaraServerMessage> pending = new AtomicReference<>();
    private final AtomicLong lastId = new AtomicLong();
    private ServerSocket server;
    private Thread acceptThread;

    /** port 0 takes any free port. */
    public TrackingServer(int port) { requestedPort = port; }

    public void start() throws IOException {
        server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(() -> {
            try {
                while (true) {
                    Connection c = new Connection(server.accept());
                    connections.add(c);
                    Thread t = new Thread(c, "tracking-" + c.name);
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("tracking: accept failed: " + e);
            }
        }, "tracking-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() { return server.getLocalPort(); }

    /** Every non-empty client message received so far, in arrival order. */
    public List<TrackerProtocol.EltaraClientMessage> getReceived() { return received; }

    public void stop() throws IOException {
        if (server != null) server.close();
        for (Connection c : connections) c.close();
    }

    /**
     * Sends the settings to every open connection now; with none open, keeps them for the next
     * connection whose device profile arrives. Returns the settings message id the app acks.
     */
    public long pushSettings(TrackerProtocol.Settings settings) {
        long id = nextId();
        TrackerProtocol.EltaraServerMessage m = TrackerProtocol.EltaraServerMessage.newBuilder()
                .setMessageId(id).setSettings(settings).build();
        if (connections.isEmpty()) pending.set(m);
        for (Connection c : connections)
            try { c.send(m); } catch (IOException e) { System.out.println("tracking [" + c.name + "] settings not sent: " + e); }
        return id;
    }

    private long nextId() { return lastId.accumulateAndGet(System.currentTimeMillis(), (prev, now) -> Math.max(prev + 1, now)); }

    /** CRC-16/CCITT-FALSE: poly 0x1021, init 0xFFFF, no reflection, no final xor. */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    public static byte[] frame(byte[] payload) {
        return ByteBuffer.allocate(8 + payload.length).putShort(VERSION).putInt(payload.length)
                .putShort((short) crc16(payload)).put(payload).array();
    }

    private final class Connection implements Runnable {
        final Socket socket;
        final String name;
        final DataOutputStream out;

        Connection(Socket s) throws IOException {
            socket = s;
            name = s.getInetAddress().getHostAddress() + ":" + s.getPort();
            out = new DataOutputStream(s.getOutputStream());
        }

        synchronized void send(TrackerProtocol.EltaraServerMessage m) throws IOException {
            out.write(frame(m.toByteArray()));
            out.flush();
            System.out.println("tracking [" + name + "] sent " + (m.hasAck() ? "ack of " + m.getAck().getMessageId() : "")
                    + (m.hasSettings() ? "settings, message " + m.getMessageId() + ":\n" + m.getSettings() : ""));
        }

        void close() { try { socket.close(); } catch (IOException ignored) { } }

        @Override
        public void run() {
            System.out.println("tracking [" + name + "] connected");
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    short version = in.readShort();
                    int length = in.readInt();
                    int crc = in.readShort() & 0xFFFF;
                    if (length < 0 || length > MAX_PAYLOAD) {
                        System.out.println("tracking [" + name + "] bad payload length " + length + ", closing");
                        return;
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    if (crc16(payload) != crc) {
                        System.out.printf("tracking [%s] CRC mismatch: header %04x, payload %04x, closing%n", name, crc, crc16(payload));
                        return;
                    }
                    if (length == 0) {
                        System.out.println("tracking [" + name + "] ping (version " + version + ")");
                        continue;
                    }
                    TrackerProtocol.EltaraClientMessage m = TrackerProtocol.EltaraClientMessage.parseFrom(payload);
                    received.add(m);
                    System.out.println("tracking [" + name + "] version " + version + ", " + describe(m));
                    if (m.hasMessageId())
                        send(TrackerProtocol.EltaraServerMessage.newBuilder()
                                .setAck(TrackerProtocol.Ack.newBuilder().setMessageId(m.getMessageId())).build());
                    TrackerProtocol.EltaraServerMessage p;
                    if (m.hasDeviceProfile() && (p = pending.getAndSet(null)) != null) send(p);
                }
            } catch (EOFException e) {
                System.out.println("tracking [" + name + "] closed by the device");
            } catch (IOException e) {
                System.out.println("tracking [" + name + "] " + e);
            } finally {
                close();
                connections.remove(this);
            }
        }
    }

    static String describe(TrackerProtocol.EltaraClientMessage m) {
        StringBuilder b = new StringBuilder("message ").append(m.getMessageId()).append(" from device ").append(m.getDeviceid());
        if (m.hasDeviceProfile())
            b.append("\n  device profile: app ").append(m.getDeviceProfile().getAppVersion())
                    .append(", platform ").append(m.getDeviceProfile().getPlatform());
        if (m.hasAck()) b.append("\n  ack of message ").append(m.getAck().getMessageId());
        if (m.getTrackPointInfoCount() > 0) b.append("\n  ").append(m.getTrackPointInfoCount()).append(" point(s):");
        for (TrackerProtocol.TrackData.TrackPointInfo p : m.getTrackPointInfoList()) {
            TrackerProtocol.TrackData.TrackPointInfo.NavInfo n = p.getNavInfo();
            TrackerProtocol.TrackData.TrackPointInfo.DeviceInfo d = p.getDeviceInfo();
            b.append(String.format("%n    %s lat %.6f lon %.6f %s battery %d%% %d mV %d C, alt %.1f m, speed %.1f km/h, accuracy %.1f m, bearing %.1f, satellites %d",
                    Instant.ofEpochSecond(n.getCapturedTimestamp()), n.getLatDeg(), n.getLonDeg(), n.getLocationProvider(),
                    d.getBatteryChargePcnt(), d.getBatteryPowerMv(), d.getTemperatureC(), n.getAltitudeM(), n.getSpeedKmh(),
                    n.getAccuracyM(), n.getDirectionDeg(), n.getSatelliteCount()));
        }
        return b.toString();
    }

    /** Builds a Settings message from the keys above; null when no key is given. */
    public static TrackerProtocol.Settings parseSettings(Properties p) {
        TrackerProtocol.Settings.Builder s = TrackerProtocol.Settings.newBuilder();
        if (p.stringPropertyNames().stream().anyMatch(k -> k.startsWith("schedule."))) {
            TrackerProtocol.Schedule.Builder sc = TrackerProtocol.Schedule.newBuilder().setUseSchedule(bool(p, "schedule.use"));
            if (sc.getUseSchedule()) {
                int[] from = time(p, "schedule.from"), to = time(p, "schedule.to");
                sc.setDaysFlag(Integer.parseInt(get(p, "schedule.days")))
                        .setFromH(from[0]).setFromMin(from[1]).setToH(to[0]).setToMin(to[1]);
            }
            s.setSchedule(sc);
        }
        for (String group : new String[] { "plugged", "unplugged" }) {
            if (p.stringPropertyNames().stream().noneMatch(k -> k.startsWith(group + "."))) continue;
            TrackerProtocol.TrackerParams.Builder t = TrackerProtocol.TrackerParams.newBuilder()
                    .setSendInterval(Integer.parseInt(get(p, group + ".send_interval")))
                    .setUpdateDistance(Integer.parseInt(get(p, group + ".update_distance")))
                    .setUpdatePeriod(Integer.parseInt(get(p, group + ".update_period")))
                    .setUseGPS(bool(p, group + ".gps"))
                    .setUseNetwork(bool(p, group + ".network"));
            if (group.equals("plugged")) s.setTrackerParamsPlugged(t); else s.setTrackerParamsUnplugged(t);
        }
        return s.hasSchedule() || s.hasTrackerParamsPlugged() || s.hasTrackerParamsUnplugged() ? s.build() : null;
    }

    private static String get(Properties p, String key) {
        String v = p.getProperty(key);
        if (v == null) throw new IllegalArgumentException("settings: missing " + key);
        return v.trim();
    }

    private static boolean bool(Properties p, String key) {
        String v = get(p, key);
        if (!v.equals("true") && !v.equals("false")) throw new IllegalArgumentException("settings: " + key + " must be true or false");
        return v.equals("true");
    }

    private static int[] time(Properties p, String key) {
        String[] hm = get(p, key).split(":");
        if (hm.length != 2) throw new IllegalArgumentException("settings: " + key + " must be HH:MM");
        return new int[] { Integer.parseInt(hm[0]), Integer.parseInt(hm[1]) };
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: TrackingServer port [settings.properties] [key=value ...]");
            System.exit(2);
        }
        Properties props = new Properties();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) props.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
            else try (Reader r = new FileReader(args[i])) { props.load(r); }
        }
        TrackerProtocol.Settings settings = parseSettings(props);
        TrackingServer s = new TrackingServer(Integer.parseInt(args[0]));
        s.start();
        System.out.println("tracking stand-in on 127.0.0.1:" + s.getPort());
        if (settings != null)
            System.out.println("settings message " + s.pushSettings(settings) + " waits for the first device profile:\n" + settings);
        s.acceptThread.join();
    }
}

// Stand-in for the PC side of the PC suite (the desktop program the phone pairs with), which can't be
// had here. It speaks the app's own protocol as the app's code writes and reads it:
// - pairing: a TCP listener on the PC's own address that takes the phone's handshake line
//   "NDPC;<version>;<model>;1;encr;<key>" (ConnectHelper.connectToPc) and answers "checkonline" with
//   "online" (ConnectHelper.checkOnline); after a handshake it links to the phone's server from that
//   address, as the PC does, asks the phone for its id (UDP 300 action 1), registers itself with its
//   name and UDP address at the account server (TransferServer) and binds itself to that phone;
// - the link: a TCP channel to the app's server (port from the marker file NioServer leaves), packets of
//   a 16-byte little-endian header (magic "NDPC", short flags with 0x80 on answers, short connection
//   type, int length of what follows, int action) and a body; action 0 is the hello carrying the PC's
//   name, answered with a boolean; other actions are business requests answered under the same action;
// - file transfer over UDP (the same packets, one per datagram, to the app's UDP port): it answers the
//   phone's offer (300) and pulls the offered file (302) in chunks, and offers a file to the phone (301
//   action 1) and pushes it in data blocks (301 action 2) to the path the phone asks for.
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PcClient implements Closeable {
    private static final byte[] MAGIC = {'N', 'D', 'P', 'C'};
    public final LinkedBlockingQueue<String> handshakes = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Packet> pushed = new LinkedBlockingQueue<>();
    private final CountDownLatch bound = new CountDownLatch(1);
    private ServerSocket pairing;
    private Socket link;
    private int connType;
    /** The PC's own address: 127.0.0.1 is a USB link to the phone, another one a Wi-Fi link. */
    private InetAddress host = InetAddress.getLoopbackAddress();
    /** The ids the account server gave this PC and the phone, once bound. */
    public volatile String id;
    public volatile String phoneId;

    /** Listens for pairing on 127.0.0.1. */
    public static PcClient listen(final File markerDir, final String name) throws IOException {
        return listen(markerDir, name, "127.0.0.1");
    }

    /**
     * Listens for pairing on its address host; after a handshake links to the server whose marker
     * is in markerDir and binds itself to the phone at the account server.
     */
    public static PcClient listen(final File markerDir, final String name, String host) throws IOException {
        final PcClient pc = new PcClient();
        pc.host = InetAddress.getByName(host);
        pc.pairing = new ServerSocket(0, 50, pc.host);
        Thread t = new Thread(() -> {
            while (!pc.pairing.isClosed()) {
                try (Socket s = pc.pairing.accept()) {
                    byte[] buf = new byte[512];
                    int n = s.getInputStream().read(buf);
                    String text = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8) : "";
                    if (text.startsWith("checkonline")) {
                        s.getOutputStream().write("online".getBytes(StandardCharsets.UTF_8));
                    } else if (text.startsWith("NDPC;")) {
                        pc.handshakes.add(text);
                        int port = serverPort(markerDir);
                        pc.connect(s.getInetAddress().getHostAddress(), port, name, 11);
                        Thread binding = new Thread(() -> pc.bindToPhone(name, port));
                        binding.setDaemon(true);
                        binding.start();
                    }
                } catch (IOException e) {
                    // closed, or the phone went away mid-handshake
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return pc;
    }

    public int pairingPort() {
        return pairing.getLocalPort();
    }

    /** The server port the app left as the name of the one file in its marker directory. */
    public static int serverPort(File markerDir) {
        String[] names = markerDir.list();
        return names != null && names.length == 1 ? Integer.parseInt(names[0]) : -1;
    }

    /** Opens the link and says hello; true when the app accepts the PC. */
    public synchronized boolean connect(String host, int port, String name, int connType) throws IOException {
        this.connType = connType;
        link = new Socket(InetAddress.getByName(host), port, this.host, 0);
        link.setSoTimeout(15000);
        ByteBuffer answer = request(0, body().str(name).bytes());
        return answer != null && answer.get() != 0;
    }

    /** Sends a request and returns the body of its answer, or null if the link ends. */
    public synchronized ByteBuffer request(int action, byte[] body) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(MAGIC).putShort((short) 4).putShort((short) connType).putInt(4 + body.length).putInt(action).put(body);
        OutputStream out = link.getOutputStream();
        out.write(packet.array());
        out.flush();
        while (true) {
            Packet p = read();
            if (p == null) return null;
            if (p.answer && p.action == action) return p.body;
            pushed.add(p);
        }
    }

    /** The next packet the app sent without being asked, or null if the link ends. */
    public synchronized Packet next() throws IOException {
        return pushed.isEmpty() ? read() : pushed.poll();
    }

    private Packet read() throws IOException {
        DataInputStream in = new DataInputStream(link.getInputStream());
        byte[] head = new byte[16];
        try {
            in.readFully(head);
        } catch (IOException e) {
            return null;
        }
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        byte[] data = new byte[h.getInt(8) - 4];
        in.readFully(data);
        return new Packet(h.getInt(12), (h.getShort(4) & 0x80) != 0, ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
    }

    /** A packet from the app: its action, whether it answers a request, and its body. */
    public static final class Packet {
        public final int action;
        public final boolean answer;
        public final ByteBuffer body;

        Packet(int action, boolean answer, ByteBuffer body) {
            this.action = action;
            this.answer = answer;
            this.body = body;
        }
    }

    private DatagramSocket udp;

    /** The UDP port this PC listens on for transfers. */
    public synchronized int udpPort() throws IOException {
        if (udp == null) {
            udp = new DatagramSocket(0, host);
            udp.setSoTimeout(15000);
        }
        return udp.getLocalPort();
    }

    private void sendUdp(int port, int action, byte[] body) throws IOException {
        udpPort();
        ByteBuffer packet = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(MAGIC).putShort((short) 4).putShort((short) 0).putInt(4 + body.length).putInt(action).put(body);
        udp.send(new DatagramPacket(packet.array(), packet.capacity(), InetAddress.getByName("127.0.0.1"), port));
    }

    /** The next datagram with that action. */
    private Packet receiveUdp(int action) throws IOException {
        udpPort();
        while (true) {
            DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
            udp.receive(p);
            ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            b.position(12);
            if (b.getInt() == action) return new Packet(action, false, b.slice().order(ByteOrder.LITTLE_ENDIAN));
        }
    }

    /**
     * Waits for the phone's offer, answers it, then pulls each of the count files it offers from the
     * phone's UDP port phonePort in chunks; returns their bytes.
     */
    public List<byte[]> receiveFiles(String pcId, int phonePort, int count) throws IOException {
        ByteBuffer offer = receiveUdp(300).body;
        String phoneId = str(offer);
        str(offer);
        offer.getInt();
        int replyPort = offer.getInt();
        int taskId = offer.getInt();
        sendUdp(replyPort, 300, body().str(pcId).str(phoneId).i32(2).i32(udpPort()).i32(taskId).bytes());
        List<byte[]> files = new ArrayList<>();
        while (files.size() < count) {
            files.add(pullFile(pcId, phoneId, phonePort, taskId));
        }
        return files;
    }

    private byte[] pullFile(String pcId, String phoneId, int phonePort, int taskId) throws IOException {
        ByteBuffer file = receiveUdp(302).body;
        str(file);
        str(file);
        file.getInt();
        String path = str(file);
        long length = file.getLong();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (got.size() < length) {
            int n = (int) Math.min(4096, length - got.size());
            sendUdp(phonePort, 302, body().str(pcId).str(phoneId).i32(1).str(path).i32(taskId).i32(1).i64(got.size())
                    .i32(n).bytes());
            ByteBuffer chunk = receiveUdp(302).body;
            str(chunk);
            str(chunk);
            chunk.getInt();
            str(chunk);
            chunk.getInt();
            if (chunk.getInt() != 1) throw new IOException("chunk refused");
            byte[] data = new byte[chunk.getInt()];
            chunk.get(data);
            got.write(data, 0, data.length);
        }
        return got.toByteArray();
    }

    /**
     * Offers a file to the phone at its UDP port and pushes it in blocks to the path the phone asks
     * for; returns the phone's answer to the last block (1 = taken).
     */
    public int sendFile(String pcId, String phoneId, int phonePort, String name, byte[] data) throws IOException {
        sendUdp(phonePort, 301, body().str(pcId).str(phoneId).i32(1).str(name).i64(data.length).str("2026-01-01")
                .bytes());
        ByteBuffer answer = receiveUdp(301).body;
        str(answer);
        str(answer);
        answer.getInt();
        int id = answer.getInt();
        if (answer.getInt() != 11006) return 0;
        ByteBuffer request = receiveUdp(301).body;
        str(request);
        str(request);
        request.getInt();
        request.getInt();
        request.getInt();
        String path = str(request);
        int result = 0;
        for (int off = 0; off < data.length; off += 4096) {
            int n = Math.min(4096, data.length - off);
            byte[] block = java.util.Arrays.copyOfRange(data, off, off + n);
            sendUdp(phonePort, 301, body().str(pcId).str(phoneId).i32(2).i32(id).str(path).i64(data.length).i32(1)
                    .i64(off).i32(n).raw(block).bytes());
            ByteBuffer ack = receiveUdp(301).body;
            str(ack);
            str(ack);
            ack.getInt();
            ack.getInt();
            result = ack.getInt();
        }
        return result;
    }

    /**
     * Asks the phone at phonePort for its id until it has one, registers this PC at the account
     * server and binds it to the phone.
     */
    private void bindToPhone(String name, int phonePort) {
        try {
            String phone = "";
            for (int i = 0; i < 100 && phone.isEmpty(); i++) {
                if (i > 0) Thread.sleep(100);
                sendUdp(phonePort, 300, body().str("").str("").i32(1).i32(0).bytes());
                phone = str(receiveUdp(300).body);
            }
            JSONObject me = new JSONObject().put("name", name).put("detail", host.getHostAddress() + ":" + udpPort());
            id = new JSONObject(post("/device/register", me)).getString("device_id");
            post("/device/bind", new JSONObject().put("device_id", id).put("target", phone));
            phoneId = phone;
            bound.countDown();
        } catch (Exception e) {
            // the phone or the account server went away
        }
    }

    private static String post(String path, JSONObject body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + TransferServer.HOST + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) throw new IOException(path + ": " + conn.getResponseCode());
        try (java.io.InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
            return text.toString("UTF-8");
        }
    }

    /** True once this PC is bound to the phone at the account server. */
    public boolean awaitBound(long seconds) throws InterruptedException {
        return bound.await(seconds, TimeUnit.SECONDS);
    }

    public String awaitHandshake(long seconds) throws InterruptedException {
        return handshakes.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        if (pairing != null) pairing.close();
        if (link != null) link.close();
        if (udp != null) udp.close();
    }

    public static Body body() {
        return new Body();
    }

    /** A request body in the app's field encoding. */
    public static final class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private Body put(ByteBuffer b) {
            out.write(b.array(), 0, b.position());
            return this;
        }

        private static ByteBuffer le(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        public Body i32(int v) {
            return put(le(4).putInt(v));
        }

        public Body i64(long v) {
            return put(le(8).putLong(v));
        }

        public Body str(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            return i32(b.length).raw(b);
        }

        public Body raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    /** Reads a string field (int count, UTF-8 bytes) from an answer. */
    public static String str(ByteBuffer b) {
        byte[] s = new byte[b.getInt()];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }
}

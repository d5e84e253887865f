package k2server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A stand-in for the app's server (the K2 server), which cannot be had here. It listens on a
 * loopback port and speaks the app's protocol as the app's own code writes and reads it
 * (ExtendedSocket, BinaryMessage, MethodsSocketProxy, SyncBase): the handshake, the framed
 * messages, logon, design, synchronization of V2 tables both ways, server push and the other
 * calls. On the same port it answers HTTP for the documents Util.print fetches, and SignalR for the
 * hub MobileServerHub (SignalRService, when the app's Path setting is set): negotiate, the event
 * stream of serverSentEvents, SendToServer2 carrying the same frames in base64, and
 * StartServerInitiatedSync where the binary side sends PUSH. Users and seed data come from one
 * data file (see stubs/server/seed.txt).
 *
 * Start: java -cp target/classes k2server.K2Server PORT stubs/server/seed.txt
 * then type on its input: add-shipment LOGIN FREIGHTBILL RECEIVER[, STREET[, CITY]]
 *                         add-message LOGIN TEXT
 */
public final class K2Server implements Closeable {
    private static final int NOT_LOGGED_ON = 2, LOGON = 3, VERIFY_LOGON = 4, SYNCHRONIZE = 5, ASSIGN_TO_OTHER = 7,
            GET_DESIGN = 10, TARGET_VERSION = 11, ONLINE_SCAN = 12, SPECIFIC_DELIVERY = 13, SPECIFIC_PACKAGE = 14,
            ERROR = 15, PUSH = 16, OPTIONAL_VERSION = 17, MISSING_RESPONSE = 18, DISCONNECT = 19, AT_TERMINAL = 20,
            ATTACHMENT = 21, PRINT = 23, SCAN_BATCH = 24;

    final Store store;
    private final ServerSocket listener;
    private final List<Connection> subscribed = new CopyOnWriteArrayList<>();
    private final List<Socket> open = new CopyOnWriteArrayList<>();
    private final Map<String, HubClient> hubClients = new ConcurrentHashMap<>();

    /** Reads the data file and takes the port (0: a free one) on 127.0.0.1. */
    public K2Server(int port, File dataFile) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        store = new Store(dataFile, listener.getLocalPort());
        store.pusher = this::push;
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Accepts connections on a background thread, one thread each. */
    public K2Server start() {
        Thread t = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    Thread c = new Thread(() -> serve(socket), "K2Server connection");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "K2Server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void close() throws IOException {
        listener.close();
        for (Socket s : open) s.close();
    }

    /** Adds a shipment for a user and pushes it; returns its id. */
    public int addShipment(String login, String freightBill, String receiver, String street, String city) {
        return store.addShipment(login, freightBill, receiver, street, city);
    }

    /** Adds a message from the office to a user and pushes it; returns its id. */
    public int addMessage(String login, String text) {
        return store.addMessage(login, text);
    }

    /** The office changes a shipment's status; the app learns it at its next sync. */
    public boolean setStatus(String freightBill, String code) {
        return store.setStatus(freightBill, code);
    }

    /** Whether a SignalR client is logged on as this user. */
    public boolean hubLoggedOn(String login) {
        for (HubClient h : hubClients.values()) {
            if (h.frames.session != null && h.frames.session.user.login.equals(login)) return true;
        }
        return false;
    }

    /** The office gives the shipment with this freight bill to another user, and pushes it to both drivers. */
    public void giveShipment(String freightBill, String login) {
        store.give(freightBill, login);
    }

    /** The version name the server gives at logon (an older one makes the app take older ways, e.g. call 21 for images). */
    public void setVersionName(String name) {
        store.versionName = name;
    }

    /** Sets a setting (the office's choice), adding it when new. */
    public void setSetting(String name, String value) {
        store.setSetting(name, value);
    }

    /** The records of a table (by its name in the app) this server holds, each as property name to value, with "id", "parent" and, for a shipment, the resources that confirmed its withdrawal ("revokeConfirmed"). */
    public List<Map<String, Object>> records(String table) {
        return store.records(table);
    }

    /** Sends "PUSH" on every subscribed connection of this resource, StartServerInitiatedSync to its SignalR clients. */
    private void push(int res) {
        for (Connection c : subscribed) {
            if (c.session.user.res == res && !c.send(PUSH, "PUSH")) subscribed.remove(c);
        }
        for (HubClient h : hubClients.values()) {
            if (h.frames.session != null && h.frames.session.user.res == res)
                h.events.add("{\"M\":[{\"H\":\"MobileServerHub\",\"M\":\"StartServerInitiatedSync\",\"A\":[]}]}");
        }
    }

    private void serve(Socket socket) {
        open.add(socket);
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first == 6) {
                if (in.read() != 6 || in.read() != 6) return;
                s.getOutputStream().write(new byte[]{6, 6, 6});
                new Connection(s.getOutputStream()).run(new DataInputStream(in));
            } else if (first > 0) {
                http(first, in, s.getOutputStream());
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            open.remove(socket);
        }
    }

    /** One binary connection: frames of 0x40, type, little-endian size, data, 0x40. */
    private final class Connection {
        final OutputStream out;
        Store.Session session;

        Connection(OutputStream out) {
            this.out = out;
        }

        void run(DataInputStream in) throws IOException {
            try {
                while (true) {
                    byte[] header = new byte[6];
                    in.readFully(header);
                    int size = (header[2] & 0xff) | (header[3] & 0xff) << 8 | (header[4] & 0xff) << 16 | (header[5] & 0xff) << 24;
                    if (header[0] != 0x40 || size < 0) return;
                    byte[] data = new byte[size];
                    in.readFully(data);
                    if (in.read() != 0x40) return;
                    int type = header[1];
                    if (type == DISCONNECT) return;
                    try {
                        answer(type, data);
                    } catch (RuntimeException e) {
                        log("call " + type + " failed: " + e);
                        send(ERROR, "");
                    }
                }
            } catch (EOFException e) {
                // closed by the app
            } finally {
                subscribed.remove(this);
            }
        }

        private void answer(int type, byte[] data) throws IOException {
            String[] f = new String(data, StandardCharsets.UTF_8).split("\n", -1);
            if (type == LOGON) {
                session = store.logon(f);
                log("logon " + f[0] + (session == null ? " refused" : " as resource " + session.user.res));
                send(LOGON, session == null ? "0" : store.logonAnswer(session));
                return;
            }
            if (type == VERIFY_LOGON) {
                Store.Session s = store.verify(f);
                if (s != null) session = s;
                send(VERIFY_LOGON, s == null ? "0" : "1\n" + String.join("\n", s.version));
                return;
            }
            if (session == null) {
                send(NOT_LOGGED_ON, "");
                return;
            }
            switch (type) {
                case SYNCHRONIZE:
                case MISSING_RESPONSE: {
                    List<String> received = new ArrayList<>();
                    byte[] answer = store.sync(session, data, received);
                    if (!received.isEmpty()) log(session.user.login + " sent " + String.join(", ", received));
                    if (answer == null) send(ERROR, "");
                    else send(type, answer);
                    return;
                }
                case GET_DESIGN: send(type, store.designDocument()); return;
                case TARGET_VERSION:
                case OPTIONAL_VERSION: send(type, store.versionAnswer(session)); return;
                case PUSH:
                    subscribed.add(this);
                    send(type, "NOTIFICATION");
                    return;
                case ASSIGN_TO_OTHER: reply(type, store.assign(session, f), f); return;
                case AT_TERMINAL: reply(type, store.deliverAtTerminal(session, f), f); return;
                case ATTACHMENT: reply(type, store.attach(session, f), f[0], f.length > 3 ? f[1] + " " + f[3] : ""); return;
                case PRINT: reply(type, store.print(session, f), f); return;
                case SCAN_BATCH: reply(type, store.newBatch(session), f); return;
                case ONLINE_SCAN: reply(type, store.onlineScan(session, f), f); return;
                case SPECIFIC_DELIVERY: reply(type, store.specificScan(session, f, false), f); return;
                case SPECIFIC_PACKAGE: reply(type, store.specificScan(session, f, true), f); return;
                default:
                    log(session.user.login + ": call " + type + " is not served");
                    send(ERROR, "");
            }
        }

        private void reply(int type, String answer, String... request) {
            log(session.user.login + ": call " + type + " [" + String.join("|", request) + "] -> " + answer.replace("\n", "|"));
            send(type, answer);
        }

        boolean send(int type, String text) {
            return send(type, text.getBytes(StandardCharsets.UTF_8));
        }

        /** The whole frame in one write: the app reads a frame shorter than 7 bytes as incomplete. */
        synchronized boolean send(int type, byte[] data) {
            byte[] frame = new byte[data.length + 7];
            frame[0] = 0x40;
            frame[1] = (byte) type;
            for (int i = 0; i < 4; i++) frame[2 + i] = (byte) (data.length >> (8 * i));
            System.arraycopy(data, 0, frame, 6, data.length);
            frame[frame.length - 1] = 0x40;
            try {
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * HTTP on the same port: GET k2/Documents?id=ORDER_GUID&type=1|2 gives that shipment's PDF;
     * under PATH/signalr/ it is SignalR (see signalR).
     */
    private void http(int first, InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        line.write(first);
        List<String> lines = new ArrayList<>();
        for (int b; (b = in.read()) >= 0; ) {
            if (b == '\n') {
                String l = line.toString("ISO-8859-1").trim();
                if (l.isEmpty()) break;
                lines.add(l);
                line.reset();
            } else {
                line.write(b);
            }
        }
        String[] request = lines.isEmpty() ? new String[0] : lines.get(0).split(" ");
        String target = request.length > 1 ? request[1] : "";
        Map<String, String> query = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            parameters(target.substring(q + 1), query);
            target = target.substring(0, q);
        }
        if (target.contains("/signalr/")) {
            int length = 0;
            for (String l : lines)
                if (l.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(l.substring(15).trim());
            byte[] content = new byte[length];
            new DataInputStream(in).readFully(content);
            parameters(new String(content, StandardCharsets.UTF_8), query);
            signalR(target.substring(target.lastIndexOf('/') + 1), query, out);
            return;
        }
        List<List<String>> pages = null;
        if (target.endsWith("/k2/Documents")) {
            try {
                pages = store.document(query.getOrDefault("id", ""), Integer.parseInt(query.getOrDefault("type", "0")));
            } catch (NumberFormatException e) {
                // no such type
            }
        }
        byte[] body = pages == null ? "Not found\n".getBytes(StandardCharsets.UTF_8) : pdf(pages);
        log("http " + (request.length > 1 ? request[0] + " " + request[1] : "?") + " -> " + (pages == null ? 404 : 200));
        out.write(((pages == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: "
                + (pages == null ? "text/plain" : "application/pdf") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Adds the parameters of a query or form ("a=1&b=2", URL-encoded) to the map. */
    private static void parameters(String text, Map<String, String> into) throws IOException {
        for (String p : text.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) into.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * SignalR for the hub MobileServerHub under any PATH/signalr/: negotiate gives a connection token;
     * connect (or reconnect) with serverSentEvents holds the event stream open, with a keep-alive every
     * 5 s; send takes a hub call {"H","M","A","I"} and answers {"I","R"}, SendToServer2's R being the
     * base64 of the frames the binary side answers to the base64 frame in A; abort ends the stream.
     */
    private void signalR(String call, Map<String, String> query, OutputStream out) throws IOException {
        String token = query.getOrDefault("connectionToken", "");
        HubClient client = hubClients.get(token);
        String body = null;
        if (!call.equals("send")) log("signalr " + call + (client == null ? "" : " " + token));
        if (call.equals("negotiate")) {
            token = UUID.randomUUID().toString();
            hubClients.put(token, new HubClient());
            body = "{\"Url\":\"/signalr\",\"ConnectionToken\":\"" + token + "\",\"ConnectionId\":\"" + token
                    + "\",\"KeepAliveTimeout\":20.0,\"DisconnectTimeout\":30.0,\"TryWebSockets\":false,\"ProtocolVersion\":\"1.3\"}";
        } else if (client != null && (call.equals("connect") || call.equals("reconnect"))) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n"
                    + "data: initialized\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                while (hubClients.get(token) == client) {
                    String event = client.events.poll(5, TimeUnit.SECONDS);
                    out.write(("data: " + (event == null ? "{}" : event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (InterruptedException e) {
                // server closed
            }
            return;
        } else if (client != null && call.equals("send")) {
            JsonObject invocation = JsonParser.parseString(query.getOrDefault("data", "{}")).getAsJsonObject();
            JsonObject result = new JsonObject();
            result.add("I", invocation.get("I"));
            String method = invocation.get("H").getAsString() + "." + invocation.get("M").getAsString();
            if (method.equalsIgnoreCase("MobileServerHub.SendToServer2"))
                result.addProperty("R", client.sendToServer2(invocation.getAsJsonArray("A").get(0).getAsString()));
            else
                result.addProperty("E", method + " is not served");
            body = result.toString();
        } else if (client != null && call.equals("abort")) {
            hubClients.remove(token);
            body = "";
        }
        byte[] content = (body == null ? "Not found\n" : body).getBytes(StandardCharsets.UTF_8);
        out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: "
                + (body == null ? "text/plain" : "application/json") + "\r\nContent-Length: " + content.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(content);
        out.flush();
    }

    /** One SignalR client: its frames go through a binary connection's handling, its events wait for its stream. */
    private final class HubClient {
        final ByteArrayOutputStream answers = new ByteArrayOutputStream();
        final Connection frames = new Connection(answers);
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        synchronized String sendToServer2(String frame) throws IOException {
            answers.reset();
            frames.run(new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(frame))));
            return Base64.getEncoder().encodeToString(answers.toByteArray());
        }
    }

    /** A plain PDF: one A4 page of Helvetica text lines per list. */
    static byte[] pdf(List<List<String>> pages) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td 20 TL");
            for (String l : pages.get(i)) {
                text.append(" (").append(pdfText(l)).append(") Tj T*");
                if (text.indexOf("/F1 11 Tf") < 0) text.append(" /F1 11 Tf 16 TL");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Text for a PDF string: ASCII, with Latin-1 letters as octal escapes. */
    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
            else if (c >= 32 && c < 127) b.append(c);
            else b.append(c <= 255 ? String.format("\\%03o", (int) c) : "?");
        }
        return b.toString();
    }

    private static void log(String line) {
        System.out.println("[k2server] " + line);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes k2server.K2Server PORT DATA_FILE");
            System.exit(2);
        }
        K2Server server = new K2Server(Integer.parseInt(args[0]), new File(args[1])).start();
        log("K2 stand-in server on 127.0.0.1:" + server.getPort() + ", data " + args[1]);
        log("commands: add-shipment LOGIN FREIGHTBILL RECEIVER[, STREET[, CITY]] | add-message LOGIN TEXT");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 4);
            try {
                if (w[0].equals("add-shipment") && w.length == 4) {
                    String[] to = w[3].split("\\s*,\\s*", 3);
                    log("shipment " + server.addShipment(w[1], w[2], to[0], to.length > 1 ? to[1] : "", to.length > 2 ? to[2] : "") + " added");
                } else if (w[0].equals("add-message") && w.length >= 3) {
                    log("message " + server.addMessage(w[1], line.trim().split("\\s+", 3)[2]) + " added");
                } else if (!w[0].isEmpty()) {
                    log("commands: add-shipment LOGIN FREIGHTBILL RECEIVER[, STREET[, CITY]] | add-message LOGIN TEXT");
                }
            } catch (IllegalArgumentException e) {
                log(e.getMessage());
            }
        }
        // input closed: keep serving until the process is ended
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.close();
        }
    }
}

// Stand-in for the outside servers the app names (NTP time-a.nist.gov; HTTPS api.authkey.io, payment gateways, FCM), on this machine.
package standin;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {

    interface Job { void run() throws Exception; }

    interface Route { String handle(String path, Map<String, String> query, String body) throws Exception; }

    // State kept in JDK objects in the system properties, so every Robolectric sandbox class loader sees the same servers.
    @SuppressWarnings("unchecked")
    static final Map<String, Object> shared = (Map<String, Object>) System.getProperties().computeIfAbsent("standin", k -> new ConcurrentHashMap<String, Object>());

    public static void start() {
        synchronized (shared) {
            if (shared.putIfAbsent("started", true) != null) return;
            try {
                startNtp();
                startHttps();
            } catch (Exception e) {
                shared.remove("started");
                throw new RuntimeException(e);
            }
        }
    }

    /** Sets how far the NTP clock is from this machine's (a test's call only). */
    public static void ntpOffset(long millis) {
        shared.put("ntpOffset", millis);
    }

    static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void startNtp() throws IOException {
        DatagramSocket socket = new DatagramSocket(123, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                DatagramPacket in = new DatagramPacket(new byte[48], 48);
                socket.receive(in);
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(in);
                NtpV3Impl answer = new NtpV3Impl();
                answer.setMode(NtpV3Packet.MODE_SERVER);
                answer.setVersion(NtpV3Packet.VERSION_3);
                answer.setStratum(1);
                answer.setOriginateTimeStamp(request.getTransmitTimeStamp());
                TimeStamp now = new TimeStamp(new Date(System.currentTimeMillis() + (Long) shared.getOrDefault("ntpOffset", 0L)));
                answer.setReferenceTime(now);
                answer.setReceiveTimeStamp(now);
                answer.setTransmitTime(now);
                DatagramPacket out = answer.getDatagramPacket();
                out.setSocketAddress(in.getSocketAddress());
                socket.send(out);
            }
        });
    }

    static void startHttps() throws Exception {
        Map<String, Route> hosts = new HashMap<>();
        hosts.put("api.authkey.io", Authkey::handle);
        hosts.put("fcm.googleapis.com", Fcm::handle);
        hosts.put(Gateways.UPI_HOST, Gateways::upi);
        hosts.put(Gateways.INDPAY_HOST, Gateways::indpay);

        // server.p12 lies beside the trust store the JVM is given
        File keys = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.p12");
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket s = server.accept();
                daemon(() -> serve(s, hosts));
            }
        });
    }

    // One HTTP/1.1 exchange per connection; the request line is read whole (it may carry raw spaces).
    static void serve(Socket socket, Map<String, Route> hosts) throws IOException {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            // Only bodies with a Content-Length are read, so a chunked request body, which
            // HTTP/1.1 servers accept, arrives here as empty.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);

            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String path = target.split("\\?")[0];
            Map<String, String> query = new HashMap<>();
            if (target.contains("?")) {
                for (String p : target.substring(target.indexOf('?') + 1).split("&")) {
                    String[] kv = p.split("=", 2);
                    // Query values stay percent-encoded as written, so %2B reaches the handler
                    // unchanged, while web servers decode them before use.
                    query.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            Route route = hosts.get(headers.getOrDefault("host", "").split(":")[0]);
            String status = "200 OK", answer;
            try {
                answer = route == null ? null : route.handle(path, query, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    status = "404 Not Found";
                    answer = "{\"error\":\"not found\"}";
                }
            } catch (Exception e) {
                status = "500 Internal Server Error";
                answer = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The connection closes after one reply, where HTTP/1.1 by default keeps it open for
            // more requests.
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + (answer.startsWith("<") ? "text/html" : "application/json")
                    + "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }
}

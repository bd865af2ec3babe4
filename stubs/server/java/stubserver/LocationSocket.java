// Stand-in for the school's server (test use only): the socket.io server (port 3000, over TLS
// with the https server's key store) that receives the drivers' live positions as "chat" events.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class LocationSocket {
    private final SchoolData data;

    LocationSocket(SchoolData data) {
        this.data = data;
    }

    void start(String host, int port, String keyStore, String storePass) throws Exception {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setKeyStore(new FileInputStream(keyStore));
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(storePass);
        config.setSSLProtocol("TLS");
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        server.addEventListener("chat", Object.class, (client, payload, ack) -> onChat(payload));
        server.start();
    }

    @SuppressWarnings("unchecked")
    private void onChat(Object payload) {
        Map<String, Object> m;
        if (payload instanceof Map) {
            m = (Map<String, Object>) payload;
        } else if (payload instanceof String) {
            m = new Gson().fromJson((String) payload, Map.class);
        } else {
            System.out.println("[stub-server] socket chat ignored (not an object): " + payload);
            return;
        }
        String driver = text(m.get("driver_id"));
        if (driver.isEmpty()) {
            System.out.println("[stub-server] socket chat ignored (no driver_id): " + m);
            return;
        }
        JsonObject pos = new JsonObject();
        pos.addProperty("driver_id", driver);
        pos.addProperty("latitude", text(m.get("latitude")));
        pos.addProperty("longitude", text(m.get("longitude")));
        pos.addProperty("schedule_id", text(m.get("schedule_id")));
        pos.addProperty("date", text(m.get("date")));
        String flag = text(m.get("flag"));
        pos.addProperty("flag", flag);
        pos.addProperty("emergency", flag.equals("1") ? "1" : "0");
        pos.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        synchronized (data) {
            data.map("socket_positions").add(driver, pos);
        }
        System.out.println("[stub-server] socket chat: driver " + driver + " at " + text(m.get("latitude")) + ","
                + text(m.get("longitude")) + " schedule " + text(m.get("schedule_id")) + " date "
                + text(m.get("date")) + (flag.equals("1") ? " EMERGENCY" : ""));
    }

    /** A number or string as the app means it: 1.0 from JSON is "1", 12.97 stays "12.97". */
    private static String text(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(o).trim();
    }
}

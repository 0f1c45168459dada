/*
 * Stand-in for an ONVIF camera on loopback, for runs and tests on a machine without one. It answers WS-Discovery
 * probes (UDP 3702 on the address of the qayl.discovery setting) with its device service XAddr, serves GetServices,
 * GetCapabilities, GetProfiles and GetStreamUri over SOAP/HTTP from its own profiles once the WS-Security
 * UsernameToken digest matches its user and password (else a SOAP fault), and answers RTSP OPTIONS and DESCRIBE for
 * the stream URIs it hands out.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers ONVIF calls from its own fixed profiles and its single user, with HTTP and RTSP on
 * loopback only. Unlike a real camera, it serves just GetServices, GetCapabilities, GetProfiles
 * and GetStreamUri, and it never sends video.
 */
public final class OnvifCamera implements Closeable {
    private final String user, password; private final Map<String, String> profiles;
    private final DatagramSocket discovery; private final HttpServer http; private final ServerSocket rtsp;

    /** profiles maps each profile token to its name. */
    public OnvifCamera(String user, String password, Map<String, String> profiles) throws IOException {
        this.user = user; this.password = password; this.profiles = profiles;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0); http.createContext("/onvif/", this::soap); http.start();
        rtsp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(System.getProperty("qayl.discovery", "239.255.255.250")), 3702));
        daemon(this::probes); daemon(this::streams);
    }
    public String deviceService() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/onvif/device_service"; }
    @Override public void close() throws IOException { discovery.close(); rtsp.close(); http.stop(0); }

    private static void daemon(Runnable loop) { Thread thread = new Thread(loop); thread.setDaemon(true); thread.start(); }
    private void probes() {
        byte[] buffer = new byte[65536];
        while (!discovery.isClosed()) try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length); discovery.receive(packet);
            if (!new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).contains("Probe>")) continue;
            // Unlike a real ONVIF device, the ProbeMatch carries only XAddrs, with no
            // WS-Addressing headers, endpoint reference, types or scopes. It goes out for any
            // datagram containing Probe>, whatever types or scopes that datagram asks for.
            byte[] reply = ("<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope' xmlns:d='http://schemas.xmlsoap.org/ws/2005/04/discovery'><s:Body><d:ProbeMatches><d:ProbeMatch><d:XAddrs>"
                    + deviceService() + "</d:XAddrs></d:ProbeMatch></d:ProbeMatches></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
        } catch (IOException ignored) {}
    }

    private void soap(HttpExchange exchange) throws IOException {
        String media = "http://127.0.0.1:" + http.getAddress().getPort() + "/onvif/media_service", body; int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element call = (Element) request.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            // Every call needs the digest here, even GetSystemDateAndTime, which a real ONVIF
            // device answers without credentials.
            if (!authorized(request)) { status = 400; body = fault("ter:NotAuthorized", "Sender not authorized"); }
            else if ("GetServices".equals(call.getLocalName())) body = "<tds:GetServicesResponse><tds:Service><tds:Namespace>http://www.onvif.org/ver10/media/wsdl</tds:Namespace><tds:XAddr>" + media + "</tds:XAddr></tds:Service></tds:GetServicesResponse>";
            else if ("GetCapabilities".equals(call.getLocalName())) body = "<tds:GetCapabilitiesResponse><tds:Capabilities><tt:Media><tt:XAddr>" + media + "</tt:XAddr></tt:Media></tds:Capabilities></tds:GetCapabilitiesResponse>";
            else if ("GetProfiles".equals(call.getLocalName())) {
                StringBuilder list = new StringBuilder("<trt:GetProfilesResponse>");
                for (Map.Entry<String, String> profile : profiles.entrySet()) list.append("<trt:Profiles token='").append(profile.getKey()).append("'><tt:Name>").append(profile.getValue()).append("</tt:Name></trt:Profiles>");
                body = list.append("</trt:GetProfilesResponse>").toString();
            } else if ("GetStreamUri".equals(call.getLocalName()) && profiles.containsKey(text(call, "ProfileToken"))) body = "<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>rtsp://127.0.0.1:" + rtsp.getLocalPort() + "/" + text(call, "ProfileToken") + "</tt:Uri></trt:MediaUri></trt:GetStreamUriResponse>";
            else { status = 400; body = fault("ter:InvalidArgVal", "Unknown call or profile"); }
        } catch (Exception e) { status = 400; body = fault("ter:WellFormed", String.valueOf(e)); }
        byte[] reply = ("<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope' xmlns:tds='http://www.onvif.org/ver10/device/wsdl' xmlns:trt='http://www.onvif.org/ver10/media/wsdl' xmlns:tt='http://www.onvif.org/ver10/schema' xmlns:ter='http://www.onvif.org/ver10/error'><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8"); exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
    }
    /** PasswordDigest must be Base64(SHA-1(nonce + created + password)) under this camera's user name. */
    private boolean authorized(Document request) throws Exception {
        Element root = request.getDocumentElement();
        if (!user.equals(text(root, "Username"))) return false;
        MessageDigest sha = MessageDigest.getInstance("SHA-1"); sha.update(Base64.getDecoder().decode(text(root, "Nonce"))); sha.update(text(root, "Created").getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sha.digest(password.getBytes(StandardCharsets.UTF_8))).equals(text(root, "Password"));
    }
    private static String fault(String code, String reason) {
        return "<s:Fault><s:Code><s:Value>s:Sender</s:Value><s:Subcode><s:Value>" + code + "</s:Value></s:Subcode></s:Code><s:Reason><s:Text xml:lang='en'>" + reason.replace("&", "&amp;").replace("<", "&lt;") + "</s:Text></s:Reason></s:Fault>";
    }
    private static String text(Element element, String name) { NodeList nodes = element.getElementsByTagNameNS("*", name); return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim(); }

    private void streams() {
        while (!rtsp.isClosed()) try { Socket client = rtsp.accept(); daemon(() -> rtsp(client)); } catch (IOException ignored) {}
    }
    private void rtsp(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)); OutputStream out = socket.getOutputStream();
            for (String request; (request = in.readLine()) != null && !request.isEmpty(); ) {
                String cseq = "0"; for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) if (line.regionMatches(true, 0, "CSeq:", 0, 5)) cseq = line.substring(5).trim();
                String[] parts = request.split(" "); String token = URI.create(parts[1]).getPath().substring(1), reply;
                // A real RTSP camera goes on to SETUP and PLAY and streams RTP. This stub answers
                // only OPTIONS and DESCRIBE and gives 404 to every other method. Its SDP names
                // port 0, and nothing is ever sent there.
                if ("OPTIONS".equals(parts[0])) reply = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nPublic: OPTIONS, DESCRIBE\r\n\r\n";
                else if ("DESCRIBE".equals(parts[0]) && profiles.containsKey(token)) {
                    String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + profiles.get(token) + "\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n";
                    reply = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nContent-Type: application/sdp\r\nContent-Length: " + sdp.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + sdp;
                } else reply = "RTSP/1.0 404 Not Found\r\nCSeq: " + cseq + "\r\n\r\n";
                out.write(reply.getBytes(StandardCharsets.UTF_8)); out.flush();
            }
        } catch (IOException | RuntimeException ignored) {}
    }
}

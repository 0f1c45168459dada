/*
 * Finds ONVIF cameras on the local network and turns a chosen camera profile into an RTSP URL.
 * discover sends WS-Discovery probes over UDP multicast and keeps the device endpoints that
 * extractEndpoints pulls from the replies. profiles then locates the device's media service, and
 * loadProfiles lists its profiles; stream asks that service for one profile's stream URI. Every
 * device call goes through soap, which adds an optional security header from security, posts the
 * envelope and reads the reply through parse. Calls run in the order discover (or a known
 * endpoint), profiles, then stream with a MediaService and Profile taken from that result.
 */
package am.qayl.cam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class Onvif {
    /**
     * The token is sent back to the device in GetStreamUri; loadProfiles puts the token in name
     * when the device gives no name.
     */
    static final class Profile { final String token, name; Profile(String token,String name){this.token=token;this.name=name;} }
    /**
     * Holds the media service that produced the profiles; namespace later selects the GetStreamUri
     * request shape in stream.
     */
    static final class MediaService { final URI endpoint; final String namespace; final List<Profile> profiles;
        MediaService(URI endpoint,String namespace,List<Profile> profiles){this.endpoint=endpoint;this.namespace=namespace;this.profiles=profiles;} }

    /**
     * Byte cap on any XML reply, checked both while soap reads the HTTP body and again in parse;
     * 512 * 1024 = 524288 bytes.
     */
    private static final int MAX_XML = 512 * 1024;
    private static final String DEVICE="http://www.onvif.org/ver10/device/wsdl";
    private static final String MEDIA="http://www.onvif.org/ver10/media/wsdl";
    private static final String MEDIA2="http://www.onvif.org/ver20/media/wsdl";

    /**
     * Sends two probes, then listens for up to 3 seconds. Results are keyed by host, so each
     * device appears once with its first accepted endpoint, in arrival order, capped at 32.
     */
    static List<URI> discover() throws Exception {
        Map<String, URI> found = new LinkedHashMap<>();
        InetAddress group = InetAddress.getByName(System.getProperty("qayl.discovery", "239.255.255.250"));
        try (DatagramSocket socket = new DatagramSocket()) {
            // The 450 ms receive timeout makes the loop wake up and recheck the 3 s deadline
            // instead of blocking past it.
            socket.setSoTimeout(450);
            // WS-Discovery probes, sent to the multicast group
            String[] probes = {"dn:NetworkVideoTransmitter", "tds:Device"};
            for (String type : probes) {
                byte[] message = ("<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope' xmlns:a='http://schemas.xmlsoap.org/ws/2004/08/addressing' xmlns:d='http://schemas.xmlsoap.org/ws/2005/04/discovery' xmlns:dn='http://www.onvif.org/ver10/network/wsdl' xmlns:tds='http://www.onvif.org/ver10/device/wsdl'>" +
                        "<s:Header><a:MessageID>urn:uuid:" + UUID.randomUUID() + "</a:MessageID><a:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</a:To><a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</a:Action></s:Header>" +
                        "<s:Body><d:Probe><d:Types>" + type + "</d:Types></d:Probe></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(message, message.length, group, 3702));
            }
            // 3_000_000_000 ns is 3 s, measured on the monotonic nanoTime clock.
            long deadline = System.nanoTime() + 3_000_000_000L;
            // A datagram longer than 32 KiB is cut to the buffer size, and the cut XML then fails
            // to parse and is skipped.
            byte[] buffer = new byte[32 * 1024];
            while (System.nanoTime() < deadline && found.size() < 32) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Timeouts and malformed replies only end this round; any other exception leaves
                // discover.
                try {
                    socket.receive(packet);
                    // The sender's address is passed so that only XAddrs pointing back at the
                    // replying host are kept.
                    for (URI endpoint : extractEndpoints(packet.getData(), packet.getLength(), packet.getAddress().getHostAddress())) {
                        if (found.size() == 32) break;
                        found.putIfAbsent(endpoint.getHost(), endpoint);
                    }
                } catch (SocketTimeoutException ignored) {
                } catch (ParserConfigurationException | SAXException ignored) {
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    /**
     * XAddrs holds whitespace-separated URLs; each one is parsed and kept only if httpEndpoint
     * accepts it against sourceHost. An absent XAddrs gives "", which parses to a URI with no
     * scheme and is rejected.
     */
    static List<URI> extractEndpoints(byte[] data, int length, String sourceHost) throws Exception {
        List<URI> endpoints = new ArrayList<>();
        Document document = parse(new ByteArrayInputStream(data, 0, length));
        // The wildcard namespace matches ProbeMatch by local name only, whatever prefix or
        // namespace the device uses.
        NodeList matches = document.getElementsByTagNameNS("*", "ProbeMatch");
        for (int i = 0; i < matches.getLength(); i++) {
            String[] xaddrs = text((Element) matches.item(i), "XAddrs").split("\\s+");
            for (String xaddr : xaddrs) {
                URI endpoint = parseUri(xaddr);
                if (httpEndpoint(endpoint, sourceHost)) endpoints.add(endpoint);
            }
        }
        return endpoints;
    }

    /**
     * Tries GetServices first. The outer loop checks the ver10 media namespace before ver20, so a
     * device that offers both is used through ver10. Any IOException, such as a non-200 status or
     * a failed profile load, falls through to GetCapabilities, which only yields a ver10 service;
     * parse errors propagate.
     */
    static MediaService profiles(URI endpoint,String user,String password) throws Exception {
        try {
            Document services=soap(endpoint,DEVICE,"GetServices","<m:GetServices><m:IncludeCapability>false</m:IncludeCapability></m:GetServices>",user,password);
            NodeList discovered=services.getElementsByTagNameNS("*","Service");
            for (String namespace : new String[]{MEDIA,MEDIA2}) for (int i=0;i<discovered.getLength();i++) {
                Element service=(Element) discovered.item(i);
                if (!namespace.equals(text(service,"Namespace"))) continue;
                URI mediaEndpoint=parseUri(text(service,"XAddr"));
                // The media service must sit on the same host as the device endpoint the caller
                // gave.
                if (!httpEndpoint(mediaEndpoint,endpoint.getHost())) continue;
                // If one candidate fails to load profiles, the loop moves on to the next matching
                // service.
                try { return loadProfiles(mediaEndpoint,namespace,user,password); } catch (IOException ignored) {}
            }
        } catch (IOException ignored) {}
        Document capabilities=soap(endpoint,DEVICE,"GetCapabilities","<m:GetCapabilities><m:Category>Media</m:Category></m:GetCapabilities>",user,password);
        NodeList media=capabilities.getElementsByTagNameNS("*","Media");
        if (media.getLength()==0) throw new IOException("Media service missing");
        URI mediaEndpoint=parseUri(text((Element) media.item(0),"XAddr"));
        if (!httpEndpoint(mediaEndpoint,endpoint.getHost())) throw new IOException("Invalid Media endpoint");
        return loadProfiles(mediaEndpoint,MEDIA,user,password);
    }

    /**
     * Throws when no usable profile is found, which lets profiles try its next candidate or
     * fallback.
     */
    private static MediaService loadProfiles(URI endpoint,String namespace,String user,String password) throws Exception {
        Document profiles=soap(endpoint,namespace,"GetProfiles","<m:GetProfiles/>",user,password);
        List<Profile> result=new ArrayList<>(); NodeList nodes=profiles.getElementsByTagNameNS("*","Profiles");
        // At most 64 profiles are kept, and elements without a token attribute are skipped. For
        // example, token "p1" with no Name gives Profile("p1","p1").
        for (int i=0;i<nodes.getLength()&&result.size()<64;i++) { Element profile=(Element) nodes.item(i); String token=profile.getAttribute("token"); String name=text(profile,"Name"); if(!token.isEmpty()) result.add(new Profile(token,name.isEmpty()?token:name)); }
        if (result.isEmpty()) throw new IOException("No profiles");
        return new MediaService(endpoint,namespace,result);
    }

    /**
     * The ver20 request takes a bare Protocol element, while ver10 needs a StreamSetup built from
     * tt elements; soap declares the tt prefix in every envelope.
     */
    static String stream(MediaService service,Profile profile,String user,String password) throws Exception {
        String options=MEDIA2.equals(service.namespace)
                ? "<m:Protocol>RTSP</m:Protocol>"
                : "<m:StreamSetup><tt:Stream>RTP-Unicast</tt:Stream><tt:Transport><tt:Protocol>RTSP</tt:Protocol></tt:Transport></m:StreamSetup>";
        Document response=soap(service.endpoint,service.namespace,"GetStreamUri",
                "<m:GetStreamUri>" + options + "<m:ProfileToken>" + escape(profile.token) + "</m:ProfileToken></m:GetStreamUri>",user,password);
        // The first Uri element anywhere under the root is used, and a missing one gives "".
        URI uri=parseUri(text(response.getDocumentElement(),"Uri"));
        // The URI must be RTSP on the media endpoint's host, with no fragment and no port 0 or
        // above 65535; a null result from parseUri is rejected here too.
        if (uri==null||!"rtsp".equalsIgnoreCase(uri.getScheme())||uri.getHost()==null||!uri.getHost().equalsIgnoreCase(service.endpoint.getHost())||uri.getFragment()!=null||uri.getPort()==0||uri.getPort()>65535) throw new IOException("Invalid RTSP endpoint");
        String result=uri.toASCIIString();
        if (!user.isEmpty()&&uri.getRawUserInfo()==null) {
            result="rtsp://"+encode(user)+":"+encode(password)+"@"+result.substring("rtsp://".length());
        }
        return result;
    }

    /**
     * Keeps the unreserved characters A–Z, a–z, 0–9 and - _ . ~ as they are, and percent-encodes
     * every other UTF-8 byte in uppercase hex; for example, é (bytes C3 A9) becomes %C3%A9.
     */
    private static String encode(String value) {
        StringBuilder result=new StringBuilder();
        for (byte b:value.getBytes(StandardCharsets.UTF_8)) {
            int unsigned=b&0xFF;
            if (('a'<=unsigned&&unsigned<='z')||('A'<=unsigned&&unsigned<='Z')||('0'<=unsigned&&unsigned<='9')||unsigned=='-'||unsigned=='_'||unsigned=='.'||unsigned=='~') result.append((char) unsigned);
            else result.append('%').append("0123456789ABCDEF".charAt(unsigned>>>4)).append("0123456789ABCDEF".charAt(unsigned&15));
        }
        return result.toString();
    }

    /**
     * Binds the m prefix to the target service namespace so callers write bodies as m: elements.
     * The SOAP action goes in the Content-Type action parameter.
     */
    private static Document soap(URI endpoint,String namespace,String action,String body,String user,String password) throws Exception {
        String envelope="<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope' xmlns:m='"+namespace+"' xmlns:tt='http://www.onvif.org/ver10/schema'><s:Header>"+security(user,password)+"</s:Header><s:Body>"+body+"</s:Body></s:Envelope>";
        // Each request bypasses any proxy, does not follow redirects and times out after 3.5 s to
        // connect or read.
        HttpURLConnection connection=(HttpURLConnection) endpoint.toURL().openConnection(Proxy.NO_PROXY); connection.setInstanceFollowRedirects(false); connection.setConnectTimeout(3500); connection.setReadTimeout(3500); connection.setRequestMethod("POST"); connection.setRequestProperty("Content-Type","application/soap+xml; charset=utf-8; action=\""+namespace+"/"+action+"\""); connection.setDoOutput(true);
        try {
            // Fixed-length streaming sends a Content-Length header instead of chunked transfer
            // encoding.
            byte[] bytes=envelope.getBytes(StandardCharsets.UTF_8); connection.setFixedLengthStreamingMode(bytes.length); try (OutputStream out=connection.getOutputStream()) { out.write(bytes); }
            // Any status other than 200 becomes an IOException, which profiles treats as a reason
            // to fall back.
            int status=connection.getResponseCode(); if(status!=200) throw new IOException("ONVIF HTTP "+status);
            try (InputStream input=connection.getInputStream(); ByteArrayOutputStream buffer=new ByteArrayOutputStream()) {
                byte[] chunk=new byte[4096]; int read;
                // Reading stops with an error as soon as the body would pass MAX_XML.
                while ((read=input.read(chunk))!=-1) { if (buffer.size()+read>MAX_XML) throw new IOException("ONVIF response too large"); buffer.write(chunk,0,read); }
                return parse(new ByteArrayInputStream(buffer.toByteArray()));
            }
        } finally { connection.disconnect(); }
    }

    /**
     * Returns "" when no user is given. Otherwise it builds a UsernameToken whose PasswordDigest
     * is Base64(SHA-1(nonce + created + password)). The nonce is 16 random bytes, and created is
     * the current UTC instant in ISO-8601 form, truncated to whole seconds.
     */
    private static String security(String user,String password) throws Exception {
        if (user.isEmpty()) return ""; String created=Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); byte[] nonce=new byte[16]; new SecureRandom().nextBytes(nonce);
        MessageDigest digest=MessageDigest.getInstance("SHA-1"); digest.update(nonce); digest.update(created.getBytes(StandardCharsets.UTF_8));
        String passwordDigest=Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        String passwordType="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
        return "<wsse:Security xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd' xmlns:wsu='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd'><wsse:UsernameToken><wsse:Username>"+escape(user)+"</wsse:Username><wsse:Password Type='"+passwordType+"'>"+passwordDigest+"</wsse:Password><wsse:Nonce>"+Base64.getEncoder().encodeToString(nonce)+"</wsse:Nonce><wsu:Created>"+created+"</wsu:Created></wsse:UsernameToken></wsse:Security>";
    }

    /**
     * Reads the whole stream under the MAX_XML cap, decodes it as UTF-8 and builds a
     * namespace-aware DOM.
     */
    private static Document parse(InputStream input) throws Exception {
        DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance(); factory.setNamespaceAware(true);
        ByteArrayOutputStream buffer=new ByteArrayOutputStream(); byte[] chunk=new byte[4096]; int read;
        while ((read=input.read(chunk))!=-1) {
            if (buffer.size()+read>MAX_XML) throw new IOException("ONVIF XML too large");
            buffer.write(chunk,0,read);
        }
        String text=new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        // Documents with a DTD are refused so no entities can be declared
        if (text.contains("<!DOCTYPE")) throw new SAXException("DTD is not accepted");
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }


    /**
     * Returns the trimmed text of the first descendant with this local name in any namespace, or
     * "" when there is none, so callers treat a missing element as empty.
     */
    private static String text(Element element,String name) { NodeList nodes=element.getElementsByTagNameNS("*",name); return nodes.getLength()==0?"":nodes.item(0).getTextContent().trim(); }
    /**
     * Applied to values placed inside element text: the user name and the profile token.
     */
    private static String escape(String value) { return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;"); }

    /**
     * Returns null for malformed input; stream and httpEndpoint both reject null.
     */
    private static URI parseUri(String raw) {
        try { return URI.create(raw); } catch (IllegalArgumentException ignored) { return null; }
    }

    /**
     * Accepts only http or https URLs whose host matches host case-insensitively, with no user
     * info or fragment. Port 0 and ports above 65535 are rejected, while -1 (no port given)
     * passes.
     */
    private static boolean httpEndpoint(URI uri,String host) {
        return uri != null
                && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && host.equalsIgnoreCase(uri.getHost()) && uri.getUserInfo() == null && uri.getFragment() == null
                && uri.getPort() != 0 && uri.getPort() <= 65535;
    }
}

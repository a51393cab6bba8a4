/*
 * Replacement for the fleet server (gps.fleet.example) and the reverse-geocoding web API
 * (maps.googleapis.com), which can't be reached from here: a small HTTP server on this machine.
 * It checks credentials against stubs/fleet.xml, keeps a session cookie, answers the device list
 * and the states of the devices a request names from that file, read again on every request, and
 * answers a reverse geocoding with the nearest place of stubs/places.txt.
 * The app finds it through the system properties fleet.server and fleet.geocoder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FleetServer {

	static final String COOKIE = "PHPSESSID";

	final Path data;
	/** Session id to the login name of its user. */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	FleetServer(Path data) {
		this.data = data;
	}

	/** Starts the server on the port (0: any free one) with the data file. */
	public static HttpServer start(int port, Path data) throws IOException {
		FleetServer fleet = new FleetServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				fleet.handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString());
			}
		});
		server.start();
		return server;
	}

	void handle(HttpExchange exchange) throws Exception {
		String call = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
		if (call.startsWith("/maps/api/geocode/json?")) {
			geocode(exchange);
			return;
		}
		Document fleet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data.toFile());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Element request = body.isEmpty() ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(body))).getDocumentElement();
		if (call.equals("/map/service.php?authenticate")) {
			authenticate(exchange, fleet, request);
			return;
		}
		Element user = sessionUser(exchange, fleet);
		if (user == null) {
			reply(exchange, 403, "application/xml", "<Response status=\"Failed\" message=\"no session\"/>");
		} else if (call.equals("/map/service.php?session") && request.getTagName().equals("SessionEnvironment")) {
			reply(exchange, 200, "application/xml", "<Response status=\"Succeed\"/>");
		} else if (call.equals("/map/devices.php?list")) {
			reply(exchange, 200, "application/xml", owned(fleet, user, "Device", null, "DeviceList"));
		} else if (call.equals("/map/deviceStates.php?list")) {
			NodeList filters = request.getElementsByTagName("DeviceFilter");
			StringBuilder named = new StringBuilder(" ");
			for (int i = 0; i < filters.getLength(); i++) {
				named.append(((Element) filters.item(i)).getAttribute("deviceId")).append(' ');
			}
			reply(exchange, 200, "application/xml", owned(fleet, user, "DeviceState", named.toString(), "DeviceStateList"));
		} else {
			reply(exchange, 404, "text/plain", "no such call: " + call);
		}
	}

	void authenticate(HttpExchange exchange, Document fleet, Element credentials) throws IOException {
		Element user = user(fleet, credentials.getAttribute("loginName"));
		if (user == null || !user.getAttribute("loginPassword").equals(credentials.getAttribute("loginPassword"))) {
			reply(exchange, 200, "application/xml", "<Response status=\"Failed\" message=\"wrong user name or password\"/>");
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user.getAttribute("loginName"));
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
		reply(exchange, 200, "application/xml", "<Response status=\"Succeed\"/>");
	}

	Element sessionUser(HttpExchange exchange, Document fleet) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
					return user(fleet, sessions.get(pair[1]));
				}
			}
		}
		return null;
	}

	static Element user(Document fleet, String loginName) {
		NodeList users = fleet.getElementsByTagName("User");
		for (int i = 0; i < users.getLength(); i++) {
			if (((Element) users.item(i)).getAttribute("loginName").equals(loginName)) {
				return (Element) users.item(i);
			}
		}
		return null;
	}

	/**
	 * The elements of that name whose device the user owns (and, with named, the request names:
	 * a list of ids between spaces), as they stand in the data, inside a root element.
	 */
	static String owned(Document fleet, Element user, String tag, String named, String root) throws Exception {
		List<String> devices = Arrays.asList(user.getAttribute("devices").trim().split("\\s+"));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter().append("<").append(root).append(">");
		NodeList elements = fleet.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			String id = ((Element) elements.item(i)).getAttribute("deviceId");
			if (devices.contains(id) && (named == null || named.contains(" " + id + " "))) {
				transformer.transform(new DOMSource(elements.item(i)), new StreamResult(out));
			}
		}
		return out.append("</").append(root).append(">").toString();
	}

	/** latlng=LAT,LNG: the nearest place's address as formatted_address, or ZERO_RESULTS. */
	static void geocode(HttpExchange exchange) throws IOException {
		// A latlng that is missing or does not start with two numbers throws, so the reply is a
		// plain-text 500, where Google answers with the status INVALID_REQUEST.
		String latlng = exchange.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1");
		String[] position = latlng.split(",");
		Places.Place place = Places.nearest(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
		// One result with only formatted_address; the Google Geocoding API sends several, with
		// address components, geometry and place ids, and reads the key and language parameters
		// this ignores.
		String json = place == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
				: "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\""
						+ (place.line + ", " + place.country).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}";
		reply(exchange, 200, "application/json", json);
	}

	static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

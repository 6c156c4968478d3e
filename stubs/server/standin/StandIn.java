package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;

/**
 * Stand-in backend for the app's servers, which this project cannot have. It listens on ports 443
 * (HTTPS, with the self-signed certificate that the build makes for the app's host names) and 80,
 * and serves:
 * - /messagebroker/amf: the AMF remoting gateway that ServiceManager calls (DataServices);
 * - /standin/outbox/NUMBER: the texts sent to a mobile number, as a JSON array (for tests);
 * - /standin/carts/CUSTOMER: the cart last saved for a customer id, as a JSON array (for tests);
 * - POST /standin/clock?at=H:M: sets the server's clock (the times it reports, today's menu day and
 *   closing times) to today at that time; without "at" it follows this machine's clock again;
 * - POST /standin/fail?method=M: the next call of remote method M answers an error (for tests);
 * - every other request: the shop (ShopWebService: PrestaShop web service, checkout pages, images).
 * Both parts share one Store, read from one data file.
 * Usage: StandIn DATA_FILE KEYSTORE PASSWORD. The hosts file stubs/hosts maps the host names here.
 */
public class StandIn {

	public static final int HTTPS_PORT = 443;
	public static final int HTTP_PORT = 80;

	public static void main(String[] args) throws Exception {
		Store store = new Store(args[0]);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keys.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(HTTPS_PORT), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 50);
		for (HttpServer server : new HttpServer[] { https, http }) {
			register(server, store);
			server.start();
		}
		System.out.println("Stand-in server listening on ports " + HTTPS_PORT + " and " + HTTP_PORT);
	}

	/** Adds the stand-in's handlers to a server; servers given the same store share its state. */
	public static void register(HttpServer server, Store store) {
		server.createContext("/messagebroker/amf", new AmfGateway(new DataServices(store)));
		server.createContext("/", store.shop);
		server.createContext("/standin/outbox/", exchange -> {
			String number = exchange.getRequestURI().getPath().substring("/standin/outbox/".length());
			reply(exchange, 200, "application/json", new JSONArray(store.outbox(number)).toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/standin/carts/", exchange -> {
			JSONArray cart = store.savedCarts.get(exchange.getRequestURI().getPath().substring("/standin/carts/".length()));
			reply(exchange, 200, "application/json", String.valueOf(cart == null ? new JSONArray() : cart).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/standin/clock", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			DataServices.setClock(query != null && query.startsWith("at=") ? query.substring(3) : null);
			reply(exchange, 200, "text/plain", String.valueOf(DataServices.now()).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/standin/fail", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			DataServices.failNext = query != null && query.startsWith("method=") ? query.substring(7) : null;
			reply(exchange, 200, "text/plain", new byte[0]);
		});
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Waits up to a minute for the stand-in's HTTPS port; throws if nothing answers. */
	public static void awaitPortOrFail() {
		try {
			if (awaitPort(HTTPS_PORT, 60000)) {
				return;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		throw new IllegalStateException("The stand-in server is not answering on port " + HTTPS_PORT);
	}

	/** Waits until something accepts connections on the port of this machine; false on timeout. */
	public static boolean awaitPort(int port, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		return false;
	}

	/**
	 * Reads an AMF ActionMessage and answers each body with the JSON string of its remote method,
	 * targeted at the request's response URI plus "/onResult" ("/onStatus" when the call fails).
	 */
	static class AmfGateway implements HttpHandler {
		private final DataServices services;

		AmfGateway(DataServices services) {
			this.services = services;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			SerializationContext context = SerializationContext.getSerializationContext();
			// Typed objects (the app's beans) arrive as maps of their properties.
			context.instantiateTypes = false;
			context.createASObjectForMissingType = true;
			ActionMessage request = new ActionMessage();
			AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
			deserializer.initialize(context, exchange.getRequestBody(), null);
			try {
				deserializer.readMessage(request, new ActionContext());
			} catch (ClassNotFoundException | RuntimeException e) {
				reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			ActionMessage response = new ActionMessage(request.getVersion());
			for (int i = 0; i < request.getBodyCount(); i++) {
				MessageBody body = request.getBody(i);
				try {
					String json = services.call(body.getTargetURI(), DataServices.list(body.getData()));
					response.addBody(new MessageBody(body.getResponseURI() + "/onResult", "null", json));
				} catch (Exception e) {
					System.err.println("Stand-in: " + body.getTargetURI() + " failed: " + e);
					response.addBody(new MessageBody(body.getResponseURI() + "/onStatus", "null", String.valueOf(e)));
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AmfMessageSerializer serializer = new AmfMessageSerializer();
			serializer.initialize(context, out, null);
			serializer.writeMessage(response);
			reply(exchange, 200, "application/x-amf", out.toByteArray());
		}
	}
}

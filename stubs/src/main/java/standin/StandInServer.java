// Base of the stand-ins for the player's outside servers: a small HTTP server on this machine that keeps every
// request body it takes and answers each with the reply its subclass gives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class StandInServer {
  private final int port;
  private final List<String> requests = new ArrayList<>();
  private HttpServer server;

  protected StandInServer(int port) {
    this.port = port;
  }

  /** The reply to a request for {@code path} with {@code body}: the JSON sent back with status 200. */
  protected abstract String reply(String path, String body);

  public synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** The path and body of each request taken so far, as "path body". */
  public synchronized List<String> getRequests() {
    return new ArrayList<>(requests);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String body;
    try (InputStream in = exchange.getRequestBody()) {
      body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    String path = exchange.getRequestURI().getPath();
    synchronized (this) {
      requests.add(path + " " + body);
      notifyAll();
    }
    byte[] response = reply(path, body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, response.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(response);
    }
  }

  /** Waits up to {@code timeoutMs} until {@code count} requests have been taken; returns them. */
  public synchronized List<String> awaitRequests(int count, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (requests.size() < count && System.currentTimeMillis() < end) {
      wait(Math.max(1, end - System.currentTimeMillis()));
    }
    return getRequests();
  }
}

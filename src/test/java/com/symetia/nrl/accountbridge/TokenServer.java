/*
 * Each instance generates a new key pair in a temporary PKCS12 store and builds one TLS context
 * from it. That context serves the server and is also installed as the JVM-wide default for
 * HttpsURLConnection. The server listens on a free port until close(), and the supplier is called
 * once per request, so a test can change the reply between requests. The constructor blocks until
 * keytool exits.
 */
package com.symetia.nrl.accountbridge;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A token endpoint on this machine over HTTPS (AppAuth only talks HTTPS), with a certificate made for localhost
 * by keytool and trusted by this JVM's HTTPS connections. It keeps each request body and answers with the JSON that
 * the test supplies.
 */
final class TokenServer implements AutoCloseable {
  /**
   * The handler adds bodies on the server's thread while the test reads them on its own, so a
   * copy-on-write list is used; entries stay in arrival order.
   */
  final List<String> requests = new CopyOnWriteArrayList<>();
  private final HttpsServer server;

  TokenServer(Supplier<String> response) throws Exception {
    Path keyStoreFile = Files.createTempDirectory("tls").resolve("localhost.p12");
    char[] password = "changeit".toCharArray();
    // keytool is taken from the running JVM's home, so it does not depend on PATH. The certificate
    // is valid for one day and has a subject alternative name for the host that tokenEndpoint()
    // uses.
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
        "-validity", "1", "-storetype", "PKCS12", "-keystore", keyStoreFile.toString(),
        "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
    // redirectErrorStream merged keytool's error output into its standard output, so a non-zero
    // exit throws with all of keytool's messages.
    if (keytool.waitFor() != 0) throw new IllegalStateException(new String(keytool.getInputStream().readAllBytes()));
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keyStoreFile)) {
      keyStore.load(in, password);
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(keyStore, password);
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // Trust is built from the same store, so the self-signed certificate served here is the one
    // that connections trust.
    trust.init(keyStore);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
    // This applies to the whole JVM: every HttpsURLConnection opened afterwards, in any test, uses
    // this context.
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

    // Port 0 makes the system choose a free port, and a backlog of 0 takes the system default.
    server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/token", exchange -> {
      // The request body is recorded before the supplier is called, so it is kept even if building
      // the reply throws.
      requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      byte[] body = response.get().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      // The length is the UTF-8 byte count and not the character count, so replies with multibyte
      // characters are sent whole.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  String tokenEndpoint() {
    // The port is read from the bound address, because the constructor asked for any free port.
    return "https://localhost:" + server.getAddress().getPort() + "/token";
  }

  @Override
  public void close() {
    // A delay of 0 stops the server without waiting for open exchanges to finish.
    server.stop(0);
  }
}

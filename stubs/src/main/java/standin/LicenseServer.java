// Stand-in for the player vendor's licensing server (the player's string resources point it at localhost:8089): it
// refuses every licence request and takes the impression reports.
package standin;

public final class LicenseServer extends StandInServer {
  public static final int PORT = 8089;

  public LicenseServer() {
    super(PORT);
  }

  @Override
  protected String reply(String path, String body) {
    if (path.startsWith("/licensing")) {
      return "{\"status\":\"denied\",\"message\":\"This licence server grants no licence.\"}";
    }
    return "{}";
  }
}

// Stand-in for the analytics backend (the collector's string resource points it at localhost:8090): it takes the
// samples the collector posts.
package standin;

public final class AnalyticsBackend extends StandInServer {
  public static final int PORT = 8090;

  public AnalyticsBackend() {
    super(PORT);
  }

  @Override
  protected String reply(String path, String body) {
    return "{}";
  }
}

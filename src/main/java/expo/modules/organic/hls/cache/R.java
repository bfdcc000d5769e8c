package expo.modules.organic.hls.cache;

public final class R {

  private R() {
  }
}

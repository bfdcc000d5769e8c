package expo.modules.organic.orientation;

public final class R {

  private R() {
  }
}

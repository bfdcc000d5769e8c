package expo.modules.organicexternalscreen;

public final class R {

  private R() {
  }
}

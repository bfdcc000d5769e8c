package expo.modules.organicwheelpicker;

public final class R {

  private R() {
  }
}

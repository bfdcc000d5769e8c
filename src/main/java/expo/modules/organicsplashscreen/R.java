package expo.modules.organicsplashscreen;

public final class R {

  private R() {
  }
}

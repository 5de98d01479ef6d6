package carbone.software.game.big_ears_adventure_1;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

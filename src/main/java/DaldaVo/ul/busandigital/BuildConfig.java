package DaldaVo.ul.busandigital;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

package k9;

public final class e_2 {
  // Returns null when the class is missing at runtime.
  public static String a() {
    try {
      return jb.e_2.j.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}

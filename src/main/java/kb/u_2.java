package kb;

/**
 * Forwards a to w_2.a and returns its result unchanged.
 */
public final class u_2 extends y_2 {
  public static int a(int value) {
    return w_2.a(value);
  }
}

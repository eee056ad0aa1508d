package kb;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Static pass-throughs: each method forwards its arguments to h_2.c, i_2.d, m_2.e, p_2.g or p_2.j
 * and returns that result. g and j name the inherited p_2 methods explicitly.
 */
public final class f_2 extends p_2 {
  public static List c(List collection) {
    return h_2.c(collection);
  }

  public static int d(Iterable data, int i) {
    return i_2.d(data, i);
  }

  public static boolean e(Collection collection, Iterable iterable) {
    return m_2.e(collection, iterable);
  }

  public static List g(Iterable iterable) {
    return p_2.g(iterable);
  }

  public static Set j(Iterable iterable) {
    return p_2.j(iterable);
  }
}

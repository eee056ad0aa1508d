/*
 * Builds a space-separated string of "b/c" pairs from f_2 sets. c() registers a factory lambda
 * that runs d, which passes the container's f_2 set and d_2.a() to the constructor.
 */
package k9;

import e7.q_2;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i_2 {
  private final String a;
  private final d_2 b;

  c_2(Set<f_2> libraries, d_2 infoSource) {
    // The constructor's set is joined once, so later changes to that set do not appear in a().
    this.a = e(libraries);
    this.b = infoSource;
  }

  public static e7.d_2<i_2> c() {
    return e7.d_2.c(i_2.class)
            .b(q_2.l(f_2.class))
            .f(container -> d(container))
            .d();
  }

  private static i_2 d(e7.e_2 container) {
    Set<f_2> libraries = container.d(f_2.class);
    return new c_2(libraries, d_2.a());
  }

  // Joins the entries as "b/c" pairs separated by single spaces.
  private static String e(Set<f_2> libraries) {
    StringBuilder sb = new StringBuilder();

    for (Iterator<f_2> iterator = libraries.iterator(); iterator.hasNext(); ) {
      f_2 lib = iterator.next();
      sb.append(lib.b()).append('/').append(lib.c());
      if (iterator.hasNext()) sb.append(' ');
    }
    return sb.toString();
  }

  @Override public String a() {
    if (b.b().isEmpty()) {
      return a;
    }
    // The second set is re-read on every call. For example, a stored "x/1" and one entry "z/3"
    // give "x/1 z/3".
    return a + " " + e(b.b());
  }
}

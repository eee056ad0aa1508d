/*
 * Two static factories that give e7.d_2 an f_2 built from a provider string and a description. b
 * fixes the description at call time. c defers it to a lambda that computes it from the
 * container's Context when that lambda runs.
 */
package k9;

import android.content.Context;

import e7.q_2;

public class h_2 {
  public static e7.d_2<?> b(String objectProvider, String objectDescription) {
    return e7.d_2.i(f_2.a(objectProvider, objectDescription), f_2.class);
  }

  /**
   * Maps a value of T to the description string. c uses it with T as Context.
   */
  public interface a_2<T> {
    String a(T context);
  }

  public static e7.d_2<?> c(
          String objectProvider, a_2<Context> objectDescriptionFactory) {
    return e7.d_2.j(f_2.class)
            .b(q_2.j(Context.class))
            .f(container -> d(objectProvider, objectDescriptionFactory, container))
            .d();
  }

  // The description is derived from the Context supplied by the container.
  private static f_2 d(
          String objectProvider, a_2 objectDescriptionFactory,
          e7.e_2 container) {
    return f_2.a(
            objectProvider, objectDescriptionFactory.a(container.a(Context.class)));
  }
}

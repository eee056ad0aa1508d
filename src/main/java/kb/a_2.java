/*
 * Static pass-throughs: each method forwards its arguments unchanged to d_2.b, e_2.c or e_2.d and
 * returns that result.
 */
package kb;

public final class a_2 extends e_2 {
  public static Object[] b(Object[] other, Object[] arr, int total, int by,
                           int count, int second, Object obj) {
    return d_2.b(other, arr, total, by, count, second, obj);
  }

  public static char c(char[] chars) {
    return e_2.c(chars);
  }

  public static Object d(Object[] array) {
    return e_2.d(array);
  }
}

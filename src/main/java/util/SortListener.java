/*
 * Callback told when a table sort begins (true) and ends (false).
 */
package util;

public interface SortListener {
  public void isSorting(boolean beginSorting);
}

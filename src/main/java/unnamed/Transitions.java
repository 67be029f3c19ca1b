/*
 * Exposes one constant table of eight rows of eight bytes as an implicitly static final field.
 */
package unnamed;

public interface Transitions {
  byte[][] transitions = new byte[][]{{5, 0, 1, 0, 1, 3, 7, 2}, {0, 0, 0, 1, 3, 2, 0, 4}, {4, 0, 1, 1, 1, 3, 0, 5}, {3, 0, 2, 1, 2, 1, 0, 6}, {1, 0, 0, 2, 6, 5, 1, 7}, {6, 1, 1, 2, 4, 6, 2, 7}, {2, 0, 2, 2, 5, 4, 3, 7}, {-1, 2, 1, 3, 4, 6, 5, 0}};
}

/*
 * Names the eight single outputs; setLamp takes one to switch it.
 */
package soldadex.roboTX;

/**
 * The ordinal is the native index of a single output: O1 gives 0. Motor M1 drives O1 and O2, M2
 * drives O3 and O4, and so on, so the order must not change.
 */
public enum Out {
  O1,
  O2,
  O3,
  O4,
  O5,
  O6,
  O7,
  O8
}

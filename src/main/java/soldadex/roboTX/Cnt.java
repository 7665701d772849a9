/*
 * Names the four counters taken by clearCounter and getCounter.
 */
package soldadex.roboTX;

/**
 * The ordinal is the native counter index: C1 gives 0. Reordering changes which counter is read or
 * cleared.
 */
public enum Cnt {
  C1,
  C2,
  C3,
  C4
}

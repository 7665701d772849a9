/*
 * Input selectors sent as ordinals: I1 is 0, C4 is 11.
 */
package soldadex.roboTX;

public enum Unv {
  I1,
  I2,
  I3,
  I4,
  I5,
  I6,
  I7,
  I8,
  C1,
  C2,
  C3,
  C4
}

/*
 * Motor selectors whose ordinals, 0 to 3, FishFaceTX sends natively.
 */
package soldadex.roboTX;

public enum Mot {
  M1,
  M2,
  M3,
  M4
}

/*
 * Names the directions taken by setMotor, speedMotor and startMotor.
 */
package soldadex.roboTX;

/**
 * The ordinal is passed to the native layer as the motor direction: Off gives 0 and stops the
 * motor, Left gives 1 and Right 2.
 */
public enum Dir {
  Off,
  Left,
  Right
}

/*
 * Names the only controller, whose ordinal heads each native command.
 */
package soldadex.roboTX;

/**
 * The ordinal is passed to the native layer as ctrId: Main gives 0, the controller on the opened
 * port.
 */
public enum Ctr {
  Main
}

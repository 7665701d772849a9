/*
 * Reports a failed FishFaceTX call; being unchecked, callers need not declare or catch it.
 */
package soldadex.roboTX;

/**
 * Thrown by FishFaceTX with the message key of the failed call, such as "KeinOpen.getInput" or
 * "ControllerProblem.OpenController", which getMessage returns.
 */
public class FishFaceException extends RuntimeException {
  public FishFaceException(String message) {
    super(message);
  }
}

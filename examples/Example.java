/*
 * Runs the controller once through open, a counted motor run, three input reads and close.
 */
import soldadex.roboTX.*;

/** Opens COM1, runs motor M1 for 100 pulses with lamp O1 on, and prints what the inputs read. */
public class Example {
  public static void main(String[] args) {
    FishFaceTX tx = new FishFaceTX();
    tx.openController("COM1");
    System.out.println("Version " + FishFaceTX.Version());
    tx.setLamp(Out.O1, 1);
    tx.startMotor(Mot.M1, Dir.Left, 512, 100);
    // Blocks until the run ends, so C1 is read afterwards.
    tx.waitForMotor(Mot.M1);
    System.out.println("C1 count: " + tx.getCounter(Cnt.C1));
    System.out.println("I1 on: " + tx.getInput(Unv.I1));
    System.out.println("I2 analog: " + tx.getAnalog(Unv.I2));
    tx.setLamp(Out.O1, 0);
    tx.closeController();
  }
}

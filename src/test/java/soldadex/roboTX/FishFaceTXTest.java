/*
 * Tests FishFaceTX through the native layer: sim sets input lines such as "I1 1", and the log
 * collects one line per native command. Each test gets a fresh FishFaceTX, starts with empty
 * inputs and no log, and ends with a native close.
 */
package soldadex.roboTX;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs FishFaceTX on the stand-in of stubs/javaFish50.c, whose inputs come from the file named by
 * JAVAFISH_SIM and whose commands go to the file named by JAVAFISH_LOG.
 */
class FishFaceTXTest {
  /**
   * An unset variable gives null, so Path.of throws and every test fails.
   */
  private static final Path SIM = Path.of(System.getenv("JAVAFISH_SIM"));
  private static final Path LOG = Path.of(System.getenv("JAVAFISH_LOG"));
  private final FishFaceTX tx = new FishFaceTX();

  /**
   * Replaces the whole file, dropping inputs set earlier.
   */
  private static void sim(String lines) throws Exception {
    Files.writeString(SIM, lines);
  }

  private static void fails(String key, Executable call) {
    assertEquals(key, assertThrows(FishFaceException.class, call).getMessage());
  }

  /** Rewrites the file after each delay, in another thread. */
  private static void later(String... lines) {
    // Line n lands no earlier than n times 100 ms; the thread is never joined.
    Thread t = new Thread(() -> {
      try {
        for(String line : lines) {
          Thread.sleep(100);
          sim(line);
        }
      } catch(Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.start();
  }

  @BeforeEach
  void setUp() throws Exception {
    sim("");
    Files.deleteIfExists(LOG);
  }

  @AfterEach
  void tearDown() {
    // Calls the native close directly, since closeController throws once the native side is
    // already closed.
    tx.jxCloseController();
  }

  @Test
  void openAndClose() throws Exception {
    tx.openController("COM1");
    tx.closeController();
    // A short name or a non-numeric suffix surfaces as a plain Java exception, not
    // FishFaceException.
    assertThrows(StringIndexOutOfBoundsException.class, () -> tx.openController("CO"));
    assertThrows(NumberFormatException.class, () -> tx.openController("COMx"));
    // With this line COM1 is refused and COM3 accepted.
    sim("COM 3");
    fails("ControllerProblem.OpenController", () -> tx.openController("COM1"));
    tx.openController("COM3");
    tx.jxCloseController();
    fails("ControllerProblem.CloseController", tx::closeController);
  }

  @Test
  void refusedCallThenKeinOpenUntilOpened() {
    // An unopened controller yields one ControllerProblem, then KeinOpen until the next open.
    fails("ControllerProblem.getInput", () -> tx.getInput(Unv.I1));
    fails("KeinOpen.getInput", () -> tx.getInput(Unv.I1));
    fails("KeinOpen.Pause", () -> tx.pause(10));
    tx.openController("COM1");
    tx.closeController();
    fails("KeinOpen.setLamp", () -> tx.setLamp(Out.O1, 1));
    tx.openController("COM1");
    tx.jxCloseController();
    // After a native-only close the same pattern follows: one ControllerProblem, then KeinOpen.
    fails("ControllerProblem.Finish", () -> tx.finish(Unv.I1));
    fails("KeinOpen.setLamp", () -> tx.setLamp(Out.O1, 1));
    tx.openController("COM1");
    tx.jxCloseController();
    fails("ControllerProblem.setMotor", () -> tx.setMotor(Mot.M1, Dir.Left));
    fails("KeinOpen.setMotor", () -> tx.setMotor(Mot.M1, Dir.Left));
  }

  @Test
  void inputsReadTheirOwnValue() throws Exception {
    // Distinct values expose a wrong index; I2 holds 2 and still reads false.
    sim("I1 1\nI2 2\nI3 345\nI4 46\nI5 5\nI6 6789\nC4 1");
    tx.openController("COM1");
    assertTrue(tx.getInput(Unv.I1));
    assertFalse(tx.getInput(Unv.I2));
    assertTrue(tx.getInput(Unv.C4));
    assertEquals(345, tx.getAnalog(Unv.I3));
    assertEquals(46, tx.getDistance(Unv.I4));
    assertEquals(5, tx.getTrack(Unv.I5));
    assertEquals(6789, tx.getVoltage(Unv.I6));
  }

  @Test
  void lampsAndMotorsReachTheController() throws Exception {
    tx.openController("COM1");
    tx.setLamp(Out.O3, 1);
    tx.setMotor(Mot.M2, Dir.Right);
    tx.speedMotor(Mot.M3, Dir.Left, 300);
    tx.startMotor(Mot.M4, Dir.Left, 400, 5);
    tx.startRobMotor(Mot.M1, Dir.Right, 200, 6);
    tx.setMotor(Mot.M2, Dir.Off);
    // Fields are controller, output or motor ordinal, direction ordinal and speed; jxStartMotor
    // adds pulses and a flag that is 1 for startRobMotor. For example, O3 gives 2 and M2 with
    // Right gives 1 2; both setMotor calls send 512, even with Off.
    assertEquals(List.of("jxSetLamp 0 2 1", "jxSetMotor 0 1 2 512", "jxSetMotor 0 2 1 300",
        "jxStartMotor 0 3 1 400 5 0", "jxStartMotor 0 0 2 200 6 1", "jxSetMotor 0 1 0 512"),
        Files.readAllLines(LOG));
    // Stops M3 after the log is read, so the check is unaffected.
    tx.speedMotor(Mot.M3, Dir.Off, 0);
  }

  @Test
  void motorRunsAndCounters() {
    tx.openController("COM1");
    // Counters are cleared so counts equal this test's pulses; each motor counts on its own index,
    // M2 on C2.
    tx.clearCounter(Cnt.C1);
    tx.clearCounter(Cnt.C2);
    tx.clearCounter(Cnt.C3);
    tx.startMotor(Mot.M1, Dir.Left, 512, 10);
    assertEquals(0, tx.waitForMotor(Mot.M1));
    assertEquals(10, tx.getCounter(Cnt.C1));
    tx.startMotor(Mot.M2, Dir.Left, 512, 5);
    tx.startRobMotor(Mot.M3, Dir.Right, 512, 8);
    tx.waitForMotors(Mot.M2, Mot.M3);
    assertEquals(5, tx.getCounter(Cnt.C2));
    assertEquals(8, tx.getCounter(Cnt.C3));
    // clearCounter returns 0 and leaves the counter at 0.
    assertEquals(0, tx.clearCounter(Cnt.C1));
    assertEquals(0, tx.getCounter(Cnt.C1));
  }

  @Test
  void pauseAndFinish() throws Exception {
    tx.openController("COM1");
    long start = System.nanoTime();
    tx.pause(100);
    assertTrue(System.nanoTime() - start >= 100_000_000L);
    assertFalse(tx.finish());
    assertFalse(tx.finish(Unv.I1));
    sim("I1 1");
    assertTrue(tx.finish(Unv.I1));
    // ESC makes finish() true and cuts a 5000 ms pause to under a second.
    sim("ESC 1");
    assertTrue(tx.finish());
    start = System.nanoTime();
    tx.pause(5000);
    assertTrue(System.nanoTime() - start < 1_000_000_000L);
    sim("");
    // setNotHalt from another thread does the same with no ESC present.
    new Thread(() -> tx.setNotHalt(true)).start();
    start = System.nanoTime();
    tx.pause(5000);
    assertTrue(System.nanoTime() - start < 1_000_000_000L);
    assertTrue(tx.finish());
  }

  @Test
  void waitForHighAndLowNeedAChange() throws Exception {
    // I1 starts high, so a high level alone must not end the wait: it drops at 100 ms and rises at
    // 200 ms, and the wait lasts at least 200 ms.
    sim("I1 1");
    tx.openController("COM1");
    long start = System.nanoTime();
    later("I1 0", "I1 1");
    tx.waitForHigh(Unv.I1);
    assertTrue(System.nanoTime() - start >= 200_000_000L);
    sim("I1 0");
    start = System.nanoTime();
    later("I1 1", "I1 0");
    tx.waitForLow(Unv.I1);
    assertTrue(System.nanoTime() - start >= 200_000_000L);
  }
}

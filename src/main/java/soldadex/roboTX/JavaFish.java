/*
 * Declares the native methods that FishFaceTX calls and loads the javaFish50 library when the
 * class is initialized. A failed load is only printed, so the class still loads and each native
 * method throws UnsatisfiedLinkError when called. Each jx method returns an int that FishFaceTX
 * compares against its error sentinel.
 */
package soldadex.roboTX;

public class JavaFish {
  static {
    try {
      System.loadLibrary("javaFish50");
    } catch(UnsatisfiedLinkError ex) {
      System.out.println("javaFish50.DLL konnte nicht geladen werden");
    }
  }
  public native int jxOpenController(int comNr);
  public native int jxCloseController();
  public native int jxGetAnalog(int ctrId, int inpNr);
  public native int jxGetDistance(int ctrId, int inpNr);
  public native int jxGetInput(int ctrId, int inpNr);
  public native int jxGetTrack(int ctrId, int inpNr);
  public native int jxGetVoltage(int ctrId, int inpNr);
  public native int jxGetCounter(int ctrId, int cntNr);
  public native int jxClearCounter(int ctrId, int cntNr);
  public native int jxSetLamp(int ctrId, int outNr, int onOff);
  public native int jxSetMotor(int ctrId, int motNr, int direction, int speed);
  public native int jxStartMotor(int ctrId,int motNr, int direction, int speed, int iCount, int robot);
  public native int jxIsMotorReady(int ctrId, int motNr);
  public static native int escape();
  public static native int getTickCount();
  public static native void sleep(int mSek);
}

/*
 * Wraps the native methods inherited from JavaFish with state checks and exceptions. Enum
 * arguments are turned into their ordinal indices, and a jxError return from a native call becomes
 * a FishFaceException. Two flags are shared by all methods. FOpen guards each call and is cleared
 * by most native errors. notHalt, while true, ends the polling loops in finish, pause and the wait
 * methods, as a non-zero escape() also does. Each overload without a Ctr forwards to its Ctr
 * overload with Ctr.Main. openController must succeed before the loops wait, because it is what
 * clears notHalt.
 */
package soldadex.roboTX;

public class FishFaceTX extends JavaFish {
  /**
   * Sentinel that every native result is compared against. As an int literal it is negative, so
   * waitForMotor tests for it before its res < 0 test.
   */
  private final int jxError = 0xE0000001;
  /**
   * Milliseconds slept between polls in pause and waitForInput.
   */
  private final int jxPollInterval = 12;

  /**
   * Starts true, so the wait loops return at once until openController clears it. setNotHalt(true)
   * makes any running wait stop.
   */
  private boolean notHalt = true;
  private boolean FOpen = true;
  public static String Version() {
    return("5.0.3.0");
  }
  public boolean getNotHalt() {
    return notHalt;
  }
  public void setNotHalt(boolean OnOff) {
    notHalt = OnOff;
  }
  public void openController(String ComName) {
    // Takes everything after the first three characters as the port number, so "COM4" gives 4. A
    // name of three or fewer characters, or a non-numeric rest, throws before any native call.
    int ComNr = Integer.parseInt(ComName.substring(3));

    if(jxOpenController(ComNr) == jxError) {
      throw new FishFaceException("ControllerProblem.OpenController");
    }
    // The polling loops are enabled only after the native open has succeeded.
    notHalt = false;
    FOpen = true;
  }
  public void closeController() {
    if(!FOpen) {
      return;
    } else {
      if(jxCloseController() == jxError) {
        // The controller is marked closed even when closing fails, so a second close returns
        // quietly.
        FOpen = false;
        notHalt = true;
        throw new FishFaceException("ControllerProblem.CloseController");
      }
      FOpen = false;
    }
  }
  public boolean finish() {
    return finish(null);
  }
  /**
   * Returns true when halted, when escape() is non-zero, or when inpNr is given and reads on.
   * Returns false for a null inpNr or an off input. A read error marks the controller closed and
   * is rethrown with a Finish message.
   */
  public boolean finish(Unv inpNr) {
    Thread.yield();
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.Finish");
    } else {
      if(notHalt || (escape() != 0)) {
        return true;
      } else {
        try {
          if(inpNr != null) {
            if(!getInput(inpNr)) {
              return false;
            }
          } else {
            return false;
          }
        } catch(FishFaceException e) {
          FOpen = false;
          throw new FishFaceException("ControllerProblem.Finish");
        }
      }
    }
    return true;
  }
  public void pause(final int mSek) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.Pause");
    } else {
      // Elapsed time is an int difference, which stays correct across a wrap of the tick count as
      // long as the span fits in an int.
      int sZeit = getTickCount();

      // Checks halt and escape before each sleep, so a wait ends within about one poll interval of
      // being halted. The body runs at least once, even for mSek <= 0.
      do {
        Thread.yield();
        if(notHalt || (escape() != 0)) {
          return;
        }
        try {
          Thread.sleep(jxPollInterval);
        } catch(InterruptedException e) { }
      } while((getTickCount()-sZeit) < mSek);
    }
  }
  public int getAnalog(Unv inpNr) {
    return getAnalog(Ctr.Main, inpNr);
  }
  public int getAnalog(Ctr ctrId, Unv inpNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getAnalog");
    } else {
      // Enum ordinals are the indices the native side receives, so the declaration order of Ctr
      // and Unv decides which port is read.
      int res = jxGetAnalog(ctrId.ordinal(), inpNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.getAnalog");
      }
      return res;
    }
  }
  public int getDistance(Unv inpNr) {
    return getDistance(Ctr.Main, inpNr);
  }
  public int getDistance(Ctr ctrId, Unv inpNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getDistance");
    } else {
      int res = jxGetDistance(ctrId.ordinal(), inpNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.getDistance");
      }
      return res;
    }
  }
  public boolean getInput(Unv inpNr) {
    return getInput(Ctr.Main, inpNr);
  }
  public boolean getInput(Ctr ctrId, Unv inpNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getInput");
    } else {
      final int res = jxGetInput(ctrId.ordinal(), inpNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.getInput");
      } else {
        // Only a result of exactly 1 counts as on; any other non-error value reads as false.
        return res == 1;
      }
    }
  }
  public int getTrack(Unv inpNr) {
    return getTrack(Ctr.Main, inpNr);
  }
  public int getTrack(Ctr ctrId, Unv inpNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getTrack");
    } else {
      int res = jxGetTrack(ctrId.ordinal(), inpNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.GetTrack");
      }
      return res;
    }
  }
  public int getVoltage(Unv inpNr) {
    return getVoltage(Ctr.Main, inpNr);
  }
  public int getVoltage(Ctr ctrId, Unv inpNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getVoltage");
    } else {
      int res = jxGetVoltage(ctrId.ordinal(), inpNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.getVoltage");
      }
      return res;
    }
  }
  public int getCounter(Cnt cntNr) {
    return getCounter(Ctr.Main, cntNr);
  }
  public int getCounter(Ctr ctrId, Cnt cntNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.getCounter");
    } else {
      int res = jxGetCounter(ctrId.ordinal(), cntNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.getCounter");
      }
      return res;
    }
  }
  public int clearCounter(Cnt cntNr) {
    return clearCounter(Ctr.Main, cntNr);
  }
  public int clearCounter(Ctr ctrId, Cnt cntNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.clearCounter");
    } else {
      int res = jxClearCounter(ctrId.ordinal(), cntNr.ordinal());
      if(res == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.clearCounter");
      }
      return res;
    }
  }
  public void setLamp(Out outNr, int OnOff) {
    setLamp(Ctr.Main, outNr, OnOff);
  }
  public void setLamp(Ctr ctrId, Out outNr, int OnOff) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.setLamp");
    } else {
      if(jxSetLamp(ctrId.ordinal(), outNr.ordinal(), OnOff) == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.setLamp");
      }
    }
  }
  public void setMotor(Mot motNr, Dir direction) {
    setMotor(Ctr.Main, motNr, direction);
  }
  public void setMotor(Ctr ctrId, Mot motNr, Dir direction) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.setMotor");
    } else {
      // Passes the fixed speed value 512. speedMotor sends the caller's speed through the same
      // native call instead.
      if(jxSetMotor(ctrId.ordinal(), motNr.ordinal(),direction.ordinal(), 512) == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.setMotor");
      }
    }
  }
  public void speedMotor(Mot motNr, Dir direction, int speed) {
    speedMotor(Ctr.Main, motNr,direction,speed);
  }
  public void speedMotor(Ctr ctrId, Mot motNr, Dir direction, int speed) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.setSpeedMotor");
    } else {
      if(jxSetMotor(ctrId.ordinal(), motNr.ordinal(),direction.ordinal(), speed) == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.setSpeedMotor");
      }
    }
  }
  public void startMotor(Mot motNr, Dir direction, int speed, int iCount) {
    startMotor(Ctr.Main, motNr,direction,speed,iCount);
  }
  public void startMotor(Ctr ctrId, Mot motNr, Dir direction, int speed, int iCount) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.setStartMotor");
    } else {
      // The final argument 0 is the only difference from startRobMotor, which passes 1.
      if(jxStartMotor(ctrId.ordinal(), motNr.ordinal(),direction.ordinal(),speed,iCount,0) == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.setStartMotor");
      }
    }
  }
  public void startRobMotor(Mot motNr, Dir direction, int speed, int iCount) {
    startRobMotor(Ctr.Main, motNr, direction, speed, iCount);
  }
  public void startRobMotor(Ctr ctrId, Mot motNr, Dir direction, int speed, int iCount) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.setStartRobMotor");
    } else {
      if(jxStartMotor(ctrId.ordinal(), motNr.ordinal(),direction.ordinal(),speed,iCount,1) == jxError) {
        FOpen = false;
        throw new FishFaceException("ControllerProblem.setStartRobMotor");
      }
    }
  }
  public int waitForMotor(Mot motNr) {
    return waitForMotor(Ctr.Main, motNr);
  }
  public int waitForMotor(Ctr ctrId, Mot motNr) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.waitForMotor");
    } else {
      int res = 0;

      do {
        // Polls without sleeping and loops while the result is negative, unless halted or escape()
        // is non-zero. The last result, which may still be negative, is returned.
        res = jxIsMotorReady(ctrId.ordinal(),motNr.ordinal());
        if(res == jxError) {
          FOpen = false;
          throw new FishFaceException("ControllerProblem.waitForMotor");
        }
      } while((res < 0) && (!notHalt && escape() == 0));
      return res;
    }
  }
  public void waitForMotors(Mot... motorNrs) {
    waitForMotors(Ctr.Main, motorNrs);
  }
  public void waitForMotors(Ctr ctrId, Mot... motorNrs) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.waitForMotors");
    } else {
      int c = 0;
      int res;

      do {
        // c counts the motors still giving a negative result in this pass. A pass runs once even
        // when halted, and an empty motor list returns after that first pass.
        c = 0;
        for(Mot motNr : motorNrs) {
          res = jxIsMotorReady(ctrId.ordinal(),motNr.ordinal());
          if(res == jxError) {
            FOpen = false;
            throw new FishFaceException("ControllerProblem.waitForMotors");
          }
          c += (res < 0) ? 1 : 0;
        }
        if(c == 0) { return; }
      } while((!notHalt && escape() == 0));
    }
  }
  public void waitForInput(Unv inpNr, boolean OnOff) {
    waitForInput(Ctr.Main, inpNr, OnOff);
  }
  @SuppressWarnings("empty-statement")
  public void waitForInput(Ctr ctrId, Unv inpNr, boolean OnOff) {
    if(!FOpen) {
      throw new FishFaceException("KeinOpen.waitForInput");
    } else {
      // Checks halt and escape first, so a halted caller returns without reading the input.
      // Otherwise each pass sleeps one poll interval before the read.
      while((!notHalt && escape() == 0)) {
        try {
          Thread.sleep(jxPollInterval);
        } catch(InterruptedException e) { };
        // stop as soon as the input has reached the requested state
        if(getInput(ctrId, inpNr) == OnOff) {
          return;
        }
      }
    }
  }
  public void waitForHigh(Unv inpNr) {
    waitForHigh(Ctr.Main, inpNr);
  }
  public void waitForHigh(Ctr ctrId, Unv inpNr) {
    // Waiting for false first means an input that is already on must drop and rise again, so this
    // waits for a rising edge.
    waitForInput(ctrId, inpNr, false);
    waitForInput(ctrId, inpNr, true);
  }
  public void waitForLow(Unv inpNr){
    waitForLow(Ctr.Main, inpNr);
  }
  public void waitForLow(Ctr ctrId, Unv inpNr){
    // Mirror of waitForHigh: an input that is already off must rise and fall again before this
    // returns.
    waitForInput(ctrId, inpNr, true);
    waitForInput(ctrId, inpNr, false);
  }
}

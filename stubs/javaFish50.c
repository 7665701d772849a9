/*
 * Stand-in for the driver library javaFish50 and the controller behind it, for machines that have
 * neither. It is not the driver: it answers the calls that JavaFish declares from a simulated
 * controller.
 * JAVAFISH_SIM names a text file, read afresh at each call, of lines "NAME VALUE" with NAME one of
 * COM, I1 to I8, C1 to C4 and ESC; without a file or a line COM is 1 and every value 0.
 * JAVAFISH_LOG names the file that jxSetLamp, jxSetMotor and jxStartMotor append a line to, each
 * with its arguments; without it they go to standard error.
 * Motor n drives counter n, one pulse each 10 ms while it runs. Every failure answers 0xE0000001.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JX_ERROR ((jint)0xE0000001)
#define FN(name) JNICALL Java_soldadex_roboTX_JavaFish_##name

static const char *inputs[] = {"I1", "I2", "I3", "I4", "I5", "I6", "I7", "I8", "C1", "C2", "C3", "C4"};
static int opened = 0;
/* left: pulses still to run for jxStartMotor, -1 for a motor started by jxSetMotor */
static struct { int dir; long start; int count; int left; } mot[4];

static long now(void) {
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static int sim(const char *name) {
  const char *path = getenv("JAVAFISH_SIM");
  FILE *f = path ? fopen(path, "r") : NULL;
  char key[16];
  int value, res = strcmp(name, "COM") == 0 ? 1 : 0;
  while(f && fscanf(f, "%15s %d", key, &value) == 2) {
    if(strcmp(key, name) == 0) {
      res = value;
    }
  }
  if(f) {
    fclose(f);
  }
  return res;
}

/* Adds the pulses of the time gone by to the counter and stops a run that has reached its goal. */
static void settle(int n) {
  if(mot[n].dir) {
    int p = (int)((now() - mot[n].start) / 10);
    if(mot[n].left >= 0 && p >= mot[n].left) {
      p = mot[n].left;
      mot[n].dir = 0;
    } else if(mot[n].left >= 0) {
      mot[n].left -= p;
    }
    mot[n].count += p;
    mot[n].start += p * 10L;
  }
}

static void run(int n, int dir, int left) {
  settle(n);
  mot[n].dir = dir;
  mot[n].start = now();
  mot[n].left = dir ? left : -1;
}

static int bad(jint ctrId, jint nr, int max) {
  return !opened || ctrId != 0 || nr < 0 || nr >= max;
}

static void logCall(const char *fmt, ...) {
  const char *path = getenv("JAVAFISH_LOG");
  FILE *f = path ? fopen(path, "a") : stderr;
  va_list args;
  if(!f) {
    return;
  }
  va_start(args, fmt);
  vfprintf(f, fmt, args);
  va_end(args);
  fputc('\n', f);
  if(f != stderr) {
    fclose(f);
  }
}

jint FN(jxOpenController)(JNIEnv *env, jobject self, jint comNr) {
  if(comNr != sim("COM")) {
    return JX_ERROR;
  }
  opened = 1;
  return 0;
}

jint FN(jxCloseController)(JNIEnv *env, jobject self) {
  if(!opened) {
    return JX_ERROR;
  }
  opened = 0;
  return 0;
}

static jint input(jint ctrId, jint inpNr) {
  return bad(ctrId, inpNr, 12) ? JX_ERROR : sim(inputs[inpNr]);
}

jint FN(jxGetAnalog)(JNIEnv *env, jobject self, jint ctrId, jint inpNr) { return input(ctrId, inpNr); }
jint FN(jxGetDistance)(JNIEnv *env, jobject self, jint ctrId, jint inpNr) { return input(ctrId, inpNr); }
jint FN(jxGetInput)(JNIEnv *env, jobject self, jint ctrId, jint inpNr) { return input(ctrId, inpNr); }
jint FN(jxGetTrack)(JNIEnv *env, jobject self, jint ctrId, jint inpNr) { return input(ctrId, inpNr); }
jint FN(jxGetVoltage)(JNIEnv *env, jobject self, jint ctrId, jint inpNr) { return input(ctrId, inpNr); }

jint FN(jxGetCounter)(JNIEnv *env, jobject self, jint ctrId, jint cntNr) {
  if(bad(ctrId, cntNr, 4)) {
    return JX_ERROR;
  }
  settle(cntNr);
  return mot[cntNr].count;
}

jint FN(jxClearCounter)(JNIEnv *env, jobject self, jint ctrId, jint cntNr) {
  if(bad(ctrId, cntNr, 4)) {
    return JX_ERROR;
  }
  settle(cntNr);
  mot[cntNr].count = 0;
  return 0;
}

jint FN(jxSetLamp)(JNIEnv *env, jobject self, jint ctrId, jint outNr, jint onOff) {
  if(bad(ctrId, outNr, 8)) {
    return JX_ERROR;
  }
  logCall("jxSetLamp %d %d %d", ctrId, outNr, onOff);
  return 0;
}

jint FN(jxSetMotor)(JNIEnv *env, jobject self, jint ctrId, jint motNr, jint direction, jint speed) {
  if(bad(ctrId, motNr, 4)) {
    return JX_ERROR;
  }
  logCall("jxSetMotor %d %d %d %d", ctrId, motNr, direction, speed);
  run(motNr, direction, -1);
  return 0;
}

jint FN(jxStartMotor)(JNIEnv *env, jobject self, jint ctrId, jint motNr, jint direction, jint speed,
    jint iCount, jint robot) {
  if(bad(ctrId, motNr, 4)) {
    return JX_ERROR;
  }
  logCall("jxStartMotor %d %d %d %d %d %d", ctrId, motNr, direction, speed, iCount, robot);
  run(motNr, direction, iCount);
  return 0;
}

jint FN(jxIsMotorReady)(JNIEnv *env, jobject self, jint ctrId, jint motNr) {
  if(bad(ctrId, motNr, 4)) {
    return JX_ERROR;
  }
  settle(motNr);
  return mot[motNr].dir && mot[motNr].left >= 0 ? -1 : 0;
}

jint FN(escape)(JNIEnv *env, jclass cls) {
  return sim("ESC");
}

jint FN(getTickCount)(JNIEnv *env, jclass cls) {
  return (jint)now();
}

void FN(sleep)(JNIEnv *env, jclass cls, jint mSek) {
  struct timespec t = { mSek / 1000, (mSek % 1000) * 1000000L };
  nanosleep(&t, NULL);
}

/*
 * Provides a bit-mask test switch that rethrows a supplied RuntimeException, and a shared Handler
 * that receives posted messages. As an uncaught exception handler, it logs the dying thread, sorts
 * the throwable into an error, runtime or unknown code, and posts it to that Handler.
 */
package com.galrilio.roverlink.proxy;

import android.os.Handler;
import android.os.Message;

import com.galrilio.roverlink.roverlink.RLLog;
import com.galrilio.roverlink.roverlink.RoverLink;

public class Catcher implements Thread.UncaughtExceptionHandler {
    public static boolean isTestEnabled(int testBit) {
        // A set bit in the mask turns on that test; for example, mask 0b0101 with testBit 0b0100
        // gives a nonzero AND, so the test is on. While testsEnabled is 0, every test is off.
        return (testsEnabled & testBit) != 0;

    }
    public static void testRuntimeException(int testBit, RuntimeException rx) {
        if (isTestEnabled(testBit)) {
            RLLog.debug("Testing SDK RuntimeException: " + rx.toString());
            throw rx;
        }
    }
    private static int testsEnabled = 0;

    private static Handler defaultReceiver = null;
    public static void setDefaultReceiver(Handler rx) {
        defaultReceiver = rx;
    }
    public static void postMessage(int what, Object x) {
        // Reading the field once means a concurrent setDefaultReceiver(null) cannot clear it
        // between the null check and the send. With no receiver, the message is dropped.
        Handler rx = defaultReceiver;
        if (rx != null)
            rx.sendMessage(Message.obtain(rx, what, x));
    }

    public void uncaughtException(Thread vulnerableThread, Throwable exception) {
        RLLog.debug("Catcher catches uncaughtException on thread " + vulnerableThread.toString() + ": " + exception.toString());
        // Message code: 2 for errors, 1 for runtime exceptions, 0 otherwise
        int bit;
        // A checked exception is neither an Error nor a RuntimeException, so it falls through to
        // RL_UNKNOWN.
        if (exception instanceof Error) bit = RoverLink.RL_ERROR;
        else if (exception instanceof RuntimeException) bit = RoverLink.RL_EXCEPTION;
        else bit = RoverLink.RL_UNKNOWN;

        postMessage(bit, exception);

        RLLog.debug("Thread " + vulnerableThread.toString() + " ending");
    }
}

/*
 * Estimates scroll velocity from AXIS_SCROLL samples kept in a 20-slot ring of positions and
 * times, with index at the newest sample and mPointerCountY counting the valid ones. addMovement
 * resets the history after a pause. computeCurrentVelocity scales and clamps the estimate into
 * mVelocityY, and getVelocity reports it for AXIS_SCROLL only.
 */
package unnamed;

import android.view.MotionEvent;

public class VelocityTracker {

    private static final int ASSUME_POINTER_MOVE_STOPPED_MILLIS = 40;
    private static final int ASSUME_POINTER_DOWN_MOVE_MILLIS = 100;
    private static final int HISTORY_SIZE = 20;
    public float mVelocityY = 0f;
    public final float[] mPositionsY;
    public final long[] mTimesY;
    public int mPointerCountY = 0;
    public int index = 0;


    public static float signedSqrt(float value) {
        float sign = value < 0 ? -1 : 1;
        return (float) Math.sqrt(2 * Math.abs(value)) * sign;
    }

    public VelocityTracker(){
        mPositionsY = new float[HISTORY_SIZE];
        mTimesY = new long[HISTORY_SIZE];
    }

    public void addMovement(MotionEvent event){
        long time = event.getEventTime();
        // A gap of more than 40 ms since the newest sample empties the history first. The count
        // check keeps a cleared or new tracker from comparing against a stale slot.
        if(mPointerCountY != 0 && time - mTimesY[index] > ASSUME_POINTER_MOVE_STOPPED_MILLIS) {
            clear();
        }
        index = (index + 1) % HISTORY_SIZE;
        if(mPointerCountY != HISTORY_SIZE) {
            ++mPointerCountY;
        }
        mPositionsY[index] = event.getAxisValue(MotionEvent.AXIS_SCROLL);
        mTimesY[index] = time;
    }

    public final void clear() {
        mPointerCountY = 0;
        mVelocityY = 0;
    }

    public void computeCurrentVelocity(int units,float maxVelocity)
    {
        // units rescales the per-millisecond result, for example 1000 for per second: 0.5 becomes
        // 500, and with maxVelocity 300 or -300 it is clamped to 300.
        mVelocityY = computeVelocity() * units;

        if (mVelocityY < -Math.abs(maxVelocity))
        {
            mVelocityY = -Math.abs(maxVelocity);
        }
        else if (mVelocityY > Math.abs(maxVelocity))
        {
            mVelocityY = Math.abs(maxVelocity);
        }
    }

    public float getVelocity(int axis) {
        if (axis != MotionEvent.AXIS_SCROLL) {
            return 0;
        }
        return mVelocityY;
    }

    // Scroll samples are relative amounts, so each one is divided by its own time step.
    public final float computeVelocity() {
        if (mPointerCountY < 2) {
            return 0;
        }

        // Steps back count-1 slots with wraparound: index 3 and count 5 give (3 + 20 - 4) % 20 =
        // 19.
        int oldestPos = (index + HISTORY_SIZE - (mPointerCountY - 1)) % HISTORY_SIZE;
        long newestTime = mTimesY[index];

        // Samples more than 100 ms older than the newest are dropped by shrinking mPointerCountY
        // itself, so they stay dropped for later calls.
        while (newestTime - mTimesY[oldestPos] > ASSUME_POINTER_DOWN_MOVE_MILLIS) {
            mPointerCountY -= 1;
            oldestPos = (oldestPos + 1) % HISTORY_SIZE;
        }

        if (mPointerCountY < 2) {
            return 0;
        }

        if (mPointerCountY == 2) {
            float position1 = mPositionsY[(oldestPos + 1) % HISTORY_SIZE];
            long time1 = mTimesY[(oldestPos + 1) % HISTORY_SIZE];
            long time2 = mTimesY[oldestPos];
            if (time1 == time2) {
                return 0;
            }
            return position1 / (time1 - time2);
        }

        float work = 0;
        int moves = 0;

        for (int i = 0; i < mPointerCountY - 1; ++i) {
            long time1 = mTimesY[(i + oldestPos) % HISTORY_SIZE];
            float position2 = mPositionsY[(i + oldestPos + 1) % HISTORY_SIZE];
            long time2 = mTimesY[(i + oldestPos + 1) % HISTORY_SIZE];

            if (time2 == time1) {
                continue;
            }
            ++moves;

            float oldVelocity = signedSqrt(work);
            float newVelocity = position2 / (time2 - time1);
            work += (newVelocity - oldVelocity) * Math.abs(newVelocity);

            if (moves == 1) {
                // Halving the first move makes work equal to v|v|/2, the form signedSqrt inverts.
                // A first velocity of 2 gives (2 - 0) * 2 = 4, halved to 2, and signedSqrt(2) = 2;
                // later moves pull work toward each new velocity.
                work *= 0.5f;
            }
        }

        float totalVelocity = signedSqrt(work);

        return totalVelocity;
    }
}

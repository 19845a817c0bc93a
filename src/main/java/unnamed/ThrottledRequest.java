/*
 * Records the timing and outcome of one request into a CacheStore, subject to throttling. create
 * decides whether a request may be tracked at all, checking store recording, the global policy
 * config and the session's throttle policy, counts the request against an applicable throttle, and
 * captures wall-clock and elapsed start times when timing is recorded. When the task finishes,
 * onComplete repeats these gates, maps the result to a status and error code, measures the
 * duration, and saves a RequestRecord with the policy's version, time window and maximum.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

public final class ThrottledRequest implements TaskListener {

    public final CacheStore storage;
    public final int requestCode;
    public final long timeMillis;
    public final long elapsedMillis;
    public final CacheKey key;

    public ThrottledRequest(CacheStore storage, int requestCode, CacheKey key, long timeMillis, long elapsedMillis, String appId, String appCatalogId) {
        this.storage = storage;
        this.requestCode = requestCode;
        this.key = key;
        this.timeMillis = timeMillis;
        this.elapsedMillis = elapsedMillis;
    }

    /**
     * Returns null when the request must not be tracked; a zero timeMillis in the result tells
     * onComplete that timing was not captured.
     */
    public static ThrottledRequest create(CacheStore storage, int requestCode, CacheKey key) {
        if (!storage.isRecordingEnabled()) {
            return null;
        }

        boolean record = true;
        PolicyConfig policyConfig = PolicyManager.getInstance().getConfig();
        // With no policy config nothing else is checked and timing is recorded.
        if (policyConfig != null) {
            if (policyConfig.isEnabled()) {
                record = policyConfig.recordsTiming();
            } else {
                return null;
            }

            CacheEntry sessionEntry = storage.getEntry(key);
            if (sessionEntry != null) {
                // An entry holding anything but a Session blocks tracking, while a missing entry
                // allows it here, though onComplete then saves nothing.
                if (!(sessionEntry.getValue() instanceof Session)) {
                    return null;
                }
                Session session = (Session) sessionEntry.getValue();
                if (session.hasThrottlePolicy() && !session.isBypassed()) {
                    ThrottlePolicy throttlePolicy = findThrottle(sessionEntry, session, requestCode);
                    if (throttlePolicy == null) {
                        return null;
                    }

                    // This count is what findThrottle compares with the throttle's maximum for
                    // later requests on the same key.
                    sessionEntry.incrementCount();
                    record = throttlePolicy.recordsTiming();
                }
            }
        }

        return new ThrottledRequest(
                storage, requestCode, key,
                record ? System.currentTimeMillis() : 0,
                record ? SystemClock.elapsedRealtime() : 0,
                null, null);
    }

    /**
     * An allowed-codes list takes precedence, and only without one is the excluded-codes list
     * consulted. Example: allowed {3, 7} and code 5 gives null; no allowed list with excluded {5}
     * also gives null. A code that passes still gets null once the entry count has reached
     * getMaxCount, e.g. count 3 with max 3.
     */
    public static ThrottlePolicy findThrottle(CacheEntry sessionEntry, Session session, int requestCode) {
        ThrottlePolicy throttlePolicy = session.getThrottlePolicy();
        if (throttlePolicy != null && throttlePolicy.isEnabled()) {
            int[] allowedValues = throttlePolicy.getAllowedCodes();
            if (allowedValues == null) {
                int[] limitedValues = throttlePolicy.getExcludedCodes();
                if (limitedValues != null && IntArrays.contains(limitedValues, requestCode)) {
                    return null;
                }
            } else if (!IntArrays.contains(allowedValues, requestCode)) {
                return null;
            }
            if (sessionEntry.getCount() < throttlePolicy.getMaxCount()) {
                return throttlePolicy;
            }
        }
        return null;
    }

    @Override
    public final void onComplete(TaskResult2 task) {

        if (!storage.isRecordingEnabled()) {
            return;
        }

        PolicyConfig policyConfig = PolicyManager.getInstance().getConfig();
        if (policyConfig != null && !policyConfig.isEnabled()) {
            return;
        }

        CacheEntry sessionEntry = storage.getEntry(key);
        if (sessionEntry == null) {
            return;
        }
        if (!(sessionEntry.getValue() instanceof Session)) {
            return;
        }
        Session session = (Session) sessionEntry.getValue();

        // Timing exists only if create stored a non-zero start time.
        boolean record = timeMillis > 0;
        int usage = session.getUsage();
        int version;
        int timeWindow;
        int max;

        if (policyConfig != null) {
            record &= policyConfig.recordsTiming();
            timeWindow = policyConfig.getTimeWindow();
            max = policyConfig.getMaxCount();
            version = policyConfig.getVersion();

            if (session.hasThrottlePolicy() && !session.isBypassed()) {
                ThrottlePolicy throttlePolicy = findThrottle(sessionEntry, session, requestCode);
                if (throttlePolicy == null) {
                    return;
                }
                record = throttlePolicy.recordsTiming() && timeMillis > 0;
                max = throttlePolicy.getMaxCount();
            }
        } else {
            // Fallback values when no policy config exists: version 0, a maximum of 100 and a time
            // window of 5000.
            version = 0;
            max = 100;
            timeWindow = 5000;
        }

        CacheStore storage = this.storage;
        int status;
        int errorType;
        // Status 0 means success, 100 cancellation and 101 a failure without an API status;
        // otherwise the API status code is used, and errorType is -1 whenever no payload error
        // code is available.
        if (task.isSuccessful()) {
            status = 0;
            errorType = 0;
        } else if (!task.isCanceled()) {
            Exception exception = task.getException();
            if (exception instanceof StatusException) {
                Status apiStatus = ((StatusException) exception).getStatus();
                status = apiStatus.getStatusCode();
                Payload payload = apiStatus.f();
                if (payload != null) {
                    errorType = payload.getErrorCode();
                } else {
                    errorType = -1;
                }
            } else {
                status = 101;
                errorType = -1;
            }
        } else {
            status = 100;
            errorType = -1;
        }

        long requestTimeMillis;
        long responseTimeMillis;
        int elapsedRealTimeMillis;
        if (record) {
            requestTimeMillis = this.timeMillis;
            long startElapsedMillis = this.elapsedMillis;
            responseTimeMillis = System.currentTimeMillis();
            // Duration comes from the elapsed-time clock, e.g. start 10000 and now 10250 give 250,
            // cast to int; -1 marks a request whose time was not measured.
            elapsedRealTimeMillis = (int) (SystemClock.elapsedRealtime() - startElapsedMillis);
        } else {
            requestTimeMillis = 0;
            responseTimeMillis = 0;
            elapsedRealTimeMillis = -1;
        }

        storage.saveRecord(new RequestRecord(requestCode, status, errorType, requestTimeMillis, responseTimeMillis, null, null, usage, elapsedRealTimeMillis), version, timeWindow, max);
    }
}

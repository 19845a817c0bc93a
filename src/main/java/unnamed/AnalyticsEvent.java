/*
 * Holds one recorded analytics event: its time, name, count, sum and segmentation text. The id
 * field is set by neither constructor, so it stays 0 until assigned directly.
 */
package unnamed;

public class AnalyticsEvent {

    public long    id;
    public long    epochTime;
    public String  eventName;
    public int     count;
    public long    sum;
    public String  segmentation;

    public AnalyticsEvent() {
    }

    public AnalyticsEvent(long epochTime, String eventName, int count, long sum, String segmentation) {
        super();
        this.epochTime = epochTime;
        this.eventName = eventName;
        this.count = count;
        this.sum = sum;
        this.segmentation = segmentation;
    }

    public int getCount() {
        return count;
    }

    public long getEpochTime() {
        return epochTime;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public long getSum() {
        return sum;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id: " + id);
        // Prints the raw epoch value beside its GMT and local renderings from DateFormats, so one
        // log line shows both time zones.
        sb.append(", epochTime: " + epochTime + " " + DateFormats.formatGmt(epochTime) + " " + DateFormats.formatLocal(epochTime));
        sb.append(", eventName: " + eventName);
        sb.append(", count: " + count);
        sb.append(", sum: " + sum);
        sb.append(", segmentation: " + segmentation);
        return sb.toString();
    }

}

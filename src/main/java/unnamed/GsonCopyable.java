package unnamed;

/**
 * A model Gson reads into a new instance, which then hands its fields over through
 * copyGsonObject: the web services' GsonCopyable under the name these models use.
 */
public interface GsonCopyable extends com.zalrenex.maas360.android.webservices.GsonCopyable {
}

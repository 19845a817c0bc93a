/*
 * Uploads telemetry data by submitting a task tagged with the telemetry feature through its
 * ApiClient base. The client is registered under the "ClientTelemetry.API" name.
 */
package unnamed;

import android.content.Context;

/**
 * Client for the ClientTelemetry API.
 */
public final class TelemetryClient extends ApiClient implements TelemetryUploader {

    public static final Api.ClientKey clientKey = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder clientBuilder =
            new ClientBuilder();

    /**
     * Declared after clientKey and clientBuilder because static fields initialize in textual
     * order; moving it above them would pass nulls.
     */
    public static final Api api =
            new Api<>("ClientTelemetry.API", clientBuilder, clientKey);

    public TelemetryClient(Context context, ClientOptions clientOptions) {
        super(context, api, clientOptions, ClientSettings.DEFAULT_SETTINGS);
    }

    @Override
    public final TaskResult2<Void> upload(TelemetryData telemetryData) {
        TaskOptions.Builder taskOptionBuilder = TaskOptions.builder();
        taskOptionBuilder.setFeatures(Feature.TELEMETRY);
        taskOptionBuilder.setSkipCache(false);
        // The executor wraps the given data. The returned task carries no value, only completion
        // or failure.
        taskOptionBuilder.setExecutor(new SessionConsumer(telemetryData));
        return submit(taskOptionBuilder.build());
    }
}

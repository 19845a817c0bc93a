package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON with Gson into an existing object. A field's JSON name comes from its JsonFieldName,
 * JsonKey or JsonName annotation, otherwise it is the field's own name.
 */
public class DefaultJsonPojofier implements JsonPojofier {

    @Override
    public void parse(final Object target, InputStream in) throws IOException {
        Gson gson = new GsonBuilder()
                .setFieldNamingStrategy(DefaultJsonPojofier::jsonName)
                .registerTypeAdapter(target.getClass(), (InstanceCreator<Object>) type -> target)
                .create();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            gson.fromJson(reader, target.getClass());
        } catch (JsonParseException e) {
            throw new IOException("Invalid JSON for " + target.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void populate(Object target, InputStream in) throws IOException {
        parse(target, in);
    }

    static String jsonName(Field field) {
        JsonFieldName fieldName = field.getAnnotation(JsonFieldName.class);
        if (fieldName != null) {
            return fieldName.value();
        }
        JsonKey key = field.getAnnotation(JsonKey.class);
        if (key != null) {
            return key.value();
        }
        JsonName name = field.getAnnotation(JsonName.class);
        if (name != null) {
            return name.value();
        }
        return FieldNamingPolicy.IDENTITY.translateName(field);
    }
}

package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON reply with gson into a new object of the target's class and copies it into the
 * target through GsonObject.copyGsonObject. Field names follow @SerializedName and the names
 * DefaultJsonPojofier knows.
 */
public class GsonPojofier implements JsonPojofier {

    @Override
    public void parse(Object target, InputStream in) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingStrategy(GsonPojofier::jsonName).create();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        Object parsed;
        try {
            parsed = gson.fromJson(reader, target.getClass());
        } catch (JsonParseException e) {
            throw new IOException("Invalid JSON for " + target.getClass().getSimpleName(), e);
        }
        if (parsed != null) {
            ((GsonObject) target).copyGsonObject(parsed);
        }
    }

    @Override
    public void populate(Object target, InputStream in) throws IOException {
        parse(target, in);
    }

    private static String jsonName(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : DefaultJsonPojofier.jsonName(field);
    }
}

package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import java.lang.reflect.Type;

public interface ValueDeserializer<T> {
  public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context);
}

package unnamed;

import java.lang.reflect.Type;

public interface ValueDeserializer<T> {
  public T deserialize(JsonTreeElement json, Type typeOfT, JsonContext context);
}

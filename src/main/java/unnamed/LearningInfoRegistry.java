package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The learning screen's content per permission request code. A code nobody registered gives null,
 * and the learning screen then closes without showing anything.
 */
public class LearningInfoRegistry {

    public static final Map<Integer, LearningInfo> entries = new HashMap<Integer, LearningInfo>();

    public static synchronized void register(int requestCode, LearningInfo info) {
        entries.put(requestCode, info);
    }

    public static synchronized LearningInfo getLearningInfo(int requestCode) {
        return entries.get(requestCode);
    }
}

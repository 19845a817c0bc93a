package unnamed;

/**
 * What the learning screen shows for one permission request: an illustration and a helping text.
 */
public class LearningInfo {

    public final int imageResourceId;
    public final String helpingText;

    public LearningInfo(int imageResourceId, String helpingText) {
        this.imageResourceId = imageResourceId;
        this.helpingText = helpingText;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getHelpingText() {
        return helpingText;
    }
}

/*
 * Maps type ids 1 and 2 to FirstModel and SecondModel and back; unknown ids give null and unknown
 * classes give -1.
 */
package unnamed;

public class ModelFactory {
    public DownloadConnection createByType(int modelType) {
        if (modelType == 1) {
            return new FirstModel();
        }
        if (modelType != 2) {
            return null;
        }
        return new SecondModel();
    }

    public int getTypeId(Class<? extends DownloadConnection> clazzModel) {
        if (FirstModel.class.equals(clazzModel)) {
            return 1;
        }
        return SecondModel.class.equals(clazzModel) ? 2 : -1;
    }
}

/*
 * Contract for putting an object into a folder, optionally removing another object, and for taking
 * one out; each call ends with a ConfigurableBase argument.
 */
package unnamed;

public interface FolderOperations {
    public void addObjectToFolder(final String folderObjectId, final String addObjectId, final String removeObjectId , final Boolean suppressNotifications, final ConfigurableBase resultCallback);
    public void removeObjectFromFolder(final String folderObjectId, final String objectToRemoveId, final String responseType, final ConfigurableBase resultCallback);
}

/*
 * Joins SyncCallback and TreeNode into one type, adding no members.
 */
package unnamed;

public interface SyncCallbackSet extends SyncCallback, TreeNode {}

/*
 * Joins ShareFlowListener and TreeNode into one type, adding no members.
 */
package unnamed;

public interface ShareFlowEvents extends ShareFlowListener, TreeNode {

}

/*
 * Builds a serializable shared node whose settings are initialized before a SessionMediator is
 * created with the session and this node.
 */
package unnamed;

import java.io.Serializable;

public class SharedSessionNode
    extends BaseSharedNode
    implements SharedNodeContract, Serializable {

  private static final long serialVersionUID = 1L;

  public final SessionMediator view;

  public SharedSessionNode(NodeSession session, NodeSettings nodeSettings) {

    initSettings(nodeSettings);

    view = new SessionMediator(session, this);
  }

}

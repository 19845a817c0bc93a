/*
 * Node in a tree of CMIS type definitions, holding one TypeDefinition and the list of child nodes
 * that getDescendants returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData;

public class TypeDefinitionContainer extends AbstractExtensionData
		implements
			TypeDefinitionNode {
	private static final long	serialVersionUID	= 1L;
	public TypeDefinition			type;
	public List<TypeDefinitionNode>			children;

	/**
	 * Leaves type and children null; getDescendants supplies an empty list on its first call.
	 */
	public TypeDefinitionContainer() {

	}

	public TypeDefinitionContainer(TypeDefinition type) {
		this.type = type;
		this.children = new ArrayList<TypeDefinitionNode>();
	}

	@Override
	public TypeDefinition getTypeDefinition() {
		return type;
	}

	public void setChildren(List<TypeDefinitionNode> children) {
		this.children = children;
	}

	public void setType(TypeDefinition type) {
		this.type = type;
	}

	@Override
	public List<TypeDefinitionNode> getDescendants() {
		if (children == null) {
			children = new ArrayList<TypeDefinitionNode>();
		}
		// Returns the stored list itself, so changes made by callers alter this node's children; a
		// null list set through setChildren is replaced here by a new empty list.
		return children;
	}

	@Override
	public String toString() {
		return "Type Definition Container [type=" + type + " ," + "children="
				+ children + "]" + super.toString();
	}
}

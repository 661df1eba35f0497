package obmeLor;

/**
 * Receives the ID that AssociationManager.findAssociatedChildren later uses to find this parent's
 * children.
 */
public interface AssociationParent {
	/**
	 * Sets the ID by which children can be associated with this parent.
	 */
	public void setAssociationID(int associationID);
}

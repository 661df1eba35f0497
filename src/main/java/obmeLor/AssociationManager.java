package obmeLor;

import java.util.Vector;

/**
 * Looks up the children linked to a parent by the ID that parent received through
 * AssociationParent.
 */
public interface AssociationManager {
	/*
	 * Finds the children associated with the given association ID.
	 */
	public Vector findAssociatedChildren(int associationID);
}

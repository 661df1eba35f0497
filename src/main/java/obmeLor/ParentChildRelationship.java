package obmeLor;

import java.util.Vector;

import oracle.sql.CustomDatum;

/**
 * The information above a parsed loop or segment: the class of its parent, and the child with
 * the name under which the parent holds it.
 */
public class ParentChildRelationship {
	public String parentClassName;
	public CustomDatum child;
	public String childName;

	public ParentChildRelationship(String parentClassName) {
		this.parentClassName = parentClassName;
	}

	/**
	 * @return the relationship of this parent to its new child
	 */
	public ParentChildRelationship newChild(CustomDatum child, String childName) {
		ParentChildRelationship r = new ParentChildRelationship(parentClassName);
		r.child = child;
		r.childName = childName;
		return r;
	}

	/**
	 * A list of loops that need to be loaded into database.
	 */
	public static class Queue extends Vector<ParentChildRelationship> {
		private static final long serialVersionUID = 1L;
	}
}

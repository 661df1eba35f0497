package obmeLor;

/**
 * One parent to child link of InnerRelationsClass, by 1-based numbers.
 */
public class Pair {
	private int parentNumber;
	private int childNumber;

	public void setParentNumber(int parentNumber) {
		this.parentNumber = parentNumber;
	}

	public int getParentNumber() {
		return parentNumber;
	}

	public void setChildNumber(int childNumber) {
		this.childNumber = childNumber;
	}

	public int getChildNumber() {
		return childNumber;
	}
}

package obmeLor;

/**
 * A Pair together with the name of its parent, for parents of several kinds.
 */
public class PolyPair {
	private Pair pair;
	private String parentname;

	public void setPair(Pair pair) {
		this.pair = pair;
	}

	public Pair getPair() {
		return pair;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public String getParentname() {
		return parentname;
	}
}

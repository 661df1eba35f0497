package obmeLor;

/**
 * Text that Utility.printHeader prints after the time.
 */
public class PackageInfo {
	public static String libraryTxt = " obmeLor X12 library";
}

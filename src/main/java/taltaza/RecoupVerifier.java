/*
 * Reads per-id sub-properties from a properties file and reports an id as recoup only when both
 * its recoup file path and its loop handler class match fixed patterns.
 */
package taltaza;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecoupVerifier {
    /**
     * The pattern must match the whole value, in any letter case, so the path needs an /INTD/
     * segment with forward slashes; a backslash-only path never matches.
     */
    private static Pattern filePattern = Pattern.compile(".*/INTD/.*", Pattern.CASE_INSENSITIVE);
    /**
     * The escaped dot matches a literal dot, and the match is case-sensitive.
     */
    private static Pattern loopHandlerPattern = Pattern.compile(".*transform_webchecks_835\\.RecoupFile.*");
    private LocalGlobalProperties localGlobal = null;

    public RecoupVerifier(String propFile) {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(propFile)) {
            props.load(in);
            // If loading fails, the constructor fails with the cause.
            localGlobal = new LocalGlobalProperties("DEV", props);
        }
        catch (Exception err) {
            throw new IllegalArgumentException(propFile + " cannot be loaded", err);
        }
    }

    public void testRecoup() throws Exception {
        isTradingPartnerRecoup("QN");
        isTradingPartnerRecoup("IC");
        isTradingPartnerRecoup("GC");
        // An empty id still performs lookups, while null skips them, prints nothing and returns
        // false.
        isTradingPartnerRecoup("");
        isTradingPartnerRecoup(null);
    }

    public boolean isTradingPartnerRecoup(String id) throws Exception {
        if (id != null) {
            // A missing sub-property yields "NA", which matches neither pattern, so the id prints
            // "not Recoup".
            String fileName = localGlobal.getSubProperty(id, "835RecoupFile", "NA");
            String loopHandler = localGlobal.getSubProperty(id, "loopContentHandlerClass", "NA");

            Matcher fileMatch = filePattern.matcher(fileName);
            Matcher loopMatch = loopHandlerPattern.matcher(loopHandler);

            if (fileMatch.matches() && loopMatch.matches()) {
                System.out.println(id + "  is Recoup");
                return true;
            }
            else {
                System.out.println(id + " not Recoup");
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {
        RecoupVerifier rv = new RecoupVerifier("\\\\fileserver01.example\\EDI\\Properties\\webcheck.properties");
        rv.testRecoup();
    }
}

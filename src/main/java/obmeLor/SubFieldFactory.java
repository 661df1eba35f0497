/*
 * Creates an Oracle CustomDatum from one element's text and a delimiter.
 */
package obmeLor;

import oracle.sql.CustomDatum;

public interface SubFieldFactory {
    public CustomDatum createSubField(String elementContent, String delim );
}

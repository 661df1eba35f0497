package obmeLor;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;

/**
 * Utilities
 */
public class Utility {
    public static boolean traceLoops         = false;
    public static boolean traceFields        = false;
    public static boolean traceExceptions    = false;
    public static boolean traceSegmentQueue  = false;

    public static final int DBG_LOOP         = 1;
    public static final int DBG_FIELD        = 2;
    public static final int DBG_EXCEPTION    = 3;
    public static final int DBG_SEGQ         = 4;

    public static SimpleDateFormat sdf1 = new SimpleDateFormat("ddMMMyy HH:mm:ss");
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SS");

    private static PrintStream out;
    private static Stack parseLoops = initLoops();

    //-----------------------------------------------------------------------
    //---------  Logging & Debug tracing operations
    //-----------------------------------------------------------------------

    /**
     * Log a message to standard error output.<br>
     * The prefix for the error message depends on the log level.
     * Exception messages go to standard output when exception tracing is off.
     * @param p_level The log level.
     * @param p_msg The message to log.
     */
    static void log(int p_level, String p_msg) {
        // Each enabled level goes to standard error with a timestamp. This may be the trace file
        // once startUtilityTrace has redirected it.
        if (traceLoops && p_level==DBG_LOOP)
            System.err.println(sdf1.format(new Date())+"| DBG_LOOP\t" +p_msg);

        if (traceFields && p_level==DBG_FIELD)
            System.err.println(sdf1.format(new Date())+"| DBG_FIELD\t" +p_msg);

        if (traceExceptions && p_level==DBG_EXCEPTION)
            System.err.println(sdf1.format(new Date())+"| DBG_EXCEPTION\t" +p_msg);

        // With exception tracing off, exception messages still go to standard output, without a
        // timestamp.
        if (!traceExceptions && p_level==DBG_EXCEPTION)
            System.out.println(p_msg);

        if (traceSegmentQueue && p_level==DBG_SEGQ)
            System.err.println(sdf1.format(new Date())+"| DBG_SEGQ\t" +p_msg);
    }

    /**
     * Log a stack trace that is associated with an exception.
     * @param p_exc the exception
     */
    public static void log(Exception p_exc) {
        try {
            // With tracing on, the stack trace goes to standard error. Otherwise it goes to out,
            // or to standard output before startUtilityTrace has ever set out.
            if (traceExceptions)
                p_exc.printStackTrace();
            else if (out != null)
                p_exc.printStackTrace(out);
            else
                p_exc.printStackTrace(System.out);
        }
        catch (Exception e) {
        }
    }

    /**
     * Prints the current time and the library text to standard error.
     * @param p_ps unused
     */
    public static void printHeader(PrintStream p_ps) {
        Date date = new Date();
        String sdfDateTime = sdf2.format(date);
        // Written to standard error, so after redirection the header lands in the trace file. p_ps
        // is not used.
        System.err.println();
        System.err.println("--------------------------------------------------------------------------------");
        System.err.println(sdfDateTime+PackageInfo.libraryTxt);
        System.err.println("--------------------------------------------------------------------------------");
    }

    /**
     * The bottom entry "Isa" labels top-level trace lines. Pushes and pops in parseLoop come in
     * pairs above it.
     */
    private static Stack initLoops(){
        Stack loops = new Stack();
        loops.push(new String("Isa"));
        return loops;
    }

    /**
     * Activate logging of specific types of events (loops, fields, exceptions). This
     * method is used for debugging.
     * <p>WARNING:<br>
     * If there is any exception during the creation of a trace file, standard
     * error is left unchanged.
     * <p>WARNING:<br>
     * If exception tracing is off, exceptions are written to standard output.
     * Traces of loops, fields, segment queue and (when activated) exceptions
     * go to standard error. The standard error is redirected to
     * the file in p_traceFile.
     * @param p_trace_loops trace the parsing of loops
     * @param p_trace_fields trace the parsing of fields
     * @param p_trace_exceptions trace the exceptions
     * @param p_trace_segment_queue trace the segments being read
     * @param p_traceFile the name of the trace file that the output should be
     * written to
     * @param p_append should the output be appended if the file already exists
     */
    public static void startUtilityTrace(boolean p_trace_loops,
                                        boolean p_trace_fields,
                                        boolean p_trace_exceptions,
                                        boolean p_trace_segment_queue,
                                        String p_traceFile,
                                        boolean p_append) {
        try {
            // The flags are set before the file is opened, so they take effect even if the open
            // fails. In that case standard error is left as it was.
            out = System.out;
            traceLoops = p_trace_loops;
            traceFields = p_trace_fields;
            traceExceptions = p_trace_exceptions;
            traceSegmentQueue = p_trace_segment_queue;
            // With a null or empty name, standard error is not redirected.
            if (p_traceFile != null && !p_traceFile.equals("")) {
                FileOutputStream fos = new FileOutputStream(p_traceFile, p_append);
                PrintStream ps = new PrintStream(fos);
                // The previous standard error is replaced but not closed.
                System.setErr(ps);
            }
        } catch (Exception e) {
            log(e);
        }
    }

    //-----------------------------------------------------------------------
    //---------  Merging Utilities
    //-----------------------------------------------------------------------

    /**
     * appends all the values in an Array of StringBufferBuilder fields to StringBuffer
     * @param p_array the array of StringBufferBuilders
     * @param p_append StringBuffer
     */
    public static void arrayToStringBuffer(Object[] p_array, StringBuffer p_append) {
    try {
    // The first element that is not a StringBufferBuilder ends the loop silently. Elements
    // appended before it stay in p_append.
    for (int i = 0; i < p_array.length; i++) {
            StringBufferBuilder sbb = (StringBufferBuilder)p_array[i];
            sbb.toStringBuffer(p_append);
        }
    } catch (Exception e) {
        }
    }

    public static void toStringBuffer(MutableStruct p_struct, String p_segment, StringBuffer p_append) {
        char fieldDelim = X12Delimeter.getFieldDelim().charAt(0);
        int bufferLength = 0;

        // The loop has no exit of its own. It ends when getAttribute throws for an index past the
        // last attribute, and the catch then finishes the segment.
        try {
            bufferLength = p_append.length();
            p_append.append(p_segment).append(fieldDelim);
            for (int i = 0; true; i++) {
                Object compSeg = p_struct.getAttribute(i);
                if (compSeg instanceof StringBufferBuilder)
                    ((StringBufferBuilder)compSeg).toStringBuffer(p_append);
                else if (compSeg != null)
                    p_append.append(compSeg.toString());
                // A delimiter follows every field, empty or not, and the catch trims the trailing
                // ones.
                p_append.append(fieldDelim);
            }
        } catch (Exception e2) {
            // get rid of the end delimeter
            while (p_append.charAt(p_append.length()-1)==fieldDelim)
                p_append.deleteCharAt(p_append.length()-1);
            // if we haven't added anything but the segment name and delimeter,
            // remove the segment name as well
            if (p_append.length() == bufferLength+p_segment.length())
                p_append.delete(bufferLength, p_append.length());
            else
                p_append.append(X12Delimeter.getSegDelim());
        }
    }


    /**
     * appends all values in a MutableStruct to StringBuffer
     * @param p_struct MutableStruct
     * @param p_append the StringBuffer
     */
    public static void toStringBuffer(MutableStruct p_struct, StringBuffer p_append) {
    char subFieldDelim = X12Delimeter.getSubFieldDelim().charAt(0);
    try {
            for (int i = 0;true;i++) {
                Object compSeg = p_struct.getAttribute(i);
                if (compSeg != null)
                    p_append.append(compSeg.toString());
                p_append.append(subFieldDelim);
            }
        } catch (Exception e2) {
            // get rid of the end delimeter
            while (p_append.length() > 0 && p_append.charAt(p_append.length()-1)==subFieldDelim)
                p_append.deleteCharAt(p_append.length()-1);
        }
    }


    /**
    * Converts an Array of String fields to a String value
    * @param p_array the array of fields
    * @return String value
    */
    public static String arrayToString(Object p_array) {
    String joined = "";
    try {
            // A non-array argument makes getLength throw, and "" is returned. Null elements are
            // appended as the text "null".
            for (int i = 0; i < Array.getLength(p_array); i++)
                joined += Array.get(p_array, i);
        } catch (Exception e) {
            // return the string
        }
        return joined;
    }


    /**
     * Converts a MutableStruct structure to a String
     * @param p_struct MutableStruct
     * @param p_segment the segment name
     * @return String value
     */
    public static String toString(MutableStruct p_struct, String p_segment) {
        String seg      ="";
        String fieldDelim = "";

        try {
            fieldDelim = X12Delimeter.getFieldDelim();
            // A null attribute throws from toString(), which ends the loop just like running past
            // the last attribute, so later fields are not included.
            for (int i = 0; true; i++) {
                seg += p_struct.getAttribute(i).toString()+fieldDelim;
            }
        } catch (Exception e2) {
            // get rid of the end delimeter
            fieldDelim = X12Delimeter.getFieldDelim();

            while (seg.endsWith(fieldDelim))
                seg=seg.substring(0,seg.length()-1);

            // if there are no fields, return an empty string
            // instead of just the segment name
            if (seg.length()< 1)
                seg = "";
            else
                seg =p_segment+fieldDelim+seg+X12Delimeter.getSegDelim();
        }

        return seg;
    }

    /**
     * Converts a MutableStruct element to a String
     * @param p_struct MutableStruct
     * @return String value
     */
    public static String toString(MutableStruct p_struct) {
    String seg      ="";
    String subFieldDelim = "";
        try {
            subFieldDelim = X12Delimeter.getSubFieldDelim();
            for (int i = 0; true; i++) {
                // String concatenation turns a null attribute into the text "null", so it is not
                // trimmed like an empty field.
                seg += p_struct.getAttribute(i)+subFieldDelim;
            }
        } catch (Exception e2) {
            // get rid of the end delimeter
            subFieldDelim = X12Delimeter.getSubFieldDelim();
            while (seg.endsWith(subFieldDelim))
                seg=seg.substring(0,seg.length()-1);

        }
        return seg;
    }

    //-----------------------------------------------------------------------
    //---------  Segment Parsing Utilities
    //-----------------------------------------------------------------------

    /**
    * Parses a segment that contains composite fields and setup the
    * structure in p_struct containing the different types
    * @param p_struct Mutable Struct
    * @param p_segment String containing the segment
    * @param p_fieldDelim the field delimeter character
    * @param p_subFieldDelim the subfield seperator character
    * @param p_sqlType the sqlType data type of each field
    * @param p_factories the factories for each field (SubFieldFactory for struct fields)
    */
    public static void parseSegmentWithSubFields(MutableStruct      p_struct,
                                                 String             p_segment,
                                                 String             p_fieldDelim,
                                                 String             p_subFieldDelim,
                                                 int[]              p_sqlType,
                                                 CustomDatumFactory[]   p_factories) {
        int i = 0;
        try {
            // Every field is preset from the factory count, STRUCT fields to an empty subfield and
            // all others to "", so fields that are absent or empty never stay null.
            for (int j=0;j<p_factories.length;j++) {
                if (p_sqlType[j] == Types.STRUCT)
                    p_struct.setAttribute(j, ((SubFieldFactory)p_factories[j]).createSubField("",":"));
                else
                    p_struct.setAttribute(j, "");
            }

            // The text before the first delimiter is the segment name and is skipped. i counts the
            // fields after it and indexes p_sqlType, p_factories and the struct.
            int begin = 0;
            int end = p_segment.indexOf(p_fieldDelim);
            while (end >= 0) {
                begin = end+1;                                  // find delimeter or
                end = p_segment.indexOf(p_fieldDelim, begin);   // end of segment.
                // An empty field (end equals begin) keeps its preset value. Types other than
                // VARCHAR and STRUCT also keep it.
                if (end > 0 && end != begin) {                                                  // there was something inbetween
                    if ( p_sqlType[i] ==  Types.VARCHAR)        // set the out parameter as a string
                        p_struct.setAttribute(i, p_segment.substring(begin, end));
                    else if (p_sqlType[i] == Types.STRUCT) {// Otherwise
                        // set the out parameter as a struct dataType, by creating a substructure
                        //  and setting the contained fields with a factory.
                        SubFieldFactory f = (SubFieldFactory)p_factories[i];
                        p_struct.setAttribute(i, f.createSubField(p_segment.substring(begin, end), p_subFieldDelim));
                        }
                }
                // i also advances on the final pass, when end is -1, so the last field sits at i-1
                // below. Example: "NM1*A*B" sets field 0 to A in the loop and field 1 to B after
                // it.
                i++;
            }
            // Nothing follows a trailing delimiter, so "NM1*A*" leaves field 1 at its preset
            // value. More fields than p_sqlType holds ends in the catch, and the fields set so far
            // remain.
            if (begin < p_segment.length()) {
                if (p_sqlType[i-1] == Types.VARCHAR)
                    p_struct.setAttribute(i-1, p_segment.substring(begin));
                else if (p_sqlType[i-1] == Types.STRUCT) {
                    SubFieldFactory f = (SubFieldFactory)p_factories[i-1];
                    p_struct.setAttribute(i-1, f.createSubField(p_segment.substring(begin), p_subFieldDelim));
                }

            }
        } catch (Exception e) {
            log(DBG_EXCEPTION, "Utility.parseSegmentWithSubFields EXCEPTION: i= "+i+
                ", factories.length = "+p_factories.length+"\n "+p_segment+"\n"+e.getMessage());
        log(e);
        }
        return;

    }

    /**
    * Parses a segment and setup the structure in p_struct containing the different types
    * @param p_struct MutableStruct
    * @param p_segment String containing the segment
    * @param p_fieldDelim the character being used as field delimeter
    */
    public static void parseSegment(MutableStruct p_struct,
                                    String        p_segment,
                                    String        p_fieldDelim) {
        int i = -1;                                     // initialize for debugging
        int j = -1;
        try {
            // Ends when setAttribute throws past the last attribute. j then holds the attribute
            // count and is reported in the exception log.
            for (j=0; true; j++)                        // initialize all fields in structure
                p_struct.setAttribute(j, "");           // to empty strings to avoid nulls.
        } catch (Exception e1) {
        }

        try {
            int begin = 0;
            int end = p_segment.indexOf(p_fieldDelim);
            i = 0;
            while (end >= 0) {
                begin = end+1;                          // find next delimeter or end of segment
                end = p_segment.indexOf(p_fieldDelim, begin);
                // Same field walk as parseSegmentWithSubFields: the name is skipped, an empty
                // field keeps "", and the last field is set after the loop at i-1.
                if (end > 0 && end != begin) {          // there was something inbetween
                        p_struct.setAttribute(i, p_segment.substring(begin, end));//set string portion in struct
                }
                i++;
            }
            if (begin < p_segment.length()) {           // there was something after last field delim
                p_struct.setAttribute(i-1, p_segment.substring(begin));//set string portion in struct
            }
        } catch (Exception e) {
            log(DBG_EXCEPTION,  "Utility.parseSegment with Struct EXCEPTION: i = "+i
                +", struct Length = "+j+"\n"
                +p_segment+"\n"+e.getMessage());
        log(e);
        }
    }

    /**
    * Parses a composite field in a segment and setup the MutableStruct
    * in p_struct containing the different fields
    * @param p_struct MutableStruct
    * @param p_field String containing the composite field
    * @param p_subFieldDelim the character being used as subfield separator
    */
    public static void parseCompositeField(MutableStruct p_struct,
                                    String        p_field,
                                    String        p_subFieldDelim) {
        int i = 0;
        try {
            // Presets every attribute to "", ending when setAttribute throws past the last one.
            for (int j=0; true; j++)                    // initialize all fields in structure
                p_struct.setAttribute(j, "");           // to empty strings to avoid nulls.
             } catch (Exception e12) {
             }
        try {
            // Unlike a segment there is no name to skip, so the first subfield goes to index 0.
            // Example: "A:B::D" with ':' sets 0=A and 1=B, leaves 2 as "", and sets 3=D.
            int begin = 0;                              // find next delimeter or end of field
            int end = p_field.indexOf(p_subFieldDelim);
            log(DBG_FIELD, "PCF Field:\t"+(end < 0 ? p_field.substring(begin) : p_field.substring(begin, end)));
            while (end >= 0) {
                      if (end > 0 && end != begin) // there was something inbetween and it wasn't blank
                        p_struct.setAttribute(i, p_field.substring(begin, end));
                      begin = end+1;
                      end = p_field.indexOf(p_subFieldDelim, begin);
                      i++;
             }
             // Here i is not advanced past the last subfield, so the text after the last separator
             // goes to index i.
             if (begin < p_field.length()) {       // there was something after last subfield sep.
                p_struct.setAttribute(i, p_field.substring(begin));
             }
       } catch (Exception e) {
       log(DBG_EXCEPTION, "Utility.parseCompositeField with Struct EXCEPTION: "+
            e.getMessage());
       log(e);
       }
    }


    /**
     * pad the given StringBuffer to p_length characters, truncating the value if necessary
     * @param p_append StringBuffer to be padded
     * @param p_length length to pad to
     */
    public static void padTruncate(StringBuffer p_append, int p_length) {
        // A negative gap truncates and a positive gap pads with blanks. The gap cannot exceed the
        // length of blanks, or substring throws.
        int padding = p_length - p_append.length();
        if (padding < 0) {
            p_append.setLength(p_length);
        } else if (padding > 0) {
            final String blanks = "                                                ";
            p_append.append(blanks.substring(0, padding));
        }
    }

    /**
     * Does the next element in map[] have the same segment name as the specified element
     * @param p_map the table that contains the segments
     * @param p_currLoopIndex index into table for current segment
     * @return true if both specify the same segment name
     */
    private static boolean matchSuccessor(ParseElement[] p_map, int p_currLoopIndex) {
        // The last element has no successor, and negative indices are rejected.
        if (p_currLoopIndex < 0 || p_currLoopIndex>=p_map.length-1)
            return false;
        return (p_map[p_currLoopIndex].segment.equals(p_map[p_currLoopIndex+1].segment));
    }

    /**
     * Does the previous element in map[] have the same segment name as the specified element
     * @param p_map the table that contains the segments
     * @param p_currLoopIndex index into table for current segment
     * @return true if both specify the same segment name
     */
    private static boolean matchPredecessor(ParseElement[] p_map, int p_currLoopIndex) {
        // Index 0 has no predecessor.
        if (p_currLoopIndex <= 0 || p_currLoopIndex>=p_map.length)
            return false;
        return (p_map[p_currLoopIndex].segment.equals(p_map[p_currLoopIndex-1].segment));
    }

    /**
     * Loops the segment queue adding to p_parent any sub loops or segments that
     * match that that are in p_map. Any subloops are added to loop queue so it
     * can then be loaded into database.
     * <p><b>Note:</b>
     * <ul>
     * <li>p_map is an array. Each element represents an element
     * that might appear in segQueue. Each element has the following fields:</li>
     * <dl>
     * <dt>segment</dt>     <dd>the name of the segment</dd>
     * <dt>qualifier</dt>   <dd>if present, the qualifier (regular expression) to match against the segment's first subfield</dd>
     * <dt>childName</dt>   <dd>the identifier that should be used by p_pcr for child
     *                          processing (empty String for elements stored in p_parent itself)</dd>
     * <dt>factory</dt>         <dd>the factory used to create the segment or loop's
     *                          MutableStruct object</dd>
     * </dl></ul>
     * <p>
     * The elements of p_map have to be <b>sorted</b> like the file to process.
     *
     * @param p_parent the structure that will hold the new segments and loops
     * @param p_segQueue the queue of segments to process
     * @param p_fieldDelim the character being used as field delimeter
     * @param p_subFieldDelim the character being used as subfield separator
     * @param p_map the table specifying which segments may be created and attached to
     * p_parent. All possible segments and loops must be listed in p_map. Segments are
     * searched in linear fashion. The sequence of listing in p_map is crucial for
     * the parsing to work. When a segment is located the search for the next
     * segment continues from that element or its group.
     * @param p_pcr the ParentChildRelationship representing the information above p_parent
     * so that newly created loops can pass it onto their child segments and loops
     * @param p_loopQueue a list of loops that need to be loaded into database
     */
    public static void parseLoop(MutableStruct      p_parent,
                                 SegmentQueue       p_segQueue,
                                 String             p_fieldDelim,
                                 String             p_subFieldDelim,
                                 ParseElement[]     p_map, // ORDER does matter !!!
                                 ParentChildRelationship  p_pcr,
                                 ParentChildRelationship.Queue p_loopQueue) {
        int i=0,j=0;
        int findbeginsearch[] = new int[p_map.length];
        int findoracleindex[] = new int[p_map.length];
        boolean isInGroup[]   = new boolean[p_map.length];
        StringBuffer s = new StringBuffer(p_map.length*14);
        try {
            // Builds the search plan for the map. Consecutive entries with the same segment name
            // form a group, and every member resumes the search at the group's first index, so the
            // members can appear in any order and repeat. An entry with a childName resumes at
            // itself, so it may repeat. An own-field entry resumes one past itself, so it is
            // filled at most once. Example: entries BHT(own), NM1 qualifier 41, NM1 qualifier 40,
            // HL(child) give findbeginsearch [1,1,1,3] and isInGroup [false,true,true,false].
            for (int q=0;q<p_map.length;q++) {

                if (matchPredecessor(p_map, q)) {
                    findbeginsearch[q] = findbeginsearch[q-1];
                    isInGroup[q]       = true;
                } else if (matchSuccessor(p_map, q)) {
                    findbeginsearch[q] = q;
                    isInGroup[q]       = true;
                } else if (!p_map[q].childName.equals("")) {
                    findbeginsearch[q] = q;
                    isInGroup[q]       = false;
                } else {
                    findbeginsearch[q] = q+1;
                    isInGroup[q]       = false;
                }
                s.append("("+p_map[q].segment+","+findbeginsearch[q]+","+isInGroup[q]+")");
            }

            // fill the parent's own fields with empty segments without tracing them
            boolean saveTraceSegmentQueue = traceSegmentQueue;
            // Placeholders are created with segment-queue tracing off, so they do not show in the
            // segment trace as if they had been read from the file.
            traceSegmentQueue = false;
            // Every own-field entry (empty childName) gets a placeholder segment, built from a
            // queue holding only "**", so the parent's attributes are set even when the file lacks
            // that segment. Own entries are numbered consecutively in map order, so
            // findoracleindex maps a map index to a parent attribute index, and child entries get
            // -1. In the example above, entries 0, 1 and 2 map to attributes 0, 1 and 2, and entry
            // 3 maps to -1.
            for (int w=0;w<p_map.length;w++) {
                if (p_map[w].childName.equals("")) {
                    Utility.StringSegmentQueue ssq = new Utility.StringSegmentQueue("**","~");
                    p_parent.setAttribute(j, ((SegmentFactory)p_map[w].factory).createSegment(ssq,"*",":"));
                    findoracleindex[w] = j;
                    j++;
                } else {
                    findoracleindex[w] = -1;
                }
            }
            traceSegmentQueue = saveTraceSegmentQueue;

            i = 0;
            int beginsearch = 0;
            nextSegment:
            while (p_segQueue.hasMoreSegments() && beginsearch<p_map.length) {
                String data = p_segQueue.peek();                                    // look at next segment
                SegmentQualifier sq = SegmentQualifier.parse(data, p_fieldDelim,
                                                             p_subFieldDelim); // get Segment Name

                // The search starts at beginsearch, never at 0, so entries before it cannot match
                // again. This is why p_map must list segments in file order.
                for (i=beginsearch;i<p_map.length;i++) {        // loop through map elements
                    // The map entry is the receiver. Its qualifier is the pattern and sq's
                    // qualifier is the text tested against it.
                    if (p_map[i].equals(sq, isInGroup[i])) {    // if this is the same segment
                                                                // or is instantiable
                        ParentChildRelationship loopRelationship = null;
                                                // pass on and get new objects to attach to parent
                        CustomDatum childOfLoop;
                                                                // if this isn't a loop being created
                        if (p_map[i].factory instanceof SegmentFactory) {
                            // The top of parseLoops labels the trace line. The stack starts with
                            // "Isa", so a top-level call also has a label.
                            StringBuffer loopLongName = new StringBuffer(parseLoops.peek().toString());
                            padTruncate(loopLongName,7);
                            StringBuffer segmentLongName = new StringBuffer(25).append(p_map[i].childName);
                            padTruncate(segmentLongName, 25);
                            log(DBG_LOOP,loopLongName+"["+i+"]:\t"+segmentLongName+"\t"+data);
                            SegmentFactory sf = (SegmentFactory)p_map[i].factory;
                                                                // create a new segment object
                            childOfLoop = sf.createSegment(p_segQueue, p_fieldDelim, p_subFieldDelim);
                        } else if (p_map[i].factory instanceof LoopFactory) {
                            LoopFactory lf = (LoopFactory)p_map[i].factory;
                            // The trace label is the factory class name after its last underscore,
                            // so a class ending "_2300" is traced as "2300". Names ending in
                            // Generic2000 are shortened to "2000".
                            String loopname = lf.getClass().getName();
                            int underscoreIndex = loopname.lastIndexOf("_");
                            if (underscoreIndex != -1)
                                loopname = loopname.substring(underscoreIndex+1);
                            if (loopname.endsWith("Generic2000"))
                                loopname = "2000";
                            // Push and pop around createLoop so that nested loops trace under
                            // their own label while they run, and this level's label comes back
                            // afterwards.
                            parseLoops.push(loopname);
                                                                // create a new loop object and
                                                                // possible any sub loops and
                                                                // segments
                            childOfLoop = lf.createLoop(p_segQueue, p_fieldDelim,
                                                        p_subFieldDelim, p_loopQueue);
                            parseLoops.pop();
                        } else
                                                        // something is wrong, the factory
                                                        // isn't of a apropriate type so throw
                                                        // exception
                            throw new Exception("Unknown factory: "+
                                                p_pcr.parentClassName+"["+i+"]");
                                        // check if this goes into the parent's struct
                        if (p_map[i].childName.equals("")) {
                                            // Add this to the parent's struct
                            p_parent.setAttribute(findoracleindex[i], childOfLoop);
                        } else {
                                            // put this on the parent->child list
                                // create a new ParentChildRelationship object that tells parent that it
                                // has a new child segment or loop
                                            // add it to the list of loaded loops
                            loopRelationship = p_pcr.newChild(childOfLoop, p_map[i].childName);
                            p_loopQueue.addElement(loopRelationship);
                        }
                                // continue with the previously set next index marker
                        beginsearch = findbeginsearch[i];
                        continue nextSegment;
                    }
                }
                // No remaining entry matches the peeked segment. It was only peeked, so it stays
                // in the queue for the caller's level to handle.
                return;             // end of map without finding a match
            }
        } catch (Exception e) {
            log(DBG_EXCEPTION, "Utility.parseLoop EXCEPTION: i="+i+"   j="+j+"  Length: "+ p_map.length);
            log(DBG_EXCEPTION, p_pcr.parentClassName+".map[i]: " );
            log(e);
        }

    }    // parseLoop


    /**
     * Similar to parseloop but works like a for loop, that means the same loop
     * is repeated up to p_loopCount times while the next segment matches p_map.
     * @param p_segQueue the queue of segments to process
     * @param p_fieldDelim the character being used as field delimeter
     * @param p_subFieldDelim the character being used as subfield separator
     * @param p_map the element specifying which loop may be created and attached
     * to p_pcr. Its factory must be a LoopFactory.
     * @param p_pcr the ParentChildRelationship representing the information above p_parent
     * so that newly created loops can pass it onto their child segments and loops
     * @param p_loopQueue a list of loops that need to be loaded into database
     * @param p_loopCount the maximum number of times the same loop can be repeated
     */
    public static void parseLoopGroup(SegmentQueue           p_segQueue,
                                      String                 p_fieldDelim,
                                      String                 p_subFieldDelim,
                                      ParseElement           p_map,
                                      ParentChildRelationship    p_pcr,
                                      ParentChildRelationship.Queue p_loopQueue,
                                      int                    p_loopCount) {
        try {
            // The post-decrement compares before it subtracts, so a count of 3 allows at most 3
            // loops, and 0 or a negative count allows none.
            while (p_segQueue.hasMoreSegments() && p_loopCount-- > 0) {
                String data = p_segQueue.peek(); // look at next segment
                SegmentQualifier sq = SegmentQualifier.parse(data, p_fieldDelim,
                                                             p_subFieldDelim);
                                // get Segment Name
                if  (!p_map.equals(sq))          // compare segment names
                    return;
                ParentChildRelationship loopRelationship = null;
                                // pass on and get new objects to attach to parent
                CustomDatum childOfLoop;

                if (p_map.factory instanceof LoopFactory) {
                    LoopFactory lf = (LoopFactory)p_map.factory;
                                // create a new loop object and
                                // possible any sub loops and
                                // segments
                    childOfLoop = lf.createLoop(p_segQueue,
                                                p_fieldDelim,
                                                p_subFieldDelim,
                                                p_loopQueue);

                                // create a new ParentChildRelationship object that tells parent that it
                                // has a new child segment or loop
                    loopRelationship = p_pcr.newChild(childOfLoop, p_map.childName);
                                // add it to the list of loaded loops
                    p_loopQueue.addElement(loopRelationship);
                } else
                                        // something is wrong, the factory
                                        // isn't of a apropriate type so throw
                                        // exception
                    throw new Exception("Unknown factory: "+
                                            p_pcr.parentClassName);
            }
        } catch (Exception e) {
            log(DBG_EXCEPTION, p_pcr.parentClassName+".map: " );
            log(e);
        }
    }    // parseLoopGroup


    /**
    * Splits a string into substrings delimited by separator
    * @param s string to split
    * @param separator the separator to look for
    * @return Vector containing each segement
    */
    public static Vector<String> splitString(String s, String separator) {
        Vector<String> results = new Vector<String>();
        if (s != null) {
            int from = 0;
            // The next piece starts one past the match, so a one-character separator is assumed.
            // Example: "A**B" gives [A, "", B].
            for (int to = s.indexOf(separator, from); to >= 0; to = s.indexOf(separator, from)) {
                results.add(s.substring(from, to));
                from = to + 1;
            }
            // A trailing empty piece is dropped, so "A*B*" gives [A, B]. A string with no
            // separator, including "", is returned as a single element. A null string gives an
            // empty Vector.
            if (from == 0 || from < s.length())
                results.add(s.substring(from));
        }
        return results;
    }

    /**
     * Define a X12 segment and qualifier
     */
    public static class SegmentQualifier {
        public static final int COMPARE_COMPLETE_QUALIFIER  = 2;
        public static final int COMPARE_NORMAL              = 1;
        public static final int COMPARE_LOOSE               = 0;
        public static final int COMPARE_PARTIAL_QUALIFIER   = COMPARE_NORMAL;

        /**
         * This is static and shared by every SegmentQualifier and ParseElement, so setting it
         * changes all later comparisons everywhere.
         */
        public static int strictCompare = COMPARE_COMPLETE_QUALIFIER;
        public String segment;
        public String qualifier;
        public Pattern pattern;

        /**
         * sets how compares are done on SegmentQualifiers
         * Possible Strict:
         * <dl><dt>COMPARE_LOOSE</dt><dd>
         *  Only the Segment is compared, except for elements in a group where
         *  the Qualifier is compared as well.</dd>
         * <dt>COMPARE_NORMAL</dt><dd>
         *    Segment is
         * compared and the Qualifier pattern only has to be found somewhere
         * in the qualifier, if the map specifies one to compare against.</dd>
         * <dt>COMPARE_COMPLETE_QUALIFIER</dt><dd>Match for Segment and full Qualifier comparison</dd>
         * </dl>
         * @param p_strictCompare strictCompare flag (default 2)
         */
        public static void setStrictCompare(int p_strictCompare) {
            strictCompare = p_strictCompare;
        }

        /**
         * how strict are comparisons done
         * @return  the strictCompare flag
         */
        public static int getStrictCompare() {
            return strictCompare;
        }

        /**
         * Create a new SegmentQualifier pair
         * @param p_segment  String the segment name
         * @param p_qualifier String, if the segment is qualified
         * this specifies which qualifiers are allowed (in regEx syntax).
         * If this segment is not qualified p_qualifier should be null.
         */
        public SegmentQualifier(String p_segment, String p_qualifier) {
            this.segment = p_segment;
            if (p_qualifier == null)
                this.qualifier = "";
            else
                this.qualifier = p_qualifier;
            this.pattern  = null;
        }

        /**
         * Create an empty SegmentQualifier pair, for parsing only
         */
        protected SegmentQualifier() { }

        /**
         * Parse an X12 segment into a segment name and qualifier name.
         * <p>
         * It will try to match the Segment Name to the first field and the
         * SegmentQualifier to the first subfield of the second field.
         * </p>
         * @param p_segment the segment to parse
         * @param p_fieldDelim the character being used as field delimeter
         * @param p_subFieldDelim the character being used as subfield separator
         * @return SegmentQualifier
         */
        public static SegmentQualifier parse(String p_segment, String p_fieldDelim,
                                             String p_subFieldDelim) {
            String qual = "";
            String seg;
            // When any argument is null, the whole segment becomes the name and the qualifier
            // stays empty.
            if (p_segment == null || p_fieldDelim == null || p_subFieldDelim == null)
                seg = p_segment;
            else {
                // splitString returns at least one element for any non-null string, so get(0)
                // exists. Example: "NM1*41*2" with '*' and ':' gives segment NM1 and qualifier
                // "41".
                Vector<String> fields =  Utility.splitString(p_segment, p_fieldDelim);
                seg = fields.get(0);
                if (fields.size() > 1) {
                    Vector<String> subfields = Utility.splitString(fields.get(1), p_subFieldDelim);
                    qual = subfields.get(0);
                }
            }
            return new SegmentQualifier(seg, qual);
        }

        /**
         * Parse an X12 segment into a segment name and qualifier name.
         * <p>
         * It will <u>simply</u> try to match the
         * first word to the segment, the second word to the the Segment Qualifier.
         * p_delim will be the delimeter.
         * </p>
         * @param p_segment the segment to parse
         * @param p_delim the character being used as field delimeter
         * @return SegmentQualifier
         */
        public static SegmentQualifier parse(String p_segment, String p_delim) {
            // StringTokenizer skips empty tokens, so a leading or doubled delimiter shifts the
            // segment name and qualifier along.
            StringTokenizer st = new StringTokenizer(p_segment, p_delim);
            String seg  = st.hasMoreTokens()?st.nextToken():"";
            String qual = st.hasMoreTokens()?st.nextToken():"";
            return new SegmentQualifier(seg, qual);
        }

        /**
         * Compare a SegmentQualifier to this one.
         * <p>
         * The segment names must be equal. If the <i>current</i> qualifier is empty
         * or the comparison mode is COMPARE_LOOSE, the qualifier is not compared.
         * Otherwise the other qualifier must match the <i>current</i> qualifier
         * used as a regEx pattern (see getPattern()).
         * </p>
         * @param p_other other SegmentQualifier used for comparison.
         * @return true if segment and patternized qualifier match.
         */
        public boolean equals(SegmentQualifier p_other) {
            // This overloads equals and does not override Object.equals, so collections and
            // Object-typed calls do not use it.
            if ((this.segment.equals(p_other.segment)) &&
                    (strictCompare == COMPARE_LOOSE ||
                     qualifier.equals("") ||
                     getPattern().matcher(p_other.qualifier).find()))
                return true;
            else
                return false;
        }

        /**
         * Compare a SegmentQualifier to this one, taking into account whether
         * this element is in a group. In COMPARE_LOOSE mode the qualifier is
         * only skipped for elements that are not in a group.
         * @param p_other other SegmentQualifier used for comparison.
         * @param p_isInGroup this level of aggregation is group qualified
         * @return true if segment and patternized qualifier match.
         */
        public boolean equals(SegmentQualifier p_other, boolean p_isInGroup) {
            // In COMPARE_LOOSE mode, group members still compare their qualifier, because members
            // of a group share a segment name and differ only by qualifier.
            if ((this.segment.equals(p_other.segment)) &&
                    ((strictCompare==COMPARE_LOOSE && !p_isInGroup) ||
                     qualifier.equals("") ||
                     getPattern().matcher(p_other.qualifier).find()))
                return true;
            else
                return false;
        }

        /**
         * Create and return a compiled reg Ex, compiled lazily on first use.
         * @return pattern of the qualifier, anchored on both ends in
         * COMPARE_COMPLETE_QUALIFIER mode
         */
        public Pattern getPattern() {
            // The pattern is compiled once and cached. It uses the strictCompare mode in force at
            // that moment, so changing the mode later does not affect an element that has already
            // been compared.
            if (pattern == null) {
                // The qualifier goes inside a group before anchoring, so an alternation such as
                // "40|41" must match the whole qualifier. With a qualifier of 41,
                // COMPARE_COMPLETE_QUALIFIER rejects "141", while the unanchored pattern accepts
                // it through find().
                if (strictCompare == COMPARE_COMPLETE_QUALIFIER &&
                        qualifier.length() > 0)
                    pattern = Pattern.compile("^("+qualifier+")$");
                else
                    pattern = Pattern.compile(qualifier);
            }
            return this.pattern;
        }

        /**
         * quick test.
         * @return true if tests are OK
         */
        public static boolean test() {
            // Expected output is false and false under COMPARE_NORMAL, because "LEFT" is not found
            // in "RIGHT". Under COMPARE_LOOSE it is false for the group and true for no group. The
            // pattern compiled in the first call is reused in the later calls.
            SegmentQualifier foot1 = new SegmentQualifier("FOOT","LEFT");
            SegmentQualifier foot2 = new SegmentQualifier("FOOT","RIGHT");
            int strictCompareSave = SegmentQualifier.getStrictCompare();
            SegmentQualifier.setStrictCompare(SegmentQualifier.COMPARE_NORMAL);
            System.out.println("COMPARE_NORMAL, GROUP   =>" + foot1.equals(foot2,true));
            System.out.println("COMPARE_NORMAL, NOGROUP =>" + foot1.equals(foot2,false));
            SegmentQualifier.setStrictCompare(SegmentQualifier.COMPARE_LOOSE);
            System.out.println("COMPARE_LOOSE, GROUP   =>" + foot1.equals(foot2,true));
            System.out.println("COMPARE_LOOSE, NOGROUP =>" + foot1.equals(foot2,false));
            // Restores the global mode, because setStrictCompare affects all comparisons.
            SegmentQualifier.setStrictCompare(strictCompareSave);
            return true;
        }
    }

    /**
     * Utility class to hold a Parse Element
     */
    public static class ParseElement extends SegmentQualifier {
        /**
         * Must not be null, since parseLoop calls equals on it.
         */
        public String childName; // The item name is used to locate a loop or segment
                                // in the parent as a child of itself. If the item is
                                // stored in the parent's own struct the childName is empty
        public Object factory;  // the factory used to create the segment or loop
                                // this might be either a segment factory or a
                                // loop creation factory

        /**
         * Create a new segment in the form of the SegmentQualifier pair
         * @param p_segment  String the segment name
         * @param p_qualifier String, if the segment is qualified
         * this specifies which qualifiers are allowed (in regEx syntax).
         * If this segment is not qualified p_qualifier should be null.
         * @param p_childName String the name of the field in the parent where it
         * can be accessed by the parent once the child has been parsed
         * @param p_factory Object the factory used to create segment's or loop's MutableStruct
         * value - it must implement a createSegment or createLoop method.
         */
        public ParseElement(String p_segment, String p_qualifier, String p_childName, Object p_factory) {
            super(p_segment, p_qualifier);
            this.childName = p_childName;
            this.factory   = p_factory;
        }
    }

    //-----------------------------------------------------------------------
    //---------  segmentqueue Classes and interface
    //-----------------------------------------------------------------------

    /**
     * queue of X12 segments.<br>
     * Using queue enables unlimited look-ahead.
     */
    public static interface SegmentQueue {
        public boolean  hasMoreSegments();          // is there more
        public String   nextSegment();              // pop item from queue
        public void     putBack(String seg);        // push item on queue
    /**
     * Both implementations keep a single put-back slot, and peek must leave the segment in the
     * queue.
     */
    public String peek();               // show top of queue
    public int  segmentCount();         // how many segments are left
    }



    //-----------------------------------------------------------------------
    //---------  StringSegmentQueue
    //-----------------------------------------------------------------------

    /**
     * This special kind of queue implements SegmentQueue and sets the segments
     * from a given String.<br>
     * Be careful when setting the QueueBuffer not to take a too long String.
     */
    public static class StringSegmentQueue implements SegmentQueue {
        private StringTokenizer queue;
        private String  putBackSegment;

        /**
         * instantiate a segment queue that looks at string already in memory
         * @param p_queueBuff the file buffer as a String
         * @param p_segDelim the character being used as segment delimeter
         */
        public StringSegmentQueue(String p_queueBuff, String p_segDelim) {
            // StringTokenizer skips empty tokens, so consecutive segment terminators never produce
            // an empty segment.
            queue = new StringTokenizer(p_queueBuff, p_segDelim);
            putBackSegment = null;
        }


        /**
         * instantiate a segment queue that looks at string already in memory
         * and automatically fetches the delimeters from the ISA00 segment
         * @param p_queueBuff the file buffer as a String
         * @throws Exception thrown if the queue string does not start with ISA
         */
        public StringSegmentQueue(String p_queueBuff) throws Exception {
            // ISA is fixed-length, so the first 106 characters hold the delimiters: index 3 is the
            // field delimiter, 104 the subfield separator and 105 the segment terminator. A buffer
            // shorter than 106 characters throws from substring.
            String temp = p_queueBuff.substring(0,106);

            if (temp.startsWith("ISA") == true) {
                        // These delimiters are global, so building a queue changes them for all
                        // parsing and formatting that follows.
                        X12Delimeter.setFieldDelim(temp.substring(3, 4));
                        X12Delimeter.setSubFieldDelim(temp.substring(104, 105));
                        X12Delimeter.setSegDelim(temp.substring(105,106));
            } else
                throw new Exception("File does not start with ISA");

            queue = new StringTokenizer(p_queueBuff, X12Delimeter.getSegDelim());
            putBackSegment = null;
        }

        /**
         * test if any more segments available in queue
         * @return boolean
         */
        public boolean hasMoreSegments() {
            if (putBackSegment == null  && !queue.hasMoreTokens())
                return false;
            else
                return true;
        }

        /**
         * return next segment
         */
        public String nextSegment() {
            // Only one segment can be put back. A later putBack replaces it.
            if (putBackSegment != null) {
                String pending = putBackSegment;
                putBackSegment = null;
                return pending;
            }
            // An exhausted tokenizer gives "" rather than null.
            String segment = "";
            try { segment = queue.nextToken();
            } catch (Exception e) {
            log(DBG_SEGQ, "nextSegment: "+e.getMessage());
        }
        log(DBG_SEGQ, "     nextSegment: "+segment);
        return segment;
        }

        /**
         * Put back Segment to segment queue
         * @param seg segment to put in queue, overrite
         * not preceted by nextSegment is possible.
         */
        public void putBack(String seg) {
            putBackSegment = seg;
        }


        /**
         * peek at next segment in queue
         * @return String next segment in line
         */
        public String peek() {
            // The peek is done by taking the segment and putting it straight back, so it uses the
            // single put-back slot.
            String returnValue = this.nextSegment();
            putBack(returnValue);
            return returnValue;
        }

        /**
         * How many segments are left in this queue
         * Not yet implemented.
         * @return number of segments left in the queue
         */
        public int segmentCount() {
            // Always 0, whatever remains.
            return 0;
        }
    }

    //-----------------------------------------------------------------------
    //---------  FileSegmentQueue object and Field Factory definition
    //-----------------------------------------------------------------------

    /**
     * queue of X12 segments read from a file.<br>
     * Using java queue enables unlimited look-ahead.
     */
    public static class FileSegmentQueue implements SegmentQueue {
        private String putBackSegment;
        private String nextLine;
        private BufferedReader bf;
        private Utility.FileSegmentQueue.SpecialBufferedReader sbf;
        private String segDelim;
        private boolean eof  = false;        // end of file reached

        /**
         * Special Buffered reader, it can read x characters of a line.<br>
         * By default the BufferedReader uses CR to denote a newLine that is why this class
         * was created to read until something else.
         */
        public static class SpecialBufferedReader {
            private FileReader fr;
            private char endOfLine=  '~';
            private StringBuffer lineRead  = new StringBuffer(150);
            private char[] readLineBuff = new char[100];
            private char[] readBuff = new char[1];

            /**
             * instantiate a special reader that reads lines ending with '~'
             * @param p_fr the file reader
             * @throws Exception if problems reading file
             */
            public SpecialBufferedReader(FileReader  p_fr)  throws Exception{
                fr = p_fr;
            }

            /**
             * instantiate a special reader that reads lines ending with the
             * first character of p_eol
             * @param p_fr the file reader
             * @param p_eol the first character of the string is the stop point, all else is ignored
             * @throws Exception if problems reading file
             */
            public SpecialBufferedReader(FileReader  p_fr, String p_eol)  throws Exception{
                fr     = p_fr;
                char[] temp = p_eol.toCharArray();
                // Only the first character is used, so p_eol must not be empty.
                endOfLine = temp[0];
            }

            /**
             * reads a single character
             * @throws Exception if problems reading file
             * @return String
             */
            public String read() throws Exception {
            readBuff = new char[1];
                fr.read(readBuff,0,1);
                return new String(readBuff);
            }

            public String read(int p_bufflength) throws Exception{
                char[] cbuf = new char[p_bufflength];
                // A short read leaves the rest of cbuf as '\0', and the String still has
                // p_bufflength characters.
                fr.read(cbuf, 0, p_bufflength);
                return new String(cbuf);
            }

            /**
             * reads until the end of line character is found
             * @throws Exception if problems reading file
             * @return String
             */
            public String readLine() throws Exception {
                // Reads 100-character chunks until the terminator appears or a read comes back
                // short. What follows the terminator is kept in lineRead for the next call.
                if (this.indexOf() == -1) {
                    int bytesRead = fr.read(readLineBuff);
                    // At end of file with nothing buffered, the "EOF" exception is what makes
                    // hasMoreLines return false.
                    if (bytesRead <=0)
                        throw new Exception("EOF");
                    lineRead.append(readLineBuff,0,bytesRead);
                    while (this.indexOf() == -1 && bytesRead==readLineBuff.length) {
                        bytesRead = fr.read(readLineBuff);
                        lineRead.append(readLineBuff,0,bytesRead);
                    }
                }
                // The terminator itself is dropped. The returned text is everything before its
                // first occurrence.
                String returnString = lineRead.substring(0,this.indexOf());
                String remaining    = lineRead.substring(this.indexOf()+1);
                lineRead = new StringBuffer(150).append(remaining);
                return returnString;
            }

            /**
             * Set the end of the line delimeter
             * @param p_eol Stringbuffer with the first character
             * being used as a delimeter, the rest is ignored
             */
            public void setEndLine(String p_eol) {
                char[] temp = p_eol.toCharArray();
                endOfLine = temp[0];
            }

            /**
             * look for the end of line character in the string buffer
             * @return int
             */
            private int indexOf() {
                for (int i=0;i<lineRead.length();i++) {
                    if(lineRead.charAt(i)==endOfLine)
                        return i;
                }
                return -1;
            }

            /**
             * is there any more segments to be read?
             * @return boolean
             */
            public boolean hasMoreLines() {
                String nextSegment;
                // Looks ahead by reading one line and putting it back in front of the buffer,
                // together with its terminator, so the next readLine returns the same segment.
                if (lineRead.length() == 0) {
                    try {
                        nextSegment = this.readLine()+endOfLine;
                        lineRead    = lineRead.insert(0,nextSegment);
                        if (lineRead.length() != 0)
                            return true;
                        else
                            return false;
                    } catch (Exception e) {
                    return false;
                    }
                }
                return true;
            }

            /**
             * closes the file Reader
             * @throws Exception when the file reader is not open
             * @throws IOException when closing the file fails
             */
            public void close() throws Exception, IOException {
                // A reader that was never set throws instead of closing.
                if (fr == null)
                    throw new Exception("File Reader not open");
                else {
                    log(DBG_SEGQ, "close Special Buffer Reader:\t");
                    fr.close();
                }
            }
        }

        /**
         * instantiate a segment queue that reads a file line by line
         * and automatically fetches the delimeters from the ISA00 segment<br>
         * This method sets the same delimeter to be used for all the file
         * and can not open multiples segments with different delimeters.
         * @param p_fName the file name
         */
        public FileSegmentQueue(String p_fName) {
            try {
                bf = new BufferedReader(new FileReader(p_fName));
                segDelim = "";
                // Line mode: segDelim stays "", so readSegment uses the BufferedReader, and each
                // text line is one segment. The first line is kept as the first segment to return.
                // The segment terminator is not set globally in this mode.
                putBackSegment = bf.readLine();
                if (putBackSegment.startsWith("ISA") == true) {
                    X12Delimeter.setFieldDelim(putBackSegment.substring(3, 4));
                    X12Delimeter.setSubFieldDelim(putBackSegment.substring(104, 105));
                }
            } catch (Exception e) {
                log(e);
            }
        }

        /**
         * instantiate a segment queue that reads a file
         * and automatically fetches the delimeters, including the segment
         * delimeter, from the ISA00 segment.
         * @param p_fName the file name
         * @param p_mode unused
         */
        public FileSegmentQueue(String p_fName, int p_mode) {
            try {
                sbf = new SpecialBufferedReader( new FileReader(p_fName) );
                // Reads exactly the fixed-length ISA segment, so the delimiters are known before
                // any delimited read.
                String isaBuff = sbf.read(106);
                if (isaBuff.length() != 106)
                    throw new Exception("File is too short");
                putBackSegment = isaBuff;
                log(DBG_SEGQ,"LINE:\t"+putBackSegment);
                if (putBackSegment.startsWith("ISA") == true) {
                       X12Delimeter.setFieldDelim(putBackSegment.substring(3, 4));
                       X12Delimeter.setSubFieldDelim(putBackSegment.substring(104, 105));
                       X12Delimeter.setSegDelim(putBackSegment.substring(105,106));
                       // Later reads stop at the terminator taken from ISA. A non-empty segDelim
                       // selects delimited mode in readSegment.
                       sbf.setEndLine(X12Delimeter.getSegDelim());
                       segDelim = X12Delimeter.getSegDelim();
                       // The terminator is dropped, so the first segment looks like every other
                       // segment returned by readLine.
                       putBackSegment = putBackSegment.substring(0,105);
                } else {
                    // segDelim stays null, so close() could not reach the reader later.
                    sbf.close();
                    throw new Exception("File does not start with ISA");
                }
            } catch (Exception e) {
                log(e);
            }
        }

    /**
     * instantiate a segment queue that reads a file using the given
     * segment delimeter.
     * @param p_fName the file name
     * @param p_segDelim the character being used as segment delimeter
     */
        public FileSegmentQueue(String p_fName, String p_segDelim) {
            try {
                // segDelim is set first, so readSegment uses delimited mode.
                segDelim = p_segDelim;
                sbf = new SpecialBufferedReader(  new FileReader(p_fName), segDelim );
                // The ISA is read first and kept as the first segment to return.
                nextLine = sbf.readLine();
                putBackSegment = nextLine;
                X12Delimeter.setFieldDelim(nextLine.substring(3, 4));
                X12Delimeter.setSubFieldDelim(nextLine.substring(104, 105));
                X12Delimeter.setSegDelim(segDelim);
            } catch (Exception e) {
                log(e);
            }
        }

        /**
         * read the next segment into putBackSegment, closing the file at its end
         * @return false if reading failed
         */
        private boolean readSegment() {
            try {
                // An empty segDelim means line mode.
                if (segDelim.equals("")) {
                    // At end of file readLine gives null, the file is closed, and the null
                    // put-back makes hasMoreSegments false.
                    putBackSegment = bf.readLine();
                    if (putBackSegment == null)
                        this.close();
                } else {
                    if (sbf.hasMoreLines())
                        putBackSegment = sbf.readLine();
                    else
                        this.close();
                }
                log(DBG_SEGQ,"LINE:\t"+putBackSegment);
                return true;
            } catch (Exception e) {
                log(e);
                try {
                this.close();
                } catch (Exception e2) {
                    log(e2);
                }
                // After any read failure the queue reports no more segments.
                putBackSegment = null;
                return false;
            }
        }

        /**
         * peek at next segment in queue
         * @return String next segment in line
         */
        public String peek() {
            // Reads only when nothing is pending, so repeated peeks return the same segment.
            if (putBackSegment == null)
                readSegment();
            return putBackSegment;
        }

        /**
         * is there any more segments to be read?
         * @return boolean
         */
        public boolean hasMoreSegments() {
            // eof is checked first, so no read is attempted on a reader that has been closed and
            // set to null.
            if (eof == true)
                return false;
            if (this.peek() != null)
                return true;
            else
                return false;
            }

        /**
          * Put back Segment to segment queue
          * @param seg segment to put in queue, overrite
          * not preceted by nextSegment is possible.
          */
        public void putBack(String seg) {
            putBackSegment = seg;
        }

        /**
         * return next segment
         */
        public String nextSegment() {
            // Taking the segment clears the slot, so the next peek reads ahead.
            String retValue = peek();
            putBackSegment = null;
            return retValue;
        }

                /**
                 * How many segments are left in this queue
                 * Not yet implemented.
                 * @return number of segments left in the queue
                 */
        public int segmentCount() {
            return 0;
            }

        /**
         * closes the file Reader
         * @throws Exception when the file is not open
         * @throws IOException when closing the file fails
         */
        public void close() throws IOException, Exception {
            if (eof)
                return;
            // eof is set before the checks, so a repeated close returns quietly even when the
            // first one threw.
            eof = true;
            if (segDelim.equals("")) {
                if (bf == null)
                    throw new Exception("Text File not open");
                else {
                    log(DBG_SEGQ,"Close Text:\t");
                    bf.close();
                    // The reader is set to null, so a read after close throws inside readSegment,
                    // where it is caught.
                    bf = null;
                }
            } else {
                if (sbf == null)
                    throw new Exception("Delimited File not open");
                else {
                    log(DBG_SEGQ,"Close Delimited:\t");
                    sbf.close();
                    sbf = null;
                }
            }
        }
    }
}  // End of Class Utility

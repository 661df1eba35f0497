package elvivia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** Time object used for manipulation of date/time values */
public class Time
{
    /**
     * Every field below is computed from the moment the object is built, so the no-argument
     * constructor needs no body. Other constructors replace d afterwards and must call
     * setValues(), or the cached strings keep describing the construction moment.
     */
    private Date     d               = new Date();
    private long     epoch           = d.getTime();
    /**
     * Formatters use the JVM default time zone and locale, so dayName, dayAbbrev, monthName and
     * monthAbbrev follow the default locale.
     */
    private String   ccyy            = new SimpleDateFormat("yyyy").format(d);
    private String   dayName         = new SimpleDateFormat("EEEE").format(d);
    private String   dayAbbrev       = new SimpleDateFormat("E").format(d);
    private String   monthName       = new SimpleDateFormat("MMMM").format(d);
    private String   monthAbbrev     = new SimpleDateFormat("MMM").format(d);
    /**
     * "yyyy" gives at least four digits, and cc and yy take only the first four characters, so a
     * five-digit year loses its last digit in both.
     */
    private String   cc              = ccyy.substring(0,2);
    private String   yy              = ccyy.substring(2,4);
    private String   mm              = new SimpleDateFormat("MM").format(d);
    private String   dd              = new SimpleDateFormat("dd").format(d);
    private String   jjj             = new SimpleDateFormat("DDD").format(d);
    private String   HH              = new SimpleDateFormat("HH").format(d);
    private String   MM              = new SimpleDateFormat("mm").format(d);
    private String   SS              = new SimpleDateFormat("ss").format(d);
    private String   SSS             = new SimpleDateFormat("SSS").format(d);
    /**
     * The derived strings rely on the parts declared above them, so field order matters. For 5 Jan
     * 2005 14:15:22, ansiDate is "20050105", timeStamp is "141522" and dateTime is
     * "20050105141522".
     */
    private String   ansiDate        = ccyy+mm+dd;
    private String   timeStamp       = HH+MM+SS;
    private String   dateTime        = ansiDate+timeStamp;
    private String   reportShortDate = dayAbbrev+" "+monthAbbrev+" "+dd+", "+ccyy;
    private String   reportLongDate  = dayName+" "+monthName+" "+dd+", "+ccyy;
    private String   reportTime      = HH+":"+MM+":"+SS;
    private String   reportShortDateTime = reportShortDate+" "+reportTime;
    private String   reportLongDateTime  = reportLongDate+" "+reportTime;

    /** Setup sqlDateTime */
    String           sqlDateTime     = ccyy + "-" + mm + "-" + dd + " " + HH + ":" + MM + ":" + SS + ":"+SSS;
    
    public static void main(String a[]) throws Exception
    {
        Time t    = new Time();
        System.out.println("ANSI DATE ["+t.getAnsiDate()+"]");
        System.out.println("TIME STAMP ["+t.getTimeStamp()+"]");
        System.out.println("MILLI SECONDS ["+t.getMillis()+"]");
        System.out.println("DAY OF YEAR ["+t.getJulian()+"]");
        System.out.println("SHORT REPORT DATE ["+t.getReportShortDateTime()+"]");
        System.out.println("LONG REPORT DATE ["+t.getReportLongDateTime()+"]");
        
        Calendar c = Calendar.getInstance();
        // Cloned so that adding a month to working leaves c at the current time.
        Calendar working = (Calendar)c.clone();
        System.out.println(c);
        System.out.println("FIRST DAY OF WEEK " + c.getFirstDayOfWeek());
        System.out.println("TIME ZONE " + c.getTimeZone());
        System.out.println("CURRENT TIME FROM CALENDAR " + (new Time(c.getTime())).getReportLongDateTime());
        working.add(Calendar.MONTH,1);
        System.out.println("CURRENT TIME FROM CALENDAR + 1 MONTH " + (new Time(working.getTime())).getReportLongDateTime());
        // getMonth() is 1 to 12 while GregorianCalendar months are 0-based, so passing the current
        // month number lands on the first of next month. For example, March ("03") gives April 1.
        // December gives 12, which the lenient calendar rolls to January 1 of the next year. The
        // %13 leaves 1 to 12 unchanged.
        GregorianCalendar g = new GregorianCalendar(Integer.parseInt(t.getCenturyYear()),(Integer.parseInt(t.getMonth())%13),1);
        System.out.println("FIRST DAY OF NEXT MONTH " + (new Time(g.getTime())).getReportLongDateTime());
        // Stepping back one day from the first of next month gives the last day of this month,
        // e.g. April 1 becomes March 31.
        g.add(Calendar.DAY_OF_YEAR,-1);
        System.out.println("LAST DAY OF THIS MONTH " + (new Time(g.getTime())).getReportLongDateTime());

        // Get a new Time object for calculations
        t = new Time();

        System.out.println("NOW " + t.getReportLongDateTime());
        // Each add method returns a new Time, so t keeps the same value across these lines.
        System.out.println("NOW + 1 SECOND  " + new Time(t.getTime()).addSeconds(1).getReportLongDateTime());
        System.out.println("NOW + 1 MINUTE  " + new Time(t.getTime()).addMinutes(1).getReportLongDateTime());
        System.out.println("NOW + 1 HOUR    " + new Time(t.getTime()).addHours(1).getReportLongDateTime());
        System.out.println("NOW + 1 DAY     " + new Time(t.getTime()).addDays(1).getReportLongDateTime());
        System.out.println("NOW + 1 MONTH   " + new Time(t.getTime()).addMonths(1).getReportLongDateTime());
        System.out.println("NOW + 1 YEAR    " + new Time(t.getTime()).addYears(1).getReportLongDateTime());
        System.out.println("NOW + 1 DECADE  " + new Time(t.getTime()).addDecades(1).getReportLongDateTime());
        System.out.println("NOW + 1 CENTURY " + new Time(t.getTime()).addCenturies(1).getReportLongDateTime());
        
        System.out.println("START OF TODAY IS " + new Time(t.getTime()).getDayStart().getReportLongDateTime());
        System.out.println("  END OF TODAY IS " + new Time(t.getTime()).getDayEnd().getReportLongDateTime());
        System.out.println("START OF MONTH IS " + new Time(t.getTime()).getMonthStart().getReportLongDateTime());
        System.out.println("  END OF MONTH IS " + new Time(t.getTime()).getMonthEnd().getReportLongDateTime());
        System.out.println("START OF YEAR IS  " + new Time(t.getTime()).getYearStart().getReportLongDateTime());
        System.out.println("  END OF YEAR IS  " + new Time(t.getTime()).getYearEnd().getReportLongDateTime());
        
        
        System.out.println("TIME: "+(new Time("1978","12","01")).getReportLongDateTime());
        // The lenient calendar accepts day 0 as the last day of the previous month, giving
        // November 30, 1978 01:01:01.
        System.out.println("TIME: "+(new Time(1978,12,0,1,1,1)).getReportLongDateTime());
        
        // Get time for a file
        String file = "c:/editest/test.txt";
        File f = new File(file);
        if (f.exists())
        {
            System.out.println("GETTING LAST MODIFIED FOR FILE ["+file+"]");
            // t changes to the modification time only when the file exists. Otherwise it keeps the
            // current time built above.
            t = new Time(f);
        }
        else
        {
            System.out.println("FILE ["+f.getPath()+"] NOT FOUND, USING CURRENT TIME");
        }

        // Get a new time obj and setup elapsed time test
        Time t2 = new Time();
        System.out.println("FILE ["+f.getPath()+"] LAST MODIFIED ["+t.getReportLongDateTime()+"]");

        System.out.println("LONG FROM FILES t.getTime().getTime() ["+t.getTime().getTime()+"]");
        System.out.println("             LONG FROM Date.getTime() ["+new Time().getEpoch()+"]");

        // Argument order does not matter because elapsed() reports the absolute gap.
        System.out.println("ELAPSED TIME "+t.elapsed(t.getTime(), new Date()));
        System.out.println("SLEEPING 1 SECONDS");
        Thread.sleep(1000);
        System.out.println("       ELAPSED TIME NO ARGUMENTS "+t2.elapsed());
        System.out.println("ELAPSED TIME FROM 2 TIME OBJECTS "+t2.elapsed(t,t2));
        System.out.println("ELAPSED TIME FROM 2 Date OBJECTS "+t2.elapsed(t.getTime(), t2.getTime()));
        System.out.println("       ELAPSED TIME FROM 2 longs "+t2.elapsed(t.getTime().getTime(), t2.getTime().getTime()));
        System.out.println("      ELAPSED TIME 1 Time OBJECT "+t2.elapsed(t));
        System.out.println("      ELAPSED TIME 1 Date OBJECT "+t2.elapsed(t.getTime()));
        System.out.println("      ELAPSED TIME 1 long OBJECT "+t2.elapsed(t.getTime().getTime()));
        
        System.out.println("FORMAT TEST");
        System.out.println(new Time().format("'Today is' MM-dd-yy"));
        System.out.println(new Time().format("'Today is' MM/dd/yy"));
        System.out.println(new Time().format("'Today is' MMMM, dd yyyy"));
        System.out.println(new Time().format("'The time now is is' HH:mm:ss:SSS"));
        System.out.println(new Time().format("'Tomorrow starts ' MMMM, dd yyyy HH:mm:ss:SSS",new Time().addDays(1).getDayStart()));
        System.out.println(new Time().format("'1 Day from now is' MMMM, dd yyyy HH:mm:ss:SSS",new Time().addDays(1)));
        System.out.println(new Time().format("'Todays Julian Date is' DDD",new Time().addDays(1)));

        System.out.println("Start of THIS WEEK is ["+t.getWeekStart().getReportLongDate()+"]");
        System.out.println("Start of LAST WEEK was ["+t.getWeekStart().addDays(-7).getReportLongDate()+"]");
    }

    /** Create from a String of year month day */
    public Time(String year, String month, String day)
    {
        System.out.println("SETTING TIME FOR " + year + month + day);
        // month is 1-based here and is shifted to the calendar's 0-based month. Non-numeric input
        // throws NumberFormatException from parseInt.
        d  = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day)).getTime();
        setValues();
    }
    
    /** Create a new time from a String of year month day hour min and sec */
    public Time(String year, String month, String day, String hour, String min, String sec)
    {
        d  = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day),
                                   Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(sec)).getTime();
        setValues();
    }
    
    /** Create a new time from an int year month and day, at midnight */
    public Time(int year, int month, int day)
    {
        d  = new GregorianCalendar(year, month-1, day, 0,0,0).getTime();
        setValues();
    }
    
    /** Create a new time from an int year month day hour min and sec */
    public Time(int year, int month, int day, int hour, int min, int sec)
    {
        // Out-of-range values roll over in the lenient calendar, e.g. month 13 becomes January of
        // the next year.
        d  = new GregorianCalendar(year, month-1, day, hour, min, sec).getTime();
        setValues();
    }
    
    /** Create a new Time object from a java Date Object */
    public Time(Date d)
    {
        // The Date is kept by reference. Later changes to it show through getTime(), but the
        // cached strings stay as computed here.
        this.d = d;
        setValues();
    }

    /** Create a new Time object Last Modified time from a java File Object */
    public Time(File f)
    {
        String myName = "CONSTRUCTOR elvivia:Time ";
        
        // When the file is missing or is not a plain file, d keeps the current time set by the
        // field initialisers, and Email.err is called with the reason.
        if (f.exists())
        {
            if (f.isFile())
            {
                this.d = new Date(f.lastModified());
            }
            else
            {
                String subj = myName+"LAST MODIFIED TIME NOT AVAILABLE!";
                String msg  = subj+"\n\nFILE ["+f.getPath()+"] IS NOT A FILE! RETURNING CURRENT TIME";
                System.out.println(msg);
                Email.err(subj, msg);
            }
        }
        else
        {
            String subj = myName+"MISSING FILE ["+f.getName()+"]";
            String msg  = subj+"\n\nFILE ["+f.getPath()+"] DOES NOT EXIST! RETURNING CURRENT TIME";
            System.out.println(msg);
            Email.err(subj, msg);
        }
        // Runs on every path, including the fallback ones, so the strings match whichever d was
        // kept.
        setValues();
    }

    /** Create a new Time Object from the current system time */
    public Time()
    {
    }

    /** After the Date is set recompute all the date time values */
    private void setValues()
    {
        // Every cached field must be recomputed here. A field added to the class without a line
        // here would keep the value from the construction moment.
        epoch           = d.getTime();                                         
        ccyy            = new SimpleDateFormat("yyyy").format(d);      
        dayName         = new SimpleDateFormat("EEEE").format(d);      
        dayAbbrev       = new SimpleDateFormat("E").format(d);      
        monthName       = new SimpleDateFormat("MMMM").format(d);      
        monthAbbrev     = new SimpleDateFormat("MMM").format(d);      
        cc              = ccyy.substring(0,2);
        yy              = ccyy.substring(2,4);
        mm              = new SimpleDateFormat("MM").format(d);
        dd              = new SimpleDateFormat("dd").format(d);
        jjj             = new SimpleDateFormat("DDD").format(d);
        HH              = new SimpleDateFormat("HH").format(d);
        MM              = new SimpleDateFormat("mm").format(d);
        SS              = new SimpleDateFormat("ss").format(d);
        SSS             = new SimpleDateFormat("SSS").format(d);
        ansiDate        = ccyy+mm+dd;
        timeStamp       = HH+MM+SS;
        dateTime        = ansiDate+timeStamp;
        reportShortDate = dayAbbrev+" "+monthAbbrev+" "+dd+", "+ccyy;
        reportLongDate  = dayName+" "+monthName+" "+dd+", "+ccyy;
        reportTime      = HH+":"+MM+":"+SS;
        reportShortDateTime = reportShortDate+" "+reportTime;
        reportLongDateTime  = reportLongDate+" "+reportTime;
        // The layout is yyyy-MM-dd HH:mm:ss with the milliseconds after a colon, e.g. "2005-01-05
        // 14:15:22:007".
        sqlDateTime     = ccyy + "-" + mm + "-" + dd + " " + HH + ":" + MM + ":" + SS + ":"+SSS;
    }

    /** Return the java Date object */
    public Date getTime() { return this.d; } 
    
    /** Return a formatted string based on the SimpleDateformat mask passed in */
    public String format(String mask, Date d) { return new SimpleDateFormat(mask).format(d); }
    
    /** Return a formatted string based on the SimpleDateformat mask passed in */
    public String format(String mask, Time t) { return format(mask, t.getTime()); }
    
    /** Return a formatted string based on the SimpleDateformat mask passed in */
    public String format(String mask) { return format(mask, this.d); }
    
    /** Return this time in milliseconds since the epoch */    
    public long getEpoch() { return this.epoch; }

    /** Return the setting for Century */
    public String getCentury() { return this.cc; }

    /** Return the setting for Century Year */
    public String getCenturyYear() { return this.ccyy; }

    /** Return the setting for Day of the Month */
    public String getDay() { return this.dd; }

    /** Return the setting for Day of Year, aka Julian Date */
    public String getJulian() { return this.jjj; }

    /** Return the setting for Hour */
    public String getHour() { return this.HH; }

    /** Return the setting for Month */
    public String getMonth() { return this.mm; }

    /** Return the setting for Minutes */
    public String getMinutes() { return this.MM; }

    /** Return the setting for Seconds */
    public String getSeconds() { return this.SS; }

    /** Return the setting for Milli Seconds */
    public String getMillis() { return this.SSS; }

    /** Return the setting for Year */
    public String getYear() { return this.yy; }

    /** Return Time in ANSI SQL date format. yyyyMMdd */
    public String getAnsiDate() { return this.ansiDate; }

    /** Retuen the Civilian Time in 24 hr format. HHmmss aka timeStamp */
    public String getTimeStamp() { return this.timeStamp; }

    /** Return string containing, ANSIDate+timeStamp. yyyyMMddHHmmss */
    public String getDateTime() { return this.dateTime; }

    /** Return the a pretty print Short Report Date String day-abbrev month-abbrev DD, CCYY HH:MM:SS */
    public String getReportShortDateTime() { return this.reportShortDateTime; }

    /** Return the a pretty print Long Report Date String.  Tuesday January 05, 2005 14:15:22 */
    public String getReportLongDateTime() { return this.reportLongDateTime; }

    /** Return the a pretty print Long Report Date String.  Tuesday January 05, 2005 */
    public String getReportLongDate() { return this.reportLongDate; }

    /** Return the a pretty print Short Report Date String day-abbrev month-abbrev DD, CCYY */
    public String getReportShortDate() { return this.reportShortDate; }

    /** Retuen the Civilian Time in 24 hr format. 14:15:22. */
    public String getReportTime() { return this.reportTime; }

    /** Return The Day that this time represents, Mon, Tue ect */
    public String getDayAbbrev() { return this.dayAbbrev; }

    /** Return The Day that this time represents, Monday, Tuesday ect */
    public String getDayName() { return this.dayName; }

    /** Return The Month that this time represents, Jan, Feb ect */
    public String getMonthAbbrev() { return this.monthAbbrev; }

    /** Return The Month that this time represents, January, February ect */
    public String getMonthName() { return this.monthName; }

    /** Return string containing sql date time format. CCYY-MM-DD HH24:MI:SS:sss */
    public String getSqlDateTime()
    {
        return this.sqlDateTime;
    }

    /** Add Field and quantity of time from ths time object returns new Time object, Generic calling method */
    private Time add(int unit, int quantity)
    {
        // Calendar uses the default time zone, so day and month steps follow local calendar rules.
        // This object is left unchanged and a new Time is returned.
        Calendar c = Calendar.getInstance();
        c.setTime(this.d);
        c.add(unit, quantity);
        return new Time(c.getTime());
    }

    public Time addMilliSeconds(int i) { return add(Calendar.MILLISECOND,i); }
    public Time addSeconds(int i) { return add(Calendar.SECOND,i); }
    public Time addMinutes(int i) { return add(Calendar.MINUTE,i); }
    public Time addHours(int i)   { return add(Calendar.HOUR,i); }
    public Time addDays(int i)    { return add(Calendar.DAY_OF_MONTH,i); }
    public Time addMonths(int i)  { return add(Calendar.MONTH,i); }
    public Time addYears(int i)   { return add(Calendar.YEAR,i); }
    /**
     * Decades and centuries are plain year steps, e.g. addDecades(2) adds 20 years.
     */
    public Time addDecades(int i) { return add(Calendar.YEAR,(10*i)); }
    public Time addCenturies(int i) { return add(Calendar.YEAR,(100*i)); }

    /** Return a new Time object representing midnight of the day passed in */
    private Time getGregorianDate(String year, String month, String day)
    {
        return getGregorianDate(year, month, day, "00", "00", "00");
    }

    /** Return a new Time object representing the date and time passed in */
    private Time getGregorianDate(String year, String month, String day, String hour, String min, String sec)
    {
        // The parts come from the zero-padded cached strings, and parseInt reads "08" as 8.
        return new Time(new GregorianCalendar(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day),
                                              Integer.parseInt(hour),Integer.parseInt(min),Integer.parseInt(sec)).getTime());
    }

    /** Return the midnight of the day of this time obj */
    public Time getDayStart() { return getGregorianDate(ccyy, mm, dd); }

    /** Return 23:59:59 of the day of this time obj */
    public Time getDayEnd() { return getGregorianDate(ccyy, mm, dd, "23", "59", "59"); }
    
    /** Return start of the month for this time */
    public Time getMonthStart() { return getGregorianDate(ccyy, mm, "01"); }

    /** Return end of the month for this time */
    public Time getMonthEnd() { return getGregorianDate(ccyy, mm, getMonthStart().addMonths(1).addDays(-1).getDay(), "23", "59", "59"); }

    /** Return start of the year for this time */
    public Time getYearStart() { return getGregorianDate(ccyy, "01", "01"); }

    /** Return end of the year for this time */
    public Time getYearEnd() { return getGregorianDate(ccyy, "12", "31", "23", "59", "59"); }

    /** Calculate the Monday 12am of the current week */
    public Time getWeekStart()
    {
        // The week is taken from the current system time, not from this object's d. The day is
        // abbreviated in English whatever the default locale, so one branch always matches.
        Time t    = new Time();
        Time newt = t;
        String day = new SimpleDateFormat("E", Locale.ENGLISH).format(t.getTime());
        if (day.equals("Mon"))
        {
            newt = new Time().getDayStart();
        }
        else if (day.equals("Tue"))
        {
            newt = new Time().getDayStart().addDays(-1);
        }
        else if (day.equals("Wed"))
        {
            newt = new Time().getDayStart().addDays(-2);
        }
        else if (day.equals("Thu"))
        {
            newt = new Time().getDayStart().addDays(-3);
        }
        else if (day.equals("Fri"))
        {
            newt = new Time().getDayStart().addDays(-4);
        }
        else if (day.equals("Sat"))
        {
            newt = new Time().getDayStart().addDays(-5);
        }
        else if (day.equals("Sun"))
        {
            newt = new Time().getDayStart().addDays(-6);
        }
        return newt;
    }

    /** Return Formated Time string of the Elapsed time between this Time Object and current system time */
    public String elapsed()
    {
        return elapsed(d, new Date(System.currentTimeMillis()));
    }

    /** Return Formated Time string of the Elapsed time between long start and this Time Object */
    public String elapsed(long l1)
    {
        return elapsed(new Date(l1));
    }

    /** Return Formated Time string of the Elapsed time between Date start and this Time Object */
    public String elapsed(Date d1)
    {
        return elapsed(d1, d);
    }

    /** Return Formated Time string of the Elapsed time between passed in Time start and this Time Object */
    public String elapsed(Time t1)
    {
        // d is passed first, but the order does not matter because the result is absolute.
        return elapsed(d, t1.getTime());
    }

    /** Return Formated Time string of the Elapsed time between the two passed in Times */
    public String elapsed(Time t1, Time t2)
    {
        return elapsed(t1.getTime(), t2.getTime());
    }
    
    /** Return Formated Time string of the Elapsed time between passed in times param1 is start, param2 is end */
    public String elapsed(long l1, long l2)
    {
        return elapsed(new Date(l1), new Date(l2));
    }
    
    /** Return Formated Time string of the Elapsed time between passed in Date times */
    public String elapsed(Date d1, Date d2)
    {
        // The two dates are ordered first, so the result is the same whichever comes first.
        long start = 0L;
        long end   = 0L;
        if(d1.getTime() < d2.getTime())
        {
            start = d1.getTime();
            end   = d2.getTime();
        }
        else
        {
            start = d2.getTime();
            end   = d1.getTime();
        }
        long elapsedTimeMillis = end-start;
        // Leftover milliseconds are dropped, hours wrap at 24, and the days part holds the rest.
        // For example, 90061000 ms is 90061 s, which gives [1] Days [1] Hours [1] Mins [1] Secs.
        long elapsedTimeSecs   = elapsedTimeMillis/1000;
        Float elapsedTimeSec   = new Float(elapsedTimeSecs%60);
        Float elapsedTimeMin   = new Float((elapsedTimeSecs%3600)/60);
        Float elapsedTimeHour  = new Float((elapsedTimeSecs%86400)/3600);
        Float elapsedTimeDay   = new Float((elapsedTimeSecs)/86400);

        StringBuffer et = new StringBuffer();
        // Days appear only when at least one full day has passed. Hours, minutes and seconds
        // always appear.
        if (elapsedTimeDay.longValue() > 0L) { et.append("["+elapsedTimeDay.longValue()+"] Days "); }
        et.append("["+elapsedTimeHour.longValue()+"] Hours ");
        et.append("["+elapsedTimeMin.longValue()+"] Mins ");
        et.append("["+elapsedTimeSec.longValue()+"] Secs ");

        return et.toString();
    }

    /** Return the delta in Milliseconds between the date of this object and system time */
    public long elapsedMillis()
    {
        return elapsedMillis(d, new Date(System.currentTimeMillis()));
    }

    /** Return the delta in Milliseconds between the start long and the date of this object */
    public long elapsedMillis(long l1)
    {
        return elapsedMillis(new Date(l1));
    }

    /** Return the delta in Milliseconds between the start date and the date of this object */
    public long elapsedMillis(Date d1)
    {
        return elapsedMillis(d1, d);
    }

    /** Return the delta in Milliseconds between the start object and the date of this object */
    public long elapsedMillis(Time t1)
    {
        return elapsedMillis(d, t1.getTime());
    }

    /** Return the delta in Milliseconds between the start time t1 and end time t2 */
    public long elapsedMillis(Time t1, Time t2)
    {
        return elapsedMillis(t1.getTime(), t2.getTime());
    }

    /** Return the delta in Milliseconds between the passed in times */
    public long elapsedMillis(long l1, long l2)
    {
        return elapsedMillis(new Date(l1), new Date(l2));
    }

    /** Return the delta in Milliseconds between the passed in Dates */
    public long elapsedMillis(Date d1, Date d2)
    {
        long start = 0L;
        long end   = 0L;
        // The dates are ordered first, so the result is the absolute difference and does not
        // depend on argument order.
        if(d1.getTime() < d2.getTime())
        {
            start = d1.getTime();
            end   = d2.getTime();
        }
        else
        {
            start = d2.getTime();
            end   = d1.getTime();
        }
        return end-start;
    }
}

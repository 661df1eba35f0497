/*
 * Measures wall-clock time from construction: start is captured when the object is created, and
 * each elapsed() call subtracts it from the current clock and formats the gap. Repeated calls keep
 * measuring from the same start.
 */
package elvivia;

public class Timer
{
    private long     start = System.currentTimeMillis();
    private long     elapsedTimeMillis;
    private long     elapsedTimeSecs;
    private long     elapsedTimeMilli;
    private Float    elapsedTimeSec;
    private Float    elapsedTimeMin;
    private Float    elapsedTimeHour;
    private Float    elapsedTimeDay;

    /**
     * Constructor sets up start time.
     */
    public Timer()
    {
    }
    
    /**
     * Determine the elapsed time Format it and return it to the caller.
     * 
     * @return String
     */
    public String elapsed()
    {
        elapsedTimeMillis = System.currentTimeMillis() - start;
        // Integer division drops leftover milliseconds; e.g. 90061000 ms becomes 90061 secs,
        // giving 1 day, 1 hour, 1 min, 1 sec.
        elapsedTimeSecs   = elapsedTimeMillis/1000;
        elapsedTimeSec    = new Float(elapsedTimeSecs%60);
        elapsedTimeMin    = new Float((elapsedTimeSecs%3600)/60);
        elapsedTimeHour   = new Float((elapsedTimeSecs%86400)/3600);
        elapsedTimeDay    = new Float((elapsedTimeSecs)/86400);
        
        StringBuffer et = new StringBuffer();
        et.append("\nElapsed Time: ");
        // The day part appears only after a full day; hours, minutes and seconds are always shown,
        // even when zero.
        if (elapsedTimeDay.longValue() > 0L) { et.append("["+elapsedTimeDay.longValue()+"] Days "); }
        et.append("["+elapsedTimeHour.longValue()+"] Hours ");
        et.append("["+elapsedTimeMin.longValue()+"] Mins ");
        et.append("["+elapsedTimeSec.longValue()+"] Secs ");
        
        return et.toString();
    }
    
    /**
     * Test harness
     * @param args
     */
    public static void main(String args[])
    {
        Timer t = new Timer();
        try {
            // Sleeping just under three seconds means the truncated result may show 2 or 3
            // seconds, depending on the actual sleep length.
            Thread.sleep(2999);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(t.elapsed());
    }
}

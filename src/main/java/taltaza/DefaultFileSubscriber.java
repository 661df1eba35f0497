package taltaza;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class DefaultFileSubscriber implements FileSubscriber {

    private String subscriber = "";
    
    public DefaultFileSubscriber() {
        ;
    }

    public boolean read(File f) throws InterruptedException, Exception {
        boolean result=true;
        if (subscriber.length() > 0) {
            String cmdline = subscriber + " \"" + f.getPath() + "\"";
            System.out.println("Launching " + cmdline);
            Process process = Runtime.getRuntime().exec(cmdline);
            InputStream subscriberStdout = process.getInputStream();
            /*
             * Pass output to std out.
             */
            if (subscriberStdout != null) {
                subscriberStdout = new BufferedInputStream(subscriberStdout);
                int c;
                while ((c = subscriberStdout.read()) != -1) {
                    System.out.print((char) c);
                }
            }
            InputStream subscriberStderr = process.getErrorStream();
            /*
             * Pass output to std out.
             */
            if (subscriberStderr != null) {
                subscriberStderr = new BufferedInputStream(subscriberStderr);
                int c;
                while ((c = subscriberStderr.read()) != -1) {
                    System.out.print((char) c);
                }
            }
            /*
             * Check result
             */
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                // ok
            } else {
                if (exitValue == 1) {
                    result = false;
                } else {
                    throw new Exception(subscriber + " returned " + exitValue);
                }
            }
        }
        return result;
    }

    public void setProperties(String keyPrefix, Properties properties) throws Exception {
        LocalGlobalProperties localGlobal = new LocalGlobalProperties(keyPrefix,properties);
        subscriber = localGlobal.getProperty("subscriber","");
    }

}

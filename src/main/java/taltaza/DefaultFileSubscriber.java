package taltaza;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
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
            // The path is passed as its own argument, so no quotes reach the command.
            String[] words = subscriber.split("\\s+");
            String[] cmdarray = Arrays.copyOf(words, words.length + 1);
            cmdarray[words.length] = f.getPath();
            // Standard error is merged into standard output, so a full error pipe cannot stall the child.
            Process process = new ProcessBuilder(cmdarray).redirectErrorStream(true).start();
            InputStream subscriberStdout = process.getInputStream();
            /*
             * Pass output, standard error included, to std out.
             */
            if (subscriberStdout != null) {
                subscriberStdout = new BufferedInputStream(subscriberStdout);
                int c;
                while ((c = subscriberStdout.read()) != -1) {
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

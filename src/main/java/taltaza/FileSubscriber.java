package taltaza;

import java.io.File;
import java.util.Properties;

//
//
//  INTERFACE FOR SUSCRIBERS OF THE FILE QUEUES.
//
//
//  This defines the interface through which an object subscribes
//  to a file queue.
//
///////////////////////////////////////////////////////////////////

/**
* Interface for a file subscriber<br>
*/

public interface FileSubscriber
{
	void setProperties(String prefix, Properties prop) throws Exception;
    /**
     * Called with one file at a time. Inside this package, InterruptedException means
     * taltaza.InterruptedException, not java.lang's.
     */
    public boolean read( final File file ) throws InterruptedException,Exception;
}

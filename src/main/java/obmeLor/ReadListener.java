/*
 * Listener interface whose Received method takes an EventObject.
 */
package obmeLor;

import java.util.EventListener;
import java.util.EventObject;

public interface ReadListener extends EventListener {
	public void Received(EventObject eventObject);
}

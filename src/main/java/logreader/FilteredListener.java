/*
 * Gets each filter-matched log line, its word groups and the registration data.
 */
package logreader;

import java.util.Vector;

public interface FilteredListener
{
	public void receive(String rawLine, Vector wildcardLine, Object data);
}

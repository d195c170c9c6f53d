/*
 * Pairs a filter callback with the data passed back on each call.
 */
package logreader;

public class FilteredListenerContainer
{
	public FilteredListener fl;
	public Object data;
}

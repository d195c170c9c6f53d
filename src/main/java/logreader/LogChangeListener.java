/*
 * Callbacks for an added user name and a changed log directory.
 */
package logreader;

public interface LogChangeListener
{
	public void userNameAdded(String newName);
	public void logDirectoryChanged(String newLogDirectory);
}

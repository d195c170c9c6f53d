/*
 * Pairs a trigger's text with its sound file name; it is passed as the user object for each log
 * listener and handed back on a match.
 */
package triggers;

public class UserData
{
  String triggerName;
  String soundName;

  public UserData()
  {
  }

  public UserData(String triggerName, String soundName)
  {
    this.triggerName = triggerName;
    this.soundName = soundName;
  }

  public String toString()
  {
    return "[triggerName = " + triggerName + ", soundName = " + soundName + "]";
  }

}

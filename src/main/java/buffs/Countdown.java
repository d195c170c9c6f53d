/*
 * Empty marker type; a column of this class selects CountdownCellRenderer.
 */
package buffs;

public class Countdown {
}

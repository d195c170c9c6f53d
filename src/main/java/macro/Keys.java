package macro;

/**
 * The key names a keystroke block can press; the first is the default choice.
 */
public class Keys
{
	/**
	 * 63 names: letters, digits, F1 to F12, arrows, then editing keys; inserting one at the front
	 * changes the default.
	 */
	public static final String[] keys = {
		"A","B","C","D","E","F","G","H","I","J","K","L","M",
		"N","O","P","Q","R","S","T","U","V","W","X","Y","Z",
		"0","1","2","3","4","5","6","7","8","9",
		"F1","F2","F3","F4","F5","F6","F7","F8","F9","F10","F11","F12",
		"UP","DOWN","LEFT","RIGHT",
		"SPACE","ENTER","ESCAPE","TAB","BACKSPACE",
		"HOME","END","PAGE UP","PAGE DOWN","INSERT","DELETE"
	};
}

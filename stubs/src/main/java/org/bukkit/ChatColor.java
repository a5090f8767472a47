// Stand-in for the server's chat colours: only the colour and the translation that the plug-in uses.
package org.bukkit;

/**
 * Only RED exists here, where Bukkit's ChatColor has every colour and format code.
 */
public enum ChatColor {
	RED('c');

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/**
	 * Turns each altColorChar that stands before a colour or format code into the section sign.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = '\u00a7';
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}

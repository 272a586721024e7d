// Stands in for Bukkit's ChatColor: the colours that the plug-in writes, as chat codes.
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), RED('c'), GRAY('7'), GOLD('6'), AQUA('b');
	
	private final char code;
	
	ChatColor(char code)
	{
		this.code = code;
	}
	
	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}

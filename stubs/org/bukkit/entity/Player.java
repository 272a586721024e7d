// Stands in for Bukkit's Player: the one member that the plug-in calls.
package org.bukkit.entity;

public interface Player
{
	String getName();
}

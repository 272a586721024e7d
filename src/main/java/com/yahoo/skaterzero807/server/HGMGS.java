/*
 * Builds a StatLogger on enable and passes disable on to it; onDisable needs onEnable to have run
 * first, since statLogger starts null.
 */
package com.yahoo.skaterzero807.server;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class HGMGS extends JavaPlugin
{
	public Logger log = Logger.getLogger("Minecraft");
	public StatLogger statLogger;
	
	@Override
	public void onEnable()
	{
		statLogger = new StatLogger(this);
	}
	
	@Override
	public void onDisable()
	{
		statLogger.onDisable();
	}
}

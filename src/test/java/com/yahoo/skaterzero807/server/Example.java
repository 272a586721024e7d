package com.yahoo.skaterzero807.server;

import org.bukkit.entity.Player;

// Plays the server's part: enables the plug-in, runs each argument (join:NAME, win:NAME,
// loss:NAME, kill:NAME, rank:NAME, top:N) as a command, then disables the plug-in.
public class Example
{
	public static void main(String[] args)
	{
		HGMGS plugin = new HGMGS();
		plugin.onEnable();
		StatLogger stats = plugin.statLogger;
		Arena arena = new Arena();
		for(String arg : args)
		{
			String[] command = arg.split(":", 2);
			Player player = () -> command[1];
			switch(command[0])
			{
				case "join": stats.addPlayer(player); break;
				case "win": stats.reportWin(player, arena); break;
				case "loss": stats.reportLoss(player, arena); break;
				case "kill": stats.reportKill(player, arena); break;
				case "rank": System.out.println(stats.getRank(player)); break;
				case "top": stats.getTopPlayers(Integer.parseInt(command[1])).forEach(System.out::println); break;
			}
		}
		plugin.onDisable();
	}
}

/*
 * Records per-player game statistics in a MySQL `players` table and reads them back as chat-ready,
 * colour-coded lines. The constructor opens one shared connection from the plugin config. Every
 * other method returns early or does nothing while that connection is null. Join, win, loss and
 * kill events add to counters in rows keyed by player name. The ranking queries order players by
 * win ratio, then games played, then kill ratio.
 */
package com.yahoo.skaterzero807.server;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StatLogger
{
	public String VERSION = "1.0";
	private HGMGS plugin;
	/**
	 * Stays null if a config key is missing or connecting fails; each method below checks this
	 * before touching the database.
	 */
	private Connection con;
	
	public StatLogger(HGMGS p)
	{
		plugin = p;
		
		String user = plugin.getConfig().getString("SQLUser");
		String pass = plugin.getConfig().getString("SQLPassword");
		String host = plugin.getConfig().getString("SQLHost");
		
		// Each missing key stops setup early, leaving the logger inert rather than failing later
		// calls.
		if(user == null)
		{
			plugin.log.severe("Could not find SQLUser in config.yml");
			return;
		}
		if(pass == null)
		{
			plugin.log.severe("Could not find SQLPassword in config.yml");
			return;
		}
		if(host == null)
		{
			plugin.log.severe("Could not find SQLHost in config.yml");
			return;
		}
		
        Properties properties = new Properties();
        properties.put("user", user);
        properties.put("password", pass);
        properties.put("characterEncoding", "ISO-8859-1");
        properties.put("useUnicode", "true");
		
		// SQLHost is appended directly, so it may carry a port and database name as well as the
		// host.
		String url = "jdbc:mysql://" + host;
			
		try 
	    {
	       // A failure here is only printed, and the connection attempt still runs.
	       Class.forName("com.mysql.jdbc.Driver");
	    }
	    catch (ClassNotFoundException ex)
	    {
	       ex.printStackTrace();
	    }
	    
		try
		{
			con = DriverManager.getConnection(url, properties);
			plugin.log.info("SQLStatLogger successfully connected to "+host);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onDisable()
	{
		try
		{
			if(con != null) { con.close(); }
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		plugin.log.info("Disabled SQLStatLogger successfully!");
	}

	public void addPlayer(Player player)
	{
		String sql = "insert into players (name) values (?)";
		if(con == null) { return; }
		
		try (PreparedStatement st = con.prepareStatement(sql))
		{
		    st.setString(1, player.getName());
		    // the mysql insert statement
		    st.executeUpdate();
		} 
		catch (MySQLIntegrityConstraintViolationException e) {}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void reportWin (Player player, Arena arena) 
	{
		// Matches by name only, so a player never added gets no row changed and no error.
		String sql = "update players set wins = wins + 1, games = games + 1 where name = ?";
		if(con == null) { return; }
		
		try 
		{
		    PreparedStatement st = con.prepareStatement(sql);
		    st.setString(1, player.getName());
		    st.executeUpdate();
		    st.close();
		} 
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void reportLoss (Player player, Arena arena) 
	{
		String sql = "update players set losses = losses + 1, games = games + 1 where name = ?";
		if(con == null) { return; }
		
		try 
		{
		    PreparedStatement st = con.prepareStatement(sql);
		    st.setString(1, player.getName());
		    st.executeUpdate();
		    st.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
public void reportKill (Player player, Arena arena) 
	{
		String sql = "update players set kills = kills + 1 where name = ?";
		if(con == null) { return; }
		
		try 
		{
		    PreparedStatement st = con.prepareStatement(sql);
		    st.setString(1, player.getName());
		    st.executeUpdate();
		    st.close();
		} 
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns a formatted list with the top wins, losses, games, and kills!
	 */
	public ArrayList<String> getTopPlayers(int topnum)
	{
		// Caps the value spliced into the LIMIT clause; for example, 150 becomes 99.
		if(topnum >= 100) { topnum = 99; }
		ArrayList<String> output = new ArrayList<String>();
		
		// This header is always the first element, even when no connection exists or the query
		// fails.
		output.add(ChatColor.GREEN+"   W   "+ChatColor.RED+"L   "+ChatColor.GRAY+"G   "+ChatColor.GOLD+"K   "+ChatColor.AQUA+"Player");
		
		int rank = 1;
		// Requiring at least five games keeps the ratios from dividing by zero and stops tiny
		// samples from topping the list.
		String sql = "select * from players where games >= 5 order by wins/games desc, games desc, kills/games desc limit "+topnum;
		if(con == null) { return output; }
		
		try 
		{
		    Statement st = con.createStatement();
		    ResultSet rs = st.executeQuery(sql);

		    while(rs.next()) 
		    {	
		    	// Columns are read by position, so this assumes the table order name, wins,
		    	// losses, games, kills.
		    	String playerName = rs.getString(1);
		    	String wins = rs.getString(2);
		    	String losses = rs.getString(3);
		    	String games = rs.getString(4);
		    	String kills = rs.getString(5);
		    	
				// The rank is padded to two characters, so "3." stays "3." and "12." runs one
				// wider.
				output.add(ChatColor.AQUA+leftText(Integer.toString(rank)+".",2)+" "+ChatColor.GREEN+leftText(wins,3)+" "+ChatColor.RED+leftText(losses,3)+" "+ChatColor.GRAY+leftText(games,3)+" "+ChatColor.GOLD+leftText(kills,3)+" "+ChatColor.AQUA+playerName);
				rank++;
		    }
		    st.close();
		} 
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		return output;
	}
	
	public String getRank(Player player)
	{
		int rank = 0;
		String output = null;
		
		// The OR clause includes the caller's own row even under five games, so they still get a
		// position.
		String sql = "select * from players where games >= 5 or name = ? order by wins/games desc, games desc, kills/games desc";
		if(con == null) { return output; }
		
		try 
		{
		    PreparedStatement st = con.prepareStatement(sql);
		    st.setString(1, player.getName());
		    ResultSet rs = st.executeQuery();

		    while(rs.next()) 
		    {
		    	// Counts every row before the match, so a player in the third row gets rank 3.
		    	rank++;
		    	String playerName = rs.getString(1);
		    	if(!playerName.equals(player.getName())) { continue; }
		    	
		    	String wins = rs.getString(2);
		    	String losses = rs.getString(3);
		    	String games = rs.getString(4);
		    	String kills = rs.getString(5);
		    	
				output = ChatColor.AQUA+leftText(Integer.toString(rank)+".",2)+" "+ChatColor.GREEN+leftText(wins,3)+" "+ChatColor.RED+leftText(losses,3)+" "+ChatColor.GRAY+leftText(games,3)+" "+ChatColor.GOLD+leftText(kills,3)+" "+ChatColor.AQUA+playerName;
		    	break;
		    }
		    st.close();
		} 
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		// Null when there is no connection or no row for this name.
		return output;
	}
	
	//formats text so that its left justified
	public static String leftText(String s, int newLen)
	{
		StringBuffer sb = new StringBuffer(s);
		while(true)
		{
			// Pads with trailing spaces until the length reaches newLen; for example, ("7", 3)
			// gives "7  ", and longer input is returned unchanged.
			if(sb.length() >= newLen) { return sb.toString(); }
			sb.insert(s.length(), " ");
		}
	}
}

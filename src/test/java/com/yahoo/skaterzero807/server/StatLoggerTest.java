/*
 * Integration tests that run StatLogger against a live MySQL players table. Before each test the
 * table is emptied, a handler joins the "Minecraft" logger, and a fresh plug-in is enabled from a
 * newly written config.yml. The tests then check table rows, returned strings and log records.
 */
package com.yahoo.skaterzero807.server;

import static org.junit.Assert.*;

import com.mysql.jdbc.MySQLConnection;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatLoggerTest
{
	/**
	 * Serves as the JDBC address, as the SQLHost value and inside the expected success message.
	 */
	private static final String HOST = "localhost:3306/hgmgs?useSSL=false";
	private final List<LogRecord> logged = new ArrayList<LogRecord>();
	/**
	 * Collects each published record; only the tests clear it, so records from several enable
	 * calls pile up.
	 */
	private final Handler handler = new Handler()
	{
		public void publish(LogRecord record) { logged.add(record); }
		public void flush() {}
		public void close() {}
	};
	private final Logger log = Logger.getLogger("Minecraft");
	private Connection db;
	private HGMGS plugin;
	private StatLogger stats;
	private final Arena arena = new Arena();
	
	/**
	 * config.yml must exist before onEnable, since the stub reads it on the first getConfig call;
	 * each call replaces plugin without disabling the previous one.
	 */
	private StatLogger enable(String config) throws Exception
	{
		plugin = new HGMGS();
		Files.createDirectories(plugin.getDataFolder().toPath());
		Files.write(plugin.getDataFolder().toPath().resolve("config.yml"), config.getBytes());
		plugin.onEnable();
		return plugin.statLogger;
	}
	
	private boolean logged(String message)
	{
		for(LogRecord record : logged) { if(record.getMessage().equals(message)) { return true; } }
		return false;
	}
	
	/**
	 * Gives "wins losses games kills" for the name, or null when there is no row; a second row
	 * fails the test.
	 */
	private String row(String name) throws Exception
	{
		PreparedStatement st = db.prepareStatement("select wins, losses, games, kills from players where name = ?");
		st.setString(1, name);
		ResultSet rs = st.executeQuery();
		String row = rs.next() ? rs.getInt(1)+" "+rs.getInt(2)+" "+rs.getInt(3)+" "+rs.getInt(4) : null;
		assertFalse(rs.next());
		return row;
	}
	
	private void insert(String name, int wins, int losses, int games, int kills) throws Exception
	{
		// Assumes the table's columns run name, wins, losses, games, kills.
		PreparedStatement st = db.prepareStatement("insert into players values (?, ?, ?, ?, ?)");
		st.setString(1, name);
		st.setInt(2, wins);
		st.setInt(3, losses);
		st.setInt(4, games);
		st.setInt(5, kills);
		st.executeUpdate();
	}
	
	private static Player player(String name)
	{
		return () -> name;
	}
	
	@Before
	public void setUp() throws Exception
	{
		db = DriverManager.getConnection("jdbc:mysql://"+HOST, "hgmgs", "hgmgs");
		db.createStatement().executeUpdate("delete from players");
		log.addHandler(handler);
		// The handler is attached before enabling so that the connect message is caught.
		stats = enable("SQLUser: hgmgs\nSQLPassword: hgmgs\nSQLHost: "+HOST+"\n");
	}
	
	@After
	public void tearDown() throws Exception
	{
		log.removeHandler(handler);
		db.close();
	}
	
	@Test
	public void enableConnectsOrLogsWhatFailed() throws Exception
	{
		assertTrue(logged("SQLStatLogger successfully connected to "+HOST));
		logged.clear();
		// With SQLUser missing, the first record after clearing must be this SEVERE message.
		enable("SQLPassword: hgmgs\nSQLHost: "+HOST+"\n");
		assertEquals(Level.SEVERE, logged.get(0).getLevel());
		assertEquals("Could not find SQLUser in config.yml", logged.get(0).getMessage());
		enable("SQLUser: hgmgs\nSQLPassword: wrong\nSQLHost: "+HOST+"\n");
		assertFalse(logged("SQLStatLogger successfully connected to "+HOST));
		// Only checks that addPlayer does not throw after a failed connect.
		plugin.statLogger.addPlayer(player("Alex"));
	}
	
	@Test
	public void addPlayerAddsOneRowOnce() throws Exception
	{
		stats.addPlayer(player("Alex"));
		stats.addPlayer(player("Alex"));
		assertEquals("0 0 0 0", row("Alex"));
		// Reflection on the private con field checks that no statement stays open after the two
		// adds.
		Field con = StatLogger.class.getDeclaredField("con");
		con.setAccessible(true);
		assertEquals(0, ((MySQLConnection)con.get(stats)).getActiveStatementCount());
	}
	
	@Test
	public void reportsRaiseTheirCounters() throws Exception
	{
		stats.addPlayer(player("Alex"));
		stats.reportWin(player("Alex"), arena);
		// A win adds to wins and games, a loss to losses and games, and a kill only to kills: 1 0
		// 1 0, then 1 1 2 0, then 1 1 2 1.
		assertEquals("1 0 1 0", row("Alex"));
		stats.reportLoss(player("Alex"), arena);
		assertEquals("1 1 2 0", row("Alex"));
		stats.reportKill(player("Alex"), arena);
		assertEquals("1 1 2 1", row("Alex"));
		stats.reportWin(player("Bo"), arena);
		stats.reportKill(player("Bo"), arena);
		// Reports for a name that was never added write no row.
		assertNull(row("Bo"));
	}
	
	@Test
	public void topPlayersAndRanksFollowOneOrder() throws Exception
	{
		insert("Ann", 3, 2, 5, 0);
		insert("Cy", 3, 2, 5, 5);
		insert("Bo", 6, 4, 10, 0);
		insert("Dee", 4, 1, 5, 2);
		insert("Eve", 1, 0, 1, 0);
		// With limit 10 the list is the header, then Dee, Bo, Cy and Ann; Eve is absent, yet
		// getRank below ranks her 1.
		List<String> top = stats.getTopPlayers(10);
		assertEquals("\u00A7a   W   \u00A7cL   \u00A77G   \u00A76K   \u00A7bPlayer", top.get(0));
		// Each stat is padded to four characters, so 4 becomes "4   ".
		assertEquals("\u00A7b1. \u00A7a4   \u00A7c1   \u00A775   \u00A762   \u00A7bDee", top.get(1));
		assertEquals(5, top.size());
		assertTrue(top.get(2).endsWith("Bo") && top.get(3).endsWith("Cy") && top.get(4).endsWith("Ann"));
		assertEquals(3, stats.getTopPlayers(2).size());
		assertEquals("\u00A7b1. \u00A7a1   \u00A7c0   \u00A771   \u00A760   \u00A7bEve", stats.getRank(player("Eve")));
		assertTrue(stats.getRank(player("Ann")).startsWith("\u00A7b4. "));
		assertNull(stats.getRank(player("Nobody")));
	}
	
	@Test
	public void onDisableClosesTheConnection() throws Exception
	{
		plugin.onDisable();
		assertTrue(logged("Disabled SQLStatLogger successfully!"));
		stats.addPlayer(player("Alex"));
		assertNull(row("Alex"));
	}
	
	@Test
	public void leftTextPadsOnTheRight()
	{
		// leftText pads with spaces on the right up to the width and leaves longer text whole.
		assertEquals("7  ", StatLogger.leftText("7", 3));
		assertEquals("1234", StatLogger.leftText("1234", 3));
	}
}

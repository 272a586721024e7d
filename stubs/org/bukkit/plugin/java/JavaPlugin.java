// Stands in for Bukkit's JavaPlugin: the data folder and config.yml as a server lays them out.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	private FileConfiguration config;
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
	
	public File getDataFolder()
	{
		// Uses the class's simple name under plugins; Bukkit names this folder after the name in
		// plugin.yml, beside the jar.
		return new File("plugins", getClass().getSimpleName());
	}
	
	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			Map<?, ?> values = null;
			File file = new File(getDataFolder(), "config.yml");
			if(file.exists())
			{
				try(InputStream in = new FileInputStream(file))
				{
					values = new Yaml().load(in);
				}
				catch(IOException ex)
				{
					throw new UncheckedIOException(ex);
				}
			}
			config = new FileConfiguration(values == null ? Collections.emptyMap() : values);
		}
		return config;
	}
}

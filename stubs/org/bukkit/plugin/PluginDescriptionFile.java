/* Stand-in for the Bukkit server API (not the real server): only what MultipleHomes and the console host use. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final String name;
	private final String version;
	private final String main;

	public PluginDescriptionFile(String name, String version, String main)
	{
		this.name = name;
		this.version = version;
		this.main = main;
	}

	/** Reads name, version and main from a plugin.yml. */
	public PluginDescriptionFile(InputStream pluginYml)
	{
		Map<String, Object> map = new Yaml().load(pluginYml);
		// Missing keys become "null"; Bukkit rejects such files.
		name = String.valueOf(map.get("name"));
		version = String.valueOf(map.get("version"));
		main = String.valueOf(map.get("main"));
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
}

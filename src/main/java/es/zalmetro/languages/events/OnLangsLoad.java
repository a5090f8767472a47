package es.zalmetro.languages.events;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.events.custom.LangsLoadEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class OnLangsLoad implements Listener {
	//To add your plugin on the language system, put this in the SAME plugin
	
	@EventHandler
	public void langs(LangsLoadEvent e) {
		// Adds this plugin to the language system. Without it, no Language holds messages for this
		// plugin.
		e.addPlugin(Languages.instance);
	}

}

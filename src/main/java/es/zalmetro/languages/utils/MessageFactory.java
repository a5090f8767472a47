/*
 * Turns a message template into chat text. {n} placeholders are filled from the argument array,
 * '&' color codes are translated, and an optional prefix from the language's "prefix" node is put
 * in front. factMessage splits the result into lines for sending, while factGetMessage returns one
 * string.
 */
package es.zalmetro.languages.utils;

import es.zalmetro.languages.objects.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageFactory {
    
    private static Pattern pattern = Pattern.compile("\\{(\\d+)\\}");
    
    public static String[] factMessage(String msg, Language lang, JavaPlugin plugin, boolean prefix, Object... args){
        final List<Integer> msgParams = new ArrayList<>();
        final Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            msgParams.add(new Integer(matcher.group(1)));
        }
        for(Integer index : msgParams){
            // Example: "Hi {0}, {1} coins" with ("Bob", 3) gives "Hi Bob, 3 coins". Replacements
            // run in order, so an argument containing "{1}" is replaced later too. An index at or
            // past args.length throws.
            msg = msg.replace("{" + index + "}",args[index].toString());
        }
        final String[] msga = ChatColor.translateAlternateColorCodes('&', msg).split("\\n");
        if(prefix){
            // Only the first line gets the prefix; the text before the first newline decides where
            // it appears.
            msga[0] = ChatColor.translateAlternateColorCodes('&', lang.getMessage(plugin, "prefix")) + msga[0];
        }
        return msga;
    }
    
    public static String factGetMessage(String msg, Language lang, JavaPlugin plugin, boolean prefix, Object... args){
        final List<Integer> msgParams = new ArrayList<>();
        final Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            msgParams.add(new Integer(matcher.group(1)));
        }
        for(Integer index : msgParams){
            msg = msg.replace("{" + index + "}",args[index].toString());
        }
        String msgn = ChatColor.translateAlternateColorCodes('&', msg);
        if(prefix){
            msgn = ChatColor.translateAlternateColorCodes('&', lang.getMessage(plugin, "prefix")) + msgn;
        }
        return msgn;
    }
    
}

/*
 * Lets plugins send or fetch localized messages by node. Each path picks a starting language,
 * which is the player's stored language or else the default. languageChecker then falls back to a
 * language that has the plugin loaded, and the node text is formatted by MessageFactory. When no
 * language has the plugin, sending does nothing and fetching returns an empty string.
 */
package es.zalmetro.languages.utils;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.objects.Language;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SendManager {
    
    public static void sendMessage(String node, CommandSender sender, JavaPlugin plugin, Object... args){
        // Sending adds the prefix by default.
        sendMessage(node, sender, true, plugin, args);
    }
    
    public static void sendMessage(String node, CommandSender sender, boolean prefix, JavaPlugin plugin, Object... args){

        // Console and other non-player senders always get the default language.
        final Language lang = (sender instanceof Player) ? LanguageUtils.getPlayerLanguage((Player) sender) : Languages.getDefaultLanguage();

        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return;
        }
        final String msg = nlang.getMessage(plugin, node);
        // The formatted text is split on newlines and each line is sent separately.
        sender.sendMessage(MessageFactory.factMessage(msg, nlang, plugin, prefix, args));
    }
    
    public static String getMessage(String node, JavaPlugin plugin){
        // With no player or language given, the default language is used and no prefix is added.
        return getMessage(node, Languages.getDefaultLanguage(), false, plugin);
    }

    public static String getMessage(String node, Language lang, JavaPlugin plugin){
        return getMessage(node, lang, false, plugin);
    }
    
    public static String getMessage(String node, Player player, JavaPlugin plugin){
        // Uses the player's stored choice, not the client locale.
        return getMessage(node, LanguageUtils.getPlayerLanguage(player), false, plugin);
    }
    public static String getMessage(String node, Language lang, boolean prefix, JavaPlugin plugin){
        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return "";
        }
        final String msg = nlang.getMessage(plugin, node);

        // No arguments are passed, so the node text must not contain {n} placeholders, or indexing
        // the empty array throws.
        return MessageFactory.factGetMessage(msg, nlang, plugin, prefix);
    }
    
    public static String getMessage(String node, CommandSender sender, boolean prefix, JavaPlugin plugin){
        final Language lang = (sender instanceof Player) ? LanguageUtils.getPlayerLanguage((Player) sender) : Languages.getDefaultLanguage();
        
        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return "";
        }
        final String msg = nlang.getMessage(plugin, node);

        // The same placeholder rule applies here, since no arguments reach the formatter.
        return MessageFactory.factGetMessage(msg, nlang, plugin, prefix);
    }
    
    public static String getMessage(String node, Language lang, JavaPlugin plugin, Object... args){

        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return "";
        }
        final String msg = nlang.getMessage(plugin, node);

        // The prefix is always off in this overload.
        return MessageFactory.factGetMessage(msg, nlang, plugin, false, args);
    }
    
    public static String getMessage(String node, CommandSender sender, JavaPlugin plugin, Object... args){

        final Language lang = (sender instanceof Player) ? LanguageUtils.getPlayerLanguage((Player) sender) : Languages.getDefaultLanguage();
        
        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return "";
        }
        final String msg = nlang.getMessage(plugin, node);

        return MessageFactory.factGetMessage(msg, nlang, plugin, false, args);
    }
    
     public static String getMessage(String node, Player player, boolean prefix, JavaPlugin plugin, Object... args){
        // Resolves the player's stored language and hands off to the Language-based overload
        // below.
        return getMessage(node, LanguageUtils.getPlayerLanguage(player), prefix, plugin, args);
    }
    
    public static String getMessage(String node, Language lang, boolean prefix, JavaPlugin plugin, Object... args){
        final Language nlang = LanguageUtils.languageChecker(lang, plugin);
        if(nlang == null){
            return "";
        }
        final String msg = nlang.getMessage(plugin, node);

        return MessageFactory.factGetMessage(msg, nlang, plugin, prefix, args);
    }
}

/*
 * Resolves a language from a name or a player and picks a fallback language that has a given
 * plugin's messages loaded. Name lookups all go through getLanguageByName, which falls back to the
 * default language. languageChecker returns null only when no language holds the plugin.
 * loadPlugin registers a plugin and pushes it into every language, so it must run before that
 * plugin's messages can be found.
 */
package es.zalmetro.languages.utils;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.objects.DataPlayer;
import es.zalmetro.languages.objects.Language;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LanguageUtils {

    public static final List<String> minlangs = Arrays.asList("af_ZA", "ar_SA", "as_ES", "bg_BG", "ca_ES", "cs_CZ", "cy_GB", "da_DK", "de_DE", "el_GR", "en_AU", "en_CA", "en_GB", "en_PT", "en_US", "eo_UY", "es_AR", "es_ES", "es_MX", "es_UY", "es_VE", "et_EE", "eu_ES", "fi_FI", "fr_FR", "fr_CA", "ga_IE", "gl_ES", "he_IL", "hi_IN", "hr_HR", "hu_HU", "hy_AM", "id_ID", "is_IS", "it_IT", "ja_JP", "ka_GE", "ko_KR", "kw_GB", "la_VA", "lb_LU", "lt_LT", "lv_LV", "ms_MY", "mt_MT", "nl_NL", "nn_NO", "no_NO", "cc_CT", "pl_PL", "pt_BR", "pt_PT", "qya_AA", "ro_RO", "ru_RU", "sk_SK", "sl_SI", "sr_SP", "sv_SE", "th_TH", "tlh_AA", "tr_TR", "uk_UA", "va_ES", "vi_VN", "zh_CN", "zh_TW");

    static public Language getLanguageByName(String name){
        // Iterating a copy keeps changes to the shared list from disturbing the loop. If two
        // languages share a name, HashSet order decides which wins. A null or unknown name falls
        // through to the default.
        for(final Language lang: new HashSet<>(Languages.langs)){
            if(lang.getName().equalsIgnoreCase(name)){
                return lang;
            }
        }
        return Languages.getDefaultLanguage();
    }

    static public Language getPlayerLanguage(Player player){

        // Uses the language stored for the player, not the client's locale. A player with no
        // record or no chosen language gets the default.
        final DataPlayer pl = PlayerUtils.getDataPlayerByPlayer(player);
        if(pl != null && pl.getLang() != null){
            return LanguageUtils.getLanguageByName(pl.getLang());
        }
        return Languages.getDefaultLanguage();
    }

    public static Language getPlayerMinLanguage(Player player){
        try {
            // Reads the client locale from the server-side player handle via reflection
            final Object ep = PacketUtils.getPlayerHandle(player);
            // getDeclaredField searches only the handle's own class. A missing field, a null
            // handle or a non-String value all end in the catch and yield the default.
            final Field f = ep.getClass().getDeclaredField("locale");
            f.setAccessible(true);
            final String language = (String) f.get(ep);
            return getLanguageByName(language);
        }catch(Exception ex){
            return Languages.getDefaultLanguage();
        }
    }

    // Falls back from the given language to its secondary, then the secondary's secondary,
    // then the default language, then any language that has the plugin loaded
    static public Language languageChecker(Language lang, JavaPlugin plugin){


        if(lang.hasPlugin(plugin)){
            return lang;
        }else{
            // The secondary config maps a language name to another name, and with no entry this
            // step jumps to the default. Example: es_AR lacks the plugin and maps to es_ES, which
            // also lacks it and has no entry, so third becomes the default.
            Language second = (Languages.secondary.getConfig().contains(lang.getName()))?LanguageUtils.getLanguageByName(Languages.secondary.getConfig().getString(lang.getName())):Languages.getDefaultLanguage();
            if(second.hasPlugin(plugin)){
                return second;
            }else{
                Language third = (Languages.secondary.getConfig().contains(second.getName()))?LanguageUtils.getLanguageByName(Languages.secondary.getConfig().getString(second.getName())):Languages.getDefaultLanguage();
                if(third.hasPlugin(plugin)){
                    return third;
                }else{
                    if(Languages.getDefaultLanguage().hasPlugin(plugin)){
                        return Languages.getDefaultLanguage();
                    }else{
                        for(Language l : Languages.langs){
                            if(l.hasPlugin(plugin)){
                                return l;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no loaded language has this plugin, so callers must handle null.
        return null;
    }

    static public void loadPlugin(JavaPlugin plugin){

        // The check keeps the shared plugin list free of duplicates, yet every language is still
        // asked to load the plugin on each call.
        if(!Languages.plugins.contains(plugin)){
            Languages.plugins.add(plugin);
        }
        for(Language lang: Languages.langs){
            lang.loadPlugin(plugin);
        }
    }
    

}

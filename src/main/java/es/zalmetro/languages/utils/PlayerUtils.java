/*
 * Finds the stored record for a player by comparing each record's UUID string with the player's,
 * scanning a copy of the shared list; returns null when none matches.
 */
package es.zalmetro.languages.utils;

import es.zalmetro.languages.Languages;
import es.zalmetro.languages.objects.DataPlayer;

import java.util.HashSet;

import org.bukkit.entity.Player;

public class PlayerUtils {

    static public DataPlayer getDataPlayerByPlayer(Player pl){

        for(final DataPlayer dp : new HashSet<>(Languages.players)){
            if(dp.getUuid().equals(pl.getUniqueId().toString())){
                return dp;
            }
        }

        return null;
    }
}

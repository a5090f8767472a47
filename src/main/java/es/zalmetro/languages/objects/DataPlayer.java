/*
 * An Ebean entity in the languages_players table that pairs a player's UUID string with a language
 * name. The id is left to Ebean, and save inserts or updates depending on whether it is set.
 * Equality and hash look at the UUID alone, never at id or lang.
 */
package es.zalmetro.languages.objects;

import es.zalmetro.languages.Languages;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The language a player chose, stored by UUID. Equality and hash use the UUID only, so a set holds
 * at most one DataPlayer per player.
 */
@Entity
@Table(name = "languages_players")
public class DataPlayer {
	
	/**
	 * Null on a record made with new until its first save, when Ebean fills in the generated key.
	 */
	@Id
	private Integer id;
	private String uuid;
	private String lang;
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getLang() {
		return lang;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Inserts a new player and updates a stored one: a DataPlayer made with new stays a plain
	 * object after its insert, and Ebean would insert it again.
	 */
	public void save() {
		if(getId() == null) {
			Languages.database.getDatabase().save(this);
		} else {
			Languages.database.getDatabase().update(this);
		}
	}

	@Override
	public int hashCode() {
		// A null UUID hashes to 0, which matches equals, since equals counts two null UUIDs as
		// equal.
		return (getUuid() == null) ? 0 : getUuid().hashCode();
	}

	/**
	 * Ebean may hand out a subclass of this entity, so any DataPlayer with the same UUID is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DataPlayer))
			return false;
		DataPlayer other = (DataPlayer) obj;
		return (getUuid() == null) ? other.getUuid() == null : getUuid().equals(other.getUuid());
	}

}

package it.quanolio.androidsdk.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_androidsdk_models_ActionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * Action model
 */

@SuppressWarnings("unused")
public class Action extends RealmObject implements Transaction, it_quanolio_androidsdk_models_ActionRealmProxyInterface
{
	/**
	 * Realm model for one action record. Equality and hashing depend on id alone, so id must be
	 * set before an Action is used as a hash set entry or map key.
	 */
	@PrimaryKey
	private Integer id;
	
	private Integer action_type;
	
	private String pretty_name;
	
	@SerializedName("subject_text") private String subjectText;
	
	private String key;
	
	protected Date created_at;
	
	private Integer value;
	
	protected Date updated_at;
	
	private Integer region_id;
	
	private Integer subject_id;
	
	private String subject_name;
	
	private String subject_type;
	
	private String type;
	
	/**
	 * Only managed proxies pass this check. A plain new Action() has no Realm context and keeps
	 * its values in these fields.
	 */
	public Action()
	{
		// Managed proxies set up their Realm context here
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}
	
	/**
	 * Public getters go through the realmGet$ accessors instead of the fields, because managed
	 * proxies override those accessors to read stored values. Reading a field directly would miss
	 * them.
	 */
	public Integer getAction_type()
	{
		return realmGet$action_type();
	}
	
	@Override
	public Date getCreated_at()
	{
		return realmGet$created_at();
	}
	
	/**
	 * The description shown for this transaction is the pretty_name, which may be null.
	 */
	@Override
	public String getDescription()
	{
		return getPretty_name();
	}
	
	/**
	 * id is an Integer, so unboxing here throws NullPointerException while id is unset.
	 */
	public int getId()
	{
		return realmGet$id();
	}
	
	public String getKey()
	{
		return realmGet$key();
	}
	
	public String getPretty_name()
	{
		return realmGet$pretty_name();
	}
	
	public Integer getRegion_id()
	{
		return realmGet$region_id();
	}
	
	public String getSubjectText()
	{
		return realmGet$subjectText();
	}
	
	public Integer getSubject_id()
	{
		return realmGet$subject_id();
	}
	
	public String getSubject_name()
	{
		return realmGet$subject_name();
	}
	
	public String getSubject_type()
	{
		return realmGet$subject_type();
	}
	
	public String getType()
	{
		return realmGet$type();
	}
	
	public Date getUpdated_at()
	{
		return realmGet$updated_at();
	}
	
	/**
	 * value is unboxed the same way, so an unset value throws instead of reading as 0.
	 */
	@Override
	public int getValue()
	{
		return realmGet$value();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Any Action matches, including a managed proxy subclass, so a stored Action and a plain
		// Action with the same id compare equal.
		if (!(o instanceof Action)) return false;
		
		Action action = (Action) o;
		
		// Only id counts and every other field may differ. Two Actions whose ids are both null
		// compare equal.
		return Objects.equals(realmGet$id(), action.realmGet$id());
	}
	
	@Override
	public int hashCode()
	{
		// The id itself is the hash and is unboxed, so it must be non-null here.
		return realmGet$id();
	}
	
	/**
	 * Sets the action_type property
	 * @param action_type The new action_type property
	 */
	public void setAction_type(Integer action_type)
	{
		realmSet$action_type(action_type);
	}
	
	/**
	 * Sets the created_at property
	 * @param created_at The new created_at property
	 */
	public void setCreated_at(Date created_at)
	{
		realmSet$created_at(created_at);
	}
	
	/**
	 * Sets the id property
	 * @param id The new id property
	 */
	public void setId(int id)
	{
		// The int is boxed into the Integer field, so this setter cannot clear id back to null.
		realmSet$id(id);
	}
	
	/**
	 * Sets the key property
	 * @param key The new key property
	 */
	public void setKey(String key)
	{
		realmSet$key(key);
	}
	
	/**
	 * Sets the pretty_name property
	 * @param pretty_name The new pretty_name property
	 */
	public void setPretty_name(String pretty_name)
	{
		realmSet$pretty_name(pretty_name);
	}
	
	/**
	 * Sets the region_id property
	 * @param region_id The new region_id property
	 */
	public void setRegion_id(Integer region_id)
	{
		realmSet$region_id(region_id);
	}
	
	/**
	 * Sets the subjectText property
	 * @param subjectText The new subjectText property
	 */
	public void setSubjectText(String subjectText)
	{
		realmSet$subjectText(subjectText);
	}
	
	/**
	 * Sets the subject_id property
	 * @param subject_id The new subject_id property
	 */
	public void setSubject_id(Integer subject_id)
	{
		realmSet$subject_id(subject_id);
	}
	
	/**
	 * Sets the subject_name property
	 * @param subject_name The new subject_name property
	 */
	public void setSubject_name(String subject_name)
	{
		realmSet$subject_name(subject_name);
	}
	
	/**
	 * Sets the subject_type property
	 * @param subject_type The new subject_type property
	 */
	public void setSubject_type(String subject_type)
	{
		realmSet$subject_type(subject_type);
	}
	
	/**
	 * Sets the type property
	 * @param type The new type property
	 */
	public void setType(String type)
	{
		realmSet$type(type);
	}
	
	/**
	 * Sets the updated_at property
	 * @param updated_at The new updated_at property
	 */
	public void setUpdated_at(Date updated_at)
	{
		realmSet$updated_at(updated_at);
	}
	
	/**
	 * Sets the value property
	 * @param value The new value property
	 */
	public void setValue(Integer value)
	{
		realmSet$value(value);
	}
	
	/**
	 * Lists only id, type, name, region, key, creation date and value. Subject fields and
	 * updated_at are left out.
	 */
	@Override
	public String toString()
	{
		return "Action{"
				+ "id=" + realmGet$id()
				+ ", action_type=" + realmGet$action_type()
				+ ", pretty_name='" + realmGet$pretty_name() + '\''
				+ ", region_id='" + realmGet$region_id() + '\''
				+ ", key='" + realmGet$key() + '\''
				+ ", created_at='" + realmGet$created_at() + '\''
				+ ", value=" + realmGet$value()
				+ '}';
	}
	
	/**
	 * These realmGet$ and realmSet$ pairs implement
	 * it_quanolio_androidsdk_models_ActionRealmProxyInterface and hold the values for unmanaged
	 * objects. Their signatures must stay in step with that interface.
	 */
	@Override
	public Integer realmGet$action_type()
	{
		return action_type;
	}
	
	@Override
	public Date realmGet$created_at()
	{
		return created_at;
	}
	
	@Override
	public Integer realmGet$id()
	{
		return id;
	}
	
	@Override
	public String realmGet$key()
	{
		return key;
	}
	
	@Override
	public String realmGet$pretty_name()
	{
		return pretty_name;
	}
	
	@Override
	public Integer realmGet$region_id()
	{
		return region_id;
	}
	
	@Override
	public String realmGet$subjectText()
	{
		return subjectText;
	}
	
	@Override
	public Integer realmGet$subject_id()
	{
		return subject_id;
	}
	
	@Override
	public String realmGet$subject_name()
	{
		return subject_name;
	}
	
	@Override
	public String realmGet$subject_type()
	{
		return subject_type;
	}
	
	@Override
	public String realmGet$type()
	{
		return type;
	}
	
	@Override
	public Date realmGet$updated_at()
	{
		return updated_at;
	}
	
	@Override
	public Integer realmGet$value()
	{
		return value;
	}
	
	@Override
	public void realmSet$action_type(Integer action_type)
	{
		this.action_type = action_type;
	}
	
	@Override
	public void realmSet$created_at(Date created_at)
	{
		this.created_at = created_at;
	}
	
	@Override
	public void realmSet$id(Integer id)
	{
		this.id = id;
	}
	
	@Override
	public void realmSet$key(String key)
	{
		this.key = key;
	}
	
	@Override
	public void realmSet$pretty_name(String pretty_name)
	{
		this.pretty_name = pretty_name;
	}
	
	@Override
	public void realmSet$region_id(Integer region_id)
	{
		this.region_id = region_id;
	}
	
	@Override
	public void realmSet$subjectText(String subjectText)
	{
		this.subjectText = subjectText;
	}
	
	@Override
	public void realmSet$subject_id(Integer subject_id)
	{
		this.subject_id = subject_id;
	}
	
	@Override
	public void realmSet$subject_name(String subject_name)
	{
		this.subject_name = subject_name;
	}
	
	@Override
	public void realmSet$subject_type(String subject_type)
	{
		this.subject_type = subject_type;
	}
	
	@Override
	public void realmSet$type(String type)
	{
		this.type = type;
	}
	
	@Override
	public void realmSet$updated_at(Date updated_at)
	{
		this.updated_at = updated_at;
	}
	
	@Override
	public void realmSet$value(Integer value)
	{
		this.value = value;
	}
}

package it.quanolio.androidsdk.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.it_quanolio_androidsdk_models_AudienceRealmProxyInterface;

import java.util.Date;
import java.util.List;

/**
 * Audience model
 */

@SuppressWarnings("unused")
public class Audience extends RealmObject implements it_quanolio_androidsdk_models_AudienceRealmProxyInterface
{
	/**
	 * Realm model for a named group of beacons. There is no equals or hashCode override, so two
	 * Audience objects compare by identity even when their ids match.
	 */
	private RealmList<Beacon> beacons;
	
	protected Date created_at;
	
	protected Date updated_at;
	
	private int id;
	
	private String name;
	
	private String type;
	
	public Audience()
	{
		// Managed proxies set up their Realm context here
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		
		// Starts with an empty list so getBeacons returns a usable list on a fresh object. It
		// becomes null only if setBeacons(null) is called. This runs after injection so a managed
		// proxy has its context before the accessor call.
		realmSet$beacons(new RealmList<Beacon>());
	}
	
	/**
	 * @return The beacons property
	 */
	public List<Beacon> getBeacons()
	{
		// Returns the stored list itself, not a copy, so changes made through it change this
		// Audience's beacons.
		return realmGet$beacons();
	}
	
	/**
	 * @return The created_at property
	 */
	public Date getCreated_at()
	{
		return realmGet$created_at();
	}
	
	/**
	 * @return The id property
	 */
	public int getId()
	{
		return realmGet$id();
	}
	
	/**
	 * @return The name property
	 */
	public String getName()
	{
		return realmGet$name();
	}
	
	/**
	 * @return The type property
	 */
	public String getType()
	{
		return realmGet$type();
	}
	
	/**
	 * @return The updated_at property
	 */
	public Date getUpdated_at()
	{
		return realmGet$updated_at();
	}
	
	/**
	 * Sets the beacons property
	 * @param beacons The new beacons property
	 */
	public void setBeacons(RealmList<Beacon> beacons)
	{
		realmSet$beacons(beacons);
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
		realmSet$id(id);
	}
	
	/**
	 * Sets the name property
	 * @param name The new name property
	 */
	public void setName(String name)
	{
		realmSet$name(name);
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
	 * The raw RealmList type matches it_quanolio_androidsdk_models_AudienceRealmProxyInterface.
	 * getBeacons and setBeacons supply the Beacon element type.
	 */
	@Override
	public RealmList realmGet$beacons()
	{
		return beacons;
	}
	
	@Override
	public Date realmGet$created_at()
	{
		return created_at;
	}
	
	@Override
	public int realmGet$id()
	{
		return id;
	}
	
	@Override
	public String realmGet$name()
	{
		return name;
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
	public void realmSet$beacons(RealmList beacons)
	{
		this.beacons = beacons;
	}
	
	@Override
	public void realmSet$created_at(Date created_at)
	{
		this.created_at = created_at;
	}
	
	@Override
	public void realmSet$id(int id)
	{
		this.id = id;
	}
	
	@Override
	public void realmSet$name(String name)
	{
		this.name = name;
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
}

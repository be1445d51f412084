package it.quanolio.androidsdk.models;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.it_quanolio_androidsdk_models_BeaconRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import it.quanolio.androidsdk.util.IRealmCascade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Beacon model
 */

@SuppressWarnings("unused")
public class Beacon extends RealmObject implements ICanBeActive, IRealmCascade, it_quanolio_androidsdk_models_BeaconRealmProxyInterface
{
	/**
	 * Realm model for one physical beacon. Its identity in equals and getUniqueID is the uuid,
	 * major and minor triple, not id.
	 */
	private RealmList<Post> posts;

	@LinkingObjects("beacons")
	private RealmResults<Shop> shops;
	
	private Date created_at;
	
	private String description;
	
	@PrimaryKey
	private int id;
	
	private double latitude;

	private double longitude;
	
	private int major;
	
	private String message;
	
	private int minor;
	
	private String serial;
	
	private String type;
	
	private Date updated_at;
	
	private String uuid;
	
	public Beacon()
	{
		// Managed proxies set up their Realm context here
		if(this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		
		// New beacons start with no posts, so isActive is false and getActivePosts is empty until
		// posts are added.
		realmSet$posts(new RealmList<Post>());
		// shops starts null on plain objects, so callers of getShops must handle null.
		realmSet$shops(null);
	}
	
	/**
	 * Builds the unique ID for a beacon device
	 * @param beaconDevice The beacon device
	 * @return The unique ID
	 */
	public static String buildUniqueID(IBeaconDevice beaconDevice)
	{
		// Must give the same text as getUniqueID so a scanned device matches its stored Beacon.
		// UUID, major and minor are joined by underscores and upper-cased, e.g. uuid "abc", major
		// 5, minor 12 gives "ABC_5_12". The stored uuid must use the same text form as the device
		// UUID's toString.
		return (beaconDevice.getProximityUUID().toString().toUpperCase() + "_" + beaconDevice.getMajor() + "_" + beaconDevice.getMinor()).toUpperCase();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Beacon)) return false;
		
		Beacon beacon = (Beacon) o;
		
		// Equal when unique IDs match, so id and the other fields are ignored and uuid letter case
		// does not matter.
		return getUniqueID().equals(beacon.getUniqueID());
	}

	/**
	 * @return The active posts of the beacon
	 */
	public List<Post> getActivePosts()
	{
		List<Post> activePosts = new ArrayList<>();

		// Keeps the order of posts. A new list is built on each call and is empty when no post is
		// active.
		for(Post post : getPosts())
		{
			if(post.isActive())
			{
				activePosts.add(post);
			}
		}

		return activePosts;
	}

	/**
	 * @return The created_at property
	 */
	public Date getCreated_at()
	{
		return realmGet$created_at();
	}
	
	/**
	 * @return The description property
	 */
	public String getDescription()
	{
		return realmGet$description();
	}
	
	/**
	 * @return The ID property
	 */
	public int getId()
	{
		return realmGet$id();
	}
	
	/**
	 * @return The latitude property
	 */
	public double getLatitude()
	{
		return realmGet$latitude();
	}
	
	/**
	 * @return The longitude property
	 */
	public double getLongitude()
	{
		return realmGet$longitude();
	}
	
	/**
	 * @return The major property
	 */
	public int getMajor()
	{
		return realmGet$major();
	}
	
	/**
	 * @return The message property
	 */
	public String getMessage()
	{
		return realmGet$message();
	}
	
	/**
	 * @return The minor property
	 */
	public int getMinor()
	{
		return realmGet$minor();
	}
	
	/**
	 * @return The posts property
	 */
	@SuppressWarnings("unchecked")
	public RealmList<Post> getPosts()
	{
		// Returns the stored list itself, so adding to it changes this beacon's posts.
		return realmGet$posts();
	}
	
	/**
	 * @return The serial property
	 */
	public String getSerial()
	{
		return realmGet$serial();
	}

	/**
	 * @return The shops property
	 */
	@SuppressWarnings("unchecked")
	public RealmResults<Shop> getShops()
	{
		// May return null, as set in the constructor.
		return realmGet$shops();
	}
	
	/**
	 * @return The type property
	 */
	public String getType()
	{
		return realmGet$type();
	}
	
	/**
	 * @return The unique ID which indentifies the beacon
	 */
	public String getUniqueID()
	{
		// A null uuid still yields an ID instead of throwing, e.g. "NULL_5_12" for major 5 and
		// minor 12.
		return (realmGet$uuid() + "_" + realmGet$major() + "_" + realmGet$minor()).toUpperCase();
	}
	
	/**
	 * @return The updated_at property
	 */
	public Date getUpdated_at()
	{
		return realmGet$updated_at();
	}
	
	/**
	 * @return The UUID property
	 */
	public String getUuid()
	{
		return realmGet$uuid();
	}
	
	@Override
	public int hashCode()
	{
		// Starts from the unique ID hash, so equal beacons hash alike and a null uuid is allowed.
		// For that hash h, major 5 and minor 12 the result is (31*h + 5)*31 + 12, with int
		// overflow wrapping.
		int result = getUniqueID().hashCode();
		
		result = 31 * result + realmGet$major();
		result = 31 * result + realmGet$minor();
		
		return result;
	}
	
	/**
	 * Checks if the beacon should be active
	 * @return True if the beacon is active
	 */
	@Override
	public boolean isActive()
	{
		// Returns true as soon as one post is active, and false for an empty post list. This
		// matches getActivePosts being non-empty.
		for(Post post : getPosts())
		{
			if(post.isActive())
			{
				return true;
			}
		}

		return false;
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
	 * Sets the description property
	 * @param description The new description property
	 */
	public void setDescription(String description)
	{
		realmSet$description(description);
	}
	
	/**
	 * Sets the ID property
	 * @param id The new ID property
	 */
	public void setId(int id)
	{
		realmSet$id(id);
	}
	
	/**
	 * Sets the latitude property
	 * @param latitude The new latitude property
	 */
	public void setLatitude(double latitude)
	{
		realmSet$latitude(latitude);
	}

	/**
	 * Sets the longitude property
	 * @param longitude The new longitude property
	 */
	public void setLongitude(double longitude)
	{
		realmSet$longitude(longitude);
	}
	
	/**
	 * Sets the major property
	 * @param major The new major property
	 */
	public void setMajor(int major)
	{
		realmSet$major(major);
	}
	
	/**
	 * Sets the message property
	 * @param message The new message property
	 */
	public void setMessage(String message)
	{
		realmSet$message(message);
	}
	
	/**
	 * Sets the minor property
	 * @param minor The new minor property
	 */
	public void setMinor(int minor)
	{
		realmSet$minor(minor);
	}
	
	/**
	 * Sets the posts property
	 * @param posts The new posts property
	 */
	public void setPosts(RealmList<Post> posts)
	{
		realmSet$posts(posts);
	}
	
	/**
	 * Sets the serial property
	 * @param serial The new serial property
	 */
	public void setSerial(String serial)
	{
		realmSet$serial(serial);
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
	 * Sets the UUID property
	 * @param uuid The new UUID property
	 */
	public void setUuid(String uuid)
	{
		realmSet$uuid(uuid);
	}
	
	@Override
	public Date realmGet$created_at()
	{
		return created_at;
	}
	
	@Override
	public String realmGet$description()
	{
		return description;
	}
	
	@Override
	public int realmGet$id()
	{
		return id;
	}
	
	@Override
	public double realmGet$latitude()
	{
		return latitude;
	}
	
	@Override
	public double realmGet$longitude()
	{
		return longitude;
	}
	
	@Override
	public int realmGet$major()
	{
		return major;
	}
	
	@Override
	public String realmGet$message()
	{
		return message;
	}
	
	@Override
	public int realmGet$minor()
	{
		return minor;
	}
	
	@Override
	public RealmList realmGet$posts()
	{
		return posts;
	}
	
	@Override
	public String realmGet$serial()
	{
		return serial;
	}
	
	public RealmResults realmGet$shops()
	{
		return shops;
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
	public String realmGet$uuid()
	{
		return uuid;
	}
	
	@Override
	public void realmSet$created_at(Date created_at)
	{
		this.created_at = created_at;
	}
	
	@Override
	public void realmSet$description(String description)
	{
		this.description = description;
	}
	
	@Override
	public void realmSet$id(int id)
	{
		this.id = id;
	}
	
	@Override
	public void realmSet$latitude(double latitude)
	{
		this.latitude = latitude;
	}
	
	@Override
	public void realmSet$longitude(double longitude)
	{
		this.longitude = longitude;
	}
	
	@Override
	public void realmSet$major(int major)
	{
		this.major = major;
	}
	
	@Override
	public void realmSet$message(String message)
	{
		this.message = message;
	}
	
	@Override
	public void realmSet$minor(int minor)
	{
		this.minor = minor;
	}
	
	@Override
	public void realmSet$posts(RealmList posts)
	{
		this.posts = posts;
	}
	
	@Override
	public void realmSet$serial(String serial)
	{
		this.serial = serial;
	}
	
	public void realmSet$shops(RealmResults shops)
	{
		this.shops = shops;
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
	public void realmSet$uuid(String uuid)
	{
		this.uuid = uuid;
	}
}

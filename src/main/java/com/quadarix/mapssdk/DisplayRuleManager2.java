/*
 * Keeps the location display rules that come from the loaded solution's POI types. Reads and
 * writes of the rule store, the icon requests and the per-location bindings all go through one
 * read-write lock. addDisplayRules creates or updates a rule per type and queues icon URLs.
 * loadIcons then downloads those URLs asynchronously, and onIconsLoaded attaches the bitmaps to
 * rules in the default rule store. A location bound with bindRuleToLocation uses its bound rule
 * ahead of any rule looked up by its type.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@AnyThread
final class DisplayRuleManager2  {

	final static String TAG = "s";

	/**
	 * Checked in loadIcons and at several points of onIconsLoaded; once true, those paths return
	 * without calling the listener.
	 */
	@NonNull
	final AtomicBoolean cancelled = new AtomicBoolean();
	@NonNull
	final ReadWriteLock lock = new ReentrantReadWriteLock();
	@NonNull
	DisplayRuleManager ruleStore = new DisplayRuleManager();
	/**
	 * Maps an icon URL to the requests of every rule that uses it, so a shared icon is downloaded
	 * once; the key can be null or empty when a type has no icon.
	 */
	@NonNull
	HashMap<String,List<RuleIconRequest>> iconRequests = new HashMap<>();
	/**
	 * Maps a location id to the name of the rule bound to it; a later binding for the same id
	 * replaces the earlier one.
	 */
	@NonNull
	HashMap<Integer, String> ruleNamesByLocation = new HashMap<>();

    /**
     * Read from DensityHelper once, at construction, so it stays 1 if no DensityHelper has been
     * built yet.
     */
    private float displayScale;


    public DisplayRuleManager2() {
        displayScale = DensityHelper.getDensity();
    }


	/**
	 * Reports error 20 when there is no loaded solution or it has no types; otherwise the listener
	 * gets null after the write lock is released.
	 */
	void addDisplayRules(@NonNull OnResultReadyListener listener)
	{
		Solution solution = QuadaRix.getInstance().getLoadedSolution();
		List<POIType> types = null;
		if(solution != null)
		{
			types = solution.getTypes();
		}

		if(types != null)
		{
			this.lock.writeLock().lock();

			try{
				int ruleIndex = 0;
				DisplayRuleManager store = this.ruleStore;
				final List<LocationDisplayRule> displayRules = new ArrayList<>(types.size());
				for(POIType type : types)
				{
					// ruleIndex is the 1-based position of the type, used as the cluster id when
					// clusteringId holds the -10000 value; the third such type gets cluster 3.
					ruleIndex++;
					String name = type.getName();
					DisplayRule rule = type.getDisplayRule();
					LocationDisplayRule storedRule = store.getRuleByName(name);
                    // A type with no stored rule gets a new rule built from its display rule; a
                    // type with one has that rule updated in place.
                    if(storedRule == null) {
                        //Rule does not exist - clone from POIType
                        int locationClusterId = rule.clusteringId != -10000 ? rule.clusteringId : ruleIndex;

                        String label = rule.label;
                        LocationDisplayRule.Builder displayRuleBuilder = new LocationDisplayRule.Builder(name)
                                .setZoomLevelOn(rule.getZoomFrom())
                                .setZoomLevelOff(rule.getZoomTo())
                                .setLabel(label)
                                .setVisible(rule.isVisible())
                                .setDisplayRank(rule.displayRank)
                                .setLocationClusterId(locationClusterId);

                        //Only override the builder defaults when set
                        if(rule.iconVisible != null) {
                            displayRuleBuilder.setShowIcon(rule.iconVisible);
                        }
                        if(rule.labelVisible != null) {
                            displayRuleBuilder.setShowLabel(rule.labelVisible);
                        }
							
                        this.setupIcon(type, displayRuleBuilder);
                        displayRules.add(displayRuleBuilder.build());
                    } else {

                        //Update existing rule
                        int localId = rule.clusteringId != -10000 ? rule.clusteringId : ruleIndex;
                        if(dbglog.isDeveloperMode()) {
                            if (!storedRule.name.equals(type.getName()))
                                dbglog.Assert(false, "Edited name not the same");
                        }
                        DisplayRule dr = type.getDisplayRule();
                        // Flag 2 follows visibility, but it is cleared again below when neither
                        // flag 4 nor flag 8 is set; a visible type without a label and without
                        // flag 8 ends with flag 2 cleared.
                        if(dr.isVisible())
                            storedRule.addFlags(2);
                        else
                            storedRule.removeFlags(2);

                        storedRule.zoomLevelOn = dr.getZoomFrom();
                        storedRule.zoomLevelOff = dr.getZoomTo();
                        storedRule.poiTypeDisplayRuleLabel = !TextUtils.isEmpty(dr.label) ? dr.label : null;
                        storedRule.polygonDisplayRule = dr.getPolygonDisplayRule();
                        storedRule.labelMaxWidth = dr.getLabelMaxWidth();
                        storedRule.locationClusterId = localId;
						storedRule.displayRank = dr.displayRank;

						storedRule.removeFlags(4);
                        // Flag 4 is set only when the label is non-empty and labelVisible is null
                        // or true.
                        boolean foundLabel = storedRule.poiTypeDisplayRuleLabel != null;
						if(foundLabel && (dr.labelVisible == null || dr.labelVisible))
							storedRule.addFlags(4);

                        if( (storedRule.flags&0xc) == 0) {
                            //Neither flag 0x4 nor 0x8 is set - clear flag 0x2
                            storedRule.removeFlags(2);
                        }


                    } //edit existing
                } //foreach type
                // New rules are added in one batch at the end, still under the write lock.
                if (!displayRules.isEmpty()) {
                    store.addRules(displayRules, false);
                }
				}
				finally {
					this.lock.writeLock().unlock();
				}
				// The listener is called outside the lock, so it can call back into this class
				// without blocking.
				if (listener!=null) {
					listener.onResultReady(null);
				}
		}
		else if(listener != null)
		{
			MIError error = new MIError(20, "Unknown internal error while reading solution data");
			listener.onResultReady(error);
		}
	}

    /**
     * Collects the non-empty icon URLs under the read lock, then starts the download after
     * releasing it; with no URLs the listener gets null straight away.
     */
    void loadIcons(@NonNull final OnResultReadyListener listener) {
   		// Make sure we are not modifying the lists of display rules while loading them.
   		this.lock.readLock().lock();
   		final List<String> displayRuleIconLocations;
   		try {

   			if (this.iconRequests == null) {
   				if (listener!=null) {
					MIError error = new MIError(20, "MapControl.addDisplayRules() displayRules is null");
					listener.onResultReady(error);
				}
   				return;
   			}

   			if (!this.iconRequests.isEmpty()) {
   				displayRuleIconLocations = new ArrayList<>(this.iconRequests.size());
   				for (String drUrlKey : this.iconRequests.keySet()) {
   					if (drUrlKey != null && !drUrlKey.isEmpty()) displayRuleIconLocations.add(drUrlKey);
   				}
   			} else {
   				displayRuleIconLocations = null;
   			}

   			// Stop if loading was cancelled in the meantime
   			if (this.cancelled.get()) {
   				return;
   			}
   		} finally {
   			this.lock.readLock().unlock();
   		}

   		// The default rule store is captured here and handed to onIconsLoaded, which looks the
   		// rules up there.
   		final DisplayRuleStore drStore = this.ruleStore.defaultRuleStore;

   		if (displayRuleIconLocations != null) {
   			MPImageProvider.get().loadImagesAsync(displayRuleIconLocations, (batch, error) -> {
				this.onIconsLoaded(drStore, listener, batch, error);
			});
   		} else {
   			if (listener!=null) {
				listener.onResultReady(null);
			}
   		}
   	}

 	boolean hasLocationRule(int locationId) {
   		boolean ret;
   		this.lock.readLock().lock();
   		try {
   			ret = ruleNamesByLocation.get(locationId) != null;
   		} finally {
   			this.lock.readLock().unlock();
   		}
   		return ret;
   	}

 	@NonNull
 	LocationDisplayRule getDefaultRule() {
    	LocationDisplayRule  ruleClone = null;
    	// The write lock is used because the first call creates the default rule and stores it in
    	// currentRule; later calls return that stored rule.
    	this.lock.writeLock().lock();
    	try {
    		final DisplayRuleManager store = this.ruleStore;
    		ruleClone = store.currentRule;
    		if (ruleClone==null) {
    			LocationDisplayRule defRule = new LocationDisplayRule("sdk_default_displayrule", store.defaultRule);
                	ruleClone = new LocationDisplayRule("sdk_default_displayrule", defRule);
        	    store.currentRule = ruleClone;
    		}
    	} finally {
    		this.lock.writeLock().unlock();
    	}
    	return ruleClone;
    }

    static boolean isZoomLevelValid(@IntRange(from=0) int zoomLevel) {
         return LocationDisplayRule.setIconUniformSizeInPixels(zoomLevel);
    }

    /**
     * Callers must hold the lock. Lookup order is the bound rule name, searched in the runtime
     * rules, then the custom store, then the default store; without a binding the type name is
     * used, unless the location ignores type rules.
     */
    private LocationDisplayRule findRuleForLocation(@NonNull MPLocation location) {
        LocationDisplayRule dr;
        String byLocationId = ruleNamesByLocation.get(location.locationId);
        if(byLocationId != null) {
            dr = ruleStore.findRuntimeRule(byLocationId);
			if(dr == null) {
            	dr = ruleStore.getCustomRuleStore().getRuleByName(byLocationId);
			}
			if(dr == null) {
				dr = ruleStore.defaultRuleStore.getRuleByName(byLocationId);
			}
        } else if(!location.ignoresTypeRules()) {
            dr = ruleStore.getRuleByName(location.getType());
        } else {
            dr = null;
        }
        return dr;
    }

    @Nullable
    HashMap<String,LocationDisplayRule> getRulesForLocations(@NonNull List<MPLocation> locations) {
        HashMap<String,LocationDisplayRule> result = null;
        this.lock.readLock().lock();
        try {
            LocationDisplayRule dr;
            // Locations with no rule are left out of the map, which is keyed by the location's
            // string id.
            result = new HashMap<>();
            for(MPLocation loc: locations) {
                dr = findRuleForLocation(loc);
                if(dr != null) result.put(loc.id, dr);
            }
        } finally {
            this.lock.readLock().unlock();
        }
        return result;
    }

    @NonNull
	List<LocationDisplayRule> getAllRules() {
    	this.lock.readLock().lock();
    	try {
    		// The copy lets callers iterate after the read lock is released.
    		return Utils.copyList(this.ruleStore.getDisplayRules());
    	} finally {
    		this.lock.readLock().unlock();
    	}
    }

    @Nullable
    LocationDisplayRule getRuleByName(@Nullable String name) {
    	this.lock.readLock().lock();
    	try {
    		return this.ruleStore.getRuleByName(name);
    	} finally {
    		this.lock.readLock().unlock();
    	}
    }

    boolean removeRule(@Nullable LocationDisplayRule ruleToDelete) {
    	boolean res = false;
    	this.lock.writeLock().lock();
    	try {
    		final DisplayRuleManager store = this.ruleStore;
    		if (ruleToDelete != null) {
    			// Only the custom rule store is searched; on success the manager is marked
    			// modified, and a null rule returns false.
    			res = store.getCustomRuleStore().removeRule(ruleToDelete);
    			if (res) {
    				store.setModified(true);
    			}
    		}
    	} finally {
    		this.lock.writeLock().unlock();
    	}
    	return res;
    }

    boolean setRules(@Nullable List<LocationDisplayRule> rules) {
    	boolean result = false;
    	this.lock.writeLock().lock();
    	try {
    		// Passes true where addDisplayRules passes false.
    		result =  this.ruleStore.addRules(rules, true);
    	} finally {
    		this.lock.writeLock().unlock();
    	}
    	return result;
    }

    static boolean isIndexValid(@IntRange(from=0) int index) {
        return LocationDisplayRule.setRuntimeFlags(index);
    }

	@AnyThread
	@Nullable
	LocationDisplayRule getRuleForLocation(@NonNull MPLocation location) {
		this.lock.readLock().lock();
		try {
			return findRuleForLocation(location);
		}
		finally {
			this.lock.readLock().unlock();
		}
	}

	@AnyThread
	void bindRuleToLocation(@NonNull LocationDisplayRule rule, @NonNull MPLocation location)
	{
		this.lock.writeLock().lock();
		try {
			final String name = rule.getName();
			final int locationId = location.locationId;
			// The id is mapped to the rule's name, and the rule itself goes into the store so
			// findRuleForLocation can look it up by that name.
			ruleNamesByLocation.put(locationId, name);
			ruleStore.addRule(rule);
		}
		finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * Runs under the write lock held by addDisplayRules. It registers an icon request for the
	 * type's rule and points the builder at the icon URL.
	 */
	private void setupIcon(POIType type, LocationDisplayRule.Builder displayRuleBuilder) {

		String icon;
		boolean hasSize = false;
		RuleIconRequest iconRequest = new RuleIconRequest(type.getName());
		final DisplayRule rule = type.getDisplayRule();

        // The size is scaled to pixels; a 24 by 24 size at density 2 becomes 48 by 48.
        if (rule.imageSize!=null) {
            iconRequest.width = Math.round(rule.imageSize.width * this.displayScale);
            iconRequest.height = Math.round(rule.imageSize.height * this.displayScale);
            iconRequest.hasSize = true;
            hasSize = true;
        }

        // Size parameters are added only to the display rule's own icon URL, not to the type icon
        // used as fallback.
        if(rule.icon != null)
        {
            icon = rule.icon;
            if(hasSize)
                icon = Utils.appendSizeParams(icon, iconRequest.height, iconRequest.width, Utils.FitMode.CONTAIN);
        }
        else
        {
            // no icon in the display rule, fall back to the type's icon
            icon = type.getIcon();
        }

        // The request is recorded even for a null or empty URL; loadIcons and onIconsLoaded skip
        // those keys.
        List<RuleIconRequest> ril = this.iconRequests.get(icon);
        if(ril == null) {
            ril = new ArrayList<>();
        }
        ril.add(iconRequest);
        this.iconRequests.put(icon, ril);

		// Only a non-empty URL sets flag 4096 and clears flag 2 on the builder.
		if(!TextUtils.isEmpty(icon)) {
			Preconditions.checkArgument(!icon.isEmpty(), "Expected a valid String");
			displayRuleBuilder.iconUrl = icon;
			displayRuleBuilder.iconInfo = null;
			displayRuleBuilder.addFlags(4096);
			displayRuleBuilder.removeFlags(2);
		}

		displayRuleBuilder.setPolygonDisplayRule(rule.polygonDisplayRule);
    }

	/**
	 * Receives the downloaded batch keyed by URL. It sets each requesting rule's bitmap and flags,
	 * and reports a provider error, an error for URLs missing from the batch, or null.
	 */
	private void onIconsLoaded(DisplayRuleStore drStore, OnResultReadyListener listener, HashMap<String,MPImageBatchItem> icons, MIError error) {
		
		if(this.cancelled.get()) {
			return;
		}

		boolean subError = false;
		StringBuilder logSb = null;

		if (icons != null) {

			if(this.cancelled.get()) {
				return;
			}

			Bitmap defaultBitmap = null;
			final int uniformSize = LocationDisplayRule.getIconUniformSizeInPixels();

			this.lock.readLock().lock();
			try {
			for (Map.Entry<String, List<RuleIconRequest>> entry : this.iconRequests.entrySet()) {

				String url = entry.getKey();
				List<RuleIconRequest> ril = entry.getValue();
				if (TextUtils.isEmpty(url)) {
					continue;
				}

				MPImageBatchItem item = icons.get(url);
				if(item != null)
				{
					Bitmap iconBitmap = item.getBitmap();
					if(iconBitmap == null) {
						// A URL that loaded without a bitmap gets the default marker, created at
						// most once per call at the uniform icon size.
						if(defaultBitmap == null) {
							defaultBitmap = MarkerIcons.createIconBitmap(DisplayRuleManager.defaultMarkerRes, 0,
								uniformSize, uniformSize, true);
						}
						iconBitmap = defaultBitmap;
					}

					// Requests whose rule is no longer in the default store are skipped.
					for(int i=ril.size()-1; i>=0; --i) {
						RuleIconRequest ri = ril.get(i);
						LocationDisplayRule dr = drStore.getRuleByName(ri.ruleName);
						if(dr == null) {
							continue;
						}
						int width = ri.width;
						int height = ri.height;
						
						// Only reached when the default marker bitmap could not be created; flags
						// 4096 and 2048 are cleared, then 2048 is set.
						if(iconBitmap==null){
							if(dbglog.isDeveloperMode()) dbglog.LogW(LocationDisplayRule.TAG, "setDeferredIcon: bitmap is NULL");
							dr.removeFlags(6144);
							dr.addFlags(2048);
						}
						else {
							final MPIconInfo iconInfo = dr.getOrCreateIconInfo();
							// A request without an image size keeps width and height at 0 and gets
							// the bitmap at its own size.
							if(width != 0 && height != 0) {
								iconInfo.setBitmap(iconBitmap, width, height);
							}
							else {
								iconInfo.setBitmap(iconBitmap);
							}
							
							dr.addFlags(4096);
							dr.removeFlags(2048);
						}
					}
				}
				else {
					// A URL missing from the batch marks a sub-error; only in developer mode are
					// the rule names and URL added to the message.
					subError = true;
					if(dbglog.isDeveloperMode()) {
						if(logSb == null)
							logSb = new StringBuilder();
						for(int i=0, len=ril.size(); i<len; ++i) {
							RuleIconRequest ri = ril.get(i);
							logSb.append("\nDisplayRule Name: ").append(ri.ruleName).append(", URL: ").append(url);
						}
					}
				}

			} // for iconRequests
			} finally {
				this.lock.readLock().unlock();
			}

			if(this.cancelled.get()) {
				return;
			}

		} // icons != null


		// Report
		if (listener!=null) {

			// The provider's error is passed on unchanged; otherwise error 4002 is reported when
			// any URL was missing, and null when none was.
			MIError mapControlError = error;

			if (mapControlError == null) {

				String eMsg = "MapControl: Error loading display rule icons";
				if (dbglog.isDeveloperMode() && subError && logSb != null) {
					eMsg += logSb;
				}

				mapControlError = subError ? new MIError(4002, eMsg) : null;
			}

			listener.onResultReady(mapControlError);
		}

	}
}

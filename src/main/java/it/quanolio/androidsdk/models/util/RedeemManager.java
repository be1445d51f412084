package it.quanolio.androidsdk.models.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper class used to manage redeeming and redeemed post fields
 */
public class RedeemManager {


    /**
     * Shared preferences key
     */
    private static final String REDEEMED_POSTFIELDS = "EMP_REDEEMED_POSTFIELDS";

    private static Set<String> getPostFieldsIdStrings(Context context){
        SharedPreferences prefs = context.getSharedPreferences(REDEEMED_POSTFIELDS, Context.MODE_PRIVATE);
        // Falls back to an empty set when nothing has been redeemed yet. Callers here only read
        // the returned set.
        return prefs.getStringSet(REDEEMED_POSTFIELDS,new HashSet<String>());

    }

    /**
     * Method to get a comma separated list of the ids of redeemed post fields
     * @param context Application context
     * @return comma separated list
     */
    public static String getRedeemedPostFields(Context context){
        // Empty when nothing is redeemed. The order follows set iteration, so {"3","7"} may give
        // "3,7" or "7,3".
        String ids="";
        boolean first = true;
        for(String s:getPostFieldsIdStrings(context)){
            if(!first) ids+=",";
            ids+=s;
            first=false;
        }

        return  ids;
    }

    /**
     * Check if a postfield id is marked as redeemed
     * @param context application context
     * @param id id to be checked
     * @return true if redeemed
     */
    public static boolean isRedeemed(Context context, int id){
        for (String tmpIter : RedeemManager.getPostFieldsIdStrings(context)) {
            // redeemPostField stores ids with String.valueOf(int), so those entries parse back
            // with Integer.valueOf.
            if (Integer.valueOf(tmpIter) == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a postfield to redeemed key/value store
     * @param context Application context
     * @param id id to be added
     */
    public static void redeemPostField(Context context, int id){

        SharedPreferences prefs =
                context.getSharedPreferences(REDEEMED_POSTFIELDS, Context.MODE_PRIVATE);
        Set<String> ids = prefs.getStringSet(REDEEMED_POSTFIELDS,new HashSet<String>());
        // The set from getStringSet is copied instead of changed in place, because
        // SharedPreferences does not guarantee consistency if that instance is modified.
        Set<String> idsCopy = new HashSet<String>();

        for (String tmp : ids) {
            idsCopy.add(tmp);
        }

        // Adding an id that is already redeemed leaves the set unchanged.
        idsCopy.add(String.valueOf(id));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(REDEEMED_POSTFIELDS, idsCopy);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }


}

package it.quanolio.androidsdk.util;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Realm helpers of the SDK.
 */
public class RealmUtils {

    /**
     * Deletes the object and, first, every object it links to (through a getter returning a Realm
     * object or a RealmList) that is an IRealmCascade, each in turn with its own cascade: a shop
     * goes with its beacons and their posts. Other linked objects stay. An object already deleted
     * (reached twice) is skipped. Must run inside a transaction.
     */
    public static void deleteCascade(RealmObject object) {
        if (!object.isValid()) {
            return;
        }
        List<RealmObject> children = new ArrayList<>();
        for (Method getter : object.getClass().getMethods()) {
            if (getter.getParameterTypes().length != 0 || !getter.getName().startsWith("get")) {
                continue;
            }
            Class<?> type = getter.getReturnType();
            if (RealmList.class.isAssignableFrom(type)) {
                RealmList<?> list = (RealmList<?>) invoke(getter, object);
                if (list != null) {
                    for (Object element : list) {
                        if (element instanceof IRealmCascade) {
                            children.add((RealmObject) element);
                        }
                    }
                }
            } else if (RealmObject.class.isAssignableFrom(type) && IRealmCascade.class.isAssignableFrom(type)) {
                RealmObject child = (RealmObject) invoke(getter, object);
                if (child != null) {
                    children.add(child);
                }
            }
        }
        for (RealmObject child : children) {
            deleteCascade(child);
        }
        if (object.isValid()) {
            object.deleteFromRealm();
        }
    }

    private static Object invoke(Method getter, Object object) {
        try {
            return getter.invoke(object);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot read " + getter.getName() + " of " + object.getClass().getSimpleName(), e);
        }
    }
}

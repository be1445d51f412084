package it.quanolio.shopping.util;

import android.text.TextUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

public class RealmFullTextSearch {

  /**
   * Every word must match, and a word matches at the start of the field or right after a space. An
   * empty or null query returns all entries.
   */
  public static <T extends RealmModel> RealmResults<T> search(Realm realm, Class<T> cls,
      String currentQuery, String field, boolean caseSensitive) {
    RealmResults<T> res = realm.where(cls).findAll();
    if (TextUtils.isEmpty(currentQuery)) {
      return res;
    }
    Case casing = caseSensitive ? Case.SENSITIVE : Case.INSENSITIVE;
    String[] queryWords = currentQuery
        .split(" "); // Split the query String to words (by a space " ").
    for (String word : queryWords) {
      String withSpaceBefore = " " + word;
      // Narrow the results to entries where the field starts with the word
      // or contains the word right after a space, i.e. a word starting with it.
      res = res.where().beginsWith(field, word, casing).or()
          .contains(field, withSpaceBefore, casing)
          .findAll();
    }
    return res;
  }
}

/*
 * Parses a post's parameters string, a JSON object mapping each key to an optional array of option
 * strings, into Parameter entries sorted by key. A null or empty string gives an empty list. A key
 * whose value is not an array gets no options, which isFreeText reports as free text.
 */
package it.quanolio.androidsdk.models.json;

import it.quanolio.androidsdk.models.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parameters {

  private List<Parameter> parameterList = new ArrayList<>();

  public Parameters(Post post) throws JSONException {

    String parameters = post.getParameters();

    if (parameters != null && !parameters.isEmpty()) {
      JSONObject o = new JSONObject(parameters);
      Iterator<String> keys = o.keys();

      while (keys.hasNext()) {
        String k = keys.next();

        // optJSONArray returns null instead of throwing when the value is not an array, so
        // {"size":"x"} gives size with empty options.
        JSONArray valuesList = o.optJSONArray(k);

        List<String> options = new ArrayList<>();
        Parameter p = new Parameter(k, options);

        if (valuesList != null) {
          for (int i = 0; i < valuesList.length(); i++)
            options.add(valuesList.getString(i));
        }

        parameterList.add(p);
      }
    }

    // String.compareTo is case-sensitive, so uppercase keys sort first; for example, Size comes
    // before color.
    Collections.sort(parameterList, (o1, o2) -> o1.key.compareTo(o2.key));
  }

  /**
   * Returns the internal list itself, so a caller that changes it changes this object.
   */
  public List<Parameter> alphabetically() {
    return parameterList;
  }

  public class Parameter {
    private final String key;
    private final List<String> options;

    public Parameter(String key, List<String> options) {
      this.key = key;
      this.options = options;
    }

    public String getKey() {
      return key;
    }

    public List<String> getOptions() {
      return options;
    }

    public boolean isFreeText() {
      return options.isEmpty();
    }

    public boolean isSelectParameter() {
      return options.size() > 0;
    }
  }

}

/*
 * Converts the data array of a response into WriteOutFinesItem objects, each holding an id, a type
 * and a url.
 */
package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.WriteOutFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOutJsonParser {

  public List<WriteOutFinesItem> parse(JSONObject jObject) {
    JSONArray jData = null;
    // Null is returned when data is missing. Elements that fail to parse are logged and skipped.
    List<WriteOutFinesItem> arrayList = null;
    try {
      jData = jObject.getJSONArray("data");
      int dataSize = jData.length();
      arrayList = new ArrayList<>(dataSize);
      WriteOutFinesItem item;
      for (int i = 0; i < dataSize; i++) {
        try {
          item = getItem((JSONObject) jData.get(i));
          arrayList.add(item);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  public WriteOutFinesItem getItem(JSONObject jItem) throws JSONException {
    WriteOutFinesItem item = new WriteOutFinesItem();
    item.setId(jItem.getString("id"));
    item.setType(jItem.getString("type"));
    item.setUrl(jItem.getString("url"));
    // Each parsed item is printed to standard output before it is returned, so a list gives one
    // printed line per element.
    System.out.println(item.toString());
    return item;
  }
}

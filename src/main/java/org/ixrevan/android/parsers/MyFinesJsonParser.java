/*
 * Converts the data array of a fines response into MyFinesItem objects, one for each element that
 * parses.
 */
package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.MyFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinesJsonParser {

  public List<MyFinesItem> parse(JSONObject jObject) {
    JSONArray jData = null;
    // Returns null, not an empty list, when data is missing. An empty array yields an empty list.
    List<MyFinesItem> arrayList = null;
    try {
      jData = jObject.getJSONArray("data");
      int dataSize = jData.length();
      arrayList = new ArrayList<>(dataSize);
      MyFinesItem item;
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

  public MyFinesItem getItem(JSONObject jItem) throws JSONException {
    MyFinesItem item = new MyFinesItem();
    // bad_users is read as an int, and the other four fields are read as strings. Any failed field
    // drops the whole element.
    item.setBadUsers(jItem.getInt("bad_users"));
    item.setTask(jItem.getString("task"));
    item.setCompe(jItem.getString("compe"));
    item.setStatus(jItem.getString("status"));
    item.setTime(jItem.getString("time"));
    return item;
  }
}

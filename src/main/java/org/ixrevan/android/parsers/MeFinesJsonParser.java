/*
 * Converts the data array of a fines response into MeFinesItem objects, reading four string fields
 * from each element.
 */
package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.MeFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFinesJsonParser {

  public List<MeFinesItem> parse(JSONObject jObject) {
    JSONArray jData = null;
    // This stays null when data is missing, so callers must handle null. An empty data array gives
    // an empty list.
    List<MeFinesItem> arrayList = null;
    try {
      jData = jObject.getJSONArray("data");
      int dataSize = jData.length();
      arrayList = new ArrayList<>(dataSize);
      MeFinesItem item;
      for (int i = 0; i < dataSize; i++) {
        try {
          // An element missing any of task, fine, time or number is logged and skipped, and the
          // other elements are kept.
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

  public MeFinesItem getItem(JSONObject jItem) throws JSONException {
    MeFinesItem item = new MeFinesItem();
    item.setTask(jItem.getString("task"));
    item.setFine(jItem.getString("fine"));
    item.setTime(jItem.getString("time"));
    item.setNumber(jItem.getString("number"));
    return item;
  }
}

package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.MeFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFinesJsonParser {

  public List<MeFinesItem> parse(JSONObject jObject) {
    JSONArray jCms = null;
    List<MeFinesItem> arrayList = null;
    try {
      jCms = jObject.getJSONArray("data");
      int cmsSize = jCms.length();
      arrayList = new ArrayList<>(cmsSize);
      MeFinesItem city;
      for (int i = 0; i < cmsSize; i++) {
        try {
          city = getItem((JSONObject) jCms.get(i));
          arrayList.add(city);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  public MeFinesItem getItem(JSONObject jCm) throws JSONException {
    MeFinesItem item = new MeFinesItem();
    item.setTask(jCm.getString("task"));
    item.setFine(jCm.getString("fine"));
    item.setTime(jCm.getString("time"));
    item.setNumber(jCm.getString("number"));
    return item;
  }
}

package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.WriteOutFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOutJsonParser {

  public List<WriteOutFinesItem> parse(JSONObject jObject) {
    JSONArray jCms = null;
    List<WriteOutFinesItem> arrayList = null;
    try {
      jCms = jObject.getJSONArray("data");
      int cmsSize = jCms.length();
      arrayList = new ArrayList<>(cmsSize);
      WriteOutFinesItem city;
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

  public WriteOutFinesItem getItem(JSONObject jCm) throws JSONException {
    WriteOutFinesItem item = new WriteOutFinesItem();
    item.setId(jCm.getString("id"));
    item.setType(jCm.getString("type"));
    item.setUrl(jCm.getString("url"));
    System.out.println(item.toString());
    return item;
  }
}

package org.ixrevan.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.ixrevan.android.commons.MyFinesItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinesJsonParser {

  public List<MyFinesItem> parse(JSONObject jObject) {
    JSONArray jCms = null;
    List<MyFinesItem> arrayList = null;
    try {
      jCms = jObject.getJSONArray("data");
      int cmsSize = jCms.length();
      arrayList = new ArrayList<>(cmsSize);
      MyFinesItem city;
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

  public MyFinesItem getItem(JSONObject jCm) throws JSONException {
    MyFinesItem item = new MyFinesItem();
    item.setBadUsers(jCm.getInt("bad_users"));
    item.setTask(jCm.getString("task"));
    item.setCompe(jCm.getString("compe"));
    item.setStatus(jCm.getString("status"));
    item.setTime(jCm.getString("time"));
    return item;
  }
}

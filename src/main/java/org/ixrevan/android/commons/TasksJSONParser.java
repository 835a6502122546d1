/*
 * Turns the data array of a server response into Task objects, skipping elements that fail to
 * parse.
 */
package org.ixrevan.android.commons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksJSONParser {

  public List<Task> parse(JSONObject jObject) {
    JSONArray jData = null;
    // This stays the empty immutable list when data is absent, so callers get an empty list rather
    // than null.
    List<Task> arrayList = Collections.emptyList();
    try {
      jData = jObject.getJSONArray("data");
      int dataSize = jData.length();
      arrayList = new ArrayList<>(dataSize);
      Task task;
      for (int i = 0; i < dataSize; i++) {
        try {
          // A bad element loses only itself: with three entries where the second lacks name, the
          // result holds the first and third.
          task = getTask((JSONObject) jData.get(i));
          arrayList.add(task);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  private Task getTask(JSONObject jTask) throws JSONException {
    Task task = new Task();
    // id and reward arrive as strings and are converted here. A non-numeric value throws
    // NumberFormatException, which neither JSONException catch handles.
    task.setId(Long.valueOf(jTask.getString("id")));
    task.setImg(jTask.getString("img"));
    task.setName(jTask.getString("name"));
    task.setReward(Integer.valueOf(jTask.getString("reward")));
    task.setRewardText(jTask.getString("reward_text"));
    task.setType(jTask.getString("type"));
    task.setObjectId(jTask.getString("object_id"));
    task.setObjectOwner(jTask.getString("object_owner"));
    return task;
  }
}

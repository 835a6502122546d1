/*
 * Mutable holder for one task, filled field by field through its setters. VkEarnTasksFragment
 * shows name and rewardText in each row, and an unset one appears there as null.
 */
package org.ixrevan.android.commons;

/**
 * One task from the backend's task list, as TasksJSONParser fills it.
 */
public class Task {

  private long id;
  private String img;
  private String name;
  /**
   * reward is the number, while rewardText is the label shown beside the name; each has its own
   * setter and nothing keeps them in agreement.
   */
  private int reward;
  private String rewardText;
  private String type;
  /**
   * objectId and objectOwner are strings, while id is a long.
   */
  private String objectId;
  private String objectOwner;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getReward() {
    return reward;
  }

  public void setReward(int reward) {
    this.reward = reward;
  }

  public String getRewardText() {
    return rewardText;
  }

  public void setRewardText(String rewardText) {
    this.rewardText = rewardText;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public String getObjectOwner() {
    return objectOwner;
  }

  public void setObjectOwner(String objectOwner) {
    this.objectOwner = objectOwner;
  }
}

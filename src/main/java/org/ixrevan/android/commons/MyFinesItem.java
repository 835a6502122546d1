/*
 * Carries one fine row for a task this user created: a count of bad users as an int and every
 * other field as a string. All fields stay unset until the parser calls the setters.
 */
package org.ixrevan.android.commons;

/**
 * A fine on this user's own task, as MyFinesJsonParser fills it.
 */
public class MyFinesItem {

  /**
   * Because this is a primitive, an unset count reads 0, whereas the string fields read null.
   */
  private int badUsers;
  private String task;
  private String compe;
  private String status;
  private String time;

  public int getBadUsers() {
    return badUsers;
  }

  public void setBadUsers(int badUsers) {
    this.badUsers = badUsers;
  }

  public String getTask() {
    return task;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public String getCompe() {
    return compe;
  }

  public void setCompe(String compe) {
    this.compe = compe;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }
}

/*
 * Holds one row of the user's fines as plain strings with no checks. Each field stays null until
 * its setter runs.
 */
package org.ixrevan.android.commons;

/**
 * A fine charged to this user, as MeFinesJsonParser fills it.
 */
public class MeFinesItem {

  /**
   * All four values are kept as the text the parser gave, so callers format or parse them
   * themselves.
   */
  private String task;
  private String fine;
  private String time;
  private String number;

  public String getTask() {
    return task;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public String getFine() {
    return fine;
  }

  public void setFine(String fine) {
    this.fine = fine;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }
}

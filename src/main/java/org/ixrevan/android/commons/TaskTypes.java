package org.ixrevan.android.commons;

/**
 * The kinds of task lists kept in MyApplication.vkTasks.
 */
public enum TaskTypes {
  LIKE
}

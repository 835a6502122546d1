/*
 * Plain holder for three strings describing one written-out fine. Its toString prints every field,
 * including null ones.
 */
package org.ixrevan.android.commons;

/**
 * A written-out fine, as WriteOutJsonParser fills it.
 */
public class WriteOutFinesItem {

  private String id;
  private String type;
  private String url;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    // For example, id 7, type like and url null give WriteOutFinesItem{id=7, type=like, url=null}.
    return "WriteOutFinesItem{id=" + id + ", type=" + type + ", url=" + url + "}";
  }
}

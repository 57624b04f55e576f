/*
 * Holds the position of one result page as read by Gson: the current offset and limit, plus
 * previous, next and page links. There are no setters, so any key missing from the JSON leaves its
 * field at 0 or null.
 */
package de.welsarex.epostapp.api.mail.model;

import com.google.gson.annotations.SerializedName;
import de.welsarex.epostapp.api.link.Link;

public class Pagination {

  @SerializedName("currentOffset")
  private int currentOffset;
  @SerializedName("currentLimit")
  private int currentLimit;

  @SerializedName("_link.previous")
  private Link previousLink;
  @SerializedName("_link.next")
  private Link nextLink;
  @SerializedName("_link.page")
  private Link pageLink;

  public int getCurrentOffset() {
    return currentOffset;
  }

  public int getCurrentLimit() {
    return currentLimit;
  }

  public Link getPageLink() {
    return pageLink;
  }

  public Link getPreviousLink() {
    return previousLink;
  }

  public Link getNextLink() {
    return nextLink;
  }
}

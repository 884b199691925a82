package vn.wellaren.paymentsdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The bank's verification page: its HTML, and the cookie to set for its domain before loading it.
 */
public class SecureInfo implements Serializable {

  @Expose @SerializedName("Html") private String html;
  @Expose @SerializedName("Cookie") private String cookie;
  @Expose @SerializedName("Domain") private String domain;

  public String getHtml() {
    return html;
  }

  public String getCookie() {
    return cookie;
  }

  public String getDomain() {
    return domain;
  }
}

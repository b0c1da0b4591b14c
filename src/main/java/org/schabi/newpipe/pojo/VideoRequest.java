/*
 * Mutable request record holding a message type, keyword, sign and id, with a toString that quotes
 * each value.
 */
package org.schabi.newpipe.pojo;

public class VideoRequest {

  /**
   * msgType and keyword start as null, so toString prints null for them until they are set, while
   * sign and id start as empty strings.
   */
  private String msgType;
  private String keyword;
  private String sign = "";
  private String id = "";

  @Override
  public String toString() {
    return "VideoRequest{"
            + "msgType='"
            + msgType
            + '\''
            + ", keyword='"
            + keyword
            + '\''
            + ", sign='"
            + sign
            + '\''
            + ", id='"
            + id
            + '\''
            + '}';
  }

  public String getId() {
    return id;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getMsgType() {
    return msgType;
  }

  public String getSign() {
    return sign;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }
}

/*
 * Generic mutable holder that pairs a message type string with a payload of any type T.
 */
package org.schabi.newpipe.pojo;

public class Command<T> {

  private String msgType;
  /**
   * The caller's type argument sets the payload type; the payload stays null until setList is
   * called.
   */
  private T list;

  @Override
  public String toString() {
    return "Command{"
        + "msgType='"
        + msgType
        + '\''
        + ", list="
        + list
        + '}';
  }

  public T getList() {
    return list;
  }

  public String getMsgType() {
    return msgType;
  }

  public void setList(T list) {
    this.list = list;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }
}

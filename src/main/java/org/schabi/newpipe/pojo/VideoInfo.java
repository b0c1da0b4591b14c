/*
 * Mutable record of one video entry with four string fields and an int mark, each set and read
 * independently through plain accessors.
 */
package org.schabi.newpipe.pojo;

public class VideoInfo {

  /**
   * Every string field starts as the empty string rather than null, so getters and toString return
   * empty text until a setter runs, though the setters still accept null.
   */
  private String serial = "";
  private String songNumber = "";
  private String songName = "";
  private String img = "";
  /**
   * mark defaults to 0, and nothing here checks its range.
   */
  private int mark = 0;

  @Override
  public String toString() {
    return "VideoInfo{"
            + "serial='"
            + serial
            + '\''
            + ", songNumber='"
            + songNumber
            + '\''
            + ", songName='"
            + songName
            + '\''
            + ", img='"
            + img
            + '\''
            + ", mark="
            + mark
            + '}';
  }

  public String getImg() {
    return img;
  }

  public int getMark() {
    return mark;
  }

  public String getSerial() {
    return serial;
  }

  public String getSongName() {
    return songName;
  }

  public String getSongNumber() {
    return songNumber;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setMark(int mark) {
    this.mark = mark;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  public void setSongName(String songName) {
    this.songName = songName;
  }

  public void setSongNumber(String songNumber) {
    this.songNumber = songNumber;
  }
}

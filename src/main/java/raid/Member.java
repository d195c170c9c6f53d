/*
 * Holds one raid member's fields; name is fixed at construction, while class, level and status
 * have setters. Status arrives as an ImageIcon but is stored and returned as Object, and setStatus
 * accepts any object.
 */
package raid;

import javax.swing.ImageIcon;

/**
 * One raid member: name, class, level and the status icon shown beside them.
 */
public class Member {
  String name;
  String memberClass;
  String level;
  Object status;

  public Member(String name, String memberClass, String level, ImageIcon status) {
    this.name = name;
    this.memberClass = memberClass;
    this.level = level;
    this.status = status;
  }

  public String getName() {
    return name;
  }

  public String getMemberClass() {
    return memberClass;
  }

  public void setMemberClass(String memberClass) {
    this.memberClass = memberClass;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public Object getStatus() {
    return status;
  }

  public void setStatus(Object status) {
    this.status = status;
  }
}

/*
 * Mutable holder for a start-with or end-with position setting: a literal value, a reference name,
 * a reference field and an index, with a toString that prints all four for debugging output.
 */
package com.raldalin.news.spider.xml;

/**
 * 位置配置实体类（start-with、end-with）
 * 
 * */
public class Position {
  private String value;
  private String ref;
  private String refField;
  /**
   * Defaults to -1 until setIndex is called.
   */
  private int index = -1;
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
  
  public String getRef() {
    return ref;
  }
  
  public void setRef(String ref) {
    this.ref = ref;
  }
  
  public String getRefField() {
    return refField;
  }
  
  public void setRefField(String refField) {
    this.refField = refField;
  }
  
  public int getIndex() {
    return index;
  }
  
  public void setIndex(int index) {
    this.index = index;
  }
  
  @Override
  public String toString() {
    return new StringBuilder("value=").append(value).append(", ref=")
        .append(ref).append(", ref-field=").append(refField)
        .append(", index=").append(index).toString();
  }
}

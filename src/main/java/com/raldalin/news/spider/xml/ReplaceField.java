/*
 * Mutable holder for one replace setting: start and end markers, the replacement value and a flag
 * for case-insensitive matching, all read and set through plain accessors.
 */
package com.raldalin.news.spider.xml;

/**
 * replace配置实体类
 * 
 * */
public class ReplaceField {
  private String startWith;
  private String endWith;
  private String value;
  /**
   * Defaults to false when setIgnoreCase is never called.
   */
  private boolean ignoreCase;
  
  public String getStartWith() {
    return startWith;
  }
  
  public void setStartWith(String startWith) {
    this.startWith = startWith;
  }
  
  public String getEndWith() {
    return endWith;
  }
  
  public void setEndWith(String endWith) {
    this.endWith = endWith;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
  
  public boolean getIgnoreCase() {
    return ignoreCase;
  }
  
  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }
}

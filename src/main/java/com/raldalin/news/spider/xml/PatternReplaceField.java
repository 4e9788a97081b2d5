/*
 * Mutable holder for one pattern-replace setting: a pattern string and the value paired with it,
 * read and set through plain accessors.
 */
package com.raldalin.news.spider.xml;

/**
 * pattern-replace配置实体类
 * 
 * */
public class PatternReplaceField {
  private String pattern;
  private String value;
  
  public String getPattern() {
    return pattern;
  }
  
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
}

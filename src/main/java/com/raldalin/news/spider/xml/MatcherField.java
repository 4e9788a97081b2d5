/*
 * Holds a field's regex matcher settings: the pattern, which capture groups give attributes and
 * text, how results are combined, and named attribute values.
 */
package com.raldalin.news.spider.xml;

import java.util.Hashtable;

/**
 * matcher配置实体类
 * 
 * */
public class MatcherField {
  /**
   * The loader stores exactly one of these two constants as resultType. It picks "onlyone" only
   * when the config says so and "appand" otherwise.
   */
  public static final String RESULT_TYPE_ONLYONE = "onlyone";
  public static final String RESULT_TYPE_APPAND = "appand";
  private String pattern;
  /**
   * Both group indexes are 0 until a value is set.
   */
  private int attrGroupIndex;
  private int textGroupIndex;
  private Hashtable<String, AttributeField> attributes = new Hashtable<String, AttributeField>();
  private String resultType;
  
  public MatcherField() {
  }
  
  public String getPattern() {
    return pattern;
  }
  
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public int getAttrGroupIndex() {
    return attrGroupIndex;
  }

  public void setAttrGroupIndex(int attrGroupIndex) {
    this.attrGroupIndex = attrGroupIndex;
  }

  public int getTextGroupIndex() {
    return textGroupIndex;
  }

  public void setTextGroupIndex(int textGroupIndex) {
    this.textGroupIndex = textGroupIndex;
  }
  
  public String getResultType() {
    return resultType;
  }

  public void setResultType(String resultType) {
    this.resultType = resultType;
  }

  public Hashtable<String, AttributeField> getAttributes() {
    return attributes;
  }

  public void setAttributes(Hashtable<String, AttributeField> attributes) {
    this.attributes = attributes;
  }
  
  /**
   * 添加属性字段定义
   * 
   * @param attrField 属性字段定义
   * */
  public void addAttributeField(AttributeField attrField){
    // The first field stored under a name wins and a later one with the same name is ignored. The
    // name must not be null, since Hashtable rejects null keys.
    if (!attributes.containsKey(attrField.getName())){
      attributes.put(attrField.getName(), attrField);
    }
  }
}

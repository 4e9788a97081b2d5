/*
 * Holds one tag attribute as a name and value pair, with value-based equality so two instances
 * holding the same name and value compare equal and hash alike.
 */
package com.raldalin.news.spider.xml;

import java.util.Objects;

/**
 * 标签属性实体类
 * 
 * */
public class AttributeField {
  private String name;
  private String value;
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AttributeField)) {
      return false;
    }
    AttributeField other = (AttributeField) obj;
    // Objects.equals lets a null name or value match another null without throwing.
    return Objects.equals(name, other.name) && Objects.equals(value, other.value);
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(name, value);
  }
}

/*
 * Holds the extraction settings for one article field: its tag name, start and end positions, a
 * matcher, and ordered lists of literal and regex replacement rules. It also carries an html value
 * and a flag saying whether the config file has a node for the tag.
 */
package com.raldalin.news.spider.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * xml标签字段类
 * 
 */
public class ElementField {
  private String xmlTagName;
  private Position startWith;
  private Position endWith;
  private MatcherField matcher;
  private List<PatternReplaceField> patternReplace;
  private List<ReplaceField> replace;
  private String html;
  /**
   * Stays false until the loader finds the tag in the config.
   */
  private boolean hasNode = false;
  
  /**
   * Every part is created empty here so the getters never return null and the config loader can
   * fill them in place.
   */
  public ElementField(String xmlTagName) {
    this.xmlTagName = xmlTagName;
    this.matcher = new MatcherField();
    this.replace = new ArrayList<ReplaceField>();
    this.patternReplace = new ArrayList<PatternReplaceField>();
    this.startWith = new Position();
    this.endWith = new Position();
  }
  
  public String getXmlTagName() {
    return xmlTagName;
  }
  
  public Position getStartWith() {
    return startWith;
  }
  
  public Position getEndWith() {
    return endWith;
  }
  
  public MatcherField getMatcher() {
    return matcher;
  }
  
  /**
   * Returns the live list, so changes made by callers show up here; rules keep the order they were
   * added in.
   */
  public List<ReplaceField> getReplace() {
    return replace;
  }
  
  public void addReplaceField(ReplaceField replaceField) {
    this.replace.add(replaceField);
  }

  public List<PatternReplaceField> getPatternReplace() {
    return patternReplace;
  }

  public void addPatternReplace(PatternReplaceField patternReplaceField) {
    this.patternReplace.add(patternReplaceField);
  }
  
  public String getHtml() {
    return html;
  }
  
  public void setHtml(String html) {
    this.html = html;
  }
  
  @Override
  public String toString() {
    return new StringBuilder("start-with[").append(startWith.toString())
        .append("], end-with[").append(endWith.toString()).append("]")
        .toString();
  }

  public boolean getHasNode() {
    return hasNode;
  }

  public void setHasNode(boolean hasNode) {
    this.hasNode = hasNode;
  }
}

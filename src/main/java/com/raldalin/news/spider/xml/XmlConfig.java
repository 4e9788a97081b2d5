/*
 * Loads one site's spider configuration from an XML file on the classpath into five ElementField
 * objects, one per article field. The constructor creates the fields and registers each in a
 * name-keyed table and an ordered tag list. loadXml then parses the file and, for each tag in that
 * order, marks whether a /spider/<tag> node exists. It also reads the tag's start and end
 * positions, matcher, literal replacements and regex replacements. Missing attributes become
 * defaults such as an empty string, false or the appand result type, and the fields hold nothing
 * from the file until loadXml runs.
 */
package com.raldalin.news.spider.xml;

import com.raldalin.news.spider.ConvertUtils;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class XmlConfig {
  private ElementField titleElement;
  private ElementField dateElement;
  private ElementField authorElement;
  private ElementField sourceElement;
  private ElementField bodyElement;
  /**
   * Lookup by tag name. Hashtable keeps no order, so the loops walk xmlTagNames instead.
   */
  private Hashtable<String, ElementField> elements;
  /**
   * Tag names in registration order: title, date, author, source, body. Every loop over the fields
   * follows this order.
   */
  private LinkedList<String> xmlTagNames;
  
  private Document document;
  private String fileName;
  
  public XmlConfig(String fileName) {
    this.fileName = fileName;
    this.elements = new Hashtable<String, ElementField>();
    this.xmlTagNames = new LinkedList<String>();
    this.titleElement = new ElementField("title");
    addElement(this.titleElement);
    this.dateElement = new ElementField("date");
    addElement(this.dateElement);
    this.authorElement = new ElementField("author");
    addElement(this.authorElement);
    this.sourceElement = new ElementField("source");
    addElement(this.sourceElement);
    this.bodyElement = new ElementField("body");
    addElement(this.bodyElement);
  }
  
  /**
   * Adding a second field with the same tag name would replace it in the table but list the name
   * twice.
   */
  private void addElement(ElementField elementField){
    elements.put(elementField.getXmlTagName(), elementField);
    xmlTagNames.addLast(elementField.getXmlTagName());
  }
  
  /**
   * Needs document to be read first. A missing node sets the flag to false rather than leaving it
   * as it was, so each flag reflects the last file read.
   */
  private void checkHasNode(){
    for (int i = 0; i < xmlTagNames.size(); i++) {
      String tagName = xmlTagNames.get(i);
      Node node = document.selectSingleNode("/spider/".concat(tagName));
      if (node != null){
        elements.get(tagName).setHasNode(true);
      }else{
        elements.get(tagName).setHasNode(false);
      }
    }
  }
  
  /**
   * 读取配置文件的内容
   * 
   * @throws DocumentException
   * */
  public void loadXml() throws DocumentException{
    // Example: fileName "Sina" resolves to /com/raldalin/news/spider/config/Sina.xml, read from
    // the classpath root.
    InputStream in = getClass().getResourceAsStream(
        new StringBuilder("/com/raldalin/news/spider/config/").append(this.fileName).append(".xml").toString());
    SAXReader reader = new SAXReader();
    document = reader.read(in);
    
    checkHasNode();
    
    // Replacement and pattern rules are appended to the field's lists, not reset, so calling
    // loadXml again on the same instance adds a second copy of each rule.
    for (int i = 0; i < xmlTagNames.size(); i++) {
      String key = xmlTagNames.get(i);
      ElementField element = elements.get(key);
      getPositionConfig(element);
      getMatcherConfig(element);
      getReplaceConfig(element);
      getPatternReplaceConfig(element);
    }
  }
  
  /**
   * 读取位置配置
   * 
   * @param elementField 标签字段实例
   * */
  private void getPositionConfig(ElementField elementField){
    String xmlTagName = elementField.getXmlTagName();
    Element element = (Element)document.selectSingleNode(
        "/spider/".concat(xmlTagName).concat("/start-with"));
    if (element != null){
      String attrRef = element.attributeValue("ref");
      String attrRefField = element.attributeValue("ref-field");
      // The reference pair is taken only when both ref and ref-field are present; one alone is
      // ignored.
      if (attrRef != null && attrRefField != null) {
        elementField.getStartWith().setRef(attrRef);
        elementField.getStartWith().setRefField(attrRefField);
      }
      // The text is stored as written, without trimming.
      String value = element.getText();
      if (value != null) {
        elementField.getStartWith().setValue(value);
      }
    }
    element = (Element)document.selectSingleNode(
        "/spider/".concat(xmlTagName).concat("/end-with"));
    if (element != null){
      String attrRef = element.attributeValue("ref");
      String attrRefField = element.attributeValue("ref-field");
      if (attrRef != null && attrRefField != null) {
        elementField.getEndWith().setRef(attrRef);
        elementField.getEndWith().setRefField(attrRefField);
      }
      String value = element.getText();
      if (value != null) {
        elementField.getEndWith().setValue(value);
      }
    }
  }
  
  /**
   * 读取匹配配置
   * 
   * @param elementField 标签字段实例
   * */
  @SuppressWarnings("unchecked")
  private void getMatcherConfig(ElementField elementField){
    String xmlTagName = elementField.getXmlTagName();
    Element element = (Element)document.selectSingleNode(
        "/spider/".concat(xmlTagName).concat("/matcher"));
    if (element != null) {
      String pattern = element.attributeValue("pattern");
      String attrResultType = element.attributeValue("result-type");
      // The comparison ignores case: "ONLYONE" and "onlyone" both give onlyone, while a missing
      // attribute or any other value gives appand.
      if (MatcherField.RESULT_TYPE_ONLYONE.equalsIgnoreCase(attrResultType)){
        attrResultType = MatcherField.RESULT_TYPE_ONLYONE;
      } else {
        attrResultType = MatcherField.RESULT_TYPE_APPAND;
      }
      elementField.getMatcher().setResultType(attrResultType);
      
      int attrIndex = 0;
      String attrValue = element.attributeValue("attr-index");
      // 0 is the starting value handed to tryParseInt for an absent or unreadable attr-index; the
      // same holds for text-index below.
      attrIndex = ConvertUtils.tryParseInt(attrValue, attrIndex);
      
      int textIndex = 0;
      String textValue = element.attributeValue("text-index");
      textIndex = ConvertUtils.tryParseInt(textValue, textIndex);
      
      // pattern stays null when the matcher has no pattern attribute.
      elementField.getMatcher().setPattern(pattern);
      elementField.getMatcher().setAttrGroupIndex(attrIndex);
      elementField.getMatcher().setTextGroupIndex(textIndex);
      
      // Only direct attr children of matcher are read, in document order.
      List<Element> attrNodes = element.selectNodes("attr");
      if (attrNodes != null && attrNodes.size() > 0)
      {
        for (int i = 0; i < attrNodes.size(); i++)
        {
          Element node = attrNodes.get(i);
          if (node != null)
          {
            String name = node.attributeValue("name");
            String value = node.attributeValue("value");
            // Entries without a name are skipped, and a missing value becomes an empty string.
            // Duplicate names keep the first, as addAttributeField ignores later ones.
            if (name != null && !"".equals(name))
            {
              if (value == null)
              {
                value = "";
              }
              AttributeField attrField = new AttributeField();
              attrField.setName(name);
              attrField.setValue(value);
              elementField.getMatcher().addAttributeField(attrField);
            }
          }
        }
      }
    }
  }
  
  /**
   * 读取模式替换配置
   * 
   * @param elementField 标签字段实例
   * */
  @SuppressWarnings("unchecked")
  private void getPatternReplaceConfig(ElementField elementField) {
    String xmlTagName = elementField.getXmlTagName();
    // Only regex elements inside pattern-replace are read, in document order, and each kept one is
    // appended.
    List<Element> patternList = document.selectNodes(new StringBuilder(
        "/spider/").append(xmlTagName).append("/pattern-replace/regex")
        .toString());
    if (patternList != null && patternList.size() > 0) {
      for (int i = 0; i < patternList.size(); i++) {
        Element element = patternList.get(i);
        String pattern = element.attributeValue("pattern");
        // A regex without a pattern is dropped; a missing value becomes an empty string.
        if (pattern != null && !"".equals(pattern)) {
          String value = element.attributeValue("value");
          if (value == null) {
            value = "";
          }
          PatternReplaceField replace = new PatternReplaceField();
          replace.setPattern(pattern);
          replace.setValue(value);
          elementField.addPatternReplace(replace);
        }
      }
    }
  }
  
  /**
   * 读取字符替换配置
   * 
   * @param elementField 标签字段实例
   * */
  @SuppressWarnings("unchecked")
  private void getReplaceConfig(ElementField elementField){
    String xmlTagName = elementField.getXmlTagName();
    List<Element> replaceList = document.selectNodes(
        "/spider/".concat(xmlTagName).concat("/replace"));
    if (replaceList != null && replaceList.size() > 0){
      for (int i=0; i<replaceList.size(); i++) {
        Element element = replaceList.get(i);
        // Example: ignore-case="YES" or "True" gives true; "1", "no" or an absent attribute gives
        // false.
        String ignoreCase = element.attributeValue("ignore-case");
        if (ignoreCase == null){
          ignoreCase = "false";
        }else if (ignoreCase.equalsIgnoreCase("true") 
            || ignoreCase.equalsIgnoreCase("yes")){
          ignoreCase = "true";
        }else{
          ignoreCase = "false";
        }
        String startWith = element.attributeValue("start-with"); 
        if (startWith == null){
          startWith = "";
        }else{
          // start-with and end-with are trimmed, but value is kept as written, so leading or
          // trailing spaces in it survive.
          startWith = startWith.trim();
        }
        String endWith = element.attributeValue("end-with"); 
        if (endWith == null){
          endWith = "";
        }else{
          endWith = endWith.trim();
        }
        String value = element.attributeValue("value"); 
        if (value == null){
          value = "";
        }
        ReplaceField replace = new ReplaceField();
        replace.setStartWith(startWith);
        replace.setEndWith(endWith);
        replace.setValue(value);
        replace.setIgnoreCase(ignoreCase.equals("true"));
        elementField.addReplaceField(replace);
      }
    }
  }

  public ElementField getTitleElement() {
    return titleElement;
  }

  /**
   * Replaces only this reference. The elements table and tag list still hold the constructor's
   * instance, and loadXml fills that one.
   */
  public void setTitleElement(ElementField titleElement) {
    this.titleElement = titleElement;
  }

  public ElementField getDateElement() {
    return dateElement;
  }

  public void setDateElement(ElementField dateElement) {
    this.dateElement = dateElement;
  }

  public ElementField getAuthorElement() {
    return authorElement;
  }

  public void setAuthorElement(ElementField authorElement) {
    this.authorElement = authorElement;
  }

  public ElementField getSourceElement() {
    return sourceElement;
  }

  public void setSourceElement(ElementField sourceElement) {
    this.sourceElement = sourceElement;
  }

  public ElementField getBodyElement() {
    return bodyElement;
  }

  public void setBodyElement(ElementField bodyElement) {
    this.bodyElement = bodyElement;
  }

  public Hashtable<String, ElementField> getElements() {
    return elements;
  }

  /**
   * Replaces the table used by loadXml and checkHasNode, but xmlTagNames is unchanged. Every
   * listed name must still have an entry, or those loops hit a null field.
   */
  public void setElements(Hashtable<String, ElementField> elements) {
    this.elements = elements;
  }
}

/*
 * Command-line example that picks a site parser for the URL given first, decodes the saved page
 * given second with that parser's encoding, parses it and prints the title, date, author, source
 * and body. When no parser matches the URL it prints a message and stops.
 */
import com.raldalin.news.spider.SiteParser;
import com.raldalin.news.spider.SiteParserFactory;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 示例：用网址对应的网站分析器解析一个保存下来的网页，打印各个元素
 * 
 * 用法：ParsePage 网址 网页文件
 * */
public class ParsePage {
  public static void main(String[] args) throws Exception {
    SiteParser parser = SiteParserFactory.createSiteField(args[0]);
    if (parser == null) {
      System.out.println("Site not supported: " + args[0]);
      return;
    }
    // The bytes are decoded with the parser's own charset, so the saved file must use the encoding
    // the matching site rule reports.
    String html = new String(Files.readAllBytes(Paths.get(args[1])), parser.getEncoding());
    parser.doParse(html);
    System.out.println("Title:  " + parser.getTitle());
    System.out.println("Date:   " + parser.getDate());
    System.out.println("Author: " + parser.getAuthor());
    System.out.println("Source: " + parser.getSource());
    System.out.println("Body:\n" + parser.getBody());
  }
}

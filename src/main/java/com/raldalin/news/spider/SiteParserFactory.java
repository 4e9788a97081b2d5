/*
 * Maps an article URL to a site parser. createSiteField lowercases the link and walks an ordered
 * chain of substring tests to pick a configuration name and a page encoding. It then returns the
 * parser already cached under that name, or builds one, loads it and caches it. The cache is the
 * static sites table, shared by all callers and reached only through the three synchronized
 * helpers. A cached parser is one object for every URL that maps to its name, and each lookup
 * resets its encoding to the one picked for the current URL. URLs that match no rule, or whose
 * configuration fails to load, yield null.
 */
package com.raldalin.news.spider;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

/*
 * 爬虫网站解析器工厂
 * 
 */
public class SiteParserFactory {
  /**
   * Cache of loaded parsers keyed by configuration name, such as "Sina" or "Hexun_Blog". Entries
   * are added once and never removed, so a name's parser lives as long as the class does.
   */
  static private Map<String, SiteParser> sites;
  private static Logger logger = Logger.getLogger(SiteParserFactory.class);
  
  static {
    // 初始化网站Map
    sites = new Hashtable<String, SiteParser>();
  }
  
  /**
   * 生成网站分析器的实例
   * 
   * @param link_url 网址
   * @return SiteParser 网站分析器的实例
   * */
  public static SiteParser createSiteField(String link_url) {
    // An empty name means no rule matched; it is the signal checked after the chain to return
    // null.
    String configFile = "";
    // Default encoding for every site whose branch does not set one; only some branches switch to
    // UTF-8.
    String encoding = "GB2312";
    // Lowercasing makes the substring tests case-insensitive. link_url must not be null, since
    // toLowerCase is called on it directly.
    link_url = link_url.toLowerCase();
    // Only the first matching branch applies, so narrower hosts come before broader ones:
    // "blog.sina.com.cn" is tested before ".sina.com.cn", and "blog.hexun" before "hexun". Each
    // test needs the substring at index 1 or later, so a link that begins with the host text
    // itself, with no scheme in front, is not taken by these tests.
    if (link_url.indexOf("blog.sina.com.cn") > 0){
      // 新浪财经博客
      configFile = "Sina_Blog";
      encoding = "UTF-8";
    }else if (link_url.indexOf("guba.sina.com.cn") > 0){
      // 新浪财经股吧
      configFile = "Sina_Guba";
    }else if (link_url.indexOf(".sina.com.cn") > 0){
      // 新浪财经
      configFile = "Sina";
    }else if (link_url.indexOf("news.cnfol.com") > 0 
        || link_url.indexOf("insurance.cnfol.com") > 0 
        || link_url.indexOf("futures.cnfol.com") > 0
        || link_url.indexOf("bank.cnfol.com") > 0
        || link_url.indexOf("stock.cnfol.com") > 0
        || link_url.indexOf("ticket.cnfol.com") > 0
        || link_url.indexOf("data.cnfol.com") > 0){
      // 中金在线新闻中心
      configFile = "Cnfol_News";
    }else if (link_url.indexOf("gold.cnfol.com") > 0){
      // 中金在线黄金频道
      configFile = "Cnfol_Gold";
    }else if(link_url.indexOf("fund.cnfol.com") > 0){
      // 中金在线基金频道
      configFile = "Cnfol_Fund";
    }else if(link_url.indexOf("auto.cnfol.com") > 0){
      // 中金在线汽车频道
      configFile = "Cnfol_Auto";
    }else if(link_url.indexOf("blog.hexun") > 0){
      // 和讯博客
      configFile = "Hexun_Blog";
    }else if(link_url.indexOf("hexun") > 0){
      // 和讯
      configFile = "Hexun";
    }else if(link_url.indexOf("ifeng.com") > 0){
      // 凤凰网
      configFile = "Ifeng";
      encoding = "UTF-8";
    }else if(link_url.indexOf("jrj.com.cn") > 0){
      // 金融界
      configFile = "Jrj";
    }else if(link_url.indexOf("news.xinhuanet.com") > 0){
      configFile = "Xinhuanet";
    }else if(link_url.indexOf(".caijing.com") > 0){
      // 财经网
      configFile = "Caijing";
      encoding = "UTF-8";
    }else if(link_url.indexOf(".stockstar.com") > 0){
      // 证券之星
      configFile = "Stockstar";
      if(link_url.indexOf("http://bar.stockstar.com") > -1){
        configFile = "";
        encoding = "UTF-8";
      }
    }else if(link_url.indexOf("finance.qq.com") > 0){
      // 腾讯财经
      configFile = "QQ";
    }else if(link_url.indexOf("stock.sohu.com") > 0 
        || link_url.indexOf("money.sohu.com") > 0 
        || link_url.indexOf("business.sohu.com") > 0
        || link_url.indexOf("news.sohu.com") > 0
        || link_url.indexOf("fund.sohu.com") > 0
        || link_url.indexOf("sports.sohu.com") > 0){
      // Sohu
      configFile = "Sohu";
    }else if(link_url.indexOf(".eastmoney.com") > 0){
      // Eastmoney
      configFile = "Eastmoney";
    }else if(link_url.indexOf(".163.com") > 0){
      // 网易财经
      configFile = "163";
    }else if(link_url.indexOf("finance.people.com.cn") > 0 
        || link_url.indexOf("homea.people.com.cn") > 0 
        || link_url.indexOf("energy.people.com.cn") > 0
        || link_url.indexOf("medicine.people.com.cn") > 0
        || link_url.indexOf("health.people.com.cn") > 0
        || link_url.indexOf("shipin.people.com.cn") > 0){
      // 人民网
      configFile = "People_Finance";
    }else if(link_url.indexOf("chinanews.com") > 0){
      // 中国新闻网
      configFile = "Chinanews";
    }else if(link_url.indexOf("live.cnstock.com") > 0){
      // Placed before the plain "cnstock.com" test, which would otherwise also catch
      // live.cnstock.com links.
      configFile = "Cnstock_Live";
    }else if(link_url.indexOf("cnstock.com") > 0){
      configFile = "Cnstock";
    }else if(link_url.indexOf("news.stcn.com") > 0 
        || link_url.indexOf("stock.stcn.com") > 0 
        || link_url.indexOf("company.stcn.com") > 0 
        || link_url.indexOf("fund.stcn.com") > 0 
        || link_url.indexOf("overseas.stcn.com") > 0
        || link_url.indexOf("hk.stcn.com") > 0
        || link_url.indexOf("research.stcn.com") > 0
        || link_url.indexOf("future.stcn.com") > 0
        || link_url.indexOf("financing.stcn.com") > 0){
      // 证券时报
      configFile = "Stcn";
    }else if(link_url.indexOf("kuaixun.stcn.com") > 0){
      // 证券时报快讯
      configFile = "Stcn_Kuaixun";
    }else if(link_url.indexOf("www.21cbh.com") > 0){
      configFile = "21cbh";
    }else if(link_url.indexOf("finance.china.com.cn/") > 0){
      configFile = "China";
      // Links under a "/zh_cn/" path use GB2312 and every other finance.china.com.cn link uses
      // UTF-8. Because the parser is cached under the single name "China", the encoding on the
      // shared instance follows whichever link was looked up last.
      if(link_url.indexOf("/zh_cn/") > 0){
        // 简体字新闻
        encoding = "GB2312";
      }else{
        encoding = "UTF-8";
      }
    }else if(link_url.indexOf("www.p5w.net") > 0){
      // 全景网络
      configFile = "P5w";
    }else if(link_url.indexOf("finance.cctv.com") > 0){
      // 中央电视台
      configFile = "Cctv_Finance";
    }else if(link_url.indexOf("economy.enorth.com.cn") > 0){
      // 北方网经济频道
      configFile = "Enorth_Economy";
    }else if(link_url.indexOf("biz.cn.yahoo.com") > 0){
      // 雅虎商业频道
      configFile = "Yahoo_Biz";
    }else if(link_url.indexOf("info.china.alibaba.com") > 0){
      // 阿里巴巴内贸资讯
      configFile = "Alibaba_Info";
    }else if(link_url.indexOf("stock.gucheng.com") > 0 
        || link_url.indexOf("finance.gucheng.com") > 0 
        || link_url.indexOf("gold.gucheng.com") > 0
        || link_url.indexOf("ipo.gucheng.com") > 0
        || link_url.indexOf("www.gucheng.com") > 0
        || link_url.indexOf("forex.gucheng.com") > 0
        || link_url.indexOf("money.gucheng.com") > 0
        || link_url.indexOf("bank.gucheng.com") > 0
        || link_url.indexOf("insurance.gucheng.com") > 0
        || link_url.indexOf("house.gucheng.com") > 0
        || link_url.indexOf("consumer.gucheng.com") > 0
        || link_url.indexOf("school.gucheng.com") > 0){
      // 股城网：2012年格式的地址使用旧版配置
      if(link_url.matches("http://[^/]*?/2012\\d*/\\d+\\.(s)?html")){
        configFile = "Gucheng";
      }else{
        configFile = "Gucheng_New";
      }
    }else if(link_url.indexOf("finance.eastday.com/") > 0){
      // 东方网
      configFile = "Eastday";
    }else if(link_url.indexOf("jingji.cntv.cn/") > 0){
      // 中国网络电视台
      configFile = "Cntv";
    }else if(link_url.indexOf("finance.hsw.cn") > 0){
      configFile = "Hsw";
    }else if(link_url.indexOf("wlstock.com") > 0){
      configFile = "Wlstock";
    }else if(link_url.indexOf("www.ccstock.cn") > 0){
      configFile = "Ccstock";
      encoding = "UTF-8";
    }else if(link_url.indexOf("chinext.ccstock.cn") > 0){
        configFile = "Ccstock_Chinext";
    }else if(link_url.indexOf("591hx.com") > 0){
      configFile = "591hx";
    }else if(link_url.indexOf("www.nbd.com.cn/") > 0 
        || link_url.indexOf("news.nbd.com.cn/") > 0 
        || link_url.indexOf("stock.nbd.com.cn/") > 0
        || link_url.indexOf("company.nbd.com.cn/") > 0
        || link_url.indexOf("finance.nbd.com.cn/") > 0){
      // 每日经济新闻
      configFile = "Nbd";
      encoding = "UTF-8";
    }else if(link_url.indexOf("stock.horise.com") > 0 
        || link_url.indexOf("finance.horise.com") > 0){
      // Horise.com
      configFile = "Horise";
    }else if(link_url.indexOf("finance.southcn.com/") > 0 
        || link_url.indexOf("economy.southcn.com/") > 0){
      // 南方网
      configFile = "Southcn";
      encoding = "UTF-8";
    }else if(link_url.indexOf("www.yicai.com") > 0){
      // 第一财经
      configFile = "Yicai";
      encoding = "UTF-8";
    }
    if (!"".equals(configFile)){
      // The existence test and the later store are separate locked calls. If another thread stores
      // the same name in between, putSite keeps the stored parser and this call still returns the
      // one it built.
      if (!containsSite(configFile)) {
        SiteParser site = new SiteParser(configFile);
        // The encoding is fixed on the new parser before load runs.
        site.setEncoding(encoding);
        try {
          site.load();
        } catch (DocumentException e) {
          // A configuration that cannot be read is logged and not cached, so the next call for the
          // same name tries to load it again.
          logger.error(e.getMessage(), e);
          return null;
        }
        putSite(configFile, site);
        return site;
      } else {
        SiteParser site = getSite(configFile);
        // The cached parser is shared, so this overwrites the encoding seen by every holder of it.
        site.setEncoding(encoding);
        return site;
      }
    } else {
      return null;
    }
  }
  
  /**
   * Locks on the class, like getSite and putSite, so the three helpers never run at the same time.
   */
  private static synchronized boolean containsSite(String siteName) {
    return sites.containsKey(siteName);
  }
  
  /**
   * Returns null when the name is absent. The nested containsSite call re-enters the class lock,
   * which Java allows.
   */
  private static synchronized SiteParser getSite(String siteName) {
    if (!containsSite(siteName)) {
      return null;
    }
    return sites.get(siteName);
  }
  
  private static synchronized void putSite(String configFile, SiteParser site) {
    // The first parser stored under a name wins; later puts for that name are ignored.
    if (!containsSite(configFile)) {
      sites.put(configFile, site);
    }
  }
}

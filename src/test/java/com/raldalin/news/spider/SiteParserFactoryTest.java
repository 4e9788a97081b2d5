/*
 * Checks SiteParserFactory against the rule files shipped with the program. Each sample URL must
 * select a parser with the expected site name and encoding and a body field that has a node, and
 * asking again for the same URL must return the same instance. URLs with no matching rule give
 * null. A second test runs one shipped parser over a small page and checks each extracted element.
 */
package com.raldalin.news.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SiteParserFactory测试，使用随程序发布的规则文件
 */
public class SiteParserFactoryTest {
	/**
	 * Each row is a URL, the site name and the encoding its parser must report. Some hosts on one
	 * domain map to different parsers, so the factory must tell them apart by subdomain or path:
	 * finance.china.com.cn gives China with UTF-8 but its zh_cn path gives China with GB2312, and
	 * gucheng.com splits by path into Gucheng and Gucheng_New.
	 */
	private static final String[][] SITES = {
			{ "http://blog.sina.com.cn/s/a.html", "Sina_Blog", "UTF-8" },
			{ "http://guba.sina.com.cn/a.html", "Sina_Guba", "GB2312" },
			{ "http://finance.sina.com.cn/a.html", "Sina", "GB2312" },
			{ "http://stock.cnfol.com/a.html", "Cnfol_News", "GB2312" },
			{ "http://gold.cnfol.com/a.html", "Cnfol_Gold", "GB2312" },
			{ "http://fund.cnfol.com/a.html", "Cnfol_Fund", "GB2312" },
			{ "http://auto.cnfol.com/a.html", "Cnfol_Auto", "GB2312" },
			{ "http://x.blog.hexun.com/a.html", "Hexun_Blog", "GB2312" },
			{ "http://stock.hexun.com/a.html", "Hexun", "GB2312" },
			{ "http://finance.ifeng.com/a.html", "Ifeng", "UTF-8" },
			{ "http://stock.jrj.com.cn/a.html", "Jrj", "GB2312" },
			{ "http://news.xinhuanet.com/a.html", "Xinhuanet", "GB2312" },
			{ "http://stock.caijing.com.cn/a.html", "Caijing", "UTF-8" },
			{ "http://stock.stockstar.com/a.html", "Stockstar", "GB2312" },
			{ "http://finance.qq.com/a.html", "QQ", "GB2312" },
			{ "http://stock.sohu.com/a.html", "Sohu", "GB2312" },
			{ "http://stock.eastmoney.com/a.html", "Eastmoney", "GB2312" },
			{ "http://money.163.com/a.html", "163", "GB2312" },
			{ "http://finance.people.com.cn/a.html", "People_Finance", "GB2312" },
			{ "http://www.chinanews.com/a.html", "Chinanews", "GB2312" },
			{ "http://live.cnstock.com/a.html", "Cnstock_Live", "GB2312" },
			{ "http://www.cnstock.com/a.html", "Cnstock", "GB2312" },
			{ "http://news.stcn.com/a.html", "Stcn", "GB2312" },
			{ "http://kuaixun.stcn.com/a.html", "Stcn_Kuaixun", "GB2312" },
			{ "http://www.21cbh.com/a.html", "21cbh", "GB2312" },
			{ "http://finance.china.com.cn/a.html", "China", "UTF-8" },
			{ "http://finance.china.com.cn/zh_cn/a.html", "China", "GB2312" },
			{ "http://www.p5w.net/a.html", "P5w", "GB2312" },
			{ "http://finance.cctv.com/a.html", "Cctv_Finance", "GB2312" },
			{ "http://economy.enorth.com.cn/a.html", "Enorth_Economy", "GB2312" },
			{ "http://biz.cn.yahoo.com/a.html", "Yahoo_Biz", "GB2312" },
			{ "http://info.china.alibaba.com/a.html", "Alibaba_Info", "GB2312" },
			{ "http://stock.gucheng.com/201203/1.shtml", "Gucheng", "GB2312" },
			{ "http://stock.gucheng.com/a/1.html", "Gucheng_New", "GB2312" },
			{ "http://finance.eastday.com/a.html", "Eastday", "GB2312" },
			{ "http://jingji.cntv.cn/a.html", "Cntv", "GB2312" },
			{ "http://finance.hsw.cn/a.html", "Hsw", "GB2312" },
			{ "http://www.wlstock.com/a.html", "Wlstock", "GB2312" },
			{ "http://www.ccstock.cn/a.html", "Ccstock", "UTF-8" },
			{ "http://chinext.ccstock.cn/a.html", "Ccstock_Chinext", "GB2312" },
			{ "http://www.591hx.com/a.html", "591hx", "GB2312" },
			{ "http://www.nbd.com.cn/a.html", "Nbd", "UTF-8" },
			{ "http://stock.horise.com/a.html", "Horise", "GB2312" },
			{ "http://finance.southcn.com/a.html", "Southcn", "UTF-8" },
			{ "http://www.yicai.com/a.html", "Yicai", "UTF-8" } };

	@Test
	public void createsTheLoadedParserOfEverySiteItNames() {
		for (String[] site : SITES) {
			SiteParser parser = SiteParserFactory.createSiteField(site[0]);
			// The URL is the assertion message, so a failure names the site that broke.
			assertEquals(site[0], site[1], parser.getSiteName());
			assertEquals(site[0], site[2], parser.getEncoding());
			assertTrue(site[0], parser.getField("body").getHasNode());
			// assertSame requires the factory to return the same instance for the same URL, not a
			// new parser per call.
			assertSame(parser, SiteParserFactory.createSiteField(site[0]));
		}
		// An unknown host and an unlisted stockstar subdomain both give null, so a known domain
		// alone is not enough to match.
		assertNull(SiteParserFactory.createSiteField("http://www.example.com/a.html"));
		assertNull(SiteParserFactory.createSiteField("http://bar.stockstar.com/a.html"));
	}

	@Test
	public void parsesAPageWithTheShippedRules() {
		SiteParser parser = SiteParserFactory.createSiteField("http://money.163.com/b.html");
		// The page holds a date-like string inside a script and a style block; the expected values
		// show the date is taken from the body paragraph rather than the script, and script and
		// style content stay out of the body.
		parser.doParse("<html><head><title> 标题 </title><script>var d='2000-01-01';</script></head>"
				+ "<body class=\"a\"><h1>标题</h1><p>2012年3月5日 09:07 来源：新华社 作者：张三</p>"
				+ "<style>p{}</style><p>正文</p></body></html>");
		// The title is trimmed of its spaces, the date gains :00 seconds, author and source come
		// from after their labels in one paragraph, and the body joins the remaining text with no
		// separators.
		assertEquals("标题", parser.getTitle());
		assertEquals("2012-03-05 09:07:00", parser.getDate());
		assertEquals("张三", parser.getAuthor());
		assertEquals("新华社", parser.getSource());
		assertEquals("标题2012年3月5日 09:07 来源：新华社 作者：张三正文", parser.getBody());
	}
}

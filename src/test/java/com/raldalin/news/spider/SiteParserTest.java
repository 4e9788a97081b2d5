/*
 * Exercises SiteParser with the Sample rules from the test resources. setUp builds and loads a
 * fresh parser before each test, and the tests feed small HTML strings to doParse and read back
 * the extracted fields. They cover each element, cutting when a marker is missing, searching a
 * field's own html, date normalisation and the failure when no rules file exists.
 */
package com.raldalin.news.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dom4j.DocumentException;
import org.junit.Before;
import org.junit.Test;

/**
 * SiteParser测试，规则见测试资源Sample.xml
 */
public class SiteParserTest {
	private SiteParser parser;

	@Before
	public void setUp() throws DocumentException {
		parser = new SiteParser("Sample");
		parser.load();
	}

	@Test
	public void parsesEveryElementOfAPage() {
		parser.doParse("<h1>Title <b>One</b></h1><div>2012年3月5日 09:07</div><i>Zhang</i><i>Li</i>"
				+ "<p class=\"c\"><!--x-->one<script>x</SCRIPT></p><p class=\"d\">two</p>"
				+ "<p class='c'><Y>th</Y>r<y>a</y>ee</p>");
		assertEquals("Title One", parser.getTitle());
		// date starts at the end recorded for title
		assertEquals("2012-03-05 09:07:00", parser.getDate());
		// onlyone keeps the first match, appand joins those whose class is c
		assertEquals("Zhang", parser.getAuthor());
		// Paragraphs of class c are joined with a newline: the comment and script in the first are
		// dropped despite the upper-case closing tag, and in the third the lower-case y element
		// becomes ? while <Y> stays.
		assertEquals("one\n<Y>th</Y>r?ee", parser.getBody());
		// no source node
		assertEquals("", parser.getSource());
	}

	@Test
	public void cutsToTheEndWithoutEndMarkerAndBeforeTheEndMarkerWithoutStart() {
		// Without </h1> the title runs to the end of the input; without <h1> it stops before
		// </h1>, giving C.
		parser.doParse("<h1>A <b>B</b>");
		assertEquals("A B", parser.getTitle());
		parser.doParse("C</h1>D");
		assertEquals("C", parser.getTitle());
	}

	@Test
	public void findsTextInTheElementsOwnHtmlAndReplacesABlockAtItsStart() {
		// With a null page, findText works on the html set on the field; the leading commented
		// copy is replaced, so only x remains, followed by a newline.
		parser.getField("body").setHtml("<!--<p class=\"c\">y</p>--><p class=\"c\">x</p>");
		assertEquals("x\n", parser.findText(null, parser.getField("body")));
	}

	private String dateOf(String text) {
		// The text goes in the div after an empty h1, since the date is searched from where the
		// title ended.
		parser.doParse("<h1></h1><div>" + text + "</div>");
		return parser.getDate();
	}

	@Test
	public void normalizesDates() {
		// Chinese hour and minute marks, a leading space and a two-digit year with slashes all
		// normalise to the full form; 2012-3-5 gets some time of day, 12-3-5 comes back unchanged
		// and blank text gives the all-zero date.
		assertEquals("2012-03-05 09:07:00", dateOf("2012年3月5日 9点7分"));
		assertEquals("2012-03-05 09:07:00", dateOf(" 2012年3月5日 9点7分"));
		assertEquals("2012-03-05 09:07:08", dateOf("12/3/5 9:7:8"));
		assertTrue(dateOf("2012-3-5").matches("2012-03-05 \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("12-3-5", dateOf("12-3-5"));
		assertEquals("0000-00-00 00:00:00", dateOf(" "));
	}

	@Test(expected = DocumentException.class)
	public void loadFailsWithoutRulesFile() throws DocumentException {
		// A site name with no rules file makes load throw DocumentException.
		new SiteParser("Missing").load();
	}
}

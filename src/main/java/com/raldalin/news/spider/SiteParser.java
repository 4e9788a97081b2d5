/*
 * Extracts title, date, author, source and body from a page's HTML using per-site rules held by
 * XmlConfig and read in by load(). doParse runs each element's rules through findText. findText
 * cuts the text between start and end markers, applies literal block replacements, then
 * case-insensitive regex replacements, and finally collects regex match groups, optionally
 * filtered by tag attributes. Each cut records its positions on that element's Position objects,
 * and another element may anchor on those recorded indexes. The getters then trim and normalize
 * the stored strings; getDate rewrites many date forms into a yyyy-MM-dd HH:mm:ss shape.
 */
package com.raldalin.news.spider;

import com.raldalin.news.spider.xml.AttributeField;
import com.raldalin.news.spider.xml.ElementField;
import com.raldalin.news.spider.xml.MatcherField;
import com.raldalin.news.spider.xml.PatternReplaceField;
import com.raldalin.news.spider.xml.Position;
import com.raldalin.news.spider.xml.ReplaceField;
import com.raldalin.news.spider.xml.XmlConfig;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;

public class SiteParser {
	private String siteName;

	/**
	 * Its ElementField and Position objects are reused and updated by every doParse call.
	 */
	private XmlConfig xmlConfig;

	/**
	 * The extracted fields hold the results of the last doParse call and stay null before it.
	 */
	private String title;

	private String source;

	private String date;

	private String body;

	private String encoding;

	private String author;

	/**
	 * Only builds the config holder; no rules are read until load().
	 */
	public SiteParser(String siteName) {
		this.siteName = siteName;
		xmlConfig = new XmlConfig(siteName);
	}

	/**
	 * 加载xml文件
	 * 
	 * @throws DocumentException
	 */
	public void load() throws DocumentException {
		xmlConfig.loadXml();
	}

	/**
	 * 解析html文件提取各个元素的节点html内容
	 * 
	 * @param text
	 *            网页源代码
	 */
	public void doParse(String text) {
		// Order matters for elements whose Position refers to another element: the referenced
		// index is current only if that element was parsed earlier in this call, otherwise it is
		// left over from a previous call.
		title = this.findText(text, xmlConfig.getTitleElement());

		date = this.findText(text, xmlConfig.getDateElement());

		author = this.findText(text, xmlConfig.getAuthorElement());

		source = this.findText(text, xmlConfig.getSourceElement());

		body = this.findText(text, xmlConfig.getBodyElement());
	}

	private Hashtable<String, AttributeField> getAttributes(String text) {
		Hashtable<String, AttributeField> list = new Hashtable<String, AttributeField>();
		// Captures name=value pairs quoted with matching ' or ", enforced by the backreference \3,
		// so ` class="a"` maps class to a. Unquoted values are not captured, and a repeated name
		// keeps its last value.
		Pattern attrPattern = Pattern
				.compile("\\s+(\\w+)=(('|\")(.*?)\\3)\\s*");
		Matcher matcher = attrPattern.matcher(text);

		while (matcher.find()) {
			String name = matcher.group(1);
			String value = matcher.group(4);
			AttributeField attr = new AttributeField();
			attr.setName(name);
			attr.setValue(value);

			list.put(name, attr);
		}

		return list;
	}

	public String findText(String text, ElementField elementField) {
		String result = "";

		// An element configured without a node always yields "".
		if (!elementField.getHasNode()) {
			return result;
		}

		// With null text, the element's configured html is the input and no marker cutting is
		// done.
		if (text == null) {
			text = elementField.getHtml();
		} else {
			text = dealSubstring(text, elementField.getStartWith(),
					elementField.getEndWith());
		}

		List<ReplaceField> replace = elementField.getReplace();
		if (replace.size() > 0) {
			text = dealReplace(text, replace);
		}

		List<PatternReplaceField> patternReplace = elementField
				.getPatternReplace();
		if (patternReplace.size() > 0) {
			text = dealPatternReplace(text, patternReplace);
		}

		MatcherField matcherField = elementField.getMatcher();
		// With no matcher pattern, the cut and replaced text itself is the result.
		if (matcherField.getPattern() == null
				|| "".equals(matcherField.getPattern())) {
			return text;
		}

		Pattern pattern = Pattern.compile(matcherField.getPattern(),
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			String textGroup = "";
			// A group index of 0 or less leaves textGroup empty, so each match adds "" (or "\n" in
			// appand mode).
			if (matcherField.getTextGroupIndex() > 0) {
				textGroup = matcher.group(matcherField.getTextGroupIndex());
			}

			if (matcherField.getAttrGroupIndex() > 0) {
				String attrGroup = matcher.group(matcherField
						.getAttrGroupIndex());
				Hashtable<String, AttributeField> attr = getAttributes(attrGroup);

				// Matches whose tag attributes do not include every configured attribute with an
				// equal AttributeField are skipped.
				if (!hasSameAttributes(matcherField.getAttributes(), attr)) {
					continue;
				}

				// "onlyone" keeps the first accepted match; "appand" joins all accepted matches,
				// each followed by a newline; any other result type leaves result "".
				if (MatcherField.RESULT_TYPE_ONLYONE.equals(matcherField
						.getResultType())) {
					result = textGroup;
					break;
				} else if (MatcherField.RESULT_TYPE_APPAND.equals(matcherField
						.getResultType())) {
					result += textGroup + "\n";
				}

			} else {
				if (MatcherField.RESULT_TYPE_ONLYONE.equals(matcherField
						.getResultType())) {
					result = textGroup;
					break;
				} else if (MatcherField.RESULT_TYPE_APPAND.equals(matcherField
						.getResultType())) {
					result += textGroup + "\n";
				}
			}
		}
		return result;
	}

	/**
	 * Subset test: every key of src must exist in dest with an equal value; extra keys in dest are
	 * ignored and an empty src always matches.
	 */
	private boolean hasSameAttributes(Hashtable<String, AttributeField> src,
			Hashtable<String, AttributeField> dest) {
		Iterator<String> srcKeys = src.keySet().iterator();
		String key;
		while (srcKeys.hasNext()) {
			key = srcKeys.next();
			if (!dest.containsKey(key)) {
				return false;
			}
			if (!dest.get(key).equals(src.get(key))) {
				return false;
			}
		}
		return true;
	}

	private String dealReplace(String source, List<ReplaceField> list) {
		String result = source;

		// A lowercase copy is edited in step with result, so indexes found by case-insensitive
		// searches are applied to both strings.
		String lowerCaseResult = source.toLowerCase();
		for (int i = 0; i < list.size(); i++) {
			ReplaceField replaceField = list.get(i);
			String startWith = replaceField.getStartWith();
			String endWith = replaceField.getEndWith();

			int startIndex = -1, endIndex = -1;
			if (replaceField.getIgnoreCase()) {
				startIndex = lowerCaseResult.indexOf(startWith.toLowerCase());
				if (startIndex > -1) {
					endIndex = lowerCaseResult.indexOf(endWith.toLowerCase(),
							startIndex);
				}
			} else {
				startIndex = result.indexOf(startWith);
				if (startIndex > -1) {
					endIndex = result.indexOf(endWith, startIndex);
				}
			}
			// Each block from the start marker through the end marker is replaced by the value,
			// then the search restarts from the beginning. For example, "a<!--x-->b" with markers
			// "<!--" and "-->" and an empty value becomes "ab". The loop runs only while the start
			// is found and the end lies after it.
			while (startIndex > -1 && endIndex > 0 && endIndex > startIndex) {
				lowerCaseResult = lowerCaseResult.substring(0, startIndex)
						+ replaceField.getValue()
						+ lowerCaseResult.substring(endIndex
								+ endWith.length());

				result = result.substring(0, startIndex)
						+ replaceField.getValue()
						+ result.substring(endIndex + endWith.length());

				startIndex = -1;
				endIndex = -1;

				if (replaceField.getIgnoreCase()) {
					startIndex = lowerCaseResult
							.indexOf(startWith.toLowerCase());
					if (startIndex > -1) {
						endIndex = lowerCaseResult.indexOf(
								endWith.toLowerCase(), startIndex);
					}
				} else {
					startIndex = result.indexOf(startWith);
					if (startIndex > -1) {
						endIndex = result.indexOf(endWith, startIndex);
					}
				}
			}
		}

		return result;
	}

	private String dealPatternReplace(String source,
			List<PatternReplaceField> list) {
		String result = source;

		for (int i = 0; i < list.size(); i++) {
			// The inline (?i) makes every pattern ignore case. Patterns run in list order, each on
			// the previous output. The value is a replaceAll replacement, so $n refers to groups
			// and a literal $ or \ must be escaped.
			result = result.replaceAll("(?i)" + list.get(i).getPattern(), list
					.get(i).getValue());
		}

		return result;
	}

	private String dealSubstring(String source, Position startWith,
			Position endWith) {
		String result = source;

		ElementField refElement;
		int startIndex = -1;
		// With ref and refField set, the index is copied from another element's recorded start or
		// end Position instead of searched; an unknown ref leaves -1.
		if (startWith.getRef() != null && startWith.getRefField() != null) {
			refElement = this.getField(startWith.getRef());

			if (refElement != null) {
				if ("start-with".equalsIgnoreCase(startWith.getRefField())) {
					startIndex = refElement.getStartWith().getIndex();
				}
				if ("end-with".equalsIgnoreCase(startWith.getRefField())) {
					startIndex = refElement.getEndWith().getIndex();
				}
			}
		} else {
			String startWithValue = startWith.getValue();
			if (startWithValue != null && !"".equals(startWithValue)) {
				// The cut begins just after the marker, so "<h1>" found at 10 gives a start of 14.
				startIndex = result.indexOf(startWithValue);
				if (startIndex > -1) {
					startIndex += startWithValue.length();
				}
			}
		}

		// Stored before clamping, so a missing start is recorded as -1 for elements that reference
		// it.
		startWith.setIndex(startIndex);

		int endIndex = -1;
		if (endWith.getRef() != null && endWith.getRefField() != null) {
			refElement = this.getField(endWith.getRef());

			if (refElement != null) {
				if ("start-with".equalsIgnoreCase(endWith.getRefField())) {
					endIndex = refElement.getStartWith().getIndex();
				}
				if ("end-with".equalsIgnoreCase(endWith.getRefField())) {
					endIndex = refElement.getEndWith().getIndex();
				}
			}
		} else {
			String endWithValue = endWith.getValue();
			if (endWithValue != null && !"".equals(endWithValue)) {
				// After a found start, the end marker's length is added, so the marker stays
				// inside the cut; without a start the search runs from 0 and the marker is
				// excluded.
				if (startIndex >= 0) {
					endIndex = result.indexOf(endWithValue, startIndex);
					if (endIndex > -1) {
						endIndex += endWithValue.length();
					}
				} else {
					endIndex = result.indexOf(endWithValue);
				}
			}
		}

		endWith.setIndex(endIndex);

		if (startIndex < 0) {
			startIndex = 0;
		}

		// A missing end keeps everything from the start. An end at or before the start leaves the
		// whole source uncut; for example, start 14 with end -1 gives substring(14).
		if (endIndex < 0) {
			result = result.substring(startIndex);
		} else if (endIndex > startIndex) {
			result = result.substring(startIndex, endIndex);
		}

		return result;
	}

	public String getTitle() {
		if (title == null) {
			return "";
		}
		return title.trim();
	}

	public String getBody() {
		// Collapses runs of three or more newlines into one, while pairs stay. Needs body set by
		// doParse.
		return body.replaceAll("\n{3,}", "\n").trim();
	}

	public String getDate() {
		String theDate = date;
		if (theDate != null && !(theDate.trim().equals(""))) {
			// Values of 7 characters or fewer are returned unchanged. Longer ones have Chinese
			// date and time units and slashes turned into -, space and : separators, and a
			// trailing colon is completed with 00.
			if (theDate.length() > 7) {
				theDate = theDate.replace("年", "-");
				theDate = theDate.replace("月", "-");
				theDate = theDate.replace("/", "-");
				theDate = theDate.replace("日", " ");
				theDate = theDate.replace("点", ":");
				theDate = theDate.replace("分", ":");
				theDate = theDate.replace("秒", ":");
				theDate = theDate.replaceAll("\\s{2,}", " ");
				if (theDate.endsWith(":")) {
					theDate += "00";
				}
				// After whitespace runs are collapsed, the first token is the date and the second
				// the time; any further tokens are ignored.
				String[] dtm = theDate.trim().split("\\s");
				if (dtm.length <= 0) {
					return date;
				}
				String datePart = dtm[0];
				String[] dates = datePart.split("-");
				if (dates.length > 0) {
					// A two-digit year gets a "20" prefix, a four-digit year is kept, and any
					// other length becomes 0000; month, day and time fields are zero-padded
					// likewise or become 00.
					if (dates[0].trim().length() == 2) {
						theDate = "20" + dates[0].trim();
					} else if (dates[0].trim().length() == 4) {
						theDate = dates[0].trim();
					} else {
						theDate = "0000";
					}
				} else {
					theDate = "0000";
				}
				if (dates.length > 1) {
					if (dates[1].trim().length() == 1) {
						theDate += "-0" + dates[1].trim();
					} else if (dates[1].trim().length() == 2) {
						theDate += "-" + dates[1].trim();
					} else {
						theDate += "-00";
					}
				} else {
					theDate += "-00";
				}

				if (dates.length > 2) {
					if (dates[2].trim().length() == 1) {
						theDate += "-0" + dates[2].trim();
					} else if (dates[2].trim().length() == 2) {
						theDate += "-" + dates[2].trim();
					} else {
						theDate += "-00";
					}
				} else {
					theDate += "-00";
				}

				if (dtm.length > 1) {
					theDate += " ";
					String timePart = dtm[1];
					String[] times = timePart.split(":");
					if (times.length > 0) {
						if (times[0].trim().length() == 1) {
							theDate += "0" + times[0].trim();
						} else if (times[0].trim().length() == 2) {
							theDate += times[0].trim();
						} else {
							theDate += "00";
						}
					} else {
						theDate += ":00";
					}

					if (times.length > 1) {
						if (times[1].trim().length() == 1) {
							theDate += ":0" + times[1].trim();
						} else if (times[1].trim().length() == 2) {
							theDate += ":" + times[1].trim();
						} else {
							theDate += ":00";
						}
					} else {
						theDate += ":00";
					}

					if (times.length > 2) {
						if (times[2].trim().length() == 1) {
							theDate += ":0" + times[2].trim();
						} else if (times[2].trim().length() == 2) {
							theDate += ":" + times[2].trim();
						} else {
							theDate += ":00";
						}
					} else {
						theDate += ":00";
					}
				} else {
					// Without a time part, the current clock time is appended.
					theDate += " " + ConvertUtils.getTimeStamp("HH:mm:ss");
				}
			}
		} else {
			// A null or blank date becomes the all-zero placeholder.
			theDate = "0000-00-00 00:00:00";
		}

		return theDate;
	}

	public String getSource() {
		if (source == null) {
			// A missing source gives a single space, while getTitle gives "".
			return " ";
		}
		return source.trim();
	}

	public String getAuthor() {
		return author;
	}

	public ElementField getField(String field) {
		// Looks up an element by name among the loaded config elements; this is how dealSubstring
		// resolves ref positions.
		return xmlConfig.getElements().get(field);
	}

	public String getSiteName() {
		return siteName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}

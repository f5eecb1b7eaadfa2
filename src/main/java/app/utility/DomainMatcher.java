/*
 * Finds words from a fixed set inside a text, ignoring case, with a character trie built once in
 * the constructor. Each trie node is a map from one lowercased character to its child node, plus
 * an isEnd entry set to 1 where a word ends. findWords scans the text left to right, asks
 * matchLength for the longest word starting at each position, and jumps past every hit, so matches
 * never overlap.
 */
package app.utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DomainMatcher {
	private Map<String, Object> root;

	/**
	 * init dict map
	 */
	public DomainMatcher(Set<String> sensitiveWords) {
		root = buildTrie(sensitiveWords);
	}

	/**
	 * build dict map
	 */
	private Map<String, Object> buildTrie(Set<String> sensitiveWords) {
		// A null set leaves root null, which makes every later matchLength call throw.
		if (null == sensitiveWords)
			return null;

		Map<String, Object> map = new HashMap<String, Object>(sensitiveWords.size()); // size
		Map<String, Object> curMap = null; // cursor
		Iterator<String> iter = sensitiveWords.iterator();

		while (iter.hasNext()) {
			String temp = iter.next(); //get word
			curMap = map;
			int len = temp.length();
			for (int i = 0; i < len; i++) {
				// Single-character keys can't clash with the five-character isEnd key kept in the
				// same map.
				String key = String.valueOf(temp.charAt(i)).toLowerCase();
				Map<String, Object> node = (Map<String, Object>) curMap.get(key);

				if (node == null) {
					node = new HashMap<String, Object>();
					node.put("isEnd", "0");
					curMap.put(key, node);
				}

				curMap = node;

				if (i == len - 1)
					curMap.put("isEnd", "1");
			}
		}

		return map;
	}

	/**
	 * get match length
	 * @return if not exist, return 0; or the words length
	 */
	@SuppressWarnings("unchecked")
	public int matchLength(String text, int begin) {
		boolean flag = false;
		int matchLength = 0;
		int endLength = 0;
		Map<String, Object> curMap = root;

		if (null == curMap) {
			throw new RuntimeException("字典不能为空！");
		}

		int len = text.length();
		for (int i = begin; i < len; i++) {
			char word = text.charAt(i);
			curMap = (Map<String, Object>) curMap.get(String.valueOf(word).toLowerCase());
			if (curMap == null)
				break;
			else
				matchLength++;

			// The walk goes on after a word ends so the longest match wins: with words ab and
			// abcd, text abcx returns 2, because the walk stops at x before abcd completes.
			if ("1".equals(curMap.get("isEnd"))) {
				flag = true;
				endLength = matchLength;
			}
		}

		return flag ? endLength : 0;
	}

	/**
	 * find all match words in sensitiveWords set
	 */
	public Set<String> findWords(String text) {
		Set<String> words = new HashSet<String>();

		int len = text.length();
		for (int i = 0; i < len; i++) {
			int matchLength = matchLength(text, i); 

			if (matchLength > 0) {
				// The substring keeps the text's own case, and scanning resumes after the match:
				// in xABcd with word abc, ABc is added and the next check starts at d.
				words.add(text.substring(i, i + matchLength));
				i = i + matchLength - 1;
			}
		}

		return words;
	}

}

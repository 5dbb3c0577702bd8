/*
 * Checks the list utility on a fixture of five users queried by field name. It covers filters for
 * every condition, sorting on several fields, paging, joining a field into text, matching two
 * lists on fields, splitting strings on several separators, and converting between lists and
 * arrays.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ListUtilTest {
	static class User {
		String name;
		int age;

		User(String name, int age) {
			this.name = name;
			this.age = age;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	static List<User> users() {
		// Names in input order are d a c b e, with ages 40, 20, 30, 20, 50. The two users aged 20
		// show how sorts and filters handle ties.
		return new ArrayList<>(Arrays.asList(new User("d", 40), new User("a", 20), new User("c", 30),
				new User("b", 20), new User("e", 50)));
	}

	static String names(List<User> users) {
		return users.stream().map(u -> u.name).collect(Collectors.joining());
	}

	@Test
	void queryByEveryCondition() throws Exception {
		// Filtered results keep input order, so age 20 gives a then b.
		assertEquals("ab", names(ListUtil.getQueryListData(users(), "age", ListUtil.EQUAL, 20, true)));
		assertEquals("cde", names(ListUtil.getQueryListData(users(), "age", ListUtil.NOT_EQUAL, 20, true)));
		assertEquals("de", names(ListUtil.getQueryListData(users(), "age", ListUtil.GREATER, 30, true)));
		assertEquals("cde", names(ListUtil.getQueryListData(users(), "age", ">=", 25, true)));
		assertEquals("ab", names(ListUtil.getQueryListData(users(), "age", ListUtil.LESS, 30, true)));
		assertEquals("abc", names(ListUtil.getQueryListData(users(), "age", "<=", 35, true)));
		// The IN result is sorted before comparison, so its order is not asserted.
		char[] in = names(ListUtil.getQueryListData(users(), "age", ListUtil.IN,
				new HashSet<>(Arrays.asList(20, 30, 50)), true)).toCharArray();
		Arrays.sort(in);
		assertEquals("abce", new String(in));
		assertEquals("de", names(ListUtil.getQueryListData(users(), "age", ListUtil.NOT_IN,
				new HashSet<>(Arrays.asList(20, 30, 60)), true)));
		List<String> words = Arrays.asList("apple", "banana", "grape");
		// With a null field the elements themselves are compared. LIKE keeps strings containing
		// the text, so apple and grape match "ap".
		assertEquals(Arrays.asList("apple", "grape"), ListUtil.getQueryListData(new ArrayList<>(words), null, ListUtil.LIKE, "ap", false));
		assertEquals(Arrays.asList("banana"), ListUtil.getQueryListData(new ArrayList<>(words), null, ListUtil.NOT_LIKE, "ap", false));
	}

	@Test
	void sortByManyFieldsPageAndJoin() throws Exception {
		List<User> users = users();
		// Expected bacde: ages ascend 20, 20, 30, 40, 50, while the two users aged 20 come out b
		// before a, against both name order and input order.
		ListUtil.sort(users, new String[] { "age", "name" }, true, false);
		assertEquals("bacde", names(users));
		// Pages count from 1 with size 2, so page 2 of bacde is cd and page 3 holds only e.
		assertEquals("cd", names(ListUtil.getPageListData(users, 2, 2)));
		assertEquals("e", names(ListUtil.getPageListData(users, 3, 2)));
		assertEquals("b, a, c, d, e", ListUtil.listToString(users, "name", ", "));
		assertEquals("20;20;30;40;50", ListUtil.listToString(users, "age", ";"));
		assertEquals("bacde", ListUtil.listToString(users, "name", ""));
	}

	@Test
	void equalAndNotEqualListsSplitAndArrays() throws Exception {
		List<User> others = Arrays.asList(new User("x", 30), new User("y", 50));
		// getEqualList keeps users whose age is in the other list, 30 and 50, giving c and e.
		// getNotEqualList keeps the rest, and keeps all five when the other list is empty.
		assertEquals("ce", names(ListUtil.getEqualList(users(), others, "age", "age", true)));
		assertEquals("abd", names(ListUtil.getNotEqualList(users(), others, "age", "age", true)));
		assertEquals("abcde", names(ListUtil.getNotEqualList(users(), new ArrayList<>(), "age", "age", true)));
		assertEquals("abcde", names(ListUtil.getNotEqualList(users(), new ArrayList<>(), "age", null, true)));
		// With false every separator splits the string. With true only the first separator is
		// used, so c;d stays whole. The last case shows the dot is taken literally.
		assertEquals(Arrays.asList("a", "b", "c", "d"), ListUtil.splitStr("a,b;c,d", false, ",", ";"));
		assertEquals(Arrays.asList("a", "b", "c;d"), ListUtil.splitStr("a,b,c;d", true, ",", ";"));
		assertEquals(Arrays.asList("1", "2", "3"), ListUtil.splitStr("1.2.3", true, ".", ";"));
		String[] array = ListUtil.listToArray(Arrays.asList("p", "q"));
		assertArrayEquals(new String[] { "p", "q" }, array);
		assertArrayEquals(new String[] { null, "q" }, ListUtil.listToArray(Arrays.asList(null, "q")));
		Number[] numbers = ListUtil.listToArray(Arrays.<Number>asList(1, 2L));
		assertArrayEquals(new Number[] { 1, 2L }, numbers);
		assertEquals(Arrays.asList("p", "q"), ListUtil.arrayToList(array));
		// An empty array gives null, not an empty list.
		assertNull(ListUtil.arrayToList(new String[0]));
	}
}

package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import icecream.app.Person;

class UtilTest {

	@Test
	void objectsToAndFromFormValues() throws Exception {
		Person person = new Person();
		person.name = "a b&c";
		person.age = 3;
		assertEquals("name=a+b%26c&age=3", Util.objToUrlencoded(person, "UTF-8"));
		Map<String, String> values = new HashMap<>();
		values.put("name", "d");
		values.put("age", "9");
		Person read = Util.mapToObj(values, new Person());
		assertEquals("d", read.name);
		assertEquals(9, read.age);
	}

	@Test
	void valuesParseToTheirTypesAndBadOnesToDefaults() {
		assertArrayEquals(new int[] { 1, 2 }, (int[]) Util.parsteTypes(int[].class, new String[] { "1", "2" }));
		assertArrayEquals(new Long[] { 3L, null }, (Long[]) Util.parsteTypes(Long[].class, new String[] { "3", "" }));
		assertEquals(false, Util.parsteTypes(boolean.class, null));
		assertEquals(0, Util.parseType(int.class, "x"));
		assertNull(Util.parseType(Integer.class, ""));
		assertEquals('c', Util.parseType(char.class, "cd"));
		assertEquals(2.5, Util.parseType(double.class, "2.5"));
		assertEquals("UTF-8", Util.getContentTypeCharset("text/html; charset=UTF-8"));
		assertNull(Util.getContentTypeCharset("text/html"));
	}
}

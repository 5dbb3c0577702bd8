package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.annotation.verify.Max;
import com.jalladex.annotation.verify.Verify;
import com.jalladex.exception.VerifyError;
import com.jalladex.util.Util;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.Person;
import icecream.app.TestApp;

class VerifyTest {
	static final String FORM = "application/x-www-form-urlencoded";

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void postedPojoIsCheckedAndBadInputRefused() throws Exception {
		String ok = Http.post("/form/person", FORM, "name=amy&age=30");
		assertTrue(ok.startsWith("HTTP/1.0 200"));
		assertEquals("amy:30", Http.body(ok));
		TestApp.ERRORS.clear();
		assertFalse(Http.post("/form/person", FORM, "name=&age=30").contains("200 OK"));
		assertTrue(TestApp.ERRORS.get(0).getMessage().contains("@NotBlank"));
		assertFalse(Http.post("/form/person", FORM, "name=amy&age=500").contains("200 OK"));
		assertTrue(TestApp.ERRORS.get(1).getMessage().contains("@Range"));
	}

	static class Order {
		@Verify
		Person buyer = new Person();
		@Max(max = 10)
		int count = 11;
	}

	@Test
	void nestedVerifyFieldIsChecked() throws Exception {
		Set<VerifyError> errors = Util.verify(new Order());
		assertEquals(2, errors.size());
		assertTrue(errors.stream().anyMatch(e -> e.getFieldName().equals("name") && e.getVerifyName().equals("@NotBlank")));
		assertTrue(errors.stream().anyMatch(e -> e.getFieldName().equals("count") && e.getVerifyName().equals("@Max")));
	}
}

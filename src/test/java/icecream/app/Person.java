package icecream.app;

import com.jalladex.annotation.verify.NotBlank;
import com.jalladex.annotation.verify.Range;
import com.jalladex.annotation.verify.Verify;

@Verify
public class Person {
	@NotBlank
	public String name;
	@Range(min = 0, max = 150)
	public int age;
}

/*
 * Checks that IntegerParameter keeps its last accepted value when setValue is given a String,
 * which throws IllegalArgumentException, and that reset() returns to the constructor's default of
 * 5.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IntegerParameterTest
{
	/** A value that is not an Integer is refused; reset() restores the default. */
	@Test
	public void refusesNonIntegersAndResetsToTheDefault() {
		IntegerParameter p = new IntegerParameter("zones", "", 5, 1, 10);
		p.setValue(Integer.valueOf(7));
		try {
			p.setValue("8");
			fail("took a string");
		} catch (IllegalArgumentException expected) {}
		assertEquals(7, p.getValue());
		p.reset();
		assertEquals(5, p.getValue());
	}
}

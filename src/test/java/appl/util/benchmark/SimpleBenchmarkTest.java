/*
 * Runs the benchmark's main method and expects its entire output to be one line, "Current rating:
 * " followed by a positive integer with no leading zero.
 */
package appl.util.benchmark;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The benchmark's command prints a positive rating (running time from xulu-config.properties).
 */
public class SimpleBenchmarkTest {

	@Test
	public void printsRating() {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			SimpleBenchmark.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The leading [1-9] rejects 0 and negative ratings.
		assertTrue(text.toString(), text.toString().matches("(?s)Current rating: [1-9][0-9]*\\s*"));
	}
}

// Small working replacement of the library, written for this project.
package schmitzm.data;

/**
 * Evaluates a rule for every cell of a raster. A rule is built of numbers,
 * {@code #n} (the cell of input raster n), {@code Fn(expr)} (filter n laid
 * around the cell: the weighted sum of expr over the cell's neighbourhood,
 * cells outside the raster skipped), {@code X}, {@code Y} (the cell's raster
 * coordinates), {@code NoData}, {@code isNoData(expr)} (1 or 0),
 * parentheses and the operators {@code + - * /} (and unary {@code -}) that
 * the operation panel offers; NoData (NaN) in an operand gives NoData.
 * Small working replacement of the library, written for this project.
 */
public class RasterCalculator {
	/**
	 * Parses the rule; throws an {@link IllegalArgumentException} naming what
	 * is wrong if it is not valid.
	 */
	public static void checkRuleAndError(String rule) {
		new Parser(rule, -1, -1).parse();
	}

	/**
	 * Evaluates the rule for every cell of {@code out} and writes the result
	 * there. {@code #n} is {@code in[n]}, {@code Fn} is {@code filters[n]};
	 * the input rasters have the size of {@code out}.
	 */
	public static void calculate(String rule, WritableGrid[] in, RasterFilter[] filters, WritableGrid out) {
		Node node = new Parser(rule, in.length, filters.length).parse();
		Context c = new Context(in, filters, out);
		for (int j = 0; j < out.getHeight(); j++)
			for (int i = 0; i < out.getWidth(); i++)
				out.setRasterSample(node.eval(c, i, j), out.getMinX() + i, out.getMinY() + j);
	}

	/** The rasters of a calculation. */
	private static class Context {
		WritableGrid[] in;
		RasterFilter[] filters;
		WritableGrid out;

		Context(WritableGrid[] in, RasterFilter[] filters, WritableGrid out) {
			this.in = in;
			this.filters = filters;
			this.out = out;
		}
	}

	/** A part of a rule, evaluated at cell (i, j) counted from the raster's first cell. */
	private interface Node {
		double eval(Context c, int i, int j);
	}

	/** Recursive-descent parser of a rule into a tree of {@link Node}s. */
	private static class Parser {
		private final String rule;
		private final int inCount;
		private final int filterCount;
		private int pos = 0;

		/** Counts of -1 leave the raster and filter numbers unchecked. */
		Parser(String rule, int inCount, int filterCount) {
			this.rule = rule;
			this.inCount = inCount;
			this.filterCount = filterCount;
		}

		Node parse() {
			if (rule == null || rule.trim().length() == 0)
				throw error("The rule is empty");
			Node n = parseSum();
			skipSpace();
			if (pos < rule.length())
				throw error("Unexpected '" + rule.charAt(pos) + "' at position " + (pos + 1));
			return n;
		}

		private IllegalArgumentException error(String message) {
			return new IllegalArgumentException(message + " in rule \"" + rule + "\"");
		}

		private void skipSpace() {
			while (pos < rule.length() && Character.isWhitespace(rule.charAt(pos)))
				pos++;
		}

		/** Consumes {@code token} if it comes next. */
		private boolean accept(String token) {
			skipSpace();
			if (rule.startsWith(token, pos)) {
				pos += token.length();
				return true;
			}
			return false;
		}

		private void expect(String token) {
			if (!accept(token))
				throw error("'" + token + "' expected at position " + (pos + 1));
		}

		private Node parseSum() {
			Node n = parseProduct();
			while (true) {
				final Node a = n;
				if (accept("+")) {
					final Node b = parseProduct();
					n = (c, i, j) -> a.eval(c, i, j) + b.eval(c, i, j);
				} else if (accept("-")) {
					final Node b = parseProduct();
					n = (c, i, j) -> a.eval(c, i, j) - b.eval(c, i, j);
				} else
					return n;
			}
		}

		private Node parseProduct() {
			Node n = parseUnary();
			while (true) {
				final Node a = n;
				if (accept("*")) {
					final Node b = parseUnary();
					n = (c, i, j) -> a.eval(c, i, j) * b.eval(c, i, j);
				} else if (accept("/")) {
					final Node b = parseUnary();
					n = (c, i, j) -> a.eval(c, i, j) / b.eval(c, i, j);
				} else
					return n;
			}
		}

		private Node parseUnary() {
			if (accept("-")) {
				final Node a = parseUnary();
				return (c, i, j) -> -a.eval(c, i, j);
			}
			if (accept("+"))
				return parseUnary();
			return parsePrimary();
		}

		/** Digits starting at pos, or -1 if there are none. */
		private int parseIndex() {
			int start = pos;
			while (pos < rule.length() && Character.isDigit(rule.charAt(pos)))
				pos++;
			return pos == start ? -1 : Integer.parseInt(rule.substring(start, pos));
		}

		private Node parseArgument() {
			expect("(");
			Node n = parseSum();
			expect(")");
			return n;
		}

		private Node parsePrimary() {
			skipSpace();
			if (pos >= rule.length())
				throw error("The rule ends where a value is expected");
			int start = pos;
			char ch = rule.charAt(pos);
			if (accept("(")) {
				Node n = parseSum();
				expect(")");
				return n;
			}
			if (accept("#")) {
				final int n = parseIndex();
				if (n < 0)
					throw error("Raster number expected after '#' at position " + (start + 1));
				if (inCount >= 0 && n >= inCount)
					throw error("Input raster #" + n + " does not exist (" + inCount + " input rasters)");
				return (c, i, j) -> {
					WritableGrid g = c.in[n];
					return g.getRasterSampleAsDouble(g.getMinX() + i, g.getMinY() + j);
				};
			}
			if (Character.isDigit(ch) || ch == '.') {
				while (pos < rule.length() && (Character.isDigit(rule.charAt(pos)) || rule.charAt(pos) == '.'))
					pos++;
				final double value;
				try {
					value = Double.parseDouble(rule.substring(start, pos));
				} catch (NumberFormatException err) {
					throw error("Invalid number '" + rule.substring(start, pos) + "' at position " + (start + 1));
				}
				return (c, i, j) -> value;
			}
			if (!Character.isLetter(ch))
				throw error("Unexpected '" + ch + "' at position " + (start + 1));
			while (pos < rule.length() && Character.isLetterOrDigit(rule.charAt(pos)))
				pos++;
			String name = rule.substring(start, pos);
			if (name.matches("F\\d+"))
				return filter(Integer.parseInt(name.substring(1)), parseArgument());
			switch (name.toLowerCase()) {
			case "x":
				return (c, i, j) -> c.out.getMinX() + i;
			case "y":
				return (c, i, j) -> c.out.getMinY() + j;
			case "nodata":
				return (c, i, j) -> Double.NaN;
			case "isnodata": {
				final Node a = parseArgument();
				return (c, i, j) -> Double.isNaN(a.eval(c, i, j)) ? 1 : 0;
			}
			default:
				throw error("Unknown operator '" + name + "' at position " + (start + 1));
			}
		}

		/** Filter n around the cell: weighted sum of a over the neighbourhood. */
		private Node filter(final int n, final Node a) {
			if (filterCount >= 0 && n >= filterCount)
				throw error("Filter F" + n + " does not exist (" + filterCount + " filters)");
			return (c, i, j) -> {
				RasterFilter f = c.filters[n];
				int cx = f.getFilterSizeX() / 2, cy = f.getFilterSizeY() / 2;
				double sum = 0;
				for (int fy = 0; fy < f.getFilterSizeY(); fy++)
					for (int fx = 0; fx < f.getFilterSizeX(); fx++) {
						int ni = i + fx - cx, nj = j + fy - cy;
						double w = f.getFilterValue(fx, fy);
						if (w != 0 && ni >= 0 && nj >= 0 && ni < c.out.getWidth() && nj < c.out.getHeight())
							sum += w * a.eval(c, ni, nj);
					}
				return sum;
			};
		}
	}
}

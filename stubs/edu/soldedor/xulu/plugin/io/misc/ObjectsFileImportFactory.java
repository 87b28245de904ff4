// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.io.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.io.ImportFactory;
import edu.soldedor.xulu.plugin.io.grid.arcgrid.ArcGridImportFactory;

import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.data.property.ScalarProperty;

/**
 * Imports an objects file as a {@link DynamicXuluObject}. The format (plain
 * text; lines starting with # and blank lines are skipped):
 * <pre>
 * object &lt;description&gt;                      (optional; else the file name)
 * scalar &lt;Type&gt; &lt;name&gt;                      then one line: the value
 * list &lt;Type&gt; &lt;name&gt;                        then one element a line, then a line "end"
 * matrix &lt;Type&gt; &lt;n0&gt;x&lt;n1&gt;[x&lt;n2&gt;] &lt;name&gt;     then n0*n1*n2 values separated by blanks/line breaks:
 *                                           a line holds index 0 = 0..n0-1, the lines run over index 1, then index 2
 * </pre>
 * Type: Integer, Float, Double, String, Boolean ... (java.lang) or a full
 * class name; a value is made by the type's {@code valueOf(String)}, else by its
 * String constructor. Names may contain blanks.
 * Plain stand-in of the host platform, written for this project.
 */
public class ObjectsFileImportFactory implements ImportFactory {
	public String getDescription() {
		return "Objects file...";
	}

	public Class<?> getImportSourceType() {
		return File.class;
	}

	public Class<?> getImportObjectType() {
		return DynamicXuluObject.class;
	}

	public Object importObject(Object source, XuluRegistry registry) throws Exception {
		File file = (File) source;
		Vector<String> lines = new Vector<String>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		for (String line = in.readLine(); line != null; line = in.readLine())
			if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
				lines.add(line.trim());
		in.close();

		DynamicXuluObject object = new DynamicXuluObject(ArcGridImportFactory.baseName(file));
		for (int i = 0; i < lines.size(); i++) {
			String[] head = lines.get(i).split("\\s+", 2);
			if (head[0].equals("object")) {
				object.setDescription(head[1]);
				continue;
			}
			String[] def = head[1].split("\\s+", head[0].equals("matrix") ? 3 : 2);
			Class<?> type = Class.forName(def[0].contains(".") ? def[0] : "java.lang." + def[0]);
			if (head[0].equals("scalar")) {
				object.addProperty(new ScalarProperty(def[1], type, convert(lines.get(++i), type)));
			} else if (head[0].equals("list")) {
				ListProperty list = new ListProperty(def[1], type);
				ListPropertyWriteAccess access = list.getWriteAccess(this);
				while (!lines.get(++i).equals("end"))
					access.addValue(convert(lines.get(i), type));
				access.release();
				object.addProperty(list);
			} else if (head[0].equals("matrix")) {
				String[] sizeText = def[1].split("x");
				int[] size = new int[sizeText.length];
				for (int d = 0; d < size.length; d++)
					size[d] = Integer.parseInt(sizeText[d]);
				MatrixProperty matrix = new MatrixProperty(def[2], type, size);
				PropertyWriteAccess access = matrix.getWriteAccess(this);
				Vector<String> values = new Vector<String>();
				int count = size[0] * (size.length > 1 ? size[1] : 1) * (size.length > 2 ? size[2] : 1);
				while (values.size() < count)
					for (String value : lines.get(++i).split("\\s+"))
						values.add(value);
				int[] idx = new int[size.length];
				for (int v = 0; v < count; v++) {
					for (int d = 0, rest = v; d < size.length; rest /= size[d], d++)
						idx[d] = rest % size[d];
					access.setValue(convert(values.get(v), type), idx);
				}
				access.release();
				object.addProperty(matrix);
			} else
				throw new IllegalArgumentException(file + ": unknown entry '" + lines.get(i) + "'");
		}
		return object;
	}

	/** The value of the text: by the type's valueOf(String), else its String constructor. */
	private static Object convert(String text, Class<?> type) throws Exception {
		try {
			return type.getMethod("valueOf", String.class).invoke(null, text);
		} catch (NoSuchMethodException err) {
			return type.getConstructor(String.class).newInstance(text);
		}
	}
}

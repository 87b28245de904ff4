/*
 * Tests GeneralUtil in two ways. In the first, a one-class source is compiled into a temporary
 * folder with the system Java compiler, packed into a jar, and loaded from the jar's URL. In the
 * second, a list is written to a file and read back, a missing file is read, and a write of an
 * object that cannot be serialized is expected to fail.
 */
package appl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.NotSerializableException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A class loaded from a jar that is not on the class path; an object written to a file and read
 * back, and a write that fails.
 */
public class GeneralUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadClassFromJar() throws Exception {
		File src = new File(folder.getRoot(), "Hello.java");
		FileWriter out = new FileWriter(src);
		out.write("public class Hello { public String toString() { return \"hello from the jar\"; } }");
		out.close();
		// run returns 0 on success. With no output directory given, Hello.class lands beside the
		// source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		File jar = new File(folder.getRoot(), "hello.jar");
		JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(jar));
		// The class has no package, so its entry sits at the jar root under the class name.
		jarOut.putNextEntry(new ZipEntry("Hello.class"));
		jarOut.write(Files.readAllBytes(new File(folder.getRoot(), "Hello.class").toPath()));
		jarOut.close();

		// The returned object's toString proves that code from the jar ran.
		assertEquals("hello from the jar", GeneralUtil.loadClassFromURL(jar.toURI().toURL(), "Hello").toString());
	}

	@Test
	public void writeAndReadObject() throws Exception {
		File file = new File(folder.getRoot(), "object.ser");
		GeneralUtil.SerializeToFile(Arrays.asList(1, "two", 3.0), file);
		assertEquals(Arrays.asList(1, "two", 3.0), GeneralUtil.readSerializedFrom(file));
		// A missing file yields null instead of an exception.
		assertNull(GeneralUtil.readSerializedFrom(new File(folder.getRoot(), "missing.ser")));
		try {
			// A plain Object is not Serializable, so the failure must be a RuntimeException that
			// wraps NotSerializableException.
			GeneralUtil.SerializeToFile(new Object(), file);
			fail();
		} catch (RuntimeException err) {
			assertTrue(err.getCause() instanceof NotSerializableException);
		}
	}
}
